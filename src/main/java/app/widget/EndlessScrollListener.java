/*
 * Subclasses supply onLoadMore. The listener keeps no loading flag, so onLoadMore runs on every
 * downward scroll event for as long as the condition holds.
 */
package app.widget;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore while scrolling down once no more than threshold rows are left below the last
 * visible one.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;
    private final int threshold;

    public EndlessScrollListener(LinearLayoutManager layoutManager, int threshold) {
        this.layoutManager = layoutManager;
        this.threshold = threshold;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // For example, with 50 items and a threshold of 5, nothing happens while position 44 or
        // lower is the last visible row; at position 45, 45 + 5 >= 50 fires. dy > 0 skips upward
        // scrolls and layout passes.
        if (dy > 0 && layoutManager.findLastVisibleItemPosition() + threshold >= layoutManager.getItemCount()) {
            onLoadMore();
        }
    }

    protected abstract void onLoadMore();
}

/*
 * Turns each click into a call on one shared ClickHandler, adding the source id fixed at
 * construction. This lets one handler serve many views and tell them apart by that number.
 */
package callback;

import android.view.View;

/**
 * Click listener of a data-binding layout: forwards each click to the binding with the id of its
 * source.
 */
public final class ViewClickListener implements View.OnClickListener {
    final ClickHandler handler;
    final int sourceId;

    public ViewClickListener(ClickHandler handler, int sourceId) {
        this.handler = handler;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        handler.onClick(sourceId, view);
    }

    public interface ClickHandler {
        void onClick(int sourceId, View view);
    }
}

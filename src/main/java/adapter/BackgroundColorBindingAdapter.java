package adapter;

import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

/**
 * Binding adapter that colours a layout from a colour resource id.
 */
public final class BackgroundColorBindingAdapter {
    private BackgroundColorBindingAdapter() {
    }

    /**
     * A null resource id leaves the background as it is.
     */
    public static void setBackgroundColorRes(LinearLayout layout, Integer colorRes) {
        if (colorRes == null) {
            return;
        }
        layout.setBackgroundColor(ContextCompat.getColor(layout.getContext(), colorRes));
    }
}

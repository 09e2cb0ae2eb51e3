package adapter;

import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

/**
 * Binding adapter that colours a layout from a colour resource id.
 */
public final class NumberBindingAdapter {
    private NumberBindingAdapter() {
    }

    /**
     * A null resource id leaves the background as it is.
     */
    public static void setNumber(LinearLayout layout, Integer colorRes) {
        if (colorRes == null) {
            return;
        }
        layout.setBackgroundColor(ContextCompat.getColor(layout.getContext(), colorRes));
    }
}

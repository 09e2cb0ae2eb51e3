/*
 * Binds layout activity_settings_frame, whose RelativeLayout root must contain a FrameLayout with
 * id activity_call_layout and a Toolbar. bind finds the two in that order and throws naming the
 * first one absent; inflate builds the tree and hands its root to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import jp.renvinor.app.phone.R;

public final class FrameToolbarBinding {
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final Toolbar toolbar;

    private FrameToolbarBinding(@NonNull RelativeLayout root, @NonNull FrameLayout contentFrame, @NonNull Toolbar toolbar) {
        this.root = root;
        this.contentFrame = contentFrame;
        this.toolbar = toolbar;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static FrameToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null when attachToParent is true; the root is added before bind checks
     * its children.
     */
    @NonNull
    public static FrameToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_settings_frame, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrameToolbarBinding bind(@NonNull View rootView) {
        @NonNull FrameLayout contentFrame;
        @NonNull Toolbar toolbar;
        int id;
        // leaves with the id of the first missing view
        missingId: {
            // contentFrame holds activity_call_layout, so its field name and id differ.
            id = R.id.activity_call_layout;
            contentFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.activity_call_layout);
            if (contentFrame == null) break missingId;

            id = R.id.toolbar;
            toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, R.id.toolbar);
            if (toolbar == null) break missingId;

            // Both lookups succeeded; the root must still be a RelativeLayout or this cast throws.
            return new FrameToolbarBinding((RelativeLayout) rootView, contentFrame, toolbar);
        }
        // Names the first missing id, so a layout lacking both views reports activity_call_layout.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

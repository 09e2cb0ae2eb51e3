package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

/**
 * The root is a CoordinatorLayout, unlike the RelativeLayout roots of the other bindings here.
 * Instances come only from bind.
 */
public final class CoordinatorBinding {
    @NonNull
    private final CoordinatorLayout root;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView captionText;

    @NonNull
    public final TextView footerText;

    private CoordinatorBinding(@NonNull CoordinatorLayout root, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull LinearLayout contentLayout, @NonNull FrameLayout contentFrame, @NonNull Toolbar toolbar, @NonNull TextView captionText, @NonNull TextView footerText) {
        this.root = root;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.contentLayout = contentLayout;
        this.contentFrame = contentFrame;
        this.toolbar = toolbar;
        this.captionText = captionText;
        this.footerText = footerText;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return root;
    }

    @NonNull
    public static CoordinatorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CoordinatorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so the layout's own root is returned. It is added below
        // only on request.
        View root = inflater.inflate(2131492907, parent, false);
        // parent must be non-null whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Finds each required view under rootView in a fixed order and throws at the first missing
     * one. rootView must be a CoordinatorLayout.
     */
    @NonNull
    public static CoordinatorBinding bind(@NonNull View rootView) {
        @NonNull TextView titleText;
        @NonNull TextView subtitleText;
        @NonNull LinearLayout contentLayout;
        @NonNull FrameLayout contentFrame;
        @NonNull Toolbar toolbar;
        @NonNull TextView captionText;
        @NonNull TextView footerText;
        int id;
        // leaves with the id of the first missing view
        missingId: {
            // id is set before each lookup so that a break reports the view that was not found.
            id = 2131296648;
            titleText = (TextView) ViewBindings.findChildViewById(rootView, 2131296648);
            if (titleText == null) break missingId;

            id = 2131296649;
            subtitleText = (TextView) ViewBindings.findChildViewById(rootView, 2131296649);
            if (subtitleText == null) break missingId;

            id = 2131296706;
            contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, 2131296706);
            if (contentLayout == null) break missingId;

            id = 2131296912;
            contentFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, 2131296912);
            if (contentFrame == null) break missingId;

            // The toolbar id is the same number the other bindings use.
            id = 2131297065;
            toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, 2131297065);
            if (toolbar == null) break missingId;

            id = 2131297103;
            captionText = (TextView) ViewBindings.findChildViewById(rootView, 2131297103);
            if (captionText == null) break missingId;

            id = 2131297104;
            footerText = (TextView) ViewBindings.findChildViewById(rootView, 2131297104);
            if (footerText == null) break missingId;

            // The root cast throws unless the layout's top view is a CoordinatorLayout.
            return new CoordinatorBinding((CoordinatorLayout) rootView, titleText, subtitleText, contentLayout,
                    contentFrame, toolbar, captionText, footerText);
        }
        // The message carries the missing id's resource name. An unknown id makes getResourceName
        // throw first.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

/*
 * Binds the seven required children of layout activity_check_installation_id to final fields under
 * a CoordinatorLayout root. inflate builds the tree and passes it to bind, which finds each child
 * by id in a fixed order, casts it, and returns a binding only when none is missing; otherwise it
 * throws naming the first absent id. titleText holds installation_id_text and subtitleText holds
 * installation_id_label, so the field names do not follow the ids.
 */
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

import jp.renvinor.app.phone.R;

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

    /**
     * Private so that only bind, after finding every view, can create an instance.
     */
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

    /**
     * Inflates without attaching, then adds the root to parent when asked; parent must be non-null
     * if attachToParent is true, or addView fails.
     */
    @NonNull
    public static CoordinatorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_check_installation_id, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Called after addView, so a missing child throws after the root is already in parent.
        return bind(root);
    }

    @NonNull
    public static CoordinatorBinding bind(@NonNull View rootView) {
        @NonNull TextView titleText;
        @NonNull TextView subtitleText;
        @NonNull LinearLayout contentLayout;
        @NonNull FrameLayout contentFrame;
        @NonNull Toolbar toolbar;
        @NonNull TextView captionText;
        @NonNull TextView footerText;
        // Tracks the id currently being looked up so the error after the block can name it.
        int id;
        // leaves with the id of the first missing view
        missingId: {
            // The first null in this order ends the search: if both content_layout and footer_note
            // are absent, only content_layout is reported.
            id = R.id.installation_id_text;
            titleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.installation_id_text);
            if (titleText == null) break missingId;

            id = R.id.installation_id_label;
            subtitleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.installation_id_label);
            if (subtitleText == null) break missingId;

            id = R.id.content_layout;
            contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.content_layout);
            if (contentLayout == null) break missingId;

            id = R.id.content_frame;
            contentFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.content_frame);
            if (contentFrame == null) break missingId;

            id = R.id.toolbar;
            toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, R.id.toolbar);
            if (toolbar == null) break missingId;

            id = R.id.caption_text;
            captionText = (TextView) ViewBindings.findChildViewById(rootView, R.id.caption_text);
            if (captionText == null) break missingId;

            // footerText is bound to the id footer_note.
            id = R.id.footer_note;
            footerText = (TextView) ViewBindings.findChildViewById(rootView, R.id.footer_note);
            if (footerText == null) break missingId;

            // The root cast happens last; a root that is not a CoordinatorLayout throws
            // ClassCastException even when all children were found.
            return new CoordinatorBinding((CoordinatorLayout) rootView, titleText, subtitleText, contentLayout,
                    contentFrame, toolbar, captionText, footerText);
        }
        // The failure message carries the resource name in package:type/entry form, for example
        // ending in :id/toolbar.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

/*
 * Binds the twelve required views of layout activity_list_plan to final fields under a
 * RelativeLayout root. inflate builds the tree and hands its root to bind, which finds each view
 * by id in a fixed order, casts it to the field type and builds the binding only when all are
 * present. If any is missing, bind throws a NullPointerException naming the first absent id, so a
 * returned binding has no null field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import jp.renvinor.app.phone.R;

public final class ListScreenBinding {
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final ConstraintLayout headerLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ConstraintLayout footerLayout;

    @NonNull
    public final LinearLayout emptyLayout;

    @NonNull
    public final Button retryButton;

    @NonNull
    public final ConstraintLayout errorLayout;

    @NonNull
    public final TextView footerText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Typed as plain View, so bind accepts whatever view class carries id divider.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final TextView countText;

    /**
     * Private; only bind creates instances, after every lookup succeeded.
     */
    private ListScreenBinding(@NonNull RelativeLayout root, @NonNull ConstraintLayout headerLayout, @NonNull RecyclerView recyclerView, @NonNull ConstraintLayout footerLayout, @NonNull LinearLayout emptyLayout, @NonNull Button retryButton, @NonNull ConstraintLayout errorLayout, @NonNull TextView footerText, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull Toolbar toolbar, @NonNull View divider, @NonNull TextView countText) {
        this.root = root;
        this.headerLayout = headerLayout;
        this.recyclerView = recyclerView;
        this.footerLayout = footerLayout;
        this.emptyLayout = emptyLayout;
        this.retryButton = retryButton;
        this.errorLayout = errorLayout;
        this.footerText = footerText;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.toolbar = toolbar;
        this.divider = divider;
        this.countText = countText;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static ListScreenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null; the root joins parent before bind
     * checks it.
     */
    @NonNull
    public static ListScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_list_plan, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListScreenBinding bind(@NonNull View rootView) {
        @NonNull ConstraintLayout headerLayout;
        @NonNull RecyclerView recyclerView;
        @NonNull ConstraintLayout footerLayout;
        @NonNull LinearLayout emptyLayout;
        @NonNull Button retryButton;
        @NonNull ConstraintLayout errorLayout;
        @NonNull TextView footerText;
        @NonNull TextView titleText;
        @NonNull TextView subtitleText;
        @NonNull Toolbar toolbar;
        @NonNull View divider;
        @NonNull TextView countText;
        // Holds the id of the current lookup so the error can name the missing view.
        int id;
        // leaves with the id of the first missing view
        missingId: {
            // Stops at the first missing id in this order, so with header_layout and count_text
            // both absent, header_layout is reported.
            id = R.id.header_layout;
            headerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.header_layout);
            if (headerLayout == null) break missingId;

            id = R.id.recycler_view;
            recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.recycler_view);
            if (recyclerView == null) break missingId;

            id = R.id.footer_layout;
            footerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.footer_layout);
            if (footerLayout == null) break missingId;

            id = R.id.empty_layout;
            emptyLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.empty_layout);
            if (emptyLayout == null) break missingId;

            id = R.id.retry_button;
            retryButton = (Button) ViewBindings.findChildViewById(rootView, R.id.retry_button);
            if (retryButton == null) break missingId;

            id = R.id.error_layout;
            errorLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.error_layout);
            if (errorLayout == null) break missingId;

            id = R.id.footer_text;
            footerText = (TextView) ViewBindings.findChildViewById(rootView, R.id.footer_text);
            if (footerText == null) break missingId;

            id = R.id.title_text;
            titleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.title_text);
            if (titleText == null) break missingId;

            id = R.id.subtitle_text;
            subtitleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.subtitle_text);
            if (subtitleText == null) break missingId;

            id = R.id.toolbar;
            toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, R.id.toolbar);
            if (toolbar == null) break missingId;

            id = R.id.divider;
            // No cast here, unlike the other lookups, so a wrong view type cannot make this step
            // throw.
            divider = ViewBindings.findChildViewById(rootView, R.id.divider);
            if (divider == null) break missingId;

            id = R.id.count_text;
            countText = (TextView) ViewBindings.findChildViewById(rootView, R.id.count_text);
            if (countText == null) break missingId;

            // Runs only when all twelve lookups succeeded; the root must be a RelativeLayout or
            // this cast throws.
            return new ListScreenBinding((RelativeLayout) rootView, headerLayout, recyclerView, footerLayout,
                    emptyLayout, retryButton, errorLayout, footerText, titleText, subtitleText, toolbar,
                    divider, countText);
        }
        // getResourceName yields package:type/entry, so a missing recycler_view gives a message
        // ending in :id/recycler_view.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

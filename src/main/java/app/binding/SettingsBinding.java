/*
 * Binds the twenty required views of layout activity_subscribe to final fields under a
 * RelativeLayout root. inflate builds the tree and hands its root to bind, which looks up each
 * view by id in a fixed order, casts it, and builds the binding only when all are present;
 * otherwise it throws naming the first missing id. The field names are generic and do not follow
 * the ids, so each field's id is noted where it is declared. Radio buttons are found from the
 * root, not through their groups, so which group holds which button is set by the layout alone.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import jp.renvinor.app.phone.R;

public final class SettingsBinding {
    @NonNull
    private final RelativeLayout root;

    /**
     * Holds subscribeClose; secondButton holds purchase_button and thirdButton holds btnUpgrade.
     */
    @NonNull
    public final Button firstButton;

    /**
     * Holds the TextView with id mode_label.
     */
    @NonNull
    public final TextView modeLabel;

    @NonNull
    public final Button secondButton;

    /**
     * Holds link_check_privacy; secondLabel holds link_check_tos.
     */
    @NonNull
    public final TextView firstLabel;

    @NonNull
    public final Button thirdButton;

    /**
     * Holds the RadioGroup subscribe_planner_group.
     */
    @NonNull
    public final RadioGroup modeGroup;

    @NonNull
    public final TextView secondLabel;

    /**
     * optionOne, optionTwo and optionThree hold subscribe_mode_1, subscribe_mode_2 and
     * subscribe_mode_3 in that order.
     */
    @NonNull
    public final RadioButton optionOne;

    @NonNull
    public final RadioButton optionTwo;

    @NonNull
    public final RadioButton optionThree;

    /**
     * Holds subscribe_query_view; secondRow holds notice_layout and thirdRow holds
     * upgrade_section.
     */
    @NonNull
    public final LinearLayout firstRow;

    @NonNull
    public final LinearLayout secondRow;

    /**
     * Holds notice_view; secondHint holds sub_text and thirdHint holds subscribe_expiration.
     */
    @NonNull
    public final TextView firstHint;

    @NonNull
    public final TextView secondHint;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView thirdHint;

    @NonNull
    public final LinearLayout thirdRow;

    /**
     * optionFour holds rb_up_6m and optionFive holds rb_up_1y.
     */
    @NonNull
    public final RadioButton optionFour;

    @NonNull
    public final RadioButton optionFive;

    /**
     * Holds the RadioGroup rg_upgrade, whatever its field name suggests.
     */
    @NonNull
    public final RadioGroup sizeGroup;

    /**
     * Private, so only bind can create a binding, and only after all twenty lookups returned a
     * view.
     */
    private SettingsBinding(@NonNull RelativeLayout root, @NonNull Button firstButton, @NonNull TextView modeLabel, @NonNull Button secondButton, @NonNull TextView firstLabel, @NonNull Button thirdButton, @NonNull RadioGroup modeGroup, @NonNull TextView secondLabel, @NonNull RadioButton optionOne, @NonNull RadioButton optionTwo, @NonNull RadioButton optionThree, @NonNull LinearLayout firstRow, @NonNull LinearLayout secondRow, @NonNull TextView firstHint, @NonNull TextView secondHint, @NonNull Toolbar toolbar, @NonNull TextView thirdHint, @NonNull LinearLayout thirdRow, @NonNull RadioButton optionFour, @NonNull RadioButton optionFive, @NonNull RadioGroup sizeGroup) {
        this.root = root;
        this.firstButton = firstButton;
        this.modeLabel = modeLabel;
        this.secondButton = secondButton;
        this.firstLabel = firstLabel;
        this.thirdButton = thirdButton;
        this.modeGroup = modeGroup;
        this.secondLabel = secondLabel;
        this.optionOne = optionOne;
        this.optionTwo = optionTwo;
        this.optionThree = optionThree;
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        this.firstHint = firstHint;
        this.secondHint = secondHint;
        this.toolbar = toolbar;
        this.thirdHint = thirdHint;
        this.thirdRow = thirdRow;
        this.optionFour = optionFour;
        this.optionFive = optionFive;
        this.sizeGroup = sizeGroup;
    }

    /**
     * Returns the RelativeLayout that bind received, the tree every field was found in.
     */
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null if attachToParent is true, since addView is called on it before any
     * child is checked.
     */
    @NonNull
    public static SettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_subscribe, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsBinding bind(@NonNull View rootView) {
        @NonNull Button firstButton;
        @NonNull TextView modeLabel;
        @NonNull Button secondButton;
        @NonNull TextView firstLabel;
        @NonNull Button thirdButton;
        @NonNull RadioGroup modeGroup;
        @NonNull TextView secondLabel;
        @NonNull RadioButton optionOne;
        @NonNull RadioButton optionTwo;
        @NonNull RadioButton optionThree;
        @NonNull LinearLayout firstRow;
        @NonNull LinearLayout secondRow;
        @NonNull TextView firstHint;
        @NonNull TextView secondHint;
        @NonNull Toolbar toolbar;
        @NonNull TextView thirdHint;
        @NonNull LinearLayout thirdRow;
        @NonNull RadioButton optionFour;
        @NonNull RadioButton optionFive;
        @NonNull RadioGroup sizeGroup;
        // Holds the id of the lookup in progress so the code after the block can report which view
        // was missing.
        int id;
        // leaves with the id of the first missing view
        missingId: {
            // The first null in this order ends the search; with both subscribeClose and
            // rg_upgrade missing, only subscribeClose is reported.
            id = R.id.subscribeClose;
            firstButton = (Button) ViewBindings.findChildViewById(rootView, R.id.subscribeClose);
            if (firstButton == null) break missingId;

            id = R.id.mode_label;
            modeLabel = (TextView) ViewBindings.findChildViewById(rootView, R.id.mode_label);
            if (modeLabel == null) break missingId;

            id = R.id.purchase_button;
            secondButton = (Button) ViewBindings.findChildViewById(rootView, R.id.purchase_button);
            if (secondButton == null) break missingId;

            id = R.id.link_check_privacy;
            firstLabel = (TextView) ViewBindings.findChildViewById(rootView, R.id.link_check_privacy);
            if (firstLabel == null) break missingId;

            id = R.id.btnUpgrade;
            thirdButton = (Button) ViewBindings.findChildViewById(rootView, R.id.btnUpgrade);
            if (thirdButton == null) break missingId;

            id = R.id.subscribe_planner_group;
            modeGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, R.id.subscribe_planner_group);
            if (modeGroup == null) break missingId;

            id = R.id.link_check_tos;
            secondLabel = (TextView) ViewBindings.findChildViewById(rootView, R.id.link_check_tos);
            if (secondLabel == null) break missingId;

            id = R.id.subscribe_mode_1;
            optionOne = (RadioButton) ViewBindings.findChildViewById(rootView, R.id.subscribe_mode_1);
            if (optionOne == null) break missingId;

            id = R.id.subscribe_mode_2;
            optionTwo = (RadioButton) ViewBindings.findChildViewById(rootView, R.id.subscribe_mode_2);
            if (optionTwo == null) break missingId;

            id = R.id.subscribe_mode_3;
            optionThree = (RadioButton) ViewBindings.findChildViewById(rootView, R.id.subscribe_mode_3);
            if (optionThree == null) break missingId;

            id = R.id.subscribe_query_view;
            firstRow = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.subscribe_query_view);
            if (firstRow == null) break missingId;

            id = R.id.notice_layout;
            secondRow = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.notice_layout);
            if (secondRow == null) break missingId;

            id = R.id.notice_view;
            firstHint = (TextView) ViewBindings.findChildViewById(rootView, R.id.notice_view);
            if (firstHint == null) break missingId;

            id = R.id.sub_text;
            secondHint = (TextView) ViewBindings.findChildViewById(rootView, R.id.sub_text);
            if (secondHint == null) break missingId;

            id = R.id.toolbar;
            toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, R.id.toolbar);
            if (toolbar == null) break missingId;

            id = R.id.subscribe_expiration;
            thirdHint = (TextView) ViewBindings.findChildViewById(rootView, R.id.subscribe_expiration);
            if (thirdHint == null) break missingId;

            id = R.id.upgrade_section;
            thirdRow = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.upgrade_section);
            if (thirdRow == null) break missingId;

            // A view found here that is not a RadioButton fails the cast with ClassCastException
            // rather than the missing-view error.
            id = R.id.rb_up_6m;
            optionFour = (RadioButton) ViewBindings.findChildViewById(rootView, R.id.rb_up_6m);
            if (optionFour == null) break missingId;

            id = R.id.rb_up_1y;
            optionFive = (RadioButton) ViewBindings.findChildViewById(rootView, R.id.rb_up_1y);
            if (optionFive == null) break missingId;

            id = R.id.rg_upgrade;
            sizeGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, R.id.rg_upgrade);
            if (sizeGroup == null) break missingId;

            // Reached only after every lookup succeeded; the root must also be a RelativeLayout
            // for this cast.
            return new SettingsBinding((RelativeLayout) rootView, firstButton, modeLabel, secondButton,
                    firstLabel, thirdButton, modeGroup, secondLabel, optionOne, optionTwo, optionThree,
                    firstRow, secondRow, firstHint, secondHint, toolbar, thirdHint, thirdRow, optionFour,
                    optionFive, sizeGroup);
        }
        // The message ends with the id in package:type/entry form, for example :id/rg_upgrade.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

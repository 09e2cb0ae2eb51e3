/*
 * Binds the views of layout activity_comment_input to typed final fields so callers reach them
 * without repeated lookups. The inflate overloads build the view tree and pass its root to bind,
 * which looks up each required child by id, casts it to the field's type and, only when all
 * twenty-eight are found, builds one binding holding them and the RelativeLayout root. A missing
 * child stops the lookup and throws, so a returned binding never holds a null field. Many field
 * names differ from their ids, for example cancelButton reads importContactButton and
 * commentPurpose reads emailEdit, so match by id when editing the layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;

import jp.renvinor.app.phone.R;
import jp.renvinor.app.phone.view.ContactThumbnailImageView;
import androidx.viewbinding.ViewBindings;

public final class ContactDetailBinding {
    /**
     * Kept private and exposed only through getRoot; it is the same view object bind received,
     * cast to RelativeLayout.
     */
    @NonNull
    private final RelativeLayout root;

    /**
     * Holds the view with id importContactButton; the field name and the id differ.
     */
    @NonNull
    public final Button cancelButton;

    @NonNull
    public final Button actionSend;

    @NonNull
    public final LinearLayout buttonRow;

    @NonNull
    public final AdView adView;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * Holds the EditText with id nameEdit.
     */
    @NonNull
    public final EditText commentName;

    @NonNull
    public final EditText phoneEdit;

    /**
     * Holds the EditText with id emailEdit, not an id named after the field.
     */
    @NonNull
    public final EditText commentPurpose;

    @NonNull
    public final EditText comment;

    @NonNull
    public final TextView detailText;

    /**
     * Holds the view with id avatar, which must be a ContactThumbnailImageView for the cast in
     * bind to succeed.
     */
    @NonNull
    public final ContactThumbnailImageView thumbnail;

    @NonNull
    public final TextView infoText;

    @NonNull
    public final TextView hintText;

    /**
     * Holds btnMicBottomBottom, while micCommentNameButton holds btnMicBottom and
     * micCommentPurposeButton holds btnMicBottom2, so the three field names do not follow the id
     * suffixes.
     */
    @NonNull
    public final ImageButton micCommentButton;

    @NonNull
    public final ImageButton micCommentNameButton;

    @NonNull
    public final ImageButton micCommentPurposeButton;

    /**
     * ratingNormal, ratingGood and ratingBad hold first_button, second_button and third_button, in
     * that order.
     */
    @NonNull
    public final RadioButton ratingNormal;

    /**
     * Holds the RadioGroup with id rating_group; bind finds it from the root, not as a parent of
     * the rating buttons.
     */
    @NonNull
    public final RadioGroup radioGroup;

    @NonNull
    public final RadioButton ratingGood;

    @NonNull
    public final LinearLayout radioRow;

    @NonNull
    public final RadioButton ratingBad;

    /**
     * Holds the TextView with id designation.
     */
    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    /**
     * Holds the TextView with id phone, even though the field is named nameText.
     */
    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView labelText;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Private so instances come only from bind, which passes a constructor argument only after
     * finding it; the constructor stores the references without checking them.
     */
    private ContactDetailBinding(@NonNull RelativeLayout root, @NonNull Button cancelButton, @NonNull Button actionSend, @NonNull LinearLayout buttonRow, @NonNull AdView adView, @NonNull ProgressBar progressBar, @NonNull EditText commentName, @NonNull EditText phoneEdit, @NonNull EditText commentPurpose, @NonNull EditText comment, @NonNull TextView detailText, @NonNull ContactThumbnailImageView thumbnail, @NonNull TextView infoText, @NonNull TextView hintText, @NonNull ImageButton micCommentButton, @NonNull ImageButton micCommentNameButton, @NonNull ImageButton micCommentPurposeButton, @NonNull RadioButton ratingNormal, @NonNull RadioGroup radioGroup, @NonNull RadioButton ratingGood, @NonNull LinearLayout radioRow, @NonNull RadioButton ratingBad, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView nameText, @NonNull TextView labelText, @NonNull TextView valueText, @NonNull TextView statusText, @NonNull Toolbar toolbar) {
        this.root = root;
        this.cancelButton = cancelButton;
        this.actionSend = actionSend;
        this.buttonRow = buttonRow;
        this.adView = adView;
        this.progressBar = progressBar;
        this.commentName = commentName;
        this.phoneEdit = phoneEdit;
        this.commentPurpose = commentPurpose;
        this.comment = comment;
        this.detailText = detailText;
        this.thumbnail = thumbnail;
        this.infoText = infoText;
        this.hintText = hintText;
        this.micCommentButton = micCommentButton;
        this.micCommentNameButton = micCommentNameButton;
        this.micCommentPurposeButton = micCommentPurposeButton;
        this.ratingNormal = ratingNormal;
        this.radioGroup = radioGroup;
        this.ratingGood = ratingGood;
        this.radioRow = radioRow;
        this.ratingBad = ratingBad;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.nameText = nameText;
        this.labelText = labelText;
        this.valueText = valueText;
        this.statusText = statusText;
        this.toolbar = toolbar;
    }

    /**
     * Returns the root whose descendants all the public fields were found under; this is the view
     * to place on screen.
     */
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * With no parent, the inflater has nothing to build LayoutParams from, so the root's layout_
     * attributes in the XML are not applied until it is added somewhere.
     */
    @NonNull
    public static ContactDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false and then adds the root itself, so the parent still supplies
     * LayoutParams but inflate returns the layout's own root rather than the parent. When
     * attachToParent is true, parent must not be null, because addView is called on it directly.
     */
    @NonNull
    public static ContactDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_comment_input, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after addView, so if a view is missing the exception comes after the root has
        // already been added to parent.
        return bind(root);
    }

    /**
     * Works on any view tree already inflated from this layout. rootView must be a RelativeLayout
     * or the final cast throws ClassCastException; that cast happens only after every child lookup
     * has passed.
     */
    @NonNull
    public static ContactDetailBinding bind(@NonNull View rootView) {
        @NonNull Button cancelButton;
        @NonNull Button actionSend;
        @NonNull LinearLayout buttonRow;
        @NonNull AdView adView;
        @NonNull ProgressBar progressBar;
        @NonNull EditText commentName;
        @NonNull EditText phoneEdit;
        @NonNull EditText commentPurpose;
        @NonNull EditText comment;
        @NonNull TextView detailText;
        @NonNull ContactThumbnailImageView thumbnail;
        @NonNull TextView infoText;
        @NonNull TextView hintText;
        @NonNull ImageButton micCommentButton;
        @NonNull ImageButton micCommentNameButton;
        @NonNull ImageButton micCommentPurposeButton;
        @NonNull RadioButton ratingNormal;
        @NonNull RadioGroup radioGroup;
        @NonNull RadioButton ratingGood;
        @NonNull LinearLayout radioRow;
        @NonNull RadioButton ratingBad;
        @NonNull TextView titleText;
        @NonNull TextView subtitleText;
        @NonNull TextView nameText;
        @NonNull TextView labelText;
        @NonNull TextView valueText;
        @NonNull TextView statusText;
        @NonNull Toolbar toolbar;
        // Always set to the id about to be looked up, so after a break it names the view that was
        // not found.
        int id;
        // leaves with the id of the first missing view
        missingId: {
            // Lookups run in this fixed order and stop at the first null: with both okButton and
            // toolbar absent, the error names only okButton.
            id = R.id.importContactButton;
            // A null from ViewBindings.findChildViewById counts as missing. The cast runs before the null
            // check, so a view of the wrong type throws ClassCastException rather than the
            // missing-view error.
            cancelButton = (Button) ViewBindings.findChildViewById(rootView, R.id.importContactButton);
            if (cancelButton == null) break missingId;

            id = R.id.okButton;
            actionSend = (Button) ViewBindings.findChildViewById(rootView, R.id.okButton);
            if (actionSend == null) break missingId;

            id = R.id.button_row;
            buttonRow = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.button_row);
            if (buttonRow == null) break missingId;

            id = R.id.ad_view;
            adView = (AdView) ViewBindings.findChildViewById(rootView, R.id.ad_view);
            if (adView == null) break missingId;

            id = R.id.progressBar;
            progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.progressBar);
            if (progressBar == null) break missingId;

            id = R.id.nameEdit;
            commentName = (EditText) ViewBindings.findChildViewById(rootView, R.id.nameEdit);
            if (commentName == null) break missingId;

            id = R.id.phoneEdit;
            phoneEdit = (EditText) ViewBindings.findChildViewById(rootView, R.id.phoneEdit);
            if (phoneEdit == null) break missingId;

            id = R.id.emailEdit;
            commentPurpose = (EditText) ViewBindings.findChildViewById(rootView, R.id.emailEdit);
            if (commentPurpose == null) break missingId;

            id = R.id.enterComment;
            comment = (EditText) ViewBindings.findChildViewById(rootView, R.id.enterComment);
            if (comment == null) break missingId;

            id = R.id.detail_text;
            detailText = (TextView) ViewBindings.findChildViewById(rootView, R.id.detail_text);
            if (detailText == null) break missingId;

            id = R.id.avatar;
            thumbnail = (ContactThumbnailImageView) ViewBindings.findChildViewById(rootView, R.id.avatar);
            if (thumbnail == null) break missingId;

            id = R.id.info_text;
            infoText = (TextView) ViewBindings.findChildViewById(rootView, R.id.info_text);
            if (infoText == null) break missingId;

            id = R.id.hint_text;
            hintText = (TextView) ViewBindings.findChildViewById(rootView, R.id.hint_text);
            if (hintText == null) break missingId;

            id = R.id.btnMicBottomBottom;
            micCommentButton = (ImageButton) ViewBindings.findChildViewById(rootView, R.id.btnMicBottomBottom);
            if (micCommentButton == null) break missingId;

            id = R.id.btnMicBottom;
            micCommentNameButton = (ImageButton) ViewBindings.findChildViewById(rootView, R.id.btnMicBottom);
            if (micCommentNameButton == null) break missingId;

            id = R.id.btnMicBottom2;
            micCommentPurposeButton = (ImageButton) ViewBindings.findChildViewById(rootView, R.id.btnMicBottom2);
            if (micCommentPurposeButton == null) break missingId;

            id = R.id.first_button;
            ratingNormal = (RadioButton) ViewBindings.findChildViewById(rootView, R.id.first_button);
            if (ratingNormal == null) break missingId;

            // Looked up between ratingNormal and ratingGood; this order only decides which id an
            // error reports.
            id = R.id.rating_group;
            radioGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, R.id.rating_group);
            if (radioGroup == null) break missingId;

            id = R.id.second_button;
            ratingGood = (RadioButton) ViewBindings.findChildViewById(rootView, R.id.second_button);
            if (ratingGood == null) break missingId;

            id = R.id.rating_layout;
            radioRow = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.rating_layout);
            if (radioRow == null) break missingId;

            id = R.id.third_button;
            ratingBad = (RadioButton) ViewBindings.findChildViewById(rootView, R.id.third_button);
            if (ratingBad == null) break missingId;

            // From here the TextView fields take ids that differ from their names: designation,
            // subtitle, phone, comment_label, comment_value and status_text.
            id = R.id.designation;
            titleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.designation);
            if (titleText == null) break missingId;

            id = R.id.subtitle;
            subtitleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.subtitle);
            if (subtitleText == null) break missingId;

            id = R.id.phone;
            nameText = (TextView) ViewBindings.findChildViewById(rootView, R.id.phone);
            if (nameText == null) break missingId;

            id = R.id.comment_label;
            labelText = (TextView) ViewBindings.findChildViewById(rootView, R.id.comment_label);
            if (labelText == null) break missingId;

            id = R.id.comment_value;
            valueText = (TextView) ViewBindings.findChildViewById(rootView, R.id.comment_value);
            if (valueText == null) break missingId;

            id = R.id.status_text;
            statusText = (TextView) ViewBindings.findChildViewById(rootView, R.id.status_text);
            if (statusText == null) break missingId;

            id = R.id.toolbar;
            toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, R.id.toolbar);
            if (toolbar == null) break missingId;

            // Reached only when every lookup above returned a view.
            return new ContactDetailBinding((RelativeLayout) rootView, cancelButton, actionSend, buttonRow,
                    adView, progressBar, commentName, phoneEdit, commentPurpose, comment, detailText, thumbnail,
                    infoText, hintText, micCommentButton, micCommentNameButton, micCommentPurposeButton, ratingNormal, radioGroup,
                    ratingGood, radioRow, ratingBad, titleText, subtitleText, nameText, labelText,
                    valueText, statusText, toolbar);
        }
        // getResourceName gives the package:type/entry form, so a missing toolbar produces a
        // message ending in :id/toolbar.
        String resourceName = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means callers never null-check the binding or its
        // fields.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

/*
 * Wraps the contact_item layout so callers reach its views through typed final fields instead of
 * repeated lookups. inflate() builds the view tree from R.layout.contact_item and hands the root
 * to bind(). bind() looks up each required id under that root, casts it to its widget type and
 * passes all of them to the private constructor. The first id that cannot be found stops the
 * lookup and ends in a NullPointerException naming that id, so a binding is only returned when
 * every field holds a view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import jp.renvinor.app.phone.R;
import jp.renvinor.app.phone.view.ContactThumbnailImageView;

/**
 * Instances come only from bind(), directly or through inflate(), because the constructor is
 * private; each field is set once and never reassigned.
 */
public final class ContactItemBinding {
  @NonNull
  public final Button callButton;

  @NonNull
  public final LinearLayout extraLayout;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final TextView kanaText;

  @NonNull
  public final Button mailButton;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ContactThumbnailImageView thumbnail;

  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout avatarContainer;

  @NonNull
  public final LinearLayout addressLayout;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final Button smsButton;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final ImageView photoImage;

  @NonNull
  public final LinearLayout photoLayout;

  @NonNull
  public final TextView memoText;

  @NonNull
  public final LinearLayout phoneLayout;

  @NonNull
  public final TextView phoneText;

  @NonNull
  public final TextView mailText;

  @NonNull
  public final LinearLayout emailLayout;

  @NonNull
  public final Button favoriteButton;

  @NonNull
  public final TextView titleText;

  /**
   * Holds the same object getRoot() returns, so tagLayout == getRoot() is true for every instance,
   * and changes made through tagLayout act on the root of the item.
   */
  @NonNull
  public final LinearLayout tagLayout;

  @NonNull
  public final TextView dateText;

  /**
   * Stores the references without checks because bind() has already rejected nulls; with nine
   * LinearLayout and eight TextView parameters, a swapped argument still compiles, so bind() must
   * pass them in exactly this order.
   */
  private ContactItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout headerLayout,
      @NonNull LinearLayout photoLayout, @NonNull ImageView photoImage, @NonNull Button callButton,
      @NonNull Button smsButton, @NonNull Button mailButton, @NonNull Button favoriteButton,
      @NonNull ContactThumbnailImageView thumbnail, @NonNull LinearLayout infoLayout,
      @NonNull LinearLayout phoneLayout, @NonNull LinearLayout emailLayout,
      @NonNull LinearLayout addressLayout, @NonNull RelativeLayout avatarContainer,
      @NonNull LinearLayout tagLayout, @NonNull LinearLayout extraLayout,
      @NonNull TextView nameText, @NonNull TextView kanaText, @NonNull TextView phoneText,
      @NonNull TextView mailText, @NonNull TextView addressText, @NonNull TextView titleText,
      @NonNull TextView memoText, @NonNull TextView dateText) {
    this.rootView = rootView;
    this.callButton = callButton;
    this.extraLayout = extraLayout;
    this.infoLayout = infoLayout;
    this.kanaText = kanaText;
    this.mailButton = mailButton;
    this.nameText = nameText;
    this.thumbnail = thumbnail;
    this.avatarContainer = avatarContainer;
    this.addressLayout = addressLayout;
    this.addressText = addressText;
    this.smsButton = smsButton;
    this.headerLayout = headerLayout;
    this.photoImage = photoImage;
    this.photoLayout = photoLayout;
    this.memoText = memoText;
    this.phoneLayout = phoneLayout;
    this.phoneText = phoneText;
    this.mailText = mailText;
    this.emailLayout = emailLayout;
    this.favoriteButton = favoriteButton;
    this.titleText = titleText;
    this.tagLayout = tagLayout;
    this.dateText = dateText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes have no parent to build params
    // from and the view is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and adds the view by hand below, so bind() receives
    // the inflated root rather than the parent; passing parent still lets the inflater build
    // layout params that fit it.
    View root = inflater.inflate(R.layout.contact_item, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView is called on null and
    // throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactItemBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, when the block is left early, it still holds the id of the
    // view that was not found.
    int id;
    // Each lookup breaks out of this block on null, so reaching the return means every required
    // view exists; checks run in the order written, so if both header_layout and date_text are
    // missing the exception names header_layout.
    missingId: {
      id = R.id.header_layout;
      // A view that has this id but another widget type fails the cast with a ClassCastException
      // rather than the missing-view exception.
      LinearLayout headerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.photo_layout;
      LinearLayout photoLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (photoLayout == null) {
        break missingId;
      }

      id = R.id.photo_image;
      ImageView photoImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (photoImage == null) {
        break missingId;
      }

      id = R.id.call_button;
      Button callButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (callButton == null) {
        break missingId;
      }

      id = R.id.sms_button;
      Button smsButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (smsButton == null) {
        break missingId;
      }

      id = R.id.mail_button;
      Button mailButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (mailButton == null) {
        break missingId;
      }

      id = R.id.favorite_button;
      Button favoriteButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (favoriteButton == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ContactThumbnailImageView thumbnail = (ContactThumbnailImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.info_layout;
      LinearLayout infoLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.phone_layout;
      LinearLayout phoneLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      id = R.id.email_layout;
      LinearLayout emailLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.address_layout;
      LinearLayout addressLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (addressLayout == null) {
        break missingId;
      }

      id = R.id.avatar_container;
      RelativeLayout avatarContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (avatarContainer == null) {
        break missingId;
      }

      // This cast has no null test of its own and throws ClassCastException if the layout's root
      // is not a LinearLayout; it runs only after the first thirteen lookups have succeeded.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.extra_layout;
      LinearLayout extraLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (extraLayout == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.kana_text;
      TextView kanaText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (kanaText == null) {
        break missingId;
      }

      id = R.id.phone_text;
      TextView phoneText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (phoneText == null) {
        break missingId;
      }

      id = R.id.mail_text;
      TextView mailText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (mailText == null) {
        break missingId;
      }

      id = R.id.address_text;
      TextView addressText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.memo_text;
      TextView memoText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (memoText == null) {
        break missingId;
      }

      id = R.id.date_text;
      TextView dateText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      // The root view itself fills the tagLayout slot
      return new ContactItemBinding((LinearLayout) rootView, headerLayout, photoLayout, photoImage,
          callButton, smsButton, mailButton, favoriteButton, thumbnail, infoLayout, phoneLayout,
          emailLayout, addressLayout, avatarContainer, rootLayout, extraLayout, nameText, kanaText,
          phoneText, mailText, addressText, titleText, memoText, dateText);
    }
    // getResourceName turns the int id back into its package:type/entry form for the message; a
    // missing date_text, for example, gives a name ending in id/date_text.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so callers that catch that type also catch a layout
    // lacking a required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references for the activity_sms_comment_complete layout, whose root is a
 * RelativeLayout. The bound views include an AdView from the Google Mobile Ads library and a
 * ContactThumbnailImageView from the app's own view package. inflate builds the tree and bind
 * resolves eleven IDs in a fixed order. It returns an instance only if every view is found, and
 * otherwise throws a NullPointerException naming the first missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;

import jp.renvinor.app.phone.R;
import jp.renvinor.app.phone.view.ContactThumbnailImageView;

import androidx.viewbinding.ViewBindings;

public final class RelativeAdBinding {

    /**
     * Root of the bound tree, cast by bind to RelativeLayout and returned by getRoot.
     */
    private final RelativeLayout root;

    public final TextView titleView;
    public final LinearLayout layout1;
    /**
     * Only a reference to the view found under R.id.ad_view. No ad request is made anywhere in
     * this class.
     */
    public final AdView adView;
    /**
     * The lookup's generic cast requires the view under R.id.avatar to be a
     * ContactThumbnailImageView or a subclass of it. A plain ImageView there throws
     * ClassCastException.
     */
    public final ContactThumbnailImageView thumbnailImage;
    public final LinearLayout layout2;
    public final TextView textView2;
    public final TextView textView3;
    public final LinearLayout layout3;
    public final TextView textView4;
    public final TextView textView5;
    public final Toolbar toolbar;

    /**
     * Private, so bind is the only source of instances. Every argument it receives has already
     * been checked as non-null.
     */
    private RelativeAdBinding(RelativeLayout root,
                              TextView titleView,
                              LinearLayout layout1,
                              AdView adView,
                              ContactThumbnailImageView thumbnailImage,
                              LinearLayout layout2,
                              TextView textView2,
                              TextView textView3,
                              LinearLayout layout3,
                              TextView textView4,
                              TextView textView5,
                              Toolbar toolbar) {
        this.root = root;
        this.titleView = titleView;
        this.layout1 = layout1;
        this.adView = adView;
        this.thumbnailImage = thumbnailImage;
        this.layout2 = layout2;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.layout3 = layout3;
        this.textView4 = textView4;
        this.textView5 = textView5;
        this.toolbar = toolbar;
    }

    public RelativeLayout getRoot() {
        return root;
    }

    public static RelativeAdBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflating with attachToRoot false returns the inflated root that bind needs. Attaching is
     * then done by hand only when requested, which requires a non-null parent.
     */
    public static RelativeAdBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.activity_sms_comment_complete, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Lookups are nested so each runs only if the previous one succeeded. id is reassigned before
     * every lookup, so on failure it names the missing view.
     */
    public static RelativeAdBinding bind(View rootView) {
        int id;

        id = R.id.complete_title;
        // findChildViewById searches below rootView, not rootView itself, and returns null when
        // nothing carries the ID.
        TextView titleView = ViewBindings.findChildViewById(rootView, id);
        if (titleView != null) {
            id = R.id.ad_layout;
            LinearLayout layout1 = ViewBindings.findChildViewById(rootView, id);

            if (layout1 != null) {
                id = R.id.ad_view;
                AdView adView = ViewBindings.findChildViewById(rootView, id);

                if (adView != null) {
                    id = R.id.avatar;
                    ContactThumbnailImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);

                    if (thumbnailImage != null) {
                        id = R.id.complete_content;
                        LinearLayout layout2 = ViewBindings.findChildViewById(rootView, id);

                        if (layout2 != null) {
                            id = R.id.hint_text;
                            TextView textView2 = ViewBindings.findChildViewById(rootView, id);

                            if (textView2 != null) {
                                id = R.id.complete_message;
                                TextView textView3 = ViewBindings.findChildViewById(rootView, id);

                                if (textView3 != null) {

                                    id = R.id.rating_layout;
                                    LinearLayout layout3 = ViewBindings.findChildViewById(rootView, id);

                                    if (layout3 != null) {
                                        id = R.id.complete_number;
                                        TextView textView4 = ViewBindings.findChildViewById(rootView, id);

                                        if (textView4 != null) {

                                            id = R.id.complete_sender;
                                            TextView textView5 = ViewBindings.findChildViewById(rootView, id);

                                            if (textView5 != null) {

                                                id = R.id.toolbar;
                                                Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);

                                                if (toolbar != null) {
                                                    // Assumes the layout's top element is a
                                                    // RelativeLayout. Any other root class throws
                                                    // ClassCastException here.
                                                    return new RelativeAdBinding((RelativeLayout) rootView,
                                                            titleView,
                                                            layout1,
                                                            adView,
                                                            thumbnailImage,
                                                            layout2,
                                                            textView2,
                                                            textView3,
                                                            layout3,
                                                            textView4,
                                                            textView5,
                                                            toolbar);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // For example, if R.id.rating_layout is absent, the first seven lookups succeed and the
        // message carries that ID's full resource name. Throwing ensures callers never hold a
        // partial binding.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}

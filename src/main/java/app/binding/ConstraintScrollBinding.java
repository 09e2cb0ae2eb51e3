/*
 * Binds the activity_give_me_permission layout to typed fields, including two nested
 * LinearTextBinding objects for included sub-layouts. inflate builds the view tree and hands it to
 * bind. bind resolves twenty IDs in a fixed order: first the two include roots, each passed to
 * LinearTextBinding.bind as soon as it is found, then the remaining views. The first missing ID
 * ends the walk with a NullPointerException that names it. Only a full match yields an instance,
 * whose root is cast to ConstraintLayout. Each instance holds final references into one tree and
 * shares no state with other instances.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import jp.renvinor.app.phone.R;

public final class ConstraintScrollBinding {

    /**
     * Root of the bound tree, exposed by getRoot. Its type matches the cast bind applies to the
     * view it receives.
     */
    private final ConstraintLayout root;

    /**
     * These two hold the LinearTextBinding results for the views found under
     * R.id.include_role_permission and R.id.include_overlay_permission. Views inside those
     * subtrees are read through these objects, not through fields of this class.
     */
    public final LinearTextBinding includeTop;
    public final LinearTextBinding includeBottom;
    /**
     * The remaining fields are set once by the constructor and are non-null, since bind constructs
     * only after every lookup succeeded.
     */
    public final ImageView imageView1;
    public final TextView textView1;
    public final Button button;
    public final LinearLayout layout1;
    public final LinearLayout layout2;
    public final LinearLayout layout3;
    public final RelativeLayout relativeLayout;
    public final LinearLayout layout4;
    public final ImageView imageView2;
    public final TextView textView2;
    public final LinearLayout layout5;
    public final TextView textView3;
    public final LinearLayout layout6;
    public final TextView textView4;
    public final ScrollView scrollView;
    public final TextView textView5;
    public final TextView textView6;
    public final TextView textView7;

    /**
     * Private, so bind is the only way to create an instance. Many parameters share a type (six
     * LinearLayouts, seven TextViews, two LinearTextBindings), so the argument order in bind must
     * match this list exactly. A swap there would compile but bind the wrong views.
     */
    private ConstraintScrollBinding(ConstraintLayout root,
                                    LinearTextBinding includeTop,
                                    LinearTextBinding includeBottom,
                                    ImageView imageView1,
                                    TextView textView1,
                                    Button button,
                                    LinearLayout layout1,
                                    LinearLayout layout2,
                                    LinearLayout layout3,
                                    RelativeLayout relativeLayout,
                                    LinearLayout layout4,
                                    ImageView imageView2,
                                    TextView textView2,
                                    LinearLayout layout5,
                                    TextView textView3,
                                    LinearLayout layout6,
                                    TextView textView4,
                                    ScrollView scrollView,
                                    TextView textView5,
                                    TextView textView6,
                                    TextView textView7) {
        this.root = root;

        this.includeTop = includeTop;
        this.includeBottom = includeBottom;
        this.imageView1 = imageView1;
        this.textView1 = textView1;
        this.button = button;
        this.layout1 = layout1;
        this.layout2 = layout2;
        this.layout3 = layout3;
        this.relativeLayout = relativeLayout;
        this.layout4 = layout4;
        this.imageView2 = imageView2;
        this.textView2 = textView2;
        this.layout5 = layout5;
        this.textView3 = textView3;
        this.layout6 = layout6;
        this.textView4 = textView4;
        this.scrollView = scrollView;
        this.textView5 = textView5;
        this.textView6 = textView6;
        this.textView7 = textView7;
    }

    /**
     * Returns the exact view that was passed to bind.
     */
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * No-parent overload: layout parameters are resolved without a parent and the tree stays
     * detached.
     */
    public static ConstraintScrollBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ConstraintScrollBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that inflate returns the inflated root itself, which bind
        // requires. A non-null parent still supplies layout parameters.
        View view = inflater.inflate(R.layout.activity_give_me_permission, parent, false);
        // Attaching by hand needs a non-null parent. Passing null with attachToParent true throws
        // NullPointerException from addView.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Every lookup is nested inside the success of the previous one, and id is reassigned before
     * each lookup. When the chain breaks, id therefore names exactly the view that was missing.
     * Later IDs are never looked up on that call.
     */
    public static ConstraintScrollBinding bind(View rootView) {
        int id;

        id = R.id.include_role_permission;
        // findChildViewById searches only below rootView and returns null if nothing there carries
        // this ID. A null here skips straight to the error, without reaching
        // LinearTextBinding.bind.
        View includeView1 = ViewBindings.findChildViewById(rootView, id);
        if (includeView1 != null) {
            // The nested bind runs before any later ID is looked up. If that call throws, its
            // exception propagates from here and the rest of the walk does not run.
            LinearTextBinding includeTop = LinearTextBinding.bind(includeView1);

            id = R.id.include_overlay_permission;
            View includeView2 = ViewBindings.findChildViewById(rootView, id);
            if (includeView2 != null) {
                // Same pattern as the first include. The two nested bindings are separate objects
                // even though both come from the same binding class.
                LinearTextBinding includeBottom = LinearTextBinding.bind(includeView2);

                id = R.id.app_icon;
                // From here each result is kept directly as a typed view. The generic lookup casts
                // to the declared class, so a view of another type under an ID throws
                // ClassCastException instead of the missing-view error.
                ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);

                if (imageView1 != null) {
                    id = R.id.version_text;
                    TextView textView1 = ViewBindings.findChildViewById(rootView, id);

                    if (textView1 != null) {
                        id = R.id.start_button;
                        Button button = ViewBindings.findChildViewById(rootView, id);

                        if (button != null) {
                            id = R.id.permission_layout;
                            LinearLayout layout1 = ViewBindings.findChildViewById(rootView, id);

                            if (layout1 != null) {

                                id = R.id.overlay_section;
                                LinearLayout layout2 = ViewBindings.findChildViewById(rootView, id);

                                if (layout2 != null) {
                                    id = R.id.permission_section;
                                    LinearLayout layout3 = ViewBindings.findChildViewById(rootView, id);

                                    if (layout3 != null) {
                                        id = R.id.permission_header;
                                        RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);

                                        if (relativeLayout != null) {
                                            id = R.id.permission_body;
                                            LinearLayout layout4 = ViewBindings.findChildViewById(rootView, id);

                                            if (layout4 != null) {
                                                id = R.id.permission_icon;
                                                ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);

                                                if (imageView2 != null) {
                                                    id = R.id.permission_title;
                                                    TextView textView2 = ViewBindings.findChildViewById(rootView, id);

                                                    if (textView2 != null) {

                                                        id = R.id.permission_list_layout;
                                                        LinearLayout layout5 = ViewBindings.findChildViewById(rootView, id);

                                                        if (layout5 != null) {

                                                            id = R.id.permission_failed_text;
                                                            TextView textView3 = ViewBindings.findChildViewById(rootView, id);

                                                            if (textView3 != null) {

                                                                id = R.id.permission_rows;
                                                                LinearLayout layout6 = ViewBindings.findChildViewById(rootView, id);

                                                                if (layout6 != null) {

                                                                    id = R.id.privacy_link;
                                                                    TextView textView4 = ViewBindings.findChildViewById(rootView, id);

                                                                    if (textView4 != null) {

                                                                        id = R.id.scroll_view;
                                                                        ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);

                                                                        if (scrollView != null) {

                                                                            id = R.id.terms_link;
                                                                            TextView textView5 = ViewBindings.findChildViewById(rootView, id);

                                                                            if (textView5 != null) {

                                                                                id = R.id.permission_note;
                                                                                TextView textView6 = ViewBindings.findChildViewById(rootView, id);

                                                                                if (textView6 != null) {
                                                                                    id = R.id.copyright_text;
                                                                                    TextView textView7 = ViewBindings.findChildViewById(rootView, id);

                                                                                    if (textView7 != null) {
                                                                                        // Assumes the layout's top element is a
                                                                                        // ConstraintLayout. Any other root class throws
                                                                                        // ClassCastException here after all twenty lookups
                                                                                        // passed.
                                                                                        return new ConstraintScrollBinding((ConstraintLayout) rootView,
                                                                                                includeTop,
                                                                                                includeBottom,
                                                                                                imageView1,
                                                                                                textView1,
                                                                                                button,
                                                                                                layout1,
                                                                                                layout2,
                                                                                                layout3,
                                                                                                relativeLayout,
                                                                                                layout4,
                                                                                                imageView2,
                                                                                                textView2,
                                                                                                layout5,
                                                                                                textView3,
                                                                                                layout6,
                                                                                                textView4,
                                                                                                scrollView,
                                                                                                textView5,
                                                                                                textView6,
                                                                                                textView7);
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
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached whenever a lookup returns null. For example, if overlay_section is absent, both
        // includes, app_icon, version_text, start_button and permission_layout were found, id was
        // last set to R.id.overlay_section, and getResourceName gives its full name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null guarantees callers never see a binding with some
        // fields unset.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

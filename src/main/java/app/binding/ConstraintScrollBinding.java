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

/**
 * Binding for a layout with two included sub-layouts and a scroll view. Fields follow the order of
 * lookups in bind, which is also the order in which a missing view is reported.
 */
public final class ConstraintScrollBinding {

    private final ConstraintLayout root;

    /**
     * includeTop and includeBottom are nested bindings, and the views of the included layouts are
     * reached through them, not through fields of this class.
     */
    public final LinearTextBinding includeTop;
    public final LinearTextBinding includeBottom;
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
     * Private so only bind can create an instance, after all checks. The argument order must match
     * the field assignments.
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

    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * No parent is passed, so the layout_ attributes on the root element are dropped by
     * LayoutInflater.
     */
    public static ConstraintScrollBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot is false, so the inflated view itself is returned and handed to bind, and
     * attaching is done separately with addView. If attachToParent is true and parent is null,
     * addView throws.
     */
    public static ConstraintScrollBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(2131492909, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Checks every required view in a fixed order and stops at the first one missing. Because id
     * is reassigned before each lookup, the exception after the nested block names the first
     * absent view, not the last one in the list.
     */
    public static ConstraintScrollBinding bind(View rootView) {
        int id;

        id = 2131296306;
        // The include is found as a plain View and bound at once. Any failure inside
        // LinearTextBinding.bind therefore surfaces before the later views are checked.
        View includeView1 = ViewBindings.findChildViewById(rootView, id);
        if (includeView1 != null) {
            LinearTextBinding includeTop = LinearTextBinding.bind(includeView1);

            // Both includes use the same binding class under different container IDs. Swapping
            // these IDs swaps which include counts as top and which as bottom.
            id = 2131296307;
            View includeView2 = ViewBindings.findChildViewById(rootView, id);
            if (includeView2 != null) {
                LinearTextBinding includeBottom = LinearTextBinding.bind(includeView2);

                // From imageView1 on, most IDs are the same ones ConstraintCheckBinding looks up.
                // Changing one of these IDs in resources affects both bindings.
                id = 2131296386;
                ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);

                if (imageView1 != null) {
                    id = 2131296387;
                    TextView textView1 = ViewBindings.findChildViewById(rootView, id);

                    if (textView1 != null) {
                        id = 2131296409;
                        Button button = ViewBindings.findChildViewById(rootView, id);

                        if (button != null) {
                            id = 2131296481;
                            LinearLayout layout1 = ViewBindings.findChildViewById(rootView, id);

                            if (layout1 != null) {

                                id = 2131296482;
                                LinearLayout layout2 = ViewBindings.findChildViewById(rootView, id);

                                if (layout2 != null) {
                                    // This ID is the one ConstraintCheckBinding stores under its
                                    // own field name layout1.
                                    id = 2131296483;
                                    LinearLayout layout3 = ViewBindings.findChildViewById(rootView, id);

                                    if (layout3 != null) {
                                        id = 2131296611;
                                        RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);

                                        if (relativeLayout != null) {
                                            id = 2131296612;
                                            LinearLayout layout4 = ViewBindings.findChildViewById(rootView, id);

                                            if (layout4 != null) {
                                                id = 2131296613;
                                                ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);

                                                if (imageView2 != null) {
                                                    id = 2131296680;
                                                    TextView textView2 = ViewBindings.findChildViewById(rootView, id);

                                                    if (textView2 != null) {

                                                        id = 2131296693;
                                                        LinearLayout layout5 = ViewBindings.findChildViewById(rootView, id);

                                                        if (layout5 != null) {

                                                            id = 2131296816;
                                                            TextView textView3 = ViewBindings.findChildViewById(rootView, id);

                                                            if (textView3 != null) {

                                                                id = 2131296817;
                                                                LinearLayout layout6 = ViewBindings.findChildViewById(rootView, id);

                                                                if (layout6 != null) {

                                                                    id = 2131296827;
                                                                    TextView textView4 = ViewBindings.findChildViewById(rootView, id);

                                                                    if (textView4 != null) {

                                                                        id = 2131296882;
                                                                        ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);

                                                                        if (scrollView != null) {

                                                                            // textView5's ID is looked up only here, not by
                                                                            // ConstraintCheckBinding.
                                                                            id = 2131296992;
                                                                            TextView textView5 = ViewBindings.findChildViewById(rootView, id);

                                                                            if (textView5 != null) {

                                                                                id = 2131297009;
                                                                                TextView textView6 = ViewBindings.findChildViewById(rootView, id);

                                                                                if (textView6 != null) {
                                                                                    id = 2131297039;
                                                                                    TextView textView7 = ViewBindings.findChildViewById(rootView, id);

                                                                                    if (textView7 != null) {
                                                                                        // The cast throws ClassCastException if the root
                                                                                        // view is not a ConstraintLayout. It runs only after
                                                                                        // all twenty children were found.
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

        // getResourceName throws Resources.NotFoundException if the ID has no resource name, and
        // that exception replaces the intended message.
        String missingId = rootView.getResources().getResourceName(id);
        // Reported as NullPointerException with the resource name, so a layout that drops a
        // required ID fails at bind time rather than at a later field access.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

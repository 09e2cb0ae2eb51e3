/*
 * Gives callers typed references to the views of the activity_give_me_sms_permission layout.
 * Either inflate overload inflates that layout and passes the result to bind. bind looks up
 * seventeen child views in a fixed order and stops at the first one that is absent. An instance is
 * built only when every lookup succeeds, with the root cast to ConstraintLayout. Otherwise bind
 * throws a NullPointerException naming the missing ID, so no partly filled binding ever exists.
 * All fields are final, so an instance reflects the view tree exactly as it was when it was bound.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import jp.renvinor.app.phone.R;

public final class ConstraintCheckBinding {

    /**
     * Root of the bound tree, returned by getRoot. It is typed as ConstraintLayout because bind
     * casts the root view to that class before constructing.
     */
    private final ConstraintLayout root;

    /**
     * Each public view field is assigned once by the constructor and is non-null, because the only
     * caller, bind, constructs only after every lookup returned a view.
     */
    public final ImageView imageView;
    public final TextView textView1;
    public final Button button1;
    public final Button button2;
    public final CheckBox checkBox;
    public final LinearLayout layout1;
    public final RelativeLayout relativeLayout;
    public final LinearLayout layout2;
    public final ImageView imageView2;
    public final TextView textView2;
    public final LinearLayout layout3;
    public final TextView textView3;
    public final LinearLayout layout4;
    public final ScrollView scrollView;
    public final TextView textView4;
    public final TextView textView5;
    public final TextView textView6;

    /**
     * Private, so instances come only from bind. Parameters are positional and several share a
     * type (two Buttons, four LinearLayouts, four TextViews besides textView1), so reordering
     * arguments in bind would still compile but silently attach the wrong views to fields.
     */
    private ConstraintCheckBinding(ConstraintLayout root,
                                   ImageView imageView,
                                   TextView textView1,
                                   Button button1,
                                   Button button2,
                                   CheckBox checkBox,
                                   LinearLayout layout1,
                                   RelativeLayout relativeLayout,
                                   LinearLayout layout2,
                                   ImageView imageView2,
                                   TextView textView2,
                                   LinearLayout layout3,
                                   TextView textView3,
                                   LinearLayout layout4,
                                   ScrollView scrollView,
                                   TextView textView4,
                                   TextView textView5,
                                   TextView textView6) {
        this.root = root;

        this.imageView = imageView;
        this.textView1 = textView1;
        this.button1 = button1;
        this.button2 = button2;
        this.checkBox = checkBox;
        this.layout1 = layout1;
        this.relativeLayout = relativeLayout;
        this.layout2 = layout2;
        this.imageView2 = imageView2;
        this.textView2 = textView2;
        this.layout3 = layout3;
        this.textView3 = textView3;
        this.layout4 = layout4;
        this.scrollView = scrollView;
        this.textView4 = textView4;
        this.textView5 = textView5;
        this.textView6 = textView6;
    }

    /**
     * Returns the same object that was passed to bind, for use with setContentView or for adding
     * to a parent.
     */
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Overload for a tree with no parent: layout parameters are resolved without a parent and
     * nothing is attached.
     */
    public static ConstraintCheckBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ConstraintCheckBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false keeps the return value as the inflated root rather
        // than the parent, which bind needs for its lookups and cast. A non-null parent still
        // supplies the layout parameters.
        View view = inflater.inflate(R.layout.activity_give_me_sms_permission, parent, false);
        // If attachToParent is true, parent must be non-null, or addView throws
        // NullPointerException before bind runs.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Each lookup runs only if the previous one found its view, so one call reports at most one
     * missing ID. id is reassigned just before every lookup, so when a check fails it still holds
     * the ID that was not found, which the code after the nested blocks reports.
     */
    public static ConstraintCheckBinding bind(View rootView) {
        int id;

        id = R.id.app_icon;
        // findChildViewById searches the descendants of rootView, not rootView itself, and returns
        // null when the ID is absent or rootView is not a ViewGroup. Its generic result is cast to
        // the declared type, so a view of another class under this ID throws ClassCastException
        // rather than the missing-view error.
        ImageView imageView = ViewBindings.findChildViewById(rootView, id);
        if (imageView != null) {
            id = R.id.version_text;
            TextView textView1 = ViewBindings.findChildViewById(rootView, id);

            if (textView1 != null) {
                id = R.id.start_button;
                Button button1 = ViewBindings.findChildViewById(rootView, id);

                if (button1 != null) {
                    id = R.id.skip_button;
                    Button button2 = ViewBindings.findChildViewById(rootView, id);

                    if (button2 != null) {
                        id = R.id.checkbox;
                        CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);

                        if (checkBox != null) {
                            id = R.id.permission_section;
                            LinearLayout layout1 = ViewBindings.findChildViewById(rootView, id);

                            if (layout1 != null) {
                                id = R.id.permission_header;
                                RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);

                                if (relativeLayout != null) {
                                    id = R.id.permission_body;
                                    LinearLayout layout2 = ViewBindings.findChildViewById(rootView, id);

                                    if (layout2 != null) {
                                        id = R.id.permission_icon;
                                        ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);

                                        if (imageView2 != null) {
                                            id = R.id.permission_title;
                                            TextView textView2 = ViewBindings.findChildViewById(rootView, id);

                                            if (textView2 != null) {
                                                id = R.id.permission_list_layout;
                                                LinearLayout layout3 = ViewBindings.findChildViewById(rootView, id);

                                                if (layout3 != null) {
                                                    id = R.id.permission_failed_text;
                                                    TextView textView3 = ViewBindings.findChildViewById(rootView, id);

                                                    if (textView3 != null) {
                                                        id = R.id.permission_rows;
                                                        LinearLayout layout4 = ViewBindings.findChildViewById(rootView, id);

                                                        if (layout4 != null) {
                                                            id = R.id.scroll_view;
                                                            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);

                                                            if (scrollView != null) {
                                                                id = R.id.permission_note;
                                                                TextView textView4 = ViewBindings.findChildViewById(rootView, id);

                                                                if (textView4 != null) {
                                                                    id = R.id.sms_permission_note;
                                                                    TextView textView5 = ViewBindings.findChildViewById(rootView, id);

                                                                    if (textView5 != null) {
                                                                        id = R.id.copyright_text;
                                                                        TextView textView6 = ViewBindings.findChildViewById(rootView, id);

                                                                        if (textView6 != null) {
                                                                            // The cast assumes the layout's top element is a
                                                                            // ConstraintLayout. A different root class fails
                                                                            // here with ClassCastException even though every
                                                                            // child was found.
                                                                            return new ConstraintCheckBinding((ConstraintLayout) rootView,
                                                                                    imageView,
                                                                                    textView1,
                                                                                    button1,
                                                                                    button2,
                                                                                    checkBox,
                                                                                    layout1,
                                                                                    relativeLayout,
                                                                                    layout2,
                                                                                    imageView2,
                                                                                    textView2,
                                                                                    layout3,
                                                                                    textView3,
                                                                                    layout4,
                                                                                    scrollView,
                                                                                    textView4,
                                                                                    textView5,
                                                                                    textView6);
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

        // Reached only when a lookup returned null. For example, if the checkbox view is absent,
        // the first five lookups succeed, id was last set to R.id.checkbox, and getResourceName
        // turns it into the full package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means a caller either gets every view bound or gets
        // no binding at all.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}

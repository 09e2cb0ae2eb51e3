package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.viewbinding.ViewBindings;

/**
 * Holds typed references to the views of one layout, all looked up once when the binding is built.
 * Every field is final and non-null after construction, because bind refuses to build an instance
 * while any required view is absent.
 */
public final class CoordinatorFormBinding {

    private final CoordinatorLayout root;

    public final Button button;
    public final EditText editText1;
    public final EditText editText2;
    public final EditText editText3;
    public final EditText editText4;
    public final EditText editText5;
    public final EditText editText6;
    public final TextView textView1;
    public final TextView textView2;
    public final TextView textView3;
    public final TextView textView4;
    public final TextView textView5;
    public final TextView textView6;
    public final Toolbar toolbar;

    /**
     * Private so instances come only from bind, which checks every view before calling it. The
     * argument order must match the fields assigned below.
     */
    private CoordinatorFormBinding(CoordinatorLayout root,
                                   Button button,
                                   EditText editText1,
                                   EditText editText2,
                                   EditText editText3,
                                   EditText editText4,
                                   EditText editText5,
                                   EditText editText6,
                                   TextView textView1,
                                   TextView textView2,
                                   TextView textView3,
                                   TextView textView4,
                                   TextView textView5,
                                   TextView textView6,
                                   Toolbar toolbar) {
        this.root = root;
        this.button = button;
        this.editText1 = editText1;
        this.editText2 = editText2;
        this.editText3 = editText3;
        this.editText4 = editText4;
        this.editText5 = editText5;
        this.editText6 = editText6;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.textView5 = textView5;
        this.textView6 = textView6;
        this.toolbar = toolbar;
    }

    /**
     * Returns the view that was passed to bind, typed as the layout it was cast to there.
     */
    public CoordinatorLayout getRoot() {
        return root;
    }

    /**
     * No parent is passed, so LayoutInflater cannot build layout params and the layout_ attributes
     * on the root element are ignored.
     */
    public static CoordinatorFormBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot is always false here, so inflate returns the new view itself rather than the
     * parent, and that view is what bind needs. The parent is still passed so its layout params
     * apply. When attachToParent is true, parent must be non-null or addView throws.
     */
    public static CoordinatorFormBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(2131492908, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Looks up each required view in a fixed order and stops at the first one missing. id is
     * reassigned before every lookup, so after a failed lookup it names exactly the view that was
     * absent.
     */
    public static CoordinatorFormBinding bind(View rootView) {
        int id;

        id = 2131296411;
        Button button = ViewBindings.findChildViewById(rootView, id);
        if (button != null) {
            id = 2131296641;
            EditText editText1 = ViewBindings.findChildViewById(rootView, id);

            if (editText1 != null) {
                id = 2131296642;
                EditText editText2 = ViewBindings.findChildViewById(rootView, id);

                if (editText2 != null) {
                    id = 2131296643;
                    EditText editText3 = ViewBindings.findChildViewById(rootView, id);

                    if (editText3 != null) {
                        id = 2131296644;
                        EditText editText4 = ViewBindings.findChildViewById(rootView, id);

                        if (editText4 != null) {
                            id = 2131296645;
                            EditText editText5 = ViewBindings.findChildViewById(rootView, id);

                            if (editText5 != null) {
                                id = 2131296646;
                                EditText editText6 = ViewBindings.findChildViewById(rootView, id);

                                if (editText6 != null) {
                                    id = 2131296674;
                                    TextView textView1 = ViewBindings.findChildViewById(rootView, id);

                                    if (textView1 != null) {
                                        id = 2131296675;
                                        TextView textView2 = ViewBindings.findChildViewById(rootView, id);

                                        if (textView2 != null) {
                                            id = 2131296676;
                                            TextView textView3 = ViewBindings.findChildViewById(rootView, id);

                                            if (textView3 != null) {
                                                id = 2131296677;
                                                TextView textView4 = ViewBindings.findChildViewById(rootView, id);

                                                if (textView4 != null) {
                                                    id = 2131296678;
                                                    TextView textView5 = ViewBindings.findChildViewById(rootView, id);

                                                    if (textView5 != null) {
                                                        id = 2131296679;
                                                        TextView textView6 = ViewBindings.findChildViewById(rootView, id);

                                                        if (textView6 != null) {
                                                            id = 2131297065;
                                                            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);

                                                            if (toolbar != null) {
                                                                // The cast throws ClassCastException if the root is
                                                                // not a CoordinatorLayout. It runs only after all
                                                                // fourteen children were found.
                                                                return new CoordinatorFormBinding((CoordinatorLayout) rootView,
                                                                        button,
                                                                        editText1,
                                                                        editText2,
                                                                        editText3,
                                                                        editText4,
                                                                        editText5,
                                                                        editText6,
                                                                        textView1,
                                                                        textView2,
                                                                        textView3,
                                                                        textView4,
                                                                        textView5,
                                                                        textView6,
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
                }
            }
        }

        // getResourceName throws Resources.NotFoundException if the ID has no name in the app's
        // resources, and that exception replaces the message below.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported as NullPointerException carrying the resource name. A layout
        // edit that drops or renames an ID therefore fails here at bind time rather than at a
        // later field access.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}

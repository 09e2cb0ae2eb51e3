/*
 * Gives typed access to the activity_edit_basics layout under a CoordinatorLayout root: a preview
 * button, six text inputs, six labels and a toolbar. inflate produces the view tree and passes it
 * to bind. bind resolves the button, then the inputs, then the labels, then the toolbar, and
 * builds an instance only when all fourteen views are present. The first absent ID stops the walk
 * and is reported by name through a NullPointerException.
 */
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

import jp.renvinor.app.phone.R;

public final class CoordinatorFormBinding {

    /**
     * Root of the bound tree. bind casts the view it receives to CoordinatorLayout before storing
     * it here.
     */
    private final CoordinatorLayout root;

    /**
     * Every view field is assigned once by the private constructor and is non-null, since bind
     * calls that constructor only after each lookup found its view.
     */
    public final Button btnPreview;
    public final EditText inputEntryName;
    public final EditText inputEntryAddress;
    public final EditText inputEntryTag1;
    public final EditText inputEntryTag2;
    public final EditText inputEntryTag3;
    public final EditText inputEntryPr;
    public final TextView labelEntryName;
    public final TextView labelEntryAddress;
    public final TextView labelEntryTag1;
    public final TextView labelEntryTag2;
    public final TextView labelEntryTag3;
    public final TextView labelEntryPr;
    /**
     * This is the androidx.appcompat Toolbar. The generic lookup casts to it, so a different
     * Toolbar class under R.id.toolbar throws ClassCastException.
     */
    public final Toolbar toolbar;

    /**
     * Six EditText parameters are followed by six TextView parameters, so swapping two same-typed
     * arguments in bind would compile and quietly attach an input or label to the wrong field.
     */
    private CoordinatorFormBinding(CoordinatorLayout root,
                                   Button btnPreview,
                                   EditText inputEntryName,
                                   EditText inputEntryAddress,
                                   EditText inputEntryTag1,
                                   EditText inputEntryTag2,
                                   EditText inputEntryTag3,
                                   EditText inputEntryPr,
                                   TextView labelEntryName,
                                   TextView labelEntryAddress,
                                   TextView labelEntryTag1,
                                   TextView labelEntryTag2,
                                   TextView labelEntryTag3,
                                   TextView labelEntryPr,
                                   Toolbar toolbar) {
        this.root = root;
        this.btnPreview = btnPreview;
        this.inputEntryName = inputEntryName;
        this.inputEntryAddress = inputEntryAddress;
        this.inputEntryTag1 = inputEntryTag1;
        this.inputEntryTag2 = inputEntryTag2;
        this.inputEntryTag3 = inputEntryTag3;
        this.inputEntryPr = inputEntryPr;
        this.labelEntryName = labelEntryName;
        this.labelEntryAddress = labelEntryAddress;
        this.labelEntryTag1 = labelEntryTag1;
        this.labelEntryTag2 = labelEntryTag2;
        this.labelEntryTag3 = labelEntryTag3;
        this.labelEntryPr = labelEntryPr;
        this.toolbar = toolbar;
    }

    /**
     * Returns the same view that was handed to bind.
     */
    public CoordinatorLayout getRoot() {
        return root;
    }

    /**
     * No-parent overload: layout parameters are resolved without a parent and nothing is attached.
     */
    public static CoordinatorFormBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CoordinatorFormBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing attachToRoot false makes inflate return the inflated root instead of the parent,
        // which is what bind must receive. A non-null parent still provides layout parameters.
        View view = inflater.inflate(R.layout.activity_edit_basics, parent, false);
        // With attachToParent true, parent must not be null, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Each lookup runs only after the previous one succeeded, and id is reassigned before every
     * lookup. On failure id holds the missing view's ID, and no later IDs are checked.
     */
    public static CoordinatorFormBinding bind(View rootView) {
        int id;

        id = R.id.btn_preview;
        // findChildViewById searches only descendants of rootView and returns null if the ID is
        // absent or rootView is not a ViewGroup. Either case ends the walk at this ID.
        Button btnPreview = ViewBindings.findChildViewById(rootView, id);
        if (btnPreview != null) {
            id = R.id.input_entry_name;
            EditText inputEntryName = ViewBindings.findChildViewById(rootView, id);

            if (inputEntryName != null) {
                id = R.id.input_entry_address;
                EditText inputEntryAddress = ViewBindings.findChildViewById(rootView, id);

                if (inputEntryAddress != null) {
                    id = R.id.input_entry_tag1;
                    EditText inputEntryTag1 = ViewBindings.findChildViewById(rootView, id);

                    if (inputEntryTag1 != null) {
                        id = R.id.input_entry_tag2;
                        EditText inputEntryTag2 = ViewBindings.findChildViewById(rootView, id);

                        if (inputEntryTag2 != null) {
                            id = R.id.input_entry_tag3;
                            EditText inputEntryTag3 = ViewBindings.findChildViewById(rootView, id);

                            if (inputEntryTag3 != null) {
                                id = R.id.input_entry_pr;
                                EditText inputEntryPr = ViewBindings.findChildViewById(rootView, id);

                                if (inputEntryPr != null) {
                                    id = R.id.label_entry_name;
                                    TextView labelEntryName = ViewBindings.findChildViewById(rootView, id);

                                    if (labelEntryName != null) {
                                        id = R.id.label_entry_address;
                                        TextView labelEntryAddress = ViewBindings.findChildViewById(rootView, id);

                                        if (labelEntryAddress != null) {
                                            id = R.id.label_entry_tag1;
                                            TextView labelEntryTag1 = ViewBindings.findChildViewById(rootView, id);

                                            if (labelEntryTag1 != null) {
                                                id = R.id.label_entry_tag2;
                                                TextView labelEntryTag2 = ViewBindings.findChildViewById(rootView, id);

                                                if (labelEntryTag2 != null) {
                                                    id = R.id.label_entry_tag3;
                                                    TextView labelEntryTag3 = ViewBindings.findChildViewById(rootView, id);

                                                    if (labelEntryTag3 != null) {
                                                        id = R.id.label_entry_pr;
                                                        TextView labelEntryPr = ViewBindings.findChildViewById(rootView, id);

                                                        if (labelEntryPr != null) {
                                                            id = R.id.toolbar;
                                                            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);

                                                            if (toolbar != null) {
                                                                // The cast requires the layout's top element to be a
                                                                // CoordinatorLayout. Any other root class throws
                                                                // ClassCastException even when all fourteen children
                                                                // were found.
                                                                return new CoordinatorFormBinding((CoordinatorLayout) rootView,
                                                                        btnPreview,
                                                                        inputEntryName,
                                                                        inputEntryAddress,
                                                                        inputEntryTag1,
                                                                        inputEntryTag2,
                                                                        inputEntryTag3,
                                                                        inputEntryPr,
                                                                        labelEntryName,
                                                                        labelEntryAddress,
                                                                        labelEntryTag1,
                                                                        labelEntryTag2,
                                                                        labelEntryTag3,
                                                                        labelEntryPr,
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

        // Reached only when a lookup returned null. For example, if input_entry_tag2 is missing,
        // btn_preview, input_entry_name, input_entry_address and input_entry_tag1 were found, and
        // id still holds R.id.input_entry_tag2 for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means callers never get a partly bound form.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}

/*
 * Drives one form layout from a SmsCommentInputViewModel: eight LiveData values set texts, a
 * checkbox, a group's visibility, a radio selection, a background colour and a button's enabled
 * state. A LiveData change reaches onFieldChange, which marks its slot's bit; the base class then
 * schedules executeBindings(), which takes and clears the bits and touches only the views those
 * bits cover. User input goes back through the inverse listeners, while radio changes and clicks
 * on textView1 also reach onCheckedChanged and onClick through mCallback1 and mCallback2.
 * bindViewModel() and invalidateAll() mark bits that every section tests, so the next pass redoes
 * all of it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.RadioGroupBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import adapter.BackgroundColorBindingAdapter;
import callback.CheckedChangeListener;
import callback.ViewClickListener;
import jp.renvinor.app.phone.R;
import jp.renvinor.app.phone.viewmodel.SmsCommentInputViewModel;

/**
 * Keeps this layout's views in step with SmsCommentInputViewModel in both directions. executeBindings() pushes
 * view-model values into the views, and the four inverse listeners push user edits back. Pending
 * work is a bitmask in dirtyFlags, and every read or write of it holds the lock on this.
 */
public class SmsCommentInputBinding2 extends SmsCommentInputBinding implements ViewClickListener.ClickHandler, CheckedChangeListener.CheckedHandler {

    /**
     * Maps view ids to slots 11 to 22 of the array mapBindings fills; views 0 to 10 are located
     * through their binding tags instead, and the constructor casts each slot to its widget type.
     */
    private static final SparseIntArray viewIndices = new SparseIntArray();

    static {
        viewIndices.put(R.id.app_bar, 11);
        viewIndices.put(R.id.toolbar, 12);
        viewIndices.put(R.id.body_counter, 13);
        viewIndices.put(R.id.btn_rating_safe, 14);
        viewIndices.put(R.id.btn_rating_neutral, 15);
        viewIndices.put(R.id.btn_rating_danger, 16);
        viewIndices.put(R.id.sub_text, 17);
        viewIndices.put(R.id.summary_input_layout, 18);
        viewIndices.put(R.id.group_expanded, 19);
        viewIndices.put(R.id.sms_summary_label, 20);
        viewIndices.put(R.id.sms_rating_label, 21);
        viewIndices.put(R.id.sms_body_label, 22);
    }

    /**
     * The ConstraintLayout found at slot 0, the layout root, whose binding tag is cleared in the
     * constructor.
     */
    private final ConstraintLayout mboundView0;
    /**
     * Click listener with source id 2, attached to textView1 only during the first full pass.
     */
    private final View.OnClickListener mCallback2;
    /**
     * Radio listener with source id 1, paired with radioGroupListener on the radio group.
     */
    private final RadioGroup.OnCheckedChangeListener mCallback1;
    /**
     * Writes the checkbox state into viewModel.getExpanded(). Nothing is stored while no view model is bound
     * or getExpanded() returns null.
     */
    private InverseBindingListener checkBoxListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checkBoxCheckedState = checkBox.isChecked();
            SmsCommentInputViewModel viewModel = SmsCommentInputBinding2.this.viewModel;
            if (viewModel != null) {
                MutableLiveData checkable = viewModel.getExpanded();
                if (checkable != null) {
                    checkable.setValue(checkBoxCheckedState);
                }
            }
        }
    };
    /**
     * Writes the radio group's checked id into viewModel.getSelectedRatingId(), the holder
     * executeBindings() reads back under bit 0x8; nothing is stored while no view model is bound
     * or that holder is null.
     */
    private InverseBindingListener radioGroupListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // getCheckedRadioButtonId() gives -1 when no button is checked, and that -1 is stored
            // as is.
            int selectionNumber = radioGroup.getCheckedRadioButtonId();
            SmsCommentInputViewModel viewModel = SmsCommentInputBinding2.this.viewModel;
            if (viewModel != null) {
                MutableLiveData selection = viewModel.getSelectedRatingId();
                if (selection != null) {
                    selection.setValue(selectionNumber);
                }
            }
        }
    };
    private InverseBindingListener primaryTextListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Goes into viewModel.getBody(), the same holder executeBindings() reads back into editText under bit
            // 0x10.
            String editTextInput = TextViewBindingAdapter.getTextString(editText);
            SmsCommentInputViewModel viewModel = SmsCommentInputBinding2.this.viewModel;
            if (viewModel != null) {
                MutableLiveData message = viewModel.getBody();
                if (message != null) {
                    message.setValue(editTextInput);
                }
            }
        }
    };
    private InverseBindingListener secondaryTextListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Goes into viewModel.getSummary(), the same holder executeBindings() reads back into inputEditText under bit
            // 0x40.
            String inputEditTextInput = TextViewBindingAdapter.getTextString(inputEditText);
            SmsCommentInputViewModel viewModel = SmsCommentInputBinding2.this.viewModel;
            if (viewModel != null) {
                MutableLiveData body = viewModel.getSummary();
                if (body != null) {
                    body.setValue(inputEditTextInput);
                }
            }
        }
    };
    /**
     * Bits 0x1 to 0x80 mirror LiveData slots 0 to 7, 0x100 marks a new view model and 0x200 marks
     * the first full pass. The initial -1 is replaced by invalidateAll() before any pass runs.
     */
    private long dirtyFlags = -1L;

    public SmsCommentInputBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 23 is the number of views, slots 0 to 22, which matches the highest index used in
        // viewIndices.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, null, viewIndices));
    }

    private SmsCommentInputBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 8 is the number of LiveData slots, matching registrations 0 to 7 in executeBindings() and the cases in
        // onFieldChange.
        super(bindingComponent, root, 8
                , (AppBarLayout) bindings[11]
                , (Button) bindings[10]
                , (CheckBox) bindings[7]
                , (TextView) bindings[8]
                , (Group) bindings[6]
                , (Group) bindings[19]
                , (TextView) bindings[2]
                , (TextView) bindings[22]
                , (TextView) bindings[3]
                , (RadioButton) bindings[16]
                , (RadioButton) bindings[15]
                , (RadioButton) bindings[14]
                , (RadioGroup) bindings[4]
                , (LinearLayout) bindings[1]
                , (EditText) bindings[9]
                , (TextView) bindings[20]
                , (TextView) bindings[21]
                , (TextInputLayout) bindings[18]
                , (TextInputEditText) bindings[5]
                , (TextView) bindings[13]
                , (TextView) bindings[17]
                , (MaterialToolbar) bindings[12]
        );
        // These views were found through their binding tags; clearing the tags once they are in
        // the array leaves them as ordinary views.
        this.button.setTag(null);
        this.checkBox.setTag(null);
        this.textView1.setTag(null);
        this.group1.setTag(null);
        this.textView2.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textView4.setTag(null);
        this.radioGroup.setTag(null);
        this.linearLayout.setTag(null);
        this.editText.setTag(null);
        this.inputEditText.setTag(null);
        // Stores this binding on the root view, so DataBindingUtil.getBinding(root) returns it
        // later.
        setRootTag(root);
        // Each receives this binding, which implements ClickHandler and CheckedHandler, plus a
        // source id; they are attached to views only in executeBindings().
        this.mCallback2 = new ViewClickListener(this, 2);
        this.mCallback1 = new CheckedChangeListener(this, 1);
        // Sets bit 0x200 and schedules the first pass, which runs every section and attaches the
        // listeners; until a view model is bound, every value read is null or false.
        invalidateAll();
    }

    @Override
    public void bindViewModel(SmsCommentInputViewModel viewModel) {
        // 0x100 is part of every value mask in executeBindings(), so binding another view model re-reads all
        // eight LiveData and moves each observer registration to the new holders.
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x100L;
        }
        // Notifies this binding's property listeners under id 1; the views themselves change only
        // in the pass that requestRebind() schedules.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of OR-ing, so any pending bits are dropped; nothing is lost because
            // 0x200 is inside every mask executeBindings() tests.
            dirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 1 is the viewModel variable, the id bindViewModel reports.
        if (variableId == 1) {
            // A variable of another type fails this cast with a ClassCastException; null is
            // accepted and unbinds the model, so the next pass drops every observer and shows null
            // or false values.
            bindViewModel((SmsCommentInputViewModel) variable);
            return true;
        }
        // Other variable ids are not handled here and report false.
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until a pass consumes the flags, and again whenever a
            // LiveData change or a new view model sets a bit.
            return dirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Case N sets bit 1<<N, the bit executeBindings() tests for the LiveData it registered at slot N:
        // 0 displayAddress, 1 expanded, 2 ratingColor, 3 selectedRatingId, 4 body, 5 canSubmit, 6 summary, 7 senderName.
        switch (localFieldId) {
            case 0 :
                return onChangeModelCheckable((MutableLiveData) object, fieldId);
            case 1 :
                return onChangeModelEnabled((MutableLiveData) object, fieldId);
            case 2 :
                return onChangeModelRatingColor((LiveData) object, fieldId);
            case 3 :
                return onChangeModelTitle((MutableLiveData) object, fieldId);
            case 4 :
                return onChangeModelSelection((MutableLiveData) object, fieldId);
            case 5 :
                return onChangeModelNumber((LiveData) object, fieldId);
            case 6 :
                return onChangeModelSubtitle((MutableLiveData) object, fieldId);
            case 7 :
                return onChangeModelMessage((MutableLiveData) object, fieldId);
        }
        // A slot outside 0 to 7 sets no bit and returns false, so no rebind is requested.
        return false;
    }

    /**
     * Each onChangeModel method reacts only to fieldId 0, the id a LiveData change arrives with;
     * it sets its slot's bit and returns true so a rebind is requested, and any other fieldId is
     * ignored.
     */
    private boolean onChangeModelCheckable(MutableLiveData ModelCheckable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelEnabled(MutableLiveData ModelEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelNumber(LiveData ModelNumber, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelTitle(MutableLiveData ModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelSelection(MutableLiveData ModelSelection, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelMessage(MutableLiveData ModelMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelRatingColor(LiveData ModelRatingColor, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelSubtitle(MutableLiveData ModelSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes the pending bits and clears them in one locked step, so a change that arrives
        // during this pass sets a fresh bit and gets its own pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Integer modelColor = null;
        String modelSubtitle = null;
        int modelSelectionInt = 0;
        String modelMessage = null;
        String modelTitle = null;
        // Read once so every section of this pass uses the same view model, even if
        // bindViewModel() runs in the meantime.
        SmsCommentInputViewModel viewModel = this.viewModel;
        boolean modelCheckableBoolean = false;
        boolean modelEnabled = false;
        String modelAddress = null;
        int groupAVisibility = 0;

        // 0x3ff covers bits 0 to 9, and with none of them set no value is read; for example,
        // dirtyFlags 0x10 after the body changes runs only the 0x310 section here, and below only
        // editText gets new text.
        if ((dirtyFlags & 0x3ffL) != 0) {
            if ((dirtyFlags & 0x301L) != 0) {
                LiveData modelAddressData = null;
                if (viewModel != null) {
                    modelAddressData = viewModel.getDisplayAddress();
                }
                // Moves slot 0's observer to this LiveData; a null here, from a missing view
                // model, drops the slot's observer and leaves the address text null.
                updateLiveDataRegistration(0, modelAddressData);

                if (modelAddressData != null) {
                    modelAddress = (String) modelAddressData.getValue();
                }
            }
            if ((dirtyFlags & 0x302L) != 0) {
                LiveData modelCheckable = null;
                if (viewModel != null) {
                    modelCheckable = viewModel.getExpanded();
                }
                updateLiveDataRegistration(1, modelCheckable);

                Boolean modelCheckableValue = null;
                if (modelCheckable != null) {
                    modelCheckableValue = (Boolean) modelCheckable.getValue();
                }
                // safeUnbox turns a null Boolean into false, so a missing value leaves the box
                // unchecked.
                modelCheckableBoolean = ViewDataBinding.safeUnbox(modelCheckableValue);
                if ((dirtyFlags & 0x302L) != 0) {
                    if (modelCheckableBoolean) {
                        dirtyFlags |= 0x800L;
                    }
                    else {
                        dirtyFlags |= 0x400L;
                    }
                }

                // true gives VISIBLE and false gives GONE; for example, a null value unboxes to
                // false and group1 is removed from the layout.
                groupAVisibility = modelCheckableBoolean ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x304L) != 0) {
                LiveData modelColor3 = null;
                if (viewModel != null) {
                    modelColor3 = viewModel.getRatingColorLive();
                }
                updateLiveDataRegistration(2, modelColor3);

                if (modelColor3 != null) {
                    modelColor = (Integer) modelColor3.getValue();
                }
            }
            if ((dirtyFlags & 0x308L) != 0) {
                LiveData modelSelection = null;
                if (viewModel != null) {
                    modelSelection = viewModel.getSelectedRatingId();
                }
                updateLiveDataRegistration(3, modelSelection);

                Integer modelColor2 = null;
                if (modelSelection != null) {
                    modelColor2 = (Integer) modelSelection.getValue();
                }

                // A null selection becomes 0, and that 0 is passed to setCheckedButton as the button id.
                modelSelectionInt = ViewDataBinding.safeUnbox(modelColor2);
            }
            if ((dirtyFlags & 0x310L) != 0) {
                LiveData modelNumber = null;
                if (viewModel != null) {
                    modelNumber = viewModel.getBody();
                }
                updateLiveDataRegistration(4, modelNumber);

                if (modelNumber != null) {
                    modelMessage = (String) modelNumber.getValue();
                }
            }
            if ((dirtyFlags & 0x320L) != 0) {
                LiveData modelEnabledData = null;
                if (viewModel != null) {
                    modelEnabledData = viewModel.getCanSubmitLive();
                }
                updateLiveDataRegistration(5, modelEnabledData);

                Boolean modelEnabledValue = null;
                if (modelEnabledData != null) {
                    modelEnabledValue = (Boolean) modelEnabledData.getValue();
                }

                // A null canSubmit value unboxes to false, which leaves the button disabled.
                modelEnabled = ViewDataBinding.safeUnbox(modelEnabledValue);
            }
            if ((dirtyFlags & 0x340L) != 0) {
                LiveData modelSubtitleData = null;
                if (viewModel != null) {
                    modelSubtitleData = viewModel.getSummary();
                }
                updateLiveDataRegistration(6, modelSubtitleData);

                if (modelSubtitleData != null) {
                    modelSubtitle = (String) modelSubtitleData.getValue();
                }
            }
            if ((dirtyFlags & 0x380L) != 0) {
                LiveData modelTitleData = null;
                if (viewModel != null) {
                    modelTitleData = viewModel.getSenderName();
                }
                updateLiveDataRegistration(7, modelTitleData);

                if (modelTitleData != null) {
                    modelTitle = (String) modelTitleData.getValue();
                }
            }
        }
        if ((dirtyFlags & 0x320L) != 0) {
            this.button.setEnabled(modelEnabled);
        }
        if ((dirtyFlags & 0x302L) != 0) {
            // setChecked changes the box only when the state differs, so echoing a value
            // checkBoxListener just stored does not fire it again.
            CompoundButtonBindingAdapter.setChecked(this.checkBox, modelCheckableBoolean);
            this.group1.setVisibility(groupAVisibility);
        }
        if ((dirtyFlags & 0x200L) != 0) {
            // Listeners are attached only on a full rebind
            CompoundButtonBindingAdapter.setListeners(this.checkBox, null, this.checkBoxListener);
            this.textView1.setOnClickListener(this.mCallback2);
            // With both given, the adapter's listener calls mCallback1 first and then
            // radioGroupListener, so onCheckedChanged runs before selectedRatingId holds the new
            // id.
            RadioGroupBindingAdapter.setListeners(this.radioGroup, this.mCallback1, radioGroupListener);
            // Only the inverse listener is set here; the before, during and after text callbacks
            // are all left null.
            TextViewBindingAdapter.setTextWatcher(this.editText, null, null, null, primaryTextListener);
            TextViewBindingAdapter.setTextWatcher(this.inputEditText, null, null, null, secondaryTextListener);
        }
        if ((dirtyFlags & 0x380L) != 0) {
            TextViewBindingAdapter.setText(this.textView2, modelTitle);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            TextViewBindingAdapter.setText(this.textView4, modelAddress);
        }
        if ((dirtyFlags & 0x308L) != 0) {
            // setCheckedButton calls check() only when the id differs from the current one, so a
            // value radioGroupListener just wrote back does not start another change.
            RadioGroupBindingAdapter.setCheckedButton(this.radioGroup, modelSelectionInt);
        }
        if ((dirtyFlags & 0x304L) != 0) {
            // modelColor is null when the view model or its rating colour value is missing, and it
            // is passed on unchanged.
            BackgroundColorBindingAdapter.setBackgroundColorRes(this.linearLayout, modelColor);
        }
        if ((dirtyFlags & 0x310L) != 0) {
            // setText leaves the field alone when the shown text already equals modelMessage,
            // which stops primaryTextListener's write-back from restarting the cycle and keeps the
            // cursor in place.
            TextViewBindingAdapter.setText(this.editText, modelMessage);
        }
        if ((dirtyFlags & 0x340L) != 0) {
            // Same guard as for editText, here for inputEditText and secondaryTextListener.
            TextViewBindingAdapter.setText(this.inputEditText, modelSubtitle);
        }
    }

    @Override
    public final void onCheckedChanged(int sourceId, android.widget.RadioGroup group, int checkedId) {
        // Forwards the new checked id to viewModel.onRatingSelected(); a change made before a view model is bound
        // is dropped.
        SmsCommentInputViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;


        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            // checkedId is -1 when the group's selection is cleared, and that value is forwarded
            // as well.
            viewModel.onRatingSelected(checkedId);
        }
    }

    @Override
    public final void onClick(int sourceId, android.view.View view) {
        // Clicks on titleText arrive here and call viewModel.toggleExpanded(); they are ignored while no view
        // model is bound.
        SmsCommentInputViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;


        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.toggleExpanded();
        }
    }
}

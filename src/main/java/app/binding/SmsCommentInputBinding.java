/*
 * Declares the data-binding contract for the activity_sms_comment_input layout: typed final
 * references to its views, plus a protected SmsCommentInputViewModel slot. Because the class is
 * abstract and extends ViewDataBinding, instances come from ViewDataBinding.inflateInternal, which
 * inflates the layout and returns the binding registered for it. Subclasses implement
 * bindViewModel to attach a view model.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import jp.renvinor.app.phone.R;
import jp.renvinor.app.phone.viewmodel.SmsCommentInputViewModel;

public abstract class SmsCommentInputBinding extends ViewDataBinding {
  public final AppBarLayout appBarLayout;

  public final Button button;

  public final CheckBox checkBox;

  public final TextView textView1;

  public final Group group1;

  public final Group group2;

  public final TextView textView2;

  public final TextView textView3;

  public final TextView textView4;

  public final RadioButton radioButton1;

  public final RadioButton radioButton2;

  public final RadioButton radioButton3;

  public final RadioGroup radioGroup;

  public final LinearLayout linearLayout;

  public final EditText editText;

  public final TextView textView5;

  public final TextView textView6;

  public final TextInputLayout inputLayout;

  public final TextInputEditText inputEditText;

  public final TextView textView7;

  public final TextView textView8;

  public final MaterialToolbar materialToolbar;

  /**
   * Protected so that implementations of bindViewModel can store the model they receive. Nothing
   * in this class assigns it.
   */
  protected SmsCommentInputViewModel viewModel;

  protected SmsCommentInputBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBarLayout, Button button, CheckBox checkBox, TextView textView1, Group group1,
      Group group2, TextView textView2, TextView textView3, TextView textView4,
      RadioButton radioButton1, RadioButton radioButton2, RadioButton radioButton3,
      RadioGroup radioGroup, LinearLayout linearLayout, EditText editText, TextView textView5,
      TextView textView6, TextInputLayout inputLayout, TextInputEditText inputEditText,
      TextView textView7, TextView textView8, MaterialToolbar materialToolbar) {
    // _bindingComponent, _root and _localFieldCount go unchanged to ViewDataBinding. The view
    // arguments are then stored as given, with no null checks in this constructor.
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.button = button;
    this.checkBox = checkBox;
    this.textView1 = textView1;
    this.group1 = group1;
    this.group2 = group2;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.radioButton1 = radioButton1;
    this.radioButton2 = radioButton2;
    this.radioButton3 = radioButton3;
    this.radioGroup = radioGroup;
    this.linearLayout = linearLayout;
    this.editText = editText;
    this.textView5 = textView5;
    this.textView6 = textView6;
    this.inputLayout = inputLayout;
    this.inputEditText = inputEditText;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.materialToolbar = materialToolbar;
  }

  /**
   * Delegates with a null binding component, so the result is inflated with no parent and left
   * detached.
   */
  public static SmsCommentInputBinding inflate(LayoutInflater inflater) {
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, null);
  }

  public static SmsCommentInputBinding inflate(LayoutInflater inflater, Object _bindingComponent) {
    // Passes a null parent with attach false, so the returned binding's root is not in any
    // hierarchy yet. The cast succeeds only if the binding created for this layout is a subtype of
    // this class.
    return (SmsCommentInputBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_sms_comment_input, null, false, _bindingComponent);
  }

  /**
   * Subclasses define how the given view model is stored and applied to the bound views.
   */
  public abstract void bindViewModel(SmsCommentInputViewModel paramSmsCommentInputViewModel);
}

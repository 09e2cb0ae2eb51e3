/*
 * Maps layout resource ids to generated data-binding classes, and only one layout,
 * activity_sms_comment_input, is registered. layoutIds turns the resource id into a local index.
 * getDataBinder then checks the root view's tag against the expected "layout/..._0" string before
 * building SmsCommentInputBinding2. Any other layout gets null here, so androidx can ask the
 * base-adapters mapper listed by collectDependencies.
 */
package jp.renvinor.app.phone;

import app.binding.SmsCommentInputBinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * SparseIntArray.get returns 0 for a missing key, so local indexes start at 1 and 0 means the
   * layout is not handled here.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(1);

  static {
    layoutIds.put(R.layout.activity_sms_comment_input, 1);
  }

  @Override
  public List <DataBinderMapper> collectDependencies() {
    ArrayList <DataBinderMapper> result = new ArrayList <DataBinderMapper> (1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    // An unknown layout id gives 0, skips the tag check and ends in null.
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch (localizedLayoutId) {
        case  1: {
          // A tagged view whose tag is not the expected string is an error, not a fallthrough to
          // null.
          if ("layout/activity_sms_comment_input_0".equals(tag)) {
            return new SmsCommentInputBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_sms_comment_input is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Only the first view's tag is checked, and every path through this method returns null.
    if (views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Only this layout's root tag is known; any other tag gives 0.
    return "layout/activity_sms_comment_input_0".equals(tag) ? R.layout.activity_sms_comment_input : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // 0 is "_all" and 1 the viewModel variable that SmsCommentInputBinding2 reports.
    switch (localId) {
      case 0: return "_all";
      case 1: return "viewModel";
    }
    return null;
  }
}

/*
 * Base for call log lists that load entries by filter text; the list is shown and the empty view
 * hidden once the view exists.
 */
package app.calllog.fragment;

import android.os.Bundle;
import android.view.View;

public abstract  class CallLogListBaseFragment extends CallLogListFragment {
  public abstract void loadEntries(String filterText);

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    showRecyclerView();
  }
}

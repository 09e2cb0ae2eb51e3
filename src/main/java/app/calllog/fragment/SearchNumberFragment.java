/*
 * Backs the result list under the keypad in SearchNumberActivity. loadEntries cancels any previous
 * DirectoryLookupTask, starts a new one with the typed number part, and puts its entries into the
 * adapter. Touching a non-empty list hides the keypad and shows the show_keypad button, and
 * tapping that button brings the keypad back and hides the button again. The host activity must be
 * a SearchNumberActivity, since the keypad comes from it.
 */
package app.calllog.fragment;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import app.call.decline.DirectoryLookupTask;
import jp.renvinor.app.phone.R;
import jp.renvinor.app.phone.activity2.SearchNumberActivity;
import jp.renvinor.app.phone.model.PhoneDirectoryEntry;

public class SearchNumberFragment extends CallLogListBaseFragment {

    private DirectoryLookupTask searchTask;

    public static SearchNumberFragment newInstance() {
        SearchNumberFragment fragment = new SearchNumberFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast throws ClassCastException if this fragment is hosted by any other activity.
        final KeypadController keypad = ((SearchNumberActivity) getActivity()).getKeypad();
        final View closeButton = getActivity().findViewById(R.id.show_keypad);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                keypad.showKeypad();
                closeButton.setVisibility(View.GONE);
            }
        });

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                    // With an empty list the keypad stays visible, so a touch on blank space does
                    // not hide it.
                    if (recyclerView.getAdapter().getItemCount() > 0) {
                        keypad.showResult();
                        closeButton.setVisibility(View.VISIBLE);
                    }
                    // Returning false lets the list still scroll under the same touch.
                    return false;
            }
        });
    }

    @Override
    public void loadEntries(String numberPart) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (searchTask != null) {
            // A search still pending is cancelled so only the newest task is kept in the field.
            searchTask.cancel(false);
        }
        searchTask = new DirectoryLookupTask(getContext()) {
            @Override
            protected void deliverResult(List<PhoneDirectoryEntry> pd) {
                // A null result leaves the current entries shown, while the progress bar is hidden
                // either way.
                super.deliverResult(pd);
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                if (pd != null) {
                    adapter.setEntries(pd);
                    adapter.notifyDataSetChanged();
                }
                // Cleared so a later loadEntries has nothing to cancel.
                searchTask = null;
            }

            @Override
            protected void onPostExecute(List<PhoneDirectoryEntry> pd) {
                deliverResult(pd);
            }
        };
        searchTask.execute(numberPart);

   }

}

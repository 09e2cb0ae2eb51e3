/*
 * Backs a free-word search result list. Each loadEntries call cancels any previous
 * FreewordSearchTask, starts a new one with the query, and on completion hides the progress bar
 * and replaces the adapter's entries. Touching the list hides the soft keyboard and, when the host
 * is SearchFreewordActivity, calls its restoreAdView. recyclerView, progressBar and adapter come
 * from CallLogListBaseFragment.
 */
package app.calllog.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import jp.renvinor.app.phone.activity2.SearchFreewordActivity;
import jp.renvinor.app.phone.model.PhoneDirectoryEntry;
import search.FreewordSearchTask;

public class SearchFreewordFragment extends CallLogListBaseFragment {

    /**
     * The most recent search, or null once it has delivered its result.
     */
    private FreewordSearchTask searchTask;

    public static SearchFreewordFragment newInstance() {
        SearchFreewordFragment fragment = new SearchFreewordFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Any touch on the list, including a scroll, closes the keyboard; returning false leaves
        // the touch to the list so it still scrolls.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                FragmentActivity activity = getActivity();
                if (activity instanceof SearchFreewordActivity){
                    ((SearchFreewordActivity) activity).restoreAdView();
                }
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
            // An earlier search is cancelled before the new one replaces it in the field.
            searchTask.cancel(false);
        }
        searchTask = new FreewordSearchTask(getContext()) {
            // A null result keeps the entries already shown, but the progress bar is still hidden.
            protected void handleResult(List<PhoneDirectoryEntry> directoryEntries) {
                super.onPostExecute(directoryEntries);
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                if (directoryEntries != null) {
                    adapter.setEntries(directoryEntries);
                    adapter.notifyDataSetChanged();
                }
                // Cleared so the next loadEntries finds nothing left to cancel.
                searchTask = null;
            }

            @Override
            protected void onPostExecute(List<PhoneDirectoryEntry> directoryEntries) {
                // Completion is routed through handleResult, where the list update lives.
                handleResult(directoryEntries);
            }

        };
        searchTask.execute(numberPart);
   }

}

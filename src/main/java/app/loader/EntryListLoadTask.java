/*
 * AsyncTask that reads blocked entries from the DeniedNumberRepository singleton on its worker
 * thread. The fragment and context are kept in protected fields for subclasses.
 */
package app.loader;

import android.content.Context;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import app.blocking.DeniedNumberRepository;
import app.core.Logger;

/**
 * Loads the deny list (display mode 31) in the background; a failure gives null.
 */
public class EntryListLoadTask extends AsyncTask {

    protected final Fragment fragment;
    protected final Context context;

    public EntryListLoadTask(Fragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            // Only RuntimeException is caught, and the null returned then marks a failed load, so
            // code that handles the result must tell null apart from an empty list.
            return DeniedNumberRepository.getInstance(context).getBlockedEntries();
        } catch (RuntimeException e) {
            Logger.error("EntryListLoadTask", "loading the deny list failed: " + e.getMessage());
            return null;
        }
    }
}

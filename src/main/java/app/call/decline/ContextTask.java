package app.call.decline;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import jp.renvinor.app.phone.model.PhoneDirectoryEntry;

/**
 * AsyncTask that keeps the context its requests need and hands the entries it fetched to
 * deliverResult on the main thread.
 */
public abstract class ContextTask extends AsyncTask {

    protected final Context context;

    public ContextTask(Context context) {
        this.context = context;
    }

    /**
     * No token is issued to this app, so requests go without an Authorization header.
     */
    protected String getAuthToken() {
        return null;
    }

    protected void deliverResult(List<PhoneDirectoryEntry> result) {
    }

    protected void onPostExecute(List<PhoneDirectoryEntry> result) {
        deliverResult(result);
    }

    @Override
    protected void onPostExecute(Object result) {
        onPostExecute((List<PhoneDirectoryEntry>) result);
    }
}

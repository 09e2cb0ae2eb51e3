package app.call.decline;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.core.Logger;
import jp.renvinor.app.phone.model.IEntryUpdatable;
import jp.renvinor.app.phone.model.PhoneDirectoryEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks up a set of numbers in one request (form "p" = the numbers joined by ",") and maps each
 * returned entry by its address. A failed request gives an empty map.
 */
public class DirectorySearchTask extends AsyncTask {

    public interface DirectorySearchListener {
        void onSearchComplete(Context context, Map map);
    }

    protected final Context context;
    private final DirectorySearchListener listener;
    private final String url;
    private final String userAgent;

    public DirectorySearchTask(Context context, String url) {
        this(context, null, url, "Renvinor", 298);
    }

    public DirectorySearchTask(Context context, DirectorySearchListener listener, String url, String product, int version) {
        this.context = context;
        this.listener = listener;
        this.url = url;
        this.userAgent = String.format("%s/%d(Android %s)", product, version, Build.VERSION.RELEASE);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        Map<String, PhoneDirectoryEntry> result = new HashMap<>();
        List<String> numbers = new ArrayList<>();
        for (IEntryUpdatable entry : (Set<IEntryUpdatable>) params[0]) {
            if (!TextUtils.isEmpty(entry.getAddress())) {
                numbers.add(entry.getAddress());
            }
        }
        if (numbers.isEmpty()) {
            return result;
        }
        try {
            byte[] response = HttpPoster.post(context, null, userAgent, url, TextUtils.join(",", numbers), null);
            if (response == null) {
                return result;
            }
            JSONArray items = new JSONObject(new String(response)).optJSONArray("B");
            for (int i = 0; items != null && i < items.length(); i++) {
                PhoneDirectoryEntry entry = new PhoneDirectoryEntry(items.getJSONObject(i).toString());
                if (entry.getAddress() != null) {
                    result.put(entry.getAddress(), entry);
                }
            }
        } catch (IOException | JSONException e) {
            Logger.verbose("DirectorySearchTask", "search failed: " + e.getMessage());
        }
        return result;
    }

    protected void onSearchFinished(Map map) {
        if (listener != null) {
            listener.onSearchComplete(context, map);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        onSearchFinished((Map) result);
    }
}

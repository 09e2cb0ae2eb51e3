/*
 * Runs the search in the background: doInBackground posts the trimmed word to the search endpoint
 * and parses the JSON reply. A blank word gives an empty list without sending a request. A missing
 * reply, an I/O failure or bad JSON gives null, so callers can tell "no hits" from a failure.
 */
package search;

import android.content.Context;
import android.os.Build;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.call.decline.ContextTask;
import app.call.decline.HttpPoster;
import jp.renvinor.app.phone.RenvinorApplication;
import jp.renvinor.app.phone.model.PhoneDirectoryEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Free-word directory search: posts the word and lists the entries of the reply's "B" array.
 * A failed request gives null.
 */
public class FreewordSearchTask extends ContextTask {

    public FreewordSearchTask(Context context) {
        super(context);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // params[0] must be a String or null; any other type throws ClassCastException.
        String word = (String) params[0];
        List<PhoneDirectoryEntry> result = new ArrayList<>();
        if (word == null || word.trim().length() == 0) {
            return result;
        }
        // Formats the product token, the fixed number 298 and the device's Android release in
        // parentheses.
        final String userAgent = String.format("%s/%d(Android %s)", "PhoneBook", 298, Build.VERSION.RELEASE);
        try {
            byte[] response = HttpPoster.post(context, getAuthToken(), userAgent,
                    RenvinorApplication.UrlFactory.apiUrl("/entry/search"), word.trim(), null);
            if (response == null) {
                return null;
            }
            // The bytes are decoded with the platform default charset; a reply with no "B" array
            // gives an empty list.
            JSONArray items = new JSONObject(new String(response)).optJSONArray("B");
            for (int i = 0; items != null && i < items.length(); i++) {
                // Each element must be a JSON object; one that is not throws JSONException and
                // makes the whole search return null.
                result.add(new PhoneDirectoryEntry(items.getJSONObject(i).toString()));
            }
        } catch (IOException | JSONException e) {
            return null;
        }
        return result;
    }
}

/*
 * Base class for a background task that looks up directory entries for a phone number.
 * doInBackground turns its arguments into strings, and fetchEntries posts the digits of the first
 * one to the incremental entry endpoint, then parses the "B" array of the JSON reply into
 * PhoneDirectoryEntry objects.
 */
package app.call.decline;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.renvinor.app.phone.RenvinorApplication;
import jp.renvinor.app.phone.model.PhoneDirectoryEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DirectoryLookupTask extends ContextTask {

    private static final String TAG = "DirectoryLookupTask";

    public DirectoryLookupTask(Context context) {
    super(context);
  }

  /**
   * Only numbers[0] is used. Non-digits are stripped, so "+81-3-1234" becomes "8131234"; if no
   * digits remain, an empty list is returned without a request.
   */
  protected List fetchEntries(String... numbers) {
    Log.d(TAG, "doInBackground(" + this.toString() + ")");
    String cleanNumber = numbers[0].replaceAll("[^0-9]", "");
    List result = new ArrayList();

    if (cleanNumber.length() == 0) {
      return result;
    }

    final String userAgent = String.format("%s/%d(Android %s)",
      "PhoneBook", 298, Build.VERSION.RELEASE);

    String raw = null;
    byte[] response = null;
    try {
      response = HttpPoster.post(context, getAuthToken(), userAgent,
        RenvinorApplication.UrlFactory.apiUrl("/entry/incremental"), cleanNumber, null);
    } catch (IOException e) {
    }

    // The IOException above is swallowed, so null here signals a failed request, unlike the empty
    // list returned for no digits or no entries.
    if (response == null) {
      return null;
    }

    raw = new String(response);

    try {
      Log.i(TAG, "Raw=" + raw);
      JSONObject js_data = new JSONObject(raw);
      JSONArray js_entries = js_data.optJSONArray("B");

      if (js_entries == null) {
        return result;
      }

      int length = js_entries.length();

      for (int i = 0; i < length; i++) {
        try {
          JSONObject js_item = js_entries.getJSONObject(i);
          PhoneDirectoryEntry entry = new PhoneDirectoryEntry(js_item.toString());
          result.add(entry);
        } catch (JSONException e) {
          // A bad item is skipped so that the rest still load.
          continue;
        }
      }

    } catch (JSONException e) {
      return result;
    }

    return result;
  }

  /**
   * Not an override: a subclass must call it itself to run the superclass onPostExecute.
   */
  protected void onPostExecute2(List result) {
    super.onPostExecute(result);
    Log.d(TAG, "onPostExecute(" + this.toString() + ")");
  }

  @Override
  protected Object doInBackground(Object[] params) {
    // Arrays.copyOf into a String[] throws ArrayStoreException if any argument is not a String.
    return fetchEntries(Arrays.copyOf(params, params.length, String[].class));
  }

  @Override
  protected void onCancelled() {
    super.onCancelled();
    Log.d(TAG, "onCancelled(" + this.toString() + ")");
  }

}

/*
 * Resolves each address in the set to a contact on a background thread. The constructors fix the
 * context, the address set and an optional callback. AsyncTask runs doInBackground off the main
 * thread, then onPostExecute passes the map through applyResult and onLoaded to the callback on
 * the main thread. Subclasses can override applyResult or onLoaded to use the map themselves.
 */
package loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.core.Logger;

/**
 * Looks the given addresses up in the device contacts off the main thread, and delivers a map
 * from each found address to its LookupResult. Addresses not in the contacts are left out.
 */
public class AttributeLoader extends AsyncTask<Void, Void, Map> {

    /**
     * Receives the finished lookup on the main thread.
     */
    public interface AttributeCallback {
        /**
         * The map is never null and may be empty; its keys are the looked-up addresses and its
         * values are LookupResult objects.
         */
        void onAttributesLoaded(Map map);
    }

    /**
     * One contact found for an address. photoUrl is the full photo, imageUrl the thumbnail; either
     * is null when the contact has no photo.
     */
    public static class LookupResult {
        public String displayName;
        public String photoUrl;
        public String imageUrl;
    }

    private final Context context;
    private final Set<String> addresses;
    private final AttributeCallback callback;

    public AttributeLoader(Context context, Set addresses, AttributeCallback callback) {
        // Only the application context is kept, so a task that outlives an activity does not hold
        // on to that activity.
        this.context = context.getApplicationContext();
        this.addresses = addresses;
        this.callback = callback;
    }

    public AttributeLoader(Context context, Set addresses) {
        this(context, addresses, null);
    }

    public AttributeLoader(Context context, String address, AttributeCallback callback) {
        // A single address becomes an immutable one-element set.
        this(context, Collections.singleton(address), callback);
    }

    public AttributeLoader(Context context, String address) {
        this(context, address, null);
    }

    @Override
    protected Map doInBackground(Void... params) {
        final Map<String, LookupResult> results = new HashMap<>();
        final String[] projection = {
                ContactsContract.PhoneLookup.DISPLAY_NAME,
                ContactsContract.PhoneLookup.PHOTO_URI,
                ContactsContract.PhoneLookup.PHOTO_THUMBNAIL_URI };
        for (String address : addresses) {
            // Null or empty addresses are skipped, so they never become keys in the map.
            if (TextUtils.isEmpty(address) || results.containsKey(address)) {
                continue;
            }
            // The address is URI-encoded as the last path segment of the PhoneLookup filter URI;
            // for example "+1 555" becomes "%2B1%20555".
            final Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(address));
            // Without READ_CONTACTS the lookup finds nothing rather than failing the task.
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                // When several contacts share the number, only the first row is used; the columns
                // follow the projection order (0 name, 1 full photo, 2 thumbnail).
                if (cursor != null && cursor.moveToFirst()) {
                    final LookupResult result = new LookupResult();
                    result.displayName = cursor.getString(0);
                    result.photoUrl = cursor.getString(1);
                    result.imageUrl = cursor.getString(2);
                    results.put(address, result);
                }
            } catch (SecurityException e) {
                Logger.warn(this, "contacts lookup denied: " + e.getMessage());
                // The loop stops at the first denial, so the map that is delivered holds only the
                // addresses resolved before it.
                break;
            }
        }
        return results;
    }

    @Override
    protected void onPostExecute(Map map) {
        applyResult(map);
    }

    protected void applyResult(Map map) {
        onLoaded(map);
    }

    /**
     * Runs on the main thread. With no callback the map is dropped unless a subclass overrides
     * this method.
     */
    protected void onLoaded(Map map) {
        if (callback != null) {
            callback.onAttributesLoaded(map);
        }
    }
}

/*
 * Builds PhoneDirectoryEntry objects by filling a JSONObject with fixed key names and passing its
 * serialized string to the entry's constructor. One method makes a fixed sample for a reputation
 * level, and the other maps explicit listing values.
 */
package factory;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.renvinor.app.phone.model.PhoneDirectoryEntry;

/**
 * Builds entries that are not from the server, such as the popup samples of the settings.
 */
public class PhoneDirectoryEntryFactory {

    /**
     * A sample entry whose counts give the requested reputation (UNAVAILABLE: no counts).
     */
    public static PhoneDirectoryEntry create(PhoneDirectoryEntry.ReputationLevel level) {
        JSONObject json = new JSONObject();
        try {
            json.put("fone", "0312345678");
            json.put("name", "サンプル表示");
            json.put("found", "Y");
            // At most one of the three counts is 1: CLEAN sets clean, NEUTRAL sets neutral and
            // ABUSE sets spam. Any other level, such as UNAVAILABLE, leaves all three at 0.
            json.put("clean", level == PhoneDirectoryEntry.ReputationLevel.CLEAN ? 1 : 0);
            json.put("neutral", level == PhoneDirectoryEntry.ReputationLevel.NEUTRAL ? 1 : 0);
            json.put("spam", level == PhoneDirectoryEntry.ReputationLevel.ABUSE ? 1 : 0);
            return new PhoneDirectoryEntry(json.toString());
        } catch (JSONException e) {
            // Wrapped as unchecked so callers have no checked exception to handle.
            throw new IllegalStateException(e);
        }
    }

    /**
     * An entry from the given listing fields: reading (area_name), aliases (com), address (addr),
     * pr; null ones are left out.
     */
    public static PhoneDirectoryEntry create(String phone, String reading, String name, List<String> tags, List<?> aliases,
                                             int clean, int neutral, int spam, String address, String pr) {
        JSONObject json = new JSONObject();
        try {
            json.put("found", "Y");
            json.put("fone", phone);
            // putOpt skips a null value, so a null reading, address or pr leaves its key absent
            // rather than present as null.
            json.putOpt("area_name", reading);
            json.put("name", name);
            // Unlike the optional fields, tags and aliases are always written, each as a JSON
            // array built from the given list.
            json.put("tags", new JSONArray(tags));
            json.put("com", new JSONArray(aliases));
            json.put("clean", clean);
            json.put("neutral", neutral);
            json.put("spam", spam);
            json.putOpt("addr", address);
            json.putOpt("pr", pr);
            return new PhoneDirectoryEntry(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

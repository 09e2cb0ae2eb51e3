/*
 * Wraps one phone-number lookup result as a JSON object and reads every display value straight
 * from its keys with defaults, so a missing key yields 0, false, null or an empty list rather than
 * an error. The spam, clean and neutral counts feed getTotalCount, which drives isVisible,
 * getSpamPercent and getReputationLevel. A nested "_H" header object supplies the status, ad
 * count, access value and channel hints. Setters write into the same JSON, so later getters and
 * writeToParcel see the changes, while rawJson keeps only the constructor string.
 */
package jp.renvinor.app.phone.model;

import app.blocking.PhoneNumberDescriptionRepository;
import app.model.PostCommentHint;
import app.model.TextHolder;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneDirectoryEntry extends JSONObject implements IEntryDisplay, IEntryPopup, Parcelable {

    /**
     * Rebuilds an entry from the JSON text written by writeToParcel; if that text fails to parse,
     * the stack trace is printed and null is returned, so the receiver gets a null element instead
     * of an exception.
     */
    public static final Creator<PhoneDirectoryEntry> CREATOR = new Creator<PhoneDirectoryEntry>() {

        @Override
        public PhoneDirectoryEntry createFromParcel(Parcel source) {
            try {
                return new PhoneDirectoryEntry(source.readString());
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public PhoneDirectoryEntry[] newArray(int size) {
            return new PhoneDirectoryEntry[size];
        }

    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // toString serializes the current keys, including values put by the setters, so the
        // rebuilt entry carries them and its rawJson becomes this text rather than the original
        // constructor string.
        dest.writeString(this.toString());
    }

    /**
     * The exact string given to the JSON constructor, or null for the no-argument constructor;
     * later put calls do not change it, so it can differ from toString.
     */
    private final String rawJson;

    public PhoneDirectoryEntry() {
        super();
        rawJson = null;
    }

    public PhoneDirectoryEntry(String json) throws JSONException {
        super(json);
        this.rawJson = json;
    }

    private JSONObject getHeaderJson() {
        return this.optJSONObject("_H");
    }

    public boolean isFound() {
        try {
            // Only the exact value "Y" counts as found; a missing key falls back to "N", and any
            // other text is false.
            String str = this.optString("found", "N");
            return str != null && str.equals("Y");
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public boolean isVisible() {
        return getTotalCount() > 0;
    }

    public boolean isHeaderOk() {
        try {
            // getJSONObject throws when "_H" is missing or is not an object, which lands in the
            // catch and gives false; inside the header only an "R" value of exactly "OK" passes.
            JSONObject header = getJSONObject("_H");
            return header.optString("R", "NOT_FOUND").equals("OK");
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Result of getReputationLevel: three report levels, plus UNAVAILABLE for entries with no
     * reports.
     */
    public enum ReputationLevel {
        ABUSE,
        NEUTRAL,
        CLEAN,
        UNAVAILABLE
    }

    @Override
    public IEntryDisplay getLinkedEntry() {
        return null;
    }

    public boolean isPrefetched() {
        return this.optBoolean("prefetched", false);
    }

    @Override
    public boolean isBlocked() {
        return this.getPhoneNumberText() != null;
    }

    public boolean isSipAddress() {
        return this.optBoolean("_.isSipAddress", false);
    }

    public boolean hasSpamReports() {
        return this.getSpamCount() > 0;
    }

    public void markPrefetched() {
        try {
            this.put("prefetched", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setCategory(String category) {
        try {
            // Stored under "c", which getCategory reads back; a failing put is ignored without
            // logging.
            this.put("c", category);
        } catch (JSONException e) {
            // Pass
        }
    }

    protected PhoneNumberDescriptionRepository.PhoneNumberDescription category = null;

    public void setLocalData(boolean isLocalData) {
        try {
            put("_ds_local", isLocalData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected Date updatedAt;

    @Override
    public Date getLastCallDate() {
        return updatedAt;
    }

    @Override
    public int getNeutralCount() {
        // Reads the neutral count, one of the three counts summed by getTotalCount and compared in
        // getReputationLevel.
        return this.optInt("neutral", 0);
    }

    @Override
    public String getReading() {
        return this.optString("area_name", null);
    }

    @Override
    public String getPhoneNumberText() {
        // A JSON null, a missing key and an empty string all come out as null, so callers see
        // either a non-empty number or null; getAddress, getDisplayName and getPhoneNumber build
        // on this.
        return this.isNull("fone") ? null : (this.optString("fone", "").length() > 0 ? this.optString("fone", null) : null);
    }


    @Override
    public ArrayList<TextHolder> getAliases() {
        // Builds a fresh list from the "com" array on each call; a missing array gives an empty
        // list, and elements that optString turns into null are skipped.
        ArrayList<TextHolder> r = new ArrayList();
        JSONArray com = this.optJSONArray("com");
        if (com == null) {
            return r;
        }
        int l = com.length();
        for (int i = 0; i < l; i++) {
            String s = com.optString(i, null);
            if (s != null) {
                r.add(new TextHolder(s));
            }
        }
        return r;
    }

    public void setPhoneNumber(String pn) {
        try {
            // Passing null removes the "fone" key, as org.json put does for null values, after
            // which getPhoneNumberText returns null.
            this.put("fone", pn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setSipAddress(boolean isSipAddress) {
        try {
            this.put("_.isSipAddress", isSipAddress);
        } catch (JSONException e) {
        }
    }

    public void setName(String name) {
        try {
            this.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getSpamPercent() {
        int total = getTotalCount();
        if (total == 0) {
            return 0; // Avoid zero-division
        } else {
            // Rounded up, so any spam makes the percentage at least 1: spam 1, clean 2, neutral 0
            // gives a total of 3 and ceil(100 / 3) = 34.
            return (int) Math.ceil(this.getSpamCount() * 100.0 / total);
        }
    }

    public int getTotalCount() {
        return this.getSpamCount() + this.getCleanCount() + this.getNeutralCount();
    }

    public int getAdCount() {
        try {
            JSONObject header = getJSONObject("_H");
            // A header without "AD" gives 0, while a missing header gives -1, so callers can tell
            // the two cases apart.
            return header.optInt("AD", 0);
        } catch (JSONException e) {
            return -1;
        }
    }

    public PostCommentHint getChannelInfo() {
        // Null when either the header or its "CH" object is absent; missing fields inside "CH"
        // become empty strings, not null.
        JSONObject header = getHeaderJson();
        if (header == null) {
            return null;
        }
        JSONObject ch = header.optJSONObject("CH");
        if (ch == null) {
            return null;
        }
        return new PostCommentHint(
                ch.optString("FR", ""),
                ch.optString("P", ""),
                ch.optString("COM", "")
        );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCategory() {
        return this.optString("c", null);
    }

    public String getDisplayName() {
        // Prefers a non-empty name, then the non-empty number text; the result is null only when
        // both are absent.
        String name = getName();
        if (name != null) {
            return name;
        }
        String phoneNumber = getPhoneNumberText();
        if (phoneNumber != null) {
            return phoneNumber;
        }
        return null;
    }

    @Override
    public String getName() {
        // Empty and missing names both map to null, which is what lets getDisplayName fall back to
        // the number.
        return this.optString("name", "").length() > 0 ? this.optString("name", null) : null;
    }

    public int getLastAccessValue() {
        try {
            JSONObject header = getJSONObject("_H");
            // Unlike getAdCount, this gives -1 both for a missing header and for a header without
            // "LAV".
            return header.optInt("LAV", -1);
        } catch (JSONException e) {
            return -1;
        }
    }

    @Override
    public ReputationLevel getReputationLevel() {
        // Entries with no reports at all are UNAVAILABLE before any counts are compared.
        if (!isVisible()) {
            return ReputationLevel.UNAVAILABLE;
        }
        int cc = this.getCleanCount();
        int np = this.getNeutralCount();
        int sc = this.getSpamCount();
        int max = Math.max(Math.max(cc, np), sc);
        // Ties are settled in the order clean, neutral, spam. For example, clean 3, neutral 1,
        // spam 3 gives a max of 3, which matches the clean count first, so the result is CLEAN;
        // ABUSE needs spam strictly above both other counts.
        if (max == cc) {
            return ReputationLevel.CLEAN;
        } else if (max == np) {
            return ReputationLevel.NEUTRAL;
        } else {
            return ReputationLevel.ABUSE;
        }
    }

    public String getRawJson() {
        return rawJson;
    }

    public boolean isNameSameAsNumber() {
        String name = getDisplayName();
        // Strips the display name to its digits and compares that with getAddress. With no name,
        // the display name is the number itself, so the result is true whenever a number exists;
        // with neither, "" is compared to null, giving false. Example: name "03-1234-5678" and
        // number "0312345678" match.
        return ((name != null ? name.replaceAll("[^0-9]", "") : "").equals(getAddress()));
    }

    @Override
    public PhoneNumber getPhoneNumber() {
        // A missing number is passed as an empty string, so the PhoneNumber is never built from
        // null.
        return new PhoneNumber.ServerSourced(getPhoneNumberText() == null ? "" : getPhoneNumberText());
    }

    public boolean hasAbuseTags(){
        JSONArray tags = this.optJSONArray("abuse_tags");
        return tags != null && tags.length() > 0;
    }

    @Override
    public int getCallType() {
        return 0;
    }

    @Override
    public int getSpamCount() {
        return this.optInt("spam", 0);
    }

    @Override
    public String getSubtitle() {
        return this.optString("pr", null);
    }

    public boolean hasAbuseTag(String abuseTag) {
        // The match is exact and case-sensitive; a null argument or a missing "abuse_tags" array
        // gives false. An element that getString cannot read ends the search with false, so any
        // tags after it are not checked.
        if (abuseTag == null) return false;
        try {
            JSONArray tags = this.optJSONArray("abuse_tags");
            if (tags == null) return false;
            for (int i = 0; i < tags.length(); i++) {
                if (abuseTag.equals(tags.getString(i))) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    @Override
    public String getCompanyName() {
        // Reads the "addr" key and maps an empty or missing value to null.
        return this.optString("addr", "").length() > 0 ? this.optString("addr", null) : null;
    }

    @Override
    public int getCleanCount() {
        return this.optInt("clean", 0);
    }

    @Override
    public ArrayList<String> getTags() {
        JSONArray tags = this.optJSONArray("tags");
        ArrayList<String> r = new ArrayList();
        // A missing "tags" array makes l 0 and so gives an empty list; elements read as null are
        // dropped.
        int l = tags != null ? tags.length() : 0;
        for (int i = 0; i < l; i++) {
            String tag = tags.optString(i, null);
            if (tag != null)
                r.add(tag);
        }
        return r;
    }

    public boolean isCommentAllowed() {
        // Comments are allowed unless the JSON explicitly sets "allow_com" to false.
        return this.optBoolean("allow_com", true);
    }

    public boolean isLocalData() {
        return optBoolean("_ds_local", false);
    }

    @Override
    public String getAddress() {
        String r = getPhoneNumberText();
        // Keeps only ASCII digits, so "+81 3-1234" becomes "8131234"; null when there is no number
        // text.
        return r != null ? r.replaceAll("[^0-9]", "") : null;
    }

}

/*
 * Acts as a popup entry built from a PhoneNumber and a PhoneNumberDescription instead of lookup
 * JSON, taking its name and reading from the description. It reports zero counts, no aliases or
 * tags, no subtitle and an UNAVAILABLE reputation. It is parcelled as the number's debug string
 * followed by the serialized description.
 */
package jp.renvinor.app.phone.model;

import app.blocking.PhoneNumberDescriptionRepository;
import app.model.TextHolder;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PhoneDirectoryVirtualEntry implements IEntryPopup, ILocalEntry, Parcelable {


    public static final Creator<PhoneDirectoryVirtualEntry> CREATOR = new Creator<PhoneDirectoryVirtualEntry>() {
        @Override
        public PhoneDirectoryVirtualEntry createFromParcel(Parcel source) {
            return new PhoneDirectoryVirtualEntry(source);
        }

        @Override
        public PhoneDirectoryVirtualEntry[] newArray(int size) {
            return new PhoneDirectoryVirtualEntry[size];
        }
    };
    public final PhoneNumber phoneNumber;
    public final PhoneNumberDescriptionRepository.PhoneNumberDescription kind;

    public PhoneDirectoryVirtualEntry(PhoneNumber phoneNumber, PhoneNumberDescriptionRepository.PhoneNumberDescription kind) {
        this.kind = kind;
        this.phoneNumber = phoneNumber;
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them, the string first and then
     * the serializable, so the two methods must change together.
     */
    public PhoneDirectoryVirtualEntry(Parcel source) {
        phoneNumber = PhoneNumber.Companion.parse(source.readString());
        kind = (PhoneNumberDescriptionRepository.PhoneNumberDescription) source.readSerializable();
    }

    @Override
    public boolean isVisible() {
        // Hidden, and getReputationLevel answers UNAVAILABLE, which is consistent with every count
        // below being 0.
        return false;
    }

    @Override
    public int getNeutralCount() {
        return 0;
    }

    @Override
    public String getReading() {
        return kind.name;
    }

    @Override
    public String getPhoneNumberText() {
        return phoneNumber.getNumber();
    }

    @Override
    public ArrayList<TextHolder> getAliases() {
        // getAliases and getTags each return a new empty list on every call, so callers can modify
        // the result without affecting other callers.
        return new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getName() {
        return kind.getDisplayText();
    }

    @Override
    public PhoneDirectoryEntry.ReputationLevel getReputationLevel() {
        return PhoneDirectoryEntry.ReputationLevel.UNAVAILABLE;
    }

    @Override
    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public boolean isLocal() {
        return false;
    }

    @Override
    public int getSpamCount() {
        return 0;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public int getCleanCount() {
        return 0;
    }

    @Override
    public ArrayList<String> getTags() {
        return new ArrayList<>();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The number is written with toDebugString and read back through
        // PhoneNumber.parse, so those two formats must stay compatible. kind must be
        // Serializable.
        dest.writeString(phoneNumber.toDebugString());
        dest.writeSerializable(kind);
    }

    @Override
    public String getAddress() {
        // Returns getDigits of the wrapped number, while getPhoneNumberText returns its getNumber.
        return phoneNumber.getDigits();
    }

}

/*
 * Call-history record for one call, with an optional linked directory entry that supplies its
 * aliases. The Parcel constructor reads fields in exactly the order writeToParcel writes them, so
 * the two must change together. Only origin 1 keeps a real number. That number drives isLocal,
 * isBlocked, getPhoneNumber and the normalized form from getAddress.
 */
package jp.renvinor.app.phone.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import app.blocking.PhoneNumberDescriptionRepository;

/**
 * Can be both parcelled and serialized. equals and hashCode use callType, origin, date,
 * categories, displayName, number, note, source, labels and photoUri, but not duration,
 * directoryEntry or serializedValue.
 */
public class CallLogEntry implements IEntryDisplay, ILocalEntry, Serializable, Parcelable, IEntryUpdatable {
   public static final Parcelable.Creator<CallLogEntry> CREATOR = new Parcelable.Creator<CallLogEntry>() {
      @Override
      public CallLogEntry createFromParcel(Parcel parcel) {
         return new CallLogEntry(parcel);
      }

      @Override
      public CallLogEntry[] newArray(int size) {
         return new CallLogEntry[size];
      }
   };
   protected final int callType;
   /**
    * Set only by the public constructor; the Parcel constructor leaves it null because
    * writeToParcel does not write it.
    */
   protected CallLogEntry.CallSource source;
   protected PhoneDirectoryEntry directoryEntry = null;
   protected String displayName;
   /**
    * getDate and getLastCallDate return this Date object itself, not a copy.
    */
   protected Date date;
   protected final int origin;
   protected Uri photoUri;
   /**
    * Only the parcel code touches it; it stays null for entries built by the public constructor.
    */
   protected PhoneNumberDescriptionRepository.PhoneNumberDescription serializedValue = null;
   protected final int duration;
   protected String note;
   protected final String number;
   private ArrayList labels = null;
   /**
    * Alias cache filled lazily by getAliases and not written to the parcel.
    */
   private ArrayList categories = null;

   protected CallLogEntry(Parcel parcel) {
      this.number = parcel.readString();
      this.displayName = parcel.readString();
      this.note = parcel.readString();
      this.callType = parcel.readInt();
      this.origin = parcel.readInt();
      this.date = new Date(parcel.readLong());
      // Class loaders are passed so the nested Parcelables can be rebuilt; a null written for
      // photoUri or directoryEntry reads back as null.
      this.photoUri = (Uri) parcel.readParcelable(Uri.class.getClassLoader());
      this.directoryEntry = (PhoneDirectoryEntry) parcel.readParcelable(PhoneDirectoryEntry.class.getClassLoader());
      this.labels = parcel.createStringArrayList();
      this.serializedValue = (PhoneNumberDescriptionRepository.PhoneNumberDescription) parcel.readSerializable();
      this.duration = parcel.readInt();
   }

   public CallLogEntry(String number, String displayName, int callType, Date date, int duration, CallLogEntry.CallSource source, int origin) {
      this.displayName = displayName;
      this.callType = callType;
      this.date = date;
      this.duration = duration;
      this.source = source;
      this.origin = origin;
      // The number is only kept for origin 1
      if (origin == 1) {
         if (number != null) {
            this.number = number;
         } else {
            this.number = "";
         }
      } else {
         this.number = "";
      }

   }

   @Override
   public ArrayList getAliases() {
      // The linked entry is consulted only while categories is null.
      if (this.categories == null) {
         IEntry entry = this.getLinkedEntry();
         if (entry != null) {
            this.categories = entry.getAliases();
         }
      }

      // With no linked entry, or one returning null, an empty list is cached, so a directory entry
      // attached later does not change the aliases.
      if (this.categories == null) {
         this.categories = new ArrayList();
      }

      return this.categories;
   }

   public Date getDate() {
      return this.date;
   }

   public String getDisplayName() {
      return this.displayName;
   }

   public int getDuration() {
      return this.duration;
   }

   public int getOrigin() {
      return this.origin;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   public CallLogEntry.CallSource getSource() {
      return this.source;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      }
      if (other == null) {
         return false;
      }
      // Exact class match, so a subclass instance never equals a plain CallLogEntry.
      if (this.getClass() != other.getClass()) {
         return false;
      }
      CallLogEntry entry = (CallLogEntry) other;
      // Entries with different durations but the same remaining fields are equal.
      if (this.callType != entry.callType) {
         return false;
      }
      if (this.origin != entry.origin) {
         return false;
      }
      if (this.date == null) {
         if (entry.date != null) {
            return false;
         }
      } else if (!this.date.equals(entry.date)) {
         return false;
      }
      if (this.categories == null) {
         if (entry.categories != null) {
            return false;
         }
      } else if (!this.categories.equals(entry.categories)) {
         return false;
      }
      if (this.displayName == null) {
         if (entry.displayName != null) {
            return false;
         }
      } else if (!this.displayName.equals(entry.displayName)) {
         return false;
      }
      if (this.number == null) {
         if (entry.number != null) {
            return false;
         }
      } else if (!this.number.equals(entry.number)) {
         return false;
      }
      if (this.note == null) {
         if (entry.note != null) {
            return false;
         }
      } else if (!this.note.equals(entry.note)) {
         return false;
      }
      // CallSource is an enum, so reference comparison is enough.
      if (this.source != entry.source) {
         return false;
      }
      if (this.labels == null) {
         if (entry.labels != null) {
            return false;
         }
      } else if (!this.labels.equals(entry.labels)) {
         return false;
      }
      if (this.photoUri == null) {
         if (entry.photoUri != null) {
            return false;
         }
      } else if (!this.photoUri.equals(entry.photoUri)) {
         return false;
      }
      return true;
   }

   /**
    * Treats both null and "" as no display name.
    */
   public boolean hasDisplayName() {
      return !TextUtils.isEmpty(this.getDisplayName());
   }

   @Override
   public void setDisplayName(String displayName) {
      this.displayName = displayName;
   }

   @Override
   public int hashCode() {
      // Seeds with 31 and folds each field in with the multiplier 31, using 0 for null fields.
      // Example: callType 1, origin 2 gives ((1 + 31) * 31 + 2) * 31 = 30814 before the date is
      // added; larger values wrap silently on int overflow.
      int result = ((this.callType + 31) * 31 + this.origin) * 31;
      result = (result + (this.date == null ? 0 : this.date.hashCode())) * 31;
      result = (result + (this.categories == null ? 0 : this.categories.hashCode())) * 31;
      result = (result + (this.displayName == null ? 0 : this.displayName.hashCode())) * 31;
      result = (result + (this.number == null ? 0 : this.number.hashCode())) * 31;
      result = (result + (this.note == null ? 0 : this.note.hashCode())) * 31;
      result = (result + (this.source == null ? 0 : this.source.hashCode())) * 31;
      result = (result + (this.labels == null ? 0 : this.labels.hashCode())) * 31;
      return result + (this.photoUri == null ? 0 : this.photoUri.hashCode());
   }

   @Override
   public PhoneNumber getPhoneNumber() {
      return new PhoneNumber.CallHistoryPhoneNumber(this.number);
   }

   @Override
   public IEntryDisplay getLinkedEntry() {
      return this.directoryEntry;
   }

   @Override
   public boolean isLocal() {
      if (this.origin != 1) {
         return false;
      } else {
         // Example: origin 1 with "N/A" has an empty address and is not local, while
         // "03-1234-5678" gives "0312345678" and is local.
         return this.number != null && this.getAddress().length() != 0;
      }
   }

   @Override
   public boolean isBlocked() {
      // Because the public constructor stores "" for any origin other than 1, such entries are
      // never blocked here.
      return !TextUtils.isEmpty(this.number);
   }

   @Override
   public Date getLastCallDate() {
      return this.getDate();
   }

   @Override
   public int getCallType() {
      return this.callType;
   }

   @Override
   public String getReading() {
      return null;
   }

   @Override
   public String toString() {
      // A null display name prints as "null", e.g. "null (0312345678)".
      return String.format("%s (%s)", this.displayName, this.number);
   }

   @Override
   public void attachEntry(PhoneDirectoryEntry entry) {
      this.directoryEntry = entry;
   }

   @Override
   public String getCompanyName() {
      return null;
   }

   @Override
   public String getNumber() {
      return this.number;
   }

   @Override
   public String getName() {
      return this.getDisplayName();
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeString(this.number);
      parcel.writeString(this.displayName);
      parcel.writeString(this.note);
      parcel.writeInt(this.callType);
      parcel.writeInt(this.origin);
      // The date is written as epoch milliseconds and rebuilt with new Date on read.
      parcel.writeLong(this.date.getTime());
      parcel.writeParcelable(this.photoUri, flags);
      parcel.writeParcelable(this.directoryEntry, flags);
      // labels goes out as a string list and returns via createStringArrayList; categories and
      // source are not written.
      parcel.writeStringList(this.labels);
      parcel.writeSerializable(this.serializedValue);
      parcel.writeInt(this.duration);
   }

   // Drops anything after '@', turns a +81 prefix into a domestic 0 and keeps only digits
   @Override
   public String getAddress() {
      String value = this.number;
      if (value == null) {
         return null;
      }
      int atIndex = value.indexOf("@");
      // Example: "+81 3-1234-5678@host" becomes "0 3-1234-5678" after the prefix swap and
      // "0312345678" after the digit filter.
      if (atIndex > 0) {
         value = value.substring(0, atIndex);
      }
      return (value.startsWith("+81") ? value.replaceFirst("\\+81", "0") : value).replaceAll("[^0-9]", "");
   }

   /**
    * Stored in source and compared by identity in equals; hashCode uses the enum constant's own
    * hash.
    */
   public static enum CallSource {
      NO_SOURCE,
      CONTACT,
      ONLINE_DB
   }
}

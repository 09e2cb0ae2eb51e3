/*
 * Blocked phone number held as a local entry that lists, displays and parcels the number with an
 * optional display name and a linked directory entry. Several display getters return null or 0.
 * getName falls back to the raw number, and getAddress turns the number into a digits-only
 * domestic form.
 */
package jp.renvinor.app.phone.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;

public class BlockedEntry implements IEntryUpdatable, IEntryDisplay, ILocalEntry {
   public static final Parcelable.Creator<BlockedEntry> CREATOR = new Parcelable.Creator<BlockedEntry>() {
      @Override
      public BlockedEntry createFromParcel(Parcel parcel) {
         return new BlockedEntry(parcel);
      }

      @Override
      public BlockedEntry[] newArray(int size) {
         return new BlockedEntry[size];
      }
   };
   private PhoneDirectoryEntry directoryEntry;
   /**
    * Stays null until setDisplayName or the parcel supplies one; while it is null, getName shows
    * the number.
    */
   private String displayName = null;
   private String number;

   /**
    * Reads the number and display name in the order writeToParcel writes them. The linked
    * directory entry is not parcelled.
    */
   public BlockedEntry(Parcel parcel) {
      this.number = parcel.readString();
      this.displayName = parcel.readString();
   }

   public BlockedEntry(String number) {
      this.number = number;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void setDisplayName(String displayName) {
      this.displayName = displayName;
   }

   @Override
   public void attachEntry(PhoneDirectoryEntry entry) {
      this.directoryEntry = entry;
   }

   @Override
   public ArrayList getAliases() {
      // No aliases are kept; this returns null, not an empty list.
      return null;
   }

   @Override
   public String getName() {
      String name = this.displayName;
      if (name == null) {
         name = this.getNumber();
      }

      return name;
   }

   @Override
   public PhoneNumber getPhoneNumber() {
      return new PhoneNumber.UserInput(this.number);
   }

   @Override
   public IEntryDisplay getLinkedEntry() {
      return this.directoryEntry;
   }

   @Override
   public boolean isLocal() {
      return true;
   }

   @Override
   public boolean isBlocked() {
      // Only a non-empty number counts as blocked; null or "" gives false.
      return !TextUtils.isEmpty(this.number);
   }

   @Override
   public Date getLastCallDate() {
      return null;
   }

   @Override
   public int getCallType() {
      return 0;
   }

   @Override
   public String getReading() {
      return null;
   }

   @Override
   public String getCompanyName() {
      return null;
   }

   @Override
   public String getNumber() {
      return this.number;
   }

   // Drops anything after '@', turns a +81 prefix into a domestic 0 and keeps only digits
   @Override
   public String getAddress() {
      String value = this.number;
      if (value == null) {
         return null;
      }
      int atIndex = value.indexOf("@");
      // Checked with > 0, so an '@' at index 0 is kept here and the digit filter then strips just
      // that character, e.g. "@123" gives "123".
      if (atIndex > 0) {
         value = value.substring(0, atIndex);
      }
      // Example: "+81-90-1234-5678@x" becomes "+81-90-1234-5678", then "0-90-1234-5678", then
      // "09012345678"; a number without +81 only loses its non-digits.
      return (value.startsWith("+81") ? value.replaceFirst("\\+81", "0") : value).replaceAll("[^0-9]", "");
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeString(this.number);
      parcel.writeString(this.displayName);
   }
}

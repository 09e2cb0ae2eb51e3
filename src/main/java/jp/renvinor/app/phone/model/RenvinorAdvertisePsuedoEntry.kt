/*
 * A blank display entry with an empty phone number, no name, call type or dates, and empty lists.
 * It carries no state, so parceling writes nothing and reading it back gives another blank
 * instance.
 */
package jp.renvinor.app.phone.model

import android.os.Parcel
import android.os.Parcelable
import app.model.TextHolder
import java.util.Date

class RenvinorAdvertisePsuedoEntry() : IEntryDisplay {
    /**
     * Each access creates a new Empty number, as the lists below create new empty lists.
     */
    override val phoneNumber: PhoneNumber
        get() = PhoneNumber.Empty()

    override val address: String?
        get() = null

    override val tags: ArrayList<String>
        get() = arrayListOf()

    override val reading: String?
        get() = null

    override val searchKey: String?
        get() = null

    override val isBlocked: Boolean
        get() = false

    override val aliases: ArrayList<TextHolder>
        get() = arrayListOf()

    /**
     * -1 marks that there is no call type.
     */
    override val callType: Int
        get() = -1

    override val companyName: String?
        get() = null

    override val linkedEntry: IEntryDisplay?
        get() = null

    override val lastCallDate: Date?
        get() = null

    override val name: String?
        get() = null

    /**
     * Reads nothing from the parcel, matching writeToParcel, which writes nothing.
     */
    constructor(parcel: Parcel) : this() {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun toString(): String {
        return ""
    }

    /**
     * Companion named CREATOR, as Android's Parcelable contract expects for recreating instances.
     */
    companion object CREATOR : Parcelable.Creator<RenvinorAdvertisePsuedoEntry> {
        override fun createFromParcel(parcel: Parcel): RenvinorAdvertisePsuedoEntry {
            return RenvinorAdvertisePsuedoEntry(parcel)
        }

        override fun newArray(size: Int): Array<RenvinorAdvertisePsuedoEntry?> {
            return arrayOfNulls(size)
        }
    }
}

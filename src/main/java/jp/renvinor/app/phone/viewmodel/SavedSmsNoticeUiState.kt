/*
 * Holds one SMS notice's name, kind and optional token as an immutable value that can travel in a
 * Parcel. Equality and hash use all three fields, with a null token hashing as 0.
 */
package jp.renvinor.app.phone.viewmodel

import android.os.Parcel
import android.os.Parcelable
import app.sms.filter.MessageKind

class SavedSmsNoticeUiState(
    val name: String,
    val kind: MessageKind,
    val token: String?,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SavedSmsNoticeUiState) return false

        if (name != other.name) return false
        if (kind != other.kind) return false
        if (token != other.token) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + kind.hashCode()
        result = 31 * result + (token?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SavedSmsNoticeUiState(name=$name, kind=$kind, token=$token)"
    }

    /**
     * Order and encoding here must match createFromParcel: name, then kind as its enum constant
     * name, then token.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(kind.name)
        dest.writeString(token)
    }

    class ParcelCreator : Parcelable.Creator<SavedSmsNoticeUiState> {
        /**
         * Expects a non-null name and kind; a kind name not in MessageKind makes valueOf throw
         * IllegalArgumentException.
         */
        override fun createFromParcel(parcel: Parcel) = SavedSmsNoticeUiState(
            name = parcel.readString()!!,
            kind = MessageKind.valueOf(parcel.readString()!!),
            token = parcel.readString(),
        )

        override fun newArray(size: Int): Array<out SavedSmsNoticeUiState?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SavedSmsNoticeUiState> = ParcelCreator()
    }
}

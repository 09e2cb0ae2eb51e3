/*
 * Holds one SMS message's identity (thread ID, message ID, kind, date) plus mutable display
 * fields, and makes it Parcelable so it can travel between Android components. The parcel
 * constructor reads fields in exactly the order writeToParcel writes them, with kind carried as
 * its enum ordinal. Equality and hashing use only the four constructor values, while isSameMessage
 * is looser and compares the two IDs only.
 */
package jp.renvinor.app.phone.model.db.entity

import android.net.Uri
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import app.sms.filter.MessageKind

class SmsMessageMetaData(
    /**
     * スレッドID
     */
    val threadId: Long,

    /**
     * メッセージID(=メッセージの_id)
     */
    val messageId: Long,

    /**
     * Direction of sms message
     */
    var kind: MessageKind,

    /**
     * Sms message's date.
     */
    val date: Long
) : Parcelable {
    /**
     * These mutable fields are set after construction and are left out of equals, hashCode and
     * toString, so two instances differing only here compare equal.
     */
    var name = ""

    var uri: Uri? = null

    var address = ""

    var body = ""

    /**
     * メッセージが未読か既読か。既読=true
     */
    var isRead: Boolean = false

    var key: String? = null

    /**
     * Must mirror writeToParcel field for field, because a reorder on one side shifts every later
     * read. kind is looked up by ordinal in MessageKind.values(), so reordering that enum changes
     * what parceled data decodes to.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        MessageKind.values().get(parcel.readInt()),
        parcel.readLong()
    ) {
        // A null string from the parcel becomes empty, matching the non-null defaults.
        name = parcel.readString() ?: ""
        // API 33 and up use the typed readParcelable overload, and older releases use the
        // class-loader-only form.
        uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            parcel.readParcelable(Uri::class.java.classLoader,Uri::class.java)
        } else {
            parcel.readParcelable(Uri::class.java.classLoader)
        }
        address = parcel.readString() ?: ""
        body = parcel.readString() ?: ""
        isRead = parcel.readInt() == 1
        // Unlike the other strings, key stays nullable when read back.
        key = parcel.readString()
    }

    /**
     * 同じMessageを表すものである場合true
     * ID(Thread-ID、Message-ID)が同じである場合true、日付の違いは考慮されない
     */
    fun isSameMessage(other: SmsMessageMetaData): Boolean =
        threadId == other.threadId && messageId == other.messageId

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(threadId)
        parcel.writeLong(messageId)
        parcel.writeInt(kind.ordinal)
        parcel.writeLong(date)
        parcel.writeString(name)
        parcel.writeParcelable(uri, flags)
        parcel.writeString(address)
        parcel.writeString(body)
        // The Boolean is stored as 1 or 0, and the reader treats only 1 as read.
        parcel.writeInt(if (isRead) 1 else 0)
        parcel.writeString(key)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SmsMessageMetaData) return false

        if (threadId != other.threadId) return false
        if (messageId != other.messageId) return false
        if (kind != other.kind) return false
        if (date != other.date) return false

        return true
    }

    override fun hashCode(): Int {
        var result = threadId.hashCode()
        result = 31 * result + messageId.hashCode()
        result = 31 * result + kind.hashCode()
        result = 31 * result + date.hashCode()
        return result
    }

    override fun toString(): String {
        return "SmsMessageMetaData(threadId=$threadId, messageId=$messageId, kind=$kind, date=$date)"
    }

    companion object CREATOR : Parcelable.Creator<SmsMessageMetaData> {
        override fun createFromParcel(parcel: Parcel): SmsMessageMetaData {
            return SmsMessageMetaData(parcel)
        }

        override fun newArray(size: Int): Array<SmsMessageMetaData?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * A Parcelable bundle of one SMS's metadata, its raw PDUs, their format string and a subscription
 * index. writeToParcel and CREATOR must use the same order: message, PDU count, each PDU as a byte
 * array, format, then subscription index. equals and hashCode use all four fields.
 */
package jp.renvinor.app.phone.activity2

import android.os.Parcel
import android.os.Parcelable
import jp.renvinor.app.phone.model.db.entity.SmsMessageMetaData

class SmsNoticeArgs(
	val message	: SmsMessageMetaData,
	val pdus 		: List<ByteArray>,
	val format		: String,
	val subscriptionIndex : Int
)
	: Parcelable {

	companion object {
		@JvmField val CREATOR = object : Parcelable.Creator<SmsNoticeArgs> {
			override fun createFromParcel(source: Parcel?): SmsNoticeArgs {
				// A null parcel, or a missing message or format, fails with a NullPointerException
				// from the !! checks.
				val message = source!!.readParcelable<SmsMessageMetaData>(SmsNoticeArgs::class.java.classLoader)
				// The count written ahead of the PDUs tells how many byte arrays follow; for
				// example, 2 means two createByteArray reads before the format string.
				val count = source.readInt()
				val pdus = ArrayList<ByteArray>(count)
				repeat(count) {
					val bytes = source.createByteArray()
					pdus.add(bytes)
				}
				val format = source.readString()
				val subscriptionIndex = source.readInt()
				return SmsNoticeArgs(
					message!!,
					pdus,
					format!!,
					subscriptionIndex)
			}

			override fun newArray(size: Int): Array<SmsNoticeArgs?> {
				return arrayOfNulls(size)
			}
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel?, flags: Int) {
		dest!!.writeParcelable(message, flags)
		dest.writeInt(pdus.size)
		pdus.forEach { bytes ->
			dest.writeByteArray(bytes)
		}
		dest.writeString(format)
		dest.writeInt(subscriptionIndex)
	}


	override fun toString(): String {
		return "SmsNoticeArgs(message=$message, pdus=$pdus, format=$format, subscriptionIndex=$subscriptionIndex)"
	}

	override fun hashCode(): Int {
		var result = message.hashCode()
		// Each step multiplies the running hash by 31 before adding the next field's hash.
		result = 31 * result + pdus.hashCode()
		result = 31 * result + format.hashCode()
		result = 31 * result + subscriptionIndex.hashCode()
		return result
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is SmsNoticeArgs) return false
		if (message != other.message) return false
		if (pdus != other.pdus) return false
		if (format != other.format) return false
		if (subscriptionIndex != other.subscriptionIndex) return false
		return true
	}
}

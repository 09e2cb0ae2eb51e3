package jp.renvinor.app.phone.model

import android.os.Parcelable

/**
 * Parcelable, so each implementation must also supply a CREATOR.
 */
interface IEntry : Parcelable {

    val phoneNumber: PhoneNumber
    val name: String?
    val reading: String?
    val address: String?
    val tags: ArrayList<String>?
    val searchKey: String?
    val isBlocked: Boolean
    val aliases: ArrayList<String>?
}

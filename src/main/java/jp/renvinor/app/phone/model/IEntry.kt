/*
 * Shared data of a parcelable phone entry; tags and searchKey default to null, isBlocked to false.
 */
package jp.renvinor.app.phone.model

import android.os.Parcelable
import app.model.TextHolder

interface IEntry : Parcelable {

    val phoneNumber: PhoneNumber
    val name: String?
    val reading: String?
    val address: String?
    val tags: ArrayList<String>? get() = null
    val searchKey: String? get() = null
    val isBlocked: Boolean get() = false
    val aliases: ArrayList<TextHolder>?
}

/*
 * Raw SMS PDUs and their format, passed to SmsFilteringService by intent.
 */
package jp.renvinor.app.phone.service

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SmsInfo(val pdus: List<ByteArray>, val format: String, val subscriptionIndex: Int) : Parcelable

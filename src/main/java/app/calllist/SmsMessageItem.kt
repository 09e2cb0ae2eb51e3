/*
 * Holds one message row for the list adapter. The row's address is formatted once at construction.
 * Data-class equality covers only the constructor properties, not the formatted address.
 */
package app.calllist

import android.net.Uri
import app.blocking.PhoneNumberUtils2
import app.sms.filter.MessageKind

data class SmsMessageItem(
    val threadId: Long,
    val id: Long,
    var name: String = "",
    var photoUri: Uri? = null,
    val originatingAddress: String = "",
    val memberAddresses: List<String> = listOf(),
    val body: String = "",
    var kind: MessageKind = MessageKind.NONE,
    val date: Long = 0,
    var formattedDate: String = "",
    val isSms: Boolean = true
) {
    /**
     * Computed once from the immutable originatingAddress, so it cannot drift from it.
     */
    val normalizedAddress = PhoneNumberUtils2.formatAddress(originatingAddress)
}

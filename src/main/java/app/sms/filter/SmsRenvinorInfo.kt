/*
 * Caches a sender's display address, name and recommended filter action taken from directory
 * lookup models, stamped with the time the object was built. One factory maps a full response and
 * the other a bare entry. Both turn a missing name into an empty string and resolve the
 * recommended action through FilterAction.fromValue, so an unknown value becomes NONE.
 */
package app.sms.filter

import org.openapitools.client.models.SmsDirectoryEntry
import org.openapitools.client.models.SmsDirectoryEntryResponse

data class SmsRenvinorInfo(
    var originatingAddress: String,
    var name: String,
    val recommendedFilterAction: FilterAction?,
    val cachedDate: Long
) {
    /**
     * Declared outside the primary constructor, so it takes no part in equals, hashCode, copy or
     * toString.
     */
    var continueToken: String? = null

    companion object {
        fun fromDirectoryEntryResponse(smsDirectoryEntryResponse: SmsDirectoryEntryResponse): SmsRenvinorInfo{
            return SmsRenvinorInfo(
                originatingAddress = smsDirectoryEntryResponse.smsInfo.displayAddress,
                name = smsDirectoryEntryResponse.smsInfo.name?: "",
                FilterAction.fromValue(smsDirectoryEntryResponse.smsInfo.recommendedFilterAction),
                cachedDate = System.currentTimeMillis()
            ).apply {
                // Only this factory sets continueToken; fromDirectoryEntry leaves it null.
                continueToken = smsDirectoryEntryResponse.continueToken
            }
        }

        fun fromDirectoryEntry(smsInfo: SmsDirectoryEntry): SmsRenvinorInfo{
            return SmsRenvinorInfo(
                originatingAddress = smsInfo.displayAddress,
                name = smsInfo.name?: "",
                FilterAction.fromValue(smsInfo.recommendedFilterAction),
                cachedDate = System.currentTimeMillis()
            )
        }
    }
}

/*
 * Looks up SMS senders in a remote directory, caches what it finds, and fills blank names with a
 * locally built description. getSmsInfo handles one address: it uses the cache unless forced,
 * otherwise it calls the API and also returns the rules whose action is "junk". getSmsInfoMulti
 * sends one batch query and maps each answer back to its requested address by queryIndex. Every
 * requested address appears in its result. Exceptions are logged at verbose level and never
 * rethrown, so callers see empty or null results instead.
 */
package app.sms

import android.util.Patterns
import app.api.SmsDirectoryApi
import app.blocking.PhoneNumberDescriptionRepository
import app.sms.repository.CacheRepository
import app.core.Logger
import app.sms.filter.SmsRenvinorInfo
import jp.renvinor.app.phone.model.PhoneNumber
import org.openapitools.client.models.MultipleSenderIdSearchQuery
import org.openapitools.client.models.SingleSenderIdSearchQuery
import org.openapitools.client.models.SmsFilterRule

class SmsInfoRepository(
        private val smsApi: SmsDirectoryApi,
        private val smsRenvinorInfoCache: CacheRepository,
        private val phoneNumberDescriptionRepository: PhoneNumberDescriptionRepository,
) {

    companion object {
        private val tag = SmsInfoRepository::class.java.simpleName
    }

    fun describeSender(originatingAddress: String): String {
        // Phone-like addresses are described through the description repository; any other sender
        // string is returned unchanged.
        return if (Patterns.PHONE.matcher(originatingAddress).matches()) {
            phoneNumberDescriptionRepository.findByPhoneNumber(
                    PhoneNumber.DeviceSourcedSMS(originatingAddress),
                    null
            )
                    .getDisplayText()
        } else {
            originatingAddress
        }
    }

    /**
     * Returns a pair of nulls on error; otherwise the sender info together with the
     * "junk" filtering rules from the response.
     */
    suspend fun getSmsInfo(
        originatingAddress: String,
        network: String?,
        force: Boolean
    ): Pair<SmsRenvinorInfo?, List<SmsFilterRule>?> {
        try {
            if (!force) {
                val record = smsRenvinorInfoCache[originatingAddress]
                if (record != null) {
                    // A cache hit returns an empty rule list rather than null, which keeps it
                    // distinct from the (null, null) error result.
                    return Pair(record, listOf())
                }
            }
            val smsDirectoryEntry = smsApi.getSmsDirectoryEntry(originatingAddress, network)

            // A null body, such as from a failed response, falls through to (null, null).
            smsDirectoryEntry.body()?.let {
                 // This is null if any step of the config chain is null; otherwise it keeps only
                 // rules whose action equals "junk".
                 val forcedFilteringInfo =
                    it.appConfig.androidConfig?.smsFiltering?.automatedRules?.filter { rule ->
                        rule.action == "junk"
                    }
                val smsRenvinorInfo = SmsRenvinorInfo.fromDirectoryEntryResponse(it)
                if (smsRenvinorInfo.name.isEmpty()) {
                    // The name is described from the address the response carries, before the next
                    // line replaces that address with the one queried.
                    smsRenvinorInfo.name = describeSender(smsRenvinorInfo.originatingAddress)
                }
                smsRenvinorInfo.originatingAddress = originatingAddress
                smsRenvinorInfoCache.save(smsRenvinorInfo)
                return Pair(smsRenvinorInfo, forcedFilteringInfo)
            }
        } catch (e: Exception) {
            Logger.verbose(tag, "getSmsInfo: " + e.localizedMessage)
        }
        return Pair(null, null)
    }

    suspend fun getSmsInfoMulti(originatingAddresses: List<String>): Map<String, SmsRenvinorInfo> {
        val result = mutableMapOf<String, SmsRenvinorInfo>()
        // An empty input returns an empty map with no network call.
        if (originatingAddresses.isEmpty()) {
            return result
        }
        try {
            val smsDirectoryEntry = smsApi
                    .getSmsDirectoryEntries(
                            MultipleSenderIdSearchQuery(originatingAddresses.map { SingleSenderIdSearchQuery(it) })
                    )
            // On a non-200 status the result stays empty, so every address gets a placeholder in
            // the loop below.
            if (smsDirectoryEntry.code() != 200) {
                Logger.verbose(
                        tag,
                        "getSmsInfoMulti: Error => " + smsDirectoryEntry.errorBody()?.string()
                )
            } else {
                smsDirectoryEntry.body()?.let {
                    it.smsList.forEach { smsInfoResponse ->
                        val smsRenvinorInfo = SmsRenvinorInfo.fromDirectoryEntry(smsInfoResponse.smsInfo)
                        if (smsRenvinorInfo.name.isEmpty()) {
                            smsRenvinorInfo.name = describeSender(smsRenvinorInfo.originatingAddress)
                        }
                        // queryIndex points into the request list, so for the query [a, b] an item
                        // with queryIndex 1 is stored under b; an out-of-range index throws, and
                        // the catch keeps the entries added so far.
                        smsRenvinorInfo.originatingAddress = originatingAddresses[smsInfoResponse.queryIndex]
                        smsRenvinorInfoCache.save(smsRenvinorInfo)
                        result[smsRenvinorInfo.originatingAddress] = smsRenvinorInfo
                        smsRenvinorInfoCache.save(smsRenvinorInfo)
                    }
                }
            }
        } catch (e: Exception) {
            Logger.verbose(tag, "getSmsInfoMulti: " + e.localizedMessage)
        }
        // Each address still missing gets a placeholder with a described name, a null filter
        // action and the current time; these placeholders are not saved to the cache.
        originatingAddresses.forEach {
            if (!result.containsKey(it)) {
                result[it] = SmsRenvinorInfo(
                        originatingAddress = it,
                        name = describeSender(it),
                        recommendedFilterAction = null,
                        cachedDate = System.currentTimeMillis(),
                )
            }
        }

        return result
    }

    /**
     * create receives only the description repository; the API and cache come from whoever
     * implements the factory.
     */
    interface Factory {
        fun create(
                phoneNumberDescriptionRepository: PhoneNumberDescriptionRepository,
        ): SmsInfoRepository
    }
}

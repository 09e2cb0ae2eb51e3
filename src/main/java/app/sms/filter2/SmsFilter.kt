/*
 * Classifies an incoming SMS and stores the result. PDUs are decoded, the stored message is
 * resolved through buildMessage, a kind and sender name are chosen, and the metadata is saved
 * before a Result reports whether detection succeeded. A known contact settles the kind as
 * GENERAL. Otherwise, when auto filtering, keyword filtering or popup is enabled, a remote lookup
 * supplies the name, token and recommended action, and server rules and then user keyword rules
 * follow. Analytics events mark the start, the outcome of the remote search and the no-message
 * case.
 */
package app.sms.filter2

import android.content.Context
import android.telephony.SmsMessage
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import app.blocking.PhoneNumberDescriptionRepository
import app.blocking.SmsSettings
import app.core.Logger
import app.sms.ContactLookup
import app.sms.SmsInfoRepository
import app.sms.filter.FilterAction
import app.sms.filter.MessageKind
import app.sms.filter.RuleType
import app.sms.repository.SmsKeywordFilterRepository
import app.sms.repository.SmsMessageMetaDataRepository
import jp.renvinor.app.phone.RenvinorApplication
import jp.renvinor.app.phone.model.FEventSmsFiltering
import jp.renvinor.app.phone.model.db.entity.SmsMessageMetaData
import jp.renvinor.app.phone.service.SmsInfo
import jp.renvinor.app.phone.service.RenvinorForegroundService
import org.openapitools.client.models.SmsFilterRule

class SmsFilter(
    private val context: Context,
    private val buildMessageUseCase: BuildMessageUseCase,
    private val smsMessageMetaDataRepository: SmsMessageMetaDataRepository,
    private val smsKeywordFilterRepository: SmsKeywordFilterRepository,
    private val renvinorSmsInfoRepositoryFactory: SmsInfoRepository.Factory
) {

    companion object {
        private val TAG = SmsFilter::class.java.simpleName
    }

    /**
     * Created on first use, which happens only for senders not found in contacts while some
     * filtering or popup setting is on.
     */
    private val renvinorSmsInfoRepository: SmsInfoRepository by lazy {
        renvinorSmsInfoRepositoryFactory
            .create(PhoneNumberDescriptionRepository.getInstance(context))
    }

    /**
     * Walks the rules in list order and returns SPAM on the first hit. Rules without a pattern, or
     * with a type other than text or regex, are skipped. An invalid regex is logged and skipped,
     * and null means nothing matched. Text rules are case-sensitive substring checks.
     */
    private fun matchServerRules(body: String, rules: List<SmsFilterRule>): MessageKind? {
        for (rule in rules) {
            val pattern = rule.pattern ?: continue

            val type = when (rule.type) {
                "text" -> RuleType.STRING
                "regex" -> RuleType.REGEX
                else -> continue
            }

            if (type == RuleType.REGEX) {
                try {
                    if (Regex(pattern).containsMatchIn(body)) {
                        Logger.verbose(
                            TAG,
                            "[JUNK]サーバー側のキーワードフィルタ(正規表現)に基づいて判定: $pattern"
                        )
                        return MessageKind.SPAM
                    }
                } catch (e: Exception) {
                    Logger.debug(TAG, "Regex error: $pattern\n${e.localizedMessage}")
                    continue
                }
                // A regex rule that did not match must not fall through to the substring check
                // below.
                continue
            }

            if (body.contains(pattern)) {
                Logger.verbose(
                    TAG,
                    "[JUNK]サーバー側のキーワードフィルタ(文字列)に基づいて判定: $pattern"
                )
                return MessageKind.SPAM
            }
        }

        return null
    }

    /**
     * Returns the kind stored on the first matching keyword filter, checked in repository order,
     * or GENERAL when none matches, so the result is never null.
     */
    private fun matchUserRules(body: String): MessageKind {
        for (filter in smsKeywordFilterRepository.listKeywordFilters(true)) {
            if (filter.type == RuleType.REGEX) {
                try {
                    if (Regex(filter.keyword).containsMatchIn(body)) {
                        Logger.verbose(
                            TAG,
                            "[JUNK]ユーザーキーワードフィルタ(正規表現)に基づいて判定: ${filter.keyword}"
                        )
                        return filter.kind
                    }
                } catch (e: Exception) {
                    Logger.debug(TAG, "Regex error: ${filter.keyword}\n${e.localizedMessage}")
                    continue
                }
                continue
            }

            if (body.contains(filter.keyword)) {
                Logger.verbose(
                    TAG,
                    "[JUNK]ユーザーキーワードフィルタ(文字列)に基づいて判定: ${filter.keyword}"
                )
                return filter.kind
            }
        }

        return MessageKind.GENERAL
    }

    suspend fun filterSms(info: SmsInfo): Result<SmsMessageMetaData> {
        val mainEvent = FEventSmsFiltering.FilteringStarted()
        RenvinorApplication.logAnalyticsEvent(mainEvent)

        val messages = info.pdus
            .map {
                @Suppress("DEPRECATION")
                SmsMessage.createFromPdu(it, info.format)
            }
            .toTypedArray()

        // Only this failure path stops the SMS service; the later failures return without doing
        // so.
        if (messages.isEmpty()) {
            RenvinorApplication.logAnalyticsEvent(
                FEventSmsFiltering.WithValue.NoAction(mainEvent)
            )
            RenvinorForegroundService.stopSmsService(context)
            return Result.failure(RuntimeException("no sms"))
        }

        val smsSettings = SmsSettings.getInstance(context)
        val isEnabledAutoSmsFiltering = smsSettings.isEnabledSmsAutoFiltering
        val isEnabledSmsPopup = smsSettings.isEnabledSmsPopup
        val isEnabledSmsPopupAnyway = smsSettings.isEnabledSmsPopupAnyway
        val isEnabledSmsKeywordFiltering = smsSettings.isEnabledSmsKeywordFiltering

        Logger.verbose(
            TAG,
            "Settings:\n" +
                    "isEnabledAutoSmsFiltering: $isEnabledAutoSmsFiltering\n" +
                    "isEnabledSmsKeywordFiltering: $isEnabledSmsKeywordFiltering\n" +
                    "isEnabledSmsPopup: $isEnabledSmsPopup\n" +
                    "isEnabledSmsPopupAnyway: $isEnabledSmsPopupAnyway"
        )

        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Uses the default operator when the SMS carries no valid subscription id, otherwise the
        // operator of that subscription.
        val operator = if (info.subscriptionIndex == SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
            tm.getNetworkOperator()
        } else {
            tm.createForSubscriptionId(info.subscriptionIndex).getNetworkOperator()
        }
        // An empty operator string gives null, so the remote lookup gets no network hint.
        val modemNetwork = if (operator.isNotEmpty()) "hni:${operator}" else null

        val message = buildMessageUseCase.buildMessage(messages)
        if (message == null) {
            return Result.failure(Exception("Failed to access SMS"))
        }

        val address = message.address
        var kind = MessageKind.NONE
        var name = ""
        var lookupKey: String? = null
        var isRead = false
        var isFailed = false
        Logger.verbose(TAG, "SMS: ${message.address}\n${message.body}\n${message.date}")

        val contact = ContactLookup(context).lookup(address)
        // A contact skips the remote lookup entirely: the message is marked read with kind
        // GENERAL, and no lookup key is stored.
        if (contact != null) {
            name = contact.name
            isRead = true
            kind = MessageKind.GENERAL
        } else if (isEnabledAutoSmsFiltering || isEnabledSmsKeywordFiltering || isEnabledSmsPopup) {
            RenvinorApplication.logAnalyticsEvent(
                FEventSmsFiltering.WithValue.RemoteSearchStarted(mainEvent)
            )
            val (renvinorInfo, rules) = renvinorSmsInfoRepository
                .getSmsInfo(address, modemNetwork, true)
            // A null info object marks the remote search as failed, and that flag later decides
            // validity.
            isFailed = renvinorInfo == null

            if (isFailed) {
                RenvinorApplication.logAnalyticsEvent(
                    FEventSmsFiltering.WithValue.RemoteSearchFailed(mainEvent, "error")
                )
            } else {
                RenvinorApplication.logAnalyticsEvent(
                    FEventSmsFiltering.WithValue.RemoteSearchCompleted(mainEvent)
                )
            }

            var action = FilterAction.NONE
            if (renvinorInfo != null) {
                name = renvinorInfo.name
                lookupKey = renvinorInfo.continueToken
                action = renvinorInfo.recommendedFilterAction ?: FilterAction.NONE
            }

            // Covers both a failed search and a server answer with an empty name.
            if (name.isEmpty()) {
                name = renvinorSmsInfoRepository.describeSender(address)
            }

            if (isEnabledAutoSmsFiltering) {
                kind = when (action) {
                    FilterAction.JUNK -> {
                        Logger.verbose(
                            TAG,
                            "[JUNK]サーバー側の事業者情報に基づいて判定"
                        )
                        MessageKind.SPAM
                    }

                    else -> MessageKind.GENERAL
                }

                // matchServerRules returns only SPAM or null, so a miss keeps the GENERAL from the
                // action mapping.
                if (kind != MessageKind.SPAM && rules != null) {
                    val matched = matchServerRules(message.body, rules)
                    if (matched != null) {
                        kind = matched
                    }
                }
            }

            // User rules run only when no SPAM verdict exists yet; they replace the kind and fall
            // back to GENERAL when none match.
            if (kind != MessageKind.SPAM && isEnabledSmsKeywordFiltering) {
                kind = matchUserRules(message.body)
            }

            // After a failed search with auto filtering on, any non-spam verdict is dropped. For
            // example, a GENERAL from user rules becomes NONE, and the result below turns into a
            // failure.
            if (isFailed && isEnabledAutoSmsFiltering && kind != MessageKind.SPAM) {
                kind = MessageKind.NONE
            }
        }

        message.kind = kind
        message.name = name
        message.uri = contact?.uri
        message.isRead = isRead
        message.key = lookupKey
        // Saving happens before the validity check, so metadata is stored even when a failure
        // Result is returned.
        smsMessageMetaDataRepository.save(message)

        // Detection counts as done when a kind was determined, or when no filtering is enabled at all
        val isValid =
            (!isFailed && kind != MessageKind.NONE) ||
                    (!isEnabledAutoSmsFiltering && !isEnabledSmsKeywordFiltering)

        // A contact gives isFailed false and GENERAL, so the message is valid. A failed search
        // with only popup enabled is still valid because neither filtering setting is on. A failed
        // search with auto filtering on and no spam match gives NONE and fails.
        if (!isValid) {
            return Result.failure(Exception("SMS spam detection failed"))
        }
        return Result.success(message)
    }
}

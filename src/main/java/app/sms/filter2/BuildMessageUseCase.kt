/*
 * Rebuilds one logical SMS from its parts and finds its stored copy. The bodies of all parts are
 * joined in array order, and the earliest and latest part timestamps bound the search window. The
 * repository match is copied into a new metadata object with kind NONE.
 */
package app.sms.filter2

import android.telephony.SmsMessage
import app.sms.SmsRepository
import jp.renvinor.app.phone.model.db.entity.SmsMessageMetaData
import app.sms.filter.MessageKind

class BuildMessageUseCase(
    private val smsRepository: SmsRepository
) {
    suspend fun buildMessage(messages: Array<SmsMessage>): SmsMessageMetaData? {
        if (messages.isEmpty()) {
            return null
        }

        val address = messages.first().getDisplayOriginatingAddress()
        val body = messages.joinToString(separator = "") { it.displayMessageBody }

        // Order does not matter for min and max: timestamps 1000, 1200, 1100 give start 1000 and
        // end 1200.
        val startTime = messages
            .map { it.getTimestampMillis() }
            .reduceRight<Long, Long> { a, b -> if (a < b) a else b }

        val endTime = messages
            .map { it.getTimestampMillis() }
            .reduceRight<Long, Long> { a, b -> if (a < b) b else a }

        // Returns null when no stored message matches the address, body and window, just as an
        // empty array does.
        return smsRepository
            .findMessageMeta(
                address = address,
                body = body,
                dateSentMin = startTime,
                dateSentMax = endTime
            )
            ?.let {
                SmsMessageMetaData(
                    threadId = it.threadId,
                    messageId = it.messageId,
                    kind = MessageKind.NONE,
                    date = it.date
                ).apply {
                    this.body = body
                    this.address = address
                }
            }
    }
}

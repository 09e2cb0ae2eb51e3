/*
 * Feedback events for SMS filtering under one overridable category, each stamped with its creation
 * time. Every WithValue event takes the FilteringStarted event of the same message and stores the
 * time since it, and the action text is built from the runtime class name.
 */
package jp.renvinor.app.phone.model

import app.model.FeedbackType
import app.model.LongValue
import java.util.Date

sealed class FEventSmsFiltering : FeedbackType {

    open override val category = "receiving_sms_message_handling"
    val createdAt = Date()

    sealed class WithValue(filteringStarted: FilteringStarted) : FEventSmsFiltering(), LongValue {

        class NoAction(filteringStarted: FilteringStarted) : WithValue(filteringStarted)
        class SmsPopupShowed(filteringStarted: FilteringStarted) : WithValue(filteringStarted)
        class SmsPopupNotShowed(filteringStarted: FilteringStarted) : WithValue(filteringStarted)
        class RemoteSearchStarted(filteringStarted: FilteringStarted) : WithValue(filteringStarted)
        class RemoteSearchFailed(filteringStarted: FilteringStarted, private val label: String) :
            WithValue(filteringStarted)

        class RemoteSearchCompleted(filteringStarted: FilteringStarted) :
            WithValue(filteringStarted)

        final override val value: Long

        init {
            // Runs after the base constructor has set createdAt, so a start at t and this event at
            // t plus 200 ms give 200.
            value = createdAt.time - filteringStarted.createdAt.time
        }
    }

    class FilteringStarted : FEventSmsFiltering()

    // Class name split at case changes and lowercased, e.g. "SmsPopupShowed" -> "sms popup showed"
    override val action = this.javaClass.simpleName.replace(Regex("(.)([A-Z])"), "$1 $2").lowercase()
}

/*
 * Feedback events for incoming call handling, each stamped at creation. Every WithValue event
 * takes the call's RingStarted event and reports the time elapsed since it; action text comes from
 * the runtime class name.
 */
package jp.renvinor.app.phone.model

import app.model.FeedbackType
import app.model.LongValue
import java.util.Date

sealed class FEventIncomingCall : FeedbackType {

    override val category = "incoming_call_handing"
    val createdAt = Date()

    sealed class WithValue(ringStarted: RingStarted) : FEventIncomingCall(), LongValue {
        class NoAction(ringStarted: RingStarted) : WithValue(ringStarted)
        class NetworkNotAvailable(ringStarted: RingStarted) : WithValue(ringStarted)
        class CallBlockedByBlackList(ringStarted: RingStarted) : WithValue(ringStarted)
        class RemoteSearchStarted(ringStarted: RingStarted) : WithValue(ringStarted)
        class RemoteSearchFailed(ringStarted: RingStarted, private val label: String) :
            WithValue(ringStarted)

        class RemoteSearchCompleted(ringStarted: RingStarted) : WithValue(ringStarted)

        // Milliseconds since the ring began, fixed at construction after the base class has set
        // createdAt; a ring stamped at t and this event at t plus 350 ms yield 350.
        override val value: Long = createdAt.time - ringStarted.createdAt.time
    }

    class RingStarted : FEventIncomingCall()

    // Class name split at case changes and lowercased, e.g. "RingStarted" -> "ring started"
    override val action: String = this.javaClass.simpleName.replace(Regex("(.)([A-Z])"), "$1 $2").lowercase()
}

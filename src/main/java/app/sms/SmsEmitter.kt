/*
 * Wraps a shared flow with no replay, so a collector sees only the events emitted after it
 * subscribes.
 */
package app.sms

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * The one flow of SMS events: SmsFilteringService and the foreground service emit, the notice
 * screen collects. Events sent while nobody collects are dropped.
 */
class SmsEmitter {
    private val flow = MutableSharedFlow<SmsEvent>(extraBufferCapacity = 16)

    fun emit(event: SmsEvent) {
        // tryEmit never suspends; once a lagging collector has 16 unread events, it returns false
        // and this event is lost.
        flow.tryEmit(event)
    }

    fun events(): Flow<SmsEvent> = flow.asSharedFlow()
}

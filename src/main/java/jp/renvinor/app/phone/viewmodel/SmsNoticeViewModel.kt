/*
 * Keeps the UI state of an SMS notice screen in a StateFlow and updates it from two sources:
 * arguments that the screen passes in, and events collected from an SmsEmitter for as long as the
 * ViewModel lives. When an argument's message has no name yet, the arguments are held as pending.
 * The screen must claim them with takePendingArgs before events can change the state, because the
 * collector drops every event until active arguments exist.
 */
package jp.renvinor.app.phone.viewmodel

import app.sms.SmsEmitter
import app.sms.SmsEvent
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.network.getWrappedParcelable
import app.sms.filter.MessageKind
import jp.renvinor.app.phone.activity2.SmsNoticeArgs
import jp.renvinor.app.phone.model.db.entity.SmsMessageMetaData
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SmsNoticeViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val eventReceiver: SmsEmitter
) : ViewModel() {

    /**
     * Starts in Loading with the message stored under ACTIVITY_ARGS_KEY, so the first emitted
     * state already carries that message before applyArgs runs.
     */
    private val mutableUiState = MutableStateFlow<SmsNoticeViewState>(
        SmsNoticeViewState.Loading(loadMessageMetaData())
    )

    val uiState: StateFlow<SmsNoticeViewState> = mutableUiState.asStateFlow()

    private var pendingArgs: SmsNoticeArgs? = null
    private var activeArgs: SmsNoticeArgs? = null
    private var lastArgs: SmsNoticeArgs? = null

    init {
        viewModelScope.launch {
            eventReceiver.events().collect(SmsNoticeFlowCollector())
        }
    }

    /**
     * Returns the pending arguments only once, because this call clears them. They then become the
     * active arguments that the event collector compares against.
     */
    fun takePendingArgs(): SmsNoticeArgs? {
        return pendingArgs?.also {
            pendingArgs = null
            activeArgs = it
        }
    }

    /**
     * If the active message still has an empty name, this call makes those arguments pending
     * again.
     */
    fun reloadActiveArgs() {
        activeArgs?.let { applyArgs(it) }
    }

    fun applyArgs(args: SmsNoticeArgs, savedUiState: SavedSmsNoticeUiState? = null) {
        // A non-null savedUiState overwrites name, key and kind on the passed message object
        // itself, before the name check below reads it.
        if (savedUiState != null) {
            args.message.name = savedUiState.name
            args.message.key = savedUiState.token
            args.message.kind = savedUiState.kind
        }

        lastArgs = args

        // A non-empty name shows the message at once as Success. An empty name shows Loading and
        // waits for takePendingArgs.
        if (args.message.name.isNotEmpty()) {
            pendingArgs = null
            mutableUiState.value = SmsNoticeViewState.Success(args.message)
        } else {
            pendingArgs = args
            mutableUiState.value = SmsNoticeViewState.Loading(args.message)
        }
    }

    private fun loadMessageMetaData(): SmsMessageMetaData {
        val args = savedStateHandle.getWrappedParcelable(
            ACTIVITY_ARGS_KEY,
            SmsNoticeArgs::class.java
        ) as? SmsNoticeArgs
        // If nothing is stored, a fallback with MessageKind.NONE is used so the initial Loading
        // state is never built without a message.
        return args?.message ?: SmsMessageMetaData(-1L, -1L, MessageKind.NONE, 0L)
    }

    private companion object {
        const val ACTIVITY_ARGS_KEY = "SmsNoticeActivity.args"
    }

    private inner class SmsNoticeFlowCollector : FlowCollector<SmsEvent> {
        override suspend fun emit(value: SmsEvent) {
            handleEvent(value)
        }

        fun handleEvent(event: SmsEvent) {
            // Events that arrive before takePendingArgs has run are dropped, not buffered.
            if (activeArgs == null) {
                return
            }
            when (event) {
                is SmsEvent.Popup -> {
                    val active = activeArgs?.message ?: return
                    if (active.isSameMessage(event.message)) {
                        mutableUiState.value = SmsNoticeViewState.Success(event.message)
                    }
                }

                is SmsEvent.Cleared -> {
                    // Cleared resets the state to Idle without checking which message the event
                    // concerns.
                    mutableUiState.value = SmsNoticeViewState.Idle
                }

                else -> Unit
            }
        }
    }
}

/*
 * States of the SMS list screen: Idle and Empty carry nothing, and the fragment shows Loaded and
 * Preloaded data alike.
 */
package jp.renvinor.app.phone.viewmodel

/**
 * Loaded and Preloaded carry untyped data; Preloaded also records initialLoad.
 */
sealed class SmsMessageListState {
    object Empty : SmsMessageListState()
    data class Loaded(val data: Any?) : SmsMessageListState()
    object Idle : SmsMessageListState()
    data class Preloaded(val data: Any?, val initialLoad: Boolean) : SmsMessageListState()
}

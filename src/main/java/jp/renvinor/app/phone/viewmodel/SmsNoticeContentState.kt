package jp.renvinor.app.phone.viewmodel

/**
 * Loaded and Preloaded carry untyped data; Preloaded also records initialLoad.
 */
sealed class SmsNoticeContentState {
    object Empty : SmsNoticeContentState()
    data class Loaded(val data: Any?) : SmsNoticeContentState()
    object Idle : SmsNoticeContentState()
    data class Preloaded(val data: Any?, val initialLoad: Boolean) : SmsNoticeContentState()
}

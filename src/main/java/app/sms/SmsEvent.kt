/*
 * The class is sealed, so a when over SmsEvent is exhaustive with Popup, NotShown and Cleared;
 * only Popup carries data.
 */
package app.sms

import jp.renvinor.app.phone.model.db.entity.SmsMessageMetaData

/**
 * Events of the SMS filtering flow: Popup carries the filtered message, NotShown follows a failed
 * filter or a refused start, Cleared drops the shown notice.
 */
sealed class SmsEvent {
    data class Popup(val message: SmsMessageMetaData) : SmsEvent()
    object NotShown : SmsEvent()
    object Cleared : SmsEvent()
}

/*
 * Screen states for the SMS notice: Idle holds no message, while Loading and Success each carry
 * message metadata.
 */
package jp.renvinor.app.phone.viewmodel

import jp.renvinor.app.phone.model.db.entity.SmsMessageMetaData

sealed class SmsNoticeViewState {
    object Idle : SmsNoticeViewState()
    data class Loading(val message: SmsMessageMetaData) : SmsNoticeViewState()
    data class Success(val message: SmsMessageMetaData) : SmsNoticeViewState()
}

/*
 * One-method callback taking a context and the received SmsInfo.
 */
package common

import android.content.Context
import jp.renvinor.app.phone.service.SmsInfo

/**
 * Receives an SMS to be filtered in the background.
 */
interface SmsServiceListener {
    fun onSmsReceived(context: Context, smsInfo: SmsInfo)
}

/*
 * Sends each received SMS to the foreground service, passing its emitter so a refused start is
 * reported as NotShown.
 */
package jp.renvinor.app.phone.service

import android.content.Context
import common.SmsServiceListener
import app.sms.SmsEmitter

class SmsServiceStarter(private val emitter: SmsEmitter) : SmsServiceListener {
    override fun onSmsReceived(context: Context, smsInfo: SmsInfo) {
        RenvinorForegroundService.startSmsService(context, smsInfo, emitter)
    }
}

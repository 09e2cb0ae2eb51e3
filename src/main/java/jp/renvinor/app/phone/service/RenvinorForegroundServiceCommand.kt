/*
 * Commands that the service's companion starters put under one intent extra key. Parcelize lets
 * them travel in the intent, and onStartCommand chooses a handler by subclass.
 */
package jp.renvinor.app.phone.service

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class RenvinorForegroundServiceCommand : Parcelable {
    @Parcelize
    data class StartCallService(
        val call: CallInfo
    ) : RenvinorForegroundServiceCommand()

    @Parcelize
    object StopCallService : RenvinorForegroundServiceCommand()

    @Parcelize
    data class StartSmsService(
        val sms: SmsInfo
    ) : RenvinorForegroundServiceCommand()

    @Parcelize
    object StopSmsService : RenvinorForegroundServiceCommand()
}

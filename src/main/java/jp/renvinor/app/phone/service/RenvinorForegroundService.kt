/*
 * Keeps one foreground service alive while an incoming call is screened or SMS filtering runs, and
 * stops it once both are finished or a timer gives up. The companion functions put a command into
 * an intent and start the service, and onStartCommand shows the foreground notification again
 * before passing the command to a handler. A call flag and a count of SMS filtering starts are
 * shared under one lock; stopAll and onDestroy reset both. Each call or SMS start re-arms a
 * 30-second main-thread timer, which extends itself while the device reports an ongoing call.
 */
package jp.renvinor.app.phone.service

import android.Manifest
import android.app.ForegroundServiceStartNotAllowedException
import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.telecom.TelecomManager
import androidx.core.content.ContextCompat
import app.callscreen.IncomingCallHandler
import common.AppComponent
import common.toLogString
import app.core.Logger
import dagger.hilt.EntryPoints
import app.sms.DecisionRepository
import app.sms.NumberRule
import jp.renvinor.app.phone.R
import jp.renvinor.app.phone.RenvinorApplication
import jp.renvinor.app.phone.model.PhoneNumber
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.model.ErrorReport
import app.sms.SmsEmitter
import app.sms.SmsEvent

class RenvinorForegroundService : Service() {

    /**
     * These are assigned only in handleStartCall, and only that path reads them, so each call
     * start replaces both.
     */
    private lateinit var decisionRepo: DecisionRepository
    private lateinit var callHandler: IncomingCallHandler

    private val tag = "RenvinorForegroundService"
    /**
     * The handler runs on the main looper, so timeout checks run on the same thread as
     * onStartCommand and the handlers it calls.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * This holds the pending timeout, or null when none is scheduled; checkTimeout posts this same
     * instance again to extend the timer.
     */
    private var timeoutRunnable: Runnable? = null

    companion object {
        /**
         * This lock guards callActive and smsServiceCount for both the companion and instance
         * code; every call to stopAll happens while it is held.
         */
        private val lock = Any()
        fun isCallActive(): Boolean = synchronized(lock) { callActive }

        private var callActive = false
        /**
         * This counts SmsFilteringService starts that have not yet had a stop command, and it
         * never drops below zero.
         */
        private var smsServiceCount: Int = 0

        fun startCallService(context: Context, callInfo: CallInfo) {
            val intent = Intent(context, RenvinorForegroundService::class.java).apply {
                putExtra(
                    "jp.renvinor.app.phone.service.RenvinorForegroundService.RenvinorForegroundServiceCommand",
                    RenvinorForegroundServiceCommand.StartCallService(callInfo)
                )
            }
            try {
                ContextCompat.startForegroundService(context,intent)
            } catch (e: ForegroundServiceStartNotAllowedException) {
                Logger.verbose("RenvinorForegroundService"
                    ,"ForegroundServiceStartNotAllowedException: "+e.toLogString())
                RenvinorApplication.logAnalyticsEvent(
                    ErrorReport.StartForegroundServiceCrash(
                        e,
                        "start_call_service"
                    )
                )
                // After reporting, the exception is rethrown, so a refused call start reaches the
                // caller, unlike the SMS path.
                throw e
            }
        }
        fun startSmsService(context: Context, sms: SmsInfo, emitter: SmsEmitter) {
            val intent = Intent(context, RenvinorForegroundService::class.java).apply {
                putExtra(
                    "jp.renvinor.app.phone.service.RenvinorForegroundService.RenvinorForegroundServiceCommand",
                    RenvinorForegroundServiceCommand.StartSmsService(sms)
                )
            }
            try{
                ContextCompat.startForegroundService(context,intent)
            } catch (e: ForegroundServiceStartNotAllowedException) {
                Logger.verbose("RenvinorForegroundService"
                    ,"ForegroundServiceStartNotAllowedException: "+e.toLogString())
                RenvinorApplication.logAnalyticsEvent(
                    ErrorReport.StartForegroundServiceCrash(
                        e,
                        "start_sms_service"
                    )
                )
                // Instead of throwing, the SMS path tells the emitter that the message was not
                // shown.
                emitter.emit(SmsEvent.NotShown)
            }

        }

        /**
         * This returns early when no call is active. The lock is released before the intent is
         * sent, so the flag can change in between.
         */
        fun stopCallService(context: Context) {
            synchronized(lock) {
                if (!callActive) return
            }
            val intent = Intent(context, RenvinorForegroundService::class.java).apply {
                putExtra("jp.renvinor.app.phone.service.RenvinorForegroundService.RenvinorForegroundServiceCommand", RenvinorForegroundServiceCommand.StopCallService)
            }
            try{
                // The stop is also sent through startForegroundService, which is why
                // onStartCommand calls startForeground before it reads any command.
                ContextCompat.startForegroundService(context,intent)
            } catch (e: ForegroundServiceStartNotAllowedException) {
                Logger.verbose("RenvinorForegroundService"
                    ,"ForegroundServiceStartNotAllowedException: "+e.toLogString())
                RenvinorApplication.logAnalyticsEvent(
                    ErrorReport.StartForegroundServiceCrash(
                        e,
                        "stop_call_service"
                    )
                )
            }

        }

        fun stopSmsService(context: Context) {
            synchronized(lock) {
                // The stop is skipped while no SMS start is counted.
                if (smsServiceCount == 0) return
            }
            val intent = Intent(context, RenvinorForegroundService::class.java).apply {
                putExtra("jp.renvinor.app.phone.service.RenvinorForegroundService.RenvinorForegroundServiceCommand", RenvinorForegroundServiceCommand.StopSmsService)
            }
            try{
                ContextCompat.startForegroundService(context,intent)
            } catch (e: ForegroundServiceStartNotAllowedException) {
                Logger.verbose("RenvinorForegroundService"
                    ,"ForegroundServiceStartNotAllowedException: "+e.toLogString())
                RenvinorApplication.logAnalyticsEvent(
                    ErrorReport.StartForegroundServiceCrash(
                        e,
                        "stop_sms_service"
                    )
                )
            }
        }

        /**
         * This runs from the timer. If READ_PHONE_STATE is granted and the device is in a call, it
         * waits another timeoutMs. Otherwise, including when the permission is missing, it stops
         * everything. Example: the call starts at t=0 and the timer fires at 30s and 60s during
         * the call; the call ends at 75s, so it stops at 90s unless a stop command arrives first.
         */
        private fun checkTimeout(service: RenvinorForegroundService, timeoutMs: Long) {
            val telecomManager = service.getSystemService(Context.TELECOM_SERVICE) as TelecomManager

            if (ContextCompat.checkSelfPermission(service, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                if (telecomManager.isInCall) {
                    Logger.verbose(service.tag, "The timeout timer has been extended due to an ongoing call")
                    // The runnable running now is still the stored one, because cancelTimeout
                    // removes it from the handler before clearing the field.
                    service.handler.postDelayed(service.timeoutRunnable!!, timeoutMs)
                    return
                }
            }
            Logger.error(service.tag, "Timeout reached, stopping service for safety.")
            synchronized(lock) { service.stopAll() }
            RenvinorApplication.logAnalyticsEvent(ErrorReport.StopForegroundServiceTimeout())
        }
    }

    /**
     * Every command, stops included, first calls startForeground. A missing command stops all
     * work. START_NOT_STICKY keeps the system from recreating the service after it is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForegroundNotification("RenvinorForegroundService.onStartCommand")
        val cmd =
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On API 33 and later the typed overload is used; older releases fall back to the
                // deprecated untyped one.
                intent?.getParcelableExtra(
                    "jp.renvinor.app.phone.service.RenvinorForegroundService.RenvinorForegroundServiceCommand",
                    RenvinorForegroundServiceCommand::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                intent?.getParcelableExtra<RenvinorForegroundServiceCommand>("jp.renvinor.app.phone.service.RenvinorForegroundService.RenvinorForegroundServiceCommand")
            })
        when (cmd) {
            is RenvinorForegroundServiceCommand.StartCallService -> handleStartCall(cmd.call)
            is RenvinorForegroundServiceCommand.StopCallService -> handleStopCall()
            is RenvinorForegroundServiceCommand.StartSmsService -> handleStartSms(cmd.sms)
            is RenvinorForegroundServiceCommand.StopSmsService -> handleStopSms()
            else -> {
                // A null intent or an absent extra lands here and ends any call or SMS work in
                // progress.
                Logger.debug("MyFgService", "No command received")
                synchronized(lock) { stopAll() }
            }
        }
        return START_NOT_STICKY
    }

    /**
     * Binding is not supported, so this always returns null.
     */
    override fun onBind(intent: Intent): IBinder? {
        Logger.info("RenvinorForegroundService.onBind", "start binding")
        return null
    }

    /**
     * Resetting the flags makes stopCallService and stopSmsService do nothing after the service is
     * gone.
     */
    override fun onDestroy() {
        Logger.verbose(tag, "Terminating Service.")
        super.onDestroy()
        synchronized(lock) {
            callActive = false
            smsServiceCount = 0
        }
    }

    /**
     * The timer is armed before the flag is set. The repository comes from the Hilt entry point
     * and a new handler is built on each call. If startIncomingSearch throws
     * IllegalStateException, the handler's permission-error notification is shown and an Allow
     * rule is recorded for the number.
     */
    private fun handleStartCall(callInfo: CallInfo) {
        Logger.verbose(tag, "handleStartCallService")
        scheduleTimeout()
        synchronized(lock) { callActive = true }
        decisionRepo =
            EntryPoints.get(
                applicationContext,
                AppComponent::class.java
            ).decisionRepository()
        callHandler = IncomingCallHandler(this, decisionRepo)
        // A missing number still yields a DeviceSourced wrapper that holds null.
        val phoneNumber : PhoneNumber.DeviceSourced =
            callInfo.number?.let { PhoneNumber.DeviceSourced(it) } ?: PhoneNumber.DeviceSourced(null)
        try {
            callHandler.startIncomingSearch(
                contextApp = this,
                incomingNumber = phoneNumber,
                presentation = callInfo.presentation,
                isOutgoing = callInfo.outgoing
            )
        }catch (e: IllegalStateException){
            callHandler.showPermissionErrorNotification(
                context = this
            )
            // decide runs in a new scope on Default, off the main thread, and nothing waits for
            // it.
            CoroutineScope(Dispatchers.Default).launch {
                decisionRepo.decide(
                    NumberRule.Allow(
                        number = phoneNumber.number
                    )
                )
            }
        }
    }

    /**
     * The count goes up only when startService returns. If it throws, the failure is reported and
     * the count stays the same, so if no call is active the service stays in the foreground until
     * the timer stops it.
     */
    private fun handleStartSms(sms: SmsInfo) {
        Logger.verbose(tag, "handleStartSmsService")
        scheduleTimeout()
        val intent = Intent(this, SmsFilteringService::class.java)
            .apply { putExtra("jp.renvinor.app.phone.receiver.SmsReceiver.SMS_RECEIVED_SMS", sms) }
        try {
            startService(intent)
            synchronized(lock) { smsServiceCount++ }
        } catch (e: Exception) {
            Logger.verbose(tag, "start sms service failed")
            RenvinorApplication.logAnalyticsEvent(ErrorReport.StartBackgroundServiceCrash(e))
        }
    }

    private fun handleStopCall() {
        Logger.verbose(tag, "handleStopCallService")
        synchronized(lock) { callActive = false }
        stopIfIdle()
    }

    private fun handleStopSms() {
        Logger.verbose(tag, "handleStopSmsService")
        // Example: two SMS starts make the count 2; the first stop leaves 1 and the service keeps
        // running, and the second reaches 0 and stops it if no call is active.
        synchronized(lock) { if (smsServiceCount > 0) smsServiceCount-- }
        stopIfIdle()
    }

    private fun stopIfIdle() {
        synchronized(lock) { if (!callActive && smsServiceCount <= 0) stopAll() }
    }

    /**
     * The caller must hold the lock because this writes the shared fields. The finally block
     * resets them and calls stopSelf even if stopForeground throws.
     */
    private fun stopAll() {
        cancelTimeout()
        try {
            stopForeground(STOP_FOREGROUND_REMOVE)
        } catch (e: Exception) {
            Logger.error(tag, "stopForeground failed: ${e.message}")
        } finally {
            callActive = false
            smsServiceCount = 0
            stopSelf()
        }
    }

    private fun scheduleTimeout() {
        // Cancelling first leaves one pending timer, and each start restarts the 30-second window.
        // Example: an SMS at t=0 and a call at t=20s move the deadline to t=50s.
        cancelTimeout()
        timeoutRunnable = Runnable {
            //タイムアウト時点で通話中ならタイマーを延長し、そうでなければサービスを停止する
            checkTimeout(this,30000)
        }
        handler.postDelayed(timeoutRunnable!!, 30000)
    }

    private fun cancelTimeout() {
        timeoutRunnable?.let { handler.removeCallbacks(it); timeoutRunnable = null }
    }

    private fun startForegroundNotification(tag: String) {
        // The channel comes from RenvinorApplication.createNotificationChannel; setWhen(0) and
        // setOngoing make the notification persistent with no timestamp.
        val notification = Notification.Builder(applicationContext, RenvinorApplication.createNotificationChannel(this))
            .setSmallIcon(R.drawable.icotab_device)
            .setContentTitle(getString(R.string.service_title))
            .setContentText(getString(R.string.service_message))
            .setWhen(0)
            .setOngoing(true).apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    @Suppress("DEPRECATION")
                    setBadgeIconType(Notification.BADGE_ICON_NONE)
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Android 12(API 31)以上では通知を即時表示する
                    setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE)
                }
            }.build()
        try{
            // The same id is used on every command, so repeated calls replace one notification. A
            // refusal is only reported, and the info log below still runs.
            startForeground(10001, notification)
        }catch (e: ForegroundServiceStartNotAllowedException) {
            RenvinorApplication.logAnalyticsEvent(
                ErrorReport.ForegroundCrash(e)
            )
        }
        Logger.info(tag, "RenvinorForegroundService is running as foreground service")
    }
}

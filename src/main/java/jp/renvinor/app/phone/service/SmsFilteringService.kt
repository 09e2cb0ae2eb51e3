/*
 * Filters one received SMS per start command: the intent's SmsInfo is rebuilt into messages, and
 * if any exist the filter runs on an IO coroutine whose result is emitted as a popup or not-shown
 * event. Each start logs an analytics event and then either ends early with stopIfIdle or
 * increments pendingCount before launching its job. pendingCount and lastStartId together decide
 * when the service may stop: the last job to finish stops it with the newest start id, so a
 * command that arrived meanwhile keeps it alive. Every path also asks RenvinorForegroundService to
 * stop its SMS part.
 */
package jp.renvinor.app.phone.service

import android.content.Intent
import android.os.IBinder
import android.telephony.SmsMessage
import androidx.core.content.IntentCompat
import app.core.Logger
import app.permissions.PreconditionChecker
import app.permissions.FeatureRequirements
import app.permissions.PreconditionResult
import app.sms.SmsEmitter
import app.sms.SmsEvent
import app.sms.filter2.SmsFilter
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import jp.renvinor.app.phone.RenvinorApplication
import jp.renvinor.app.phone.model.FEventSmsFiltering
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicInteger

@AndroidEntryPoint
class SmsFilteringService : InjectableService() {
    companion object {
        private val TAG = SmsFilteringService::class.java.simpleName
    }

    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Filter jobs launched but not yet finished; incremented before each launch and decremented in
     * the job's finally block.
     */
    private val pendingCount = AtomicInteger(0)

    /**
     * The newest start id whose command is counted in pendingCount or launches no job; stopSelf
     * with it does not stop the service when a newer start command has arrived.
     */
    @Volatile
    private var lastStartId = 0

    /**
     * Used by commands that launch no job. The command records its id and stops the service only
     * if no filter job is running; otherwise the last job stops it with this id when it ends.
     */
    private fun stopIfIdle(startId: Int) {
        lastStartId = startId
        RenvinorForegroundService.stopSmsService(applicationContext)
        if (pendingCount.get() == 0) stopSelf(startId)
    }

    @Inject
    lateinit var executeFilterSmsUseCase: SmsFilter

    @Inject
    lateinit var eventEmitter: SmsEmitter

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }


    override fun onDestroy() {
        Logger.verbose(TAG, "onDestroy")
        scope.cancel()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val event = FEventSmsFiltering.FilteringStarted()

        RenvinorApplication.logAnalyticsEvent(event)
        if (intent == null) {
            RenvinorApplication.logAnalyticsEvent(FEventSmsFiltering.WithValue.NoAction(event))
            stopIfIdle(startId)
            return START_NOT_STICKY
        }
        // When the SMS feature requirements are not met, nothing is filtered and no outcome event
        // follows the start event.
        val pcResult =
            PreconditionChecker.checkRequirements(
                this,
                FeatureRequirements.sms()
            )

        if (pcResult is PreconditionResult.Denied) {
            Logger.verbose(TAG, "Permission denied")
            stopIfIdle(startId)
            return START_NOT_STICKY
        }

        val smsInfo = IntentCompat.getParcelableExtra(intent,
            "jp.renvinor.app.phone.receiver.SmsReceiver.SMS_RECEIVED_SMS", SmsInfo::class.java)
            ?: run {
                RenvinorApplication.logAnalyticsEvent(FEventSmsFiltering.WithValue.NoAction(event))
                stopIfIdle(startId)
                return START_NOT_STICKY
            }
        // Rebuilds each PDU in the given format; an empty pdus list gives no messages and ends the
        // command below.
        val msgs = smsInfo.pdus.map {
            SmsMessage.createFromPdu(it, smsInfo.format)
        }

        if (msgs.isEmpty()) {
            RenvinorApplication.logAnalyticsEvent(FEventSmsFiltering.WithValue.NoAction(event))
            stopIfIdle(startId)
            return START_NOT_STICKY
        }

        // Incremented before launch, so the job's own decrement in finally is always matched by
        // this count.
        pendingCount.incrementAndGet()
        lastStartId = startId

        scope.launch {
            try {
                Logger.verbose(TAG, "onStartCommand")
                val result = executeFilterSmsUseCase.filterSms(smsInfo)
                result.onSuccess {
                    RenvinorApplication.logAnalyticsEvent(FEventSmsFiltering.WithValue.SmsPopupShowed(event))
                    eventEmitter.emit(SmsEvent.Popup(it))
                }
                // A Result is either success or failure, so each filtered SMS leads to exactly one
                // of Popup or NotShown.
                result.exceptionOrNull()?.let {
                    RenvinorApplication.logAnalyticsEvent(FEventSmsFiltering.WithValue.SmsPopupNotShowed(event))
                    eventEmitter.emit(SmsEvent.NotShown)

                }
            } finally {
                RenvinorForegroundService.stopSmsService(applicationContext)
                // Read before the count drops, so a command counted after that keeps the service.
                val stopId = lastStartId
                if (pendingCount.decrementAndGet() == 0) {
                    stopSelf(stopId)
                }
            }
        }

        // Not sticky, so the system does not recreate the service after a kill to redeliver a null
        // intent.
        return START_NOT_STICKY
    }
}

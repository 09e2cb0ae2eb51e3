/*
 * A WorkManager worker that rebuilds an incoming SMS from its input data and hands it to SmsFilter
 * on the IO dispatcher. The PDUs arrive as Base64 strings and are decoded in order. SmsFilter's
 * Result decides whether the work ends as success or failure. getForegroundInfo supplies the
 * ongoing notification WorkManager shows when it runs this work in the foreground.
 */
package jp.renvinor.app.phone.worker

import android.app.Notification
import android.content.Context
import android.os.Build
import android.util.Base64
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.ForegroundInfo
import jp.renvinor.app.phone.R
import jp.renvinor.app.phone.RenvinorApplication
import jp.renvinor.app.phone.service.SmsInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.sms.filter2.SmsFilter

/**
 * SMSを判定して振り分けを行うワーカー
 */
class SmsFilteringWorker internal constructor(
    context: Context,
    params: WorkerParameters,
    private val executeFilterSmsUseCase: SmsFilter
) : CoroutineWorker(context, params) {

    /**
     * バックグラウンドで実行したい処理を実装する
     */
    override suspend fun doWork(): ListenableWorker.Result = withContext(Dispatchers.IO) {
        // Missing pdus or format ends the work as failure, not retry.
        val pdus =
            inputData.getStringArray("pdus") ?: return@withContext ListenableWorker.Result.failure()
        val format =
            inputData.getString("format") ?: return@withContext ListenableWorker.Result.failure()
        // -1 marks a missing subscriptionIndex; SmsFilter then uses the default subscription.
        val subscriptionIndex =
            inputData.getInt("subscriptionIndex", -1)

        // Base64.decode throws on malformed input, and that exception is not caught in doWork.
        val smsInfo = SmsInfo(pdus.map { Base64.decode(it, Base64.NO_WRAP) }, format, subscriptionIndex)
        val result = executeFilterSmsUseCase.filterSms(smsInfo)
        // The failure's exception is dropped, and no retry is requested.
        if (result.isFailure) {
            return@withContext ListenableWorker.Result.failure()
        }

        return@withContext ListenableWorker.Result.success()
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        // The channel is created before the builder uses its id, since the notification needs an
        // existing channel.
        val channelId = RenvinorApplication.createNotificationChannel(applicationContext)
        val builder = Notification.Builder(applicationContext, channelId)
            .setSmallIcon(R.drawable.icon_notification)
            .setContentTitle(applicationContext.getString(R.string.background_process_notice_notification_title))
            .setContentText(applicationContext.getString(R.string.background_process_notice_notification_message))
            .setWhen(0L)
            .setOngoing(true)
            .setBadgeIconType(Notification.BADGE_ICON_NONE)
        // setForegroundServiceBehavior exists only from Android 12 (S). IMMEDIATE shows the
        // notification at once, without the delay the system may otherwise apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE)
        }
        // The fixed id 10001 is shared by every run of this worker.
        return ForegroundInfo(10001, builder.build())
    }
}

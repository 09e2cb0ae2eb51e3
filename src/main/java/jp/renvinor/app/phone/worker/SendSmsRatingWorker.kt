/*
 * A WorkManager worker that reads an originating address, token, rating and optional summary and
 * body from its input data, then sends the rating through SmsDirectoryApi on the IO dispatcher.
 * doWork returns failure at once when the address or token is missing or the rating matches no
 * RatingLevel value. sendSmsRating makes up to three attempts, retries only when an exception is
 * thrown, and logs an analytics event for the outcome.
 */
package jp.renvinor.app.phone.worker

import app.model.SmsSendRating
import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import app.api.SmsDirectoryApi
import jp.renvinor.app.phone.RenvinorApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import rating.RatingLevel
import rating.RatingText

class SendSmsRatingWorker internal constructor(
    context: Context,
    params: WorkerParameters,
    private val api: SmsDirectoryApi
) : CoroutineWorker(context, params) {
    override suspend fun doWork(): ListenableWorker.Result = withContext(Dispatchers.IO) {
        val originatingAddress = inputData.getString("originatingAddress") ?: return@withContext ListenableWorker.Result.failure()
        val summary = inputData.getString("summary")
        val body = inputData.getString("body")
        // A missing rating becomes -1, which the check below rejects unless some RatingLevel has
        // that value.
        val rating = inputData.getInt("rating", -1)
        val token = inputData.getString("token") ?: return@withContext ListenableWorker.Result.failure()
        // The set of allowed values is rebuilt from RatingLevel.entries on each run.
        if (rating in RatingLevel.entries.map { it.value }.toSet()) {
            return@withContext sendSmsRating(originatingAddress, rating, token, summary, body)
        }
        return@withContext ListenableWorker.Result.failure()
    }

    private suspend fun sendSmsRating(
        originatingAddress: String,
        rating: Int,
        token: String,
        summary: String?,
        body: String?,
    ): ListenableWorker.Result {
        val max_count = 3
        // retry_count drops before each attempt, so the three attempts log 2, 1 and 0.
        var retry_count = max_count
        while (retry_count > 0) {
            retry_count--
            Log.d(TAG, "sendSmsRating: retry count = $retry_count")
            try {
                // Any exception thrown here, including while mapping the rating to its text, is
                // caught below and retried like a network error.
                val ratingText = RatingText.textFor(RatingLevel.fromValue(rating)).text
                val response = api.send(originatingAddress, token, ratingText, summary, body)
                val statusCode = response.code()
                // A non-2xx response returns failure without another attempt.
                if (statusCode !in 200..299) {
                    Log.d(TAG, "response code: $statusCode")
                    RenvinorApplication.logAnalyticsEvent(SmsSendRating.FailedResponseCode())
                    return ListenableWorker.Result.failure()
                }
                break
            } catch (e: Exception) {
                // After the third attempt retry_count is 0, so a third exception ends the work as
                // failure.
                if (retry_count == 0) {
                    Log.d(TAG, "sendSmsRating: ${e.localizedMessage}")
                    RenvinorApplication.logAnalyticsEvent(SmsSendRating.SendFailed(e))
                    return ListenableWorker.Result.failure()
                }
                // Example: after the first exception retry_count is 2, so the wait is 3000 * (3 -
                // 2) = 3000 ms; after the second it is 6000 ms.
                delay(3000L * (max_count - retry_count)) // linear backoff
            }
        }
        Log.d(TAG, "sendSmsRating done")
        RenvinorApplication.logAnalyticsEvent(SmsSendRating.Complete())
        return ListenableWorker.Result.success()
    }

    companion object {
        private const val TAG = "SendSmsRatingWorker"
    }
}

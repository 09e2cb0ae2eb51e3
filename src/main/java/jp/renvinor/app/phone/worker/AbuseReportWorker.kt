/*
 * Reports a phone number's nuisance-call rating to the server's /entry/mark endpoint as a
 * URL-encoded form POST. It reads its fields from inputData and builds a client with 10-second
 * timeouts and a fixed user agent. It then sends the request up to three times, pausing longer
 * after each failure, and logs the outcome through RenvinorApplication.logActionWithValue. If
 * isAbuse or entry.phone is missing, or building the request throws, the work fails without
 * sending anything.
 */
package jp.renvinor.app.phone.worker

import android.content.Context
import android.os.Build
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.call.decline.SslContextProvider
import app.core.Logger
import jp.renvinor.app.phone.RenvinorApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.http.client.ClientProtocolException
import org.apache.http.client.entity.UrlEncodedFormEntity
import org.apache.http.client.methods.HttpPost
import org.apache.http.impl.client.DefaultHttpClient
import org.apache.http.message.BasicNameValuePair
import org.apache.http.params.CoreConnectionPNames
import org.apache.http.params.CoreProtocolPNames
import java.io.IOException
import java.io.UnsupportedEncodingException

/**
 * 迷惑電話報告用ワーカ
 */
class AbuseReportWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val isAbuse = inputData.getString("isAbuse")
            ?: return@withContext Result.failure()
        // When aes_encoded is absent, a fixed marker is sent as the key. The ext.* and countryCode
        // values are added to the form only when present.
        val aesKey = inputData.getString("aes_encoded")
        val comment = inputData.getString("comment")
        val callFrom = inputData.getString("ext.callFrom")
        val callPurpose = inputData.getString("ext.callPurpose")

        val sslContextProvider = SslContextProvider(applicationContext)

        val phone = inputData.getString("entry.phone")
            ?: return@withContext Result.failure()
        val countryCode = inputData.getString("entry.countryCode")

        //
        // 着信相手を報告
        //
        val httpClient = DefaultHttpClient(
            sslContextProvider.connectionManager(), DefaultHttpClient().params
        )
        val httpPost = HttpPost(RenvinorApplication.UrlFactory.apiUrl("/entry/mark"))
        try {
            val postParams = ArrayList<BasicNameValuePair?>()

            // Only the digits of the phone number are sent, so "+81 90-1234-5678" becomes
            // "819012345678".
            postParams.add(
                BasicNameValuePair(
                    "p",
                    Regex("[^0-9]").replace(
                        phone, ""
                    )
                )
            )
            postParams.add(BasicNameValuePair("as", isAbuse))
            postParams.add(BasicNameValuePair("key", aesKey ?: "__NO_AES_KEY__"))
            postParams.add(BasicNameValuePair("comment", comment))

            if (callFrom != null) {
                postParams.add(BasicNameValuePair("e_from", callFrom))
            }

            if (callPurpose != null) {
                postParams.add(BasicNameValuePair("e_purpose", callPurpose))
            }

            if (countryCode != null) {
                postParams.add(BasicNameValuePair("d", countryCode))
            }

            try {
                httpPost.entity = UrlEncodedFormEntity(postParams, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

            val httpParams = httpClient.params
            httpParams.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10 * 1000)
            httpParams.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 10 * 1000)

            // Yields "Renvinor/298(Android " followed by Build.VERSION.RELEASE and ")".
            val userAgent = String.format(
                "%s/%d(Android %s)",
                "Renvinor",
                298,
                Build.VERSION.RELEASE
            )

            httpParams.setParameter(CoreProtocolPNames.USER_AGENT, userAgent)
        } catch (e: Exception) {
            return@withContext Result.failure()
        }

        //
        // 3回までリトライ
        //
        val repeat = 3
        // errorCount counts down from 3. Each failed attempt sleeps (3 - errorCount) * 3000 ms
        // before the decrement, which gives pauses of 0, 3000 and 6000 ms. So the third failure
        // still waits 6 s before the loop ends.
        var errorCount = repeat
        do {
            try {
                Logger.info(javaClass.simpleName, "Start reporting...")
                Logger.info(javaClass.simpleName, httpPost.uri.toString())
                // Any response that comes back ends the loop as a success, because the status code
                // is not inspected. Only ClientProtocolException and IOException count as failed
                // attempts.
                httpClient.execute(httpPost)
                Logger.info(javaClass.simpleName, "Rating has successfuly reported.")
                // The logged value is the number of failed attempts before this one: 0 on the
                // first try, 2 on the third.
                RenvinorApplication.logActionWithValue(
                    "Rating",
                    "投稿",
                    "成功",
                    (repeat - errorCount).toLong()
                )
                break
            } catch (e: ClientProtocolException) {
                Logger.debug(javaClass.simpleName, e.message)
            } catch (e: IOException) {
                Logger.debug(javaClass.simpleName, e.message)
            }
            try {
                Thread.sleep(((repeat - errorCount) * 3000).toLong())
            } catch (e1: Exception) {
                Logger.debug(javaClass.simpleName, e1.message)
            }
        } while (--errorCount > 0)

        // errorCount reaches 0 only when all three attempts fail, and then the logged value is 3.
        // A break leaves errorCount between 1 and 3.
        if (errorCount == 0) {
            RenvinorApplication.logActionWithValue(
                "Rating",
                "投稿",
                "失敗",
                (repeat - errorCount).toLong()
            )
            Result.failure()
        } else {
            Result.success()
        }
    }
}

/*
 * Runs as an IntentService that reports a phone entry's rating to the server in the background. It
 * reads the rating fields from the intent extras and the entry parcel. It then builds a
 * form-encoded POST to the /entry/mark API, using a client whose connection manager comes from
 * SslContextProvider. The POST is sent up to three times with growing pauses, and the outcome and
 * attempt count are logged through RenvinorApplication.logActionWithValue.
 */
package jp.renvinor.app.phone.service

import app.core.Logger

import android.app.IntentService
import android.content.Intent
import android.os.Build

import java.io.IOException
import java.io.UnsupportedEncodingException

import jp.renvinor.app.phone.RenvinorApplication
import jp.renvinor.app.phone.model.PhoneDirectoryEntry

import org.apache.http.NameValuePair
import org.apache.http.client.ClientProtocolException
import org.apache.http.client.entity.UrlEncodedFormEntity
import org.apache.http.client.methods.HttpPost
import org.apache.http.client.params.AllClientPNames
import org.apache.http.impl.client.DefaultHttpClient
import org.apache.http.message.BasicNameValuePair
import org.apache.http.params.CoreConnectionPNames

import app.call.decline.SslContextProvider

class AbuseReportService : IntentService("AbuseReportService") {
    override fun onHandleIntent(intent: Intent?) {
        // Throws if the intent or its extras are null, and this happens before the entry check
        // below.
        val extras = intent!!.extras!!

        val isAbuse = extras.getString("isAbuse")
        val aesEncoded = extras.getString("aes_encoded")
        val comment = extras.getString("comment")
        val callFrom = extras.getString("ext.callFrom")
        val callPurpose = extras.getString("ext.callPurpose")

        val sslContextProvider = SslContextProvider(this)

        // Without an entry parcel nothing is sent and no outcome is logged.
        val entry: PhoneDirectoryEntry = intent.getParcelableExtra("entry") ?: return

        val connectionManager = sslContextProvider.connectionManager()
        val params = DefaultHttpClient().params
        val client = DefaultHttpClient(connectionManager, params)
        val uri = RenvinorApplication.UrlFactory.apiUrl("/entry/mark")
        val post = HttpPost(uri)

        try {
            // Add parameters
            var nvps = arrayListOf<NameValuePair>()
            // Only the digits of the number are sent, so "03-1234-5678" becomes "0312345678"; a
            // null number sends an empty value.
            nvps.add(BasicNameValuePair("p", (entry.phoneNumber ?: "").replace("[^0-9]".toRegex(), "")))
            nvps.add(BasicNameValuePair("as", isAbuse))
            // When no aes_encoded extra is given, this fixed literal is sent as the key instead.
            val key: String = aesEncoded ?: "__NO_AES_KEY__"
            nvps.add(BasicNameValuePair("key", key))
            nvps.add(BasicNameValuePair("comment", comment))
            // Optional fields are added only when present, so e_from, e_purpose and d appear only
            // for non-null values.
            if (callFrom != null) {
                nvps.add(BasicNameValuePair("e_from", callFrom))
            }
            if (callPurpose != null) {
                nvps.add(BasicNameValuePair("e_purpose", callPurpose))
            }

            if (entry.category != null) {
                nvps.add(BasicNameValuePair("d", entry.category))
            }

            try {
                post.entity = UrlEncodedFormEntity(nvps, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

            // Connect and read timeouts are both 10 seconds, and the user agent comes out as
            // "Renvinor/291(Android <release>)".
            client.params.apply {
                setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000)
                setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 10000)

                setParameter(AllClientPNames.USER_AGENT, String.format("%s/%d(Android %s)",
                        "Renvinor", 291, Build.VERSION.RELEASE))
            }
        } catch (e: Exception) {
            // Any failure while building the request ends the service without posting or logging
            // an outcome.
            return
        }

        // Post
        var tries = 3
        while (tries > 0) {
            try {
                Logger.info(AbuseReportService::class.java.simpleName, "Start reporting...")
                Logger.info(AbuseReportService::class.java.simpleName, post.uri.toString())
                val status = client.execute(post).statusLine.statusCode
                // An error status counts as a failed attempt, like a failed connection.
                if (status !in 200..299) throw IOException("HTTP $status")
                Logger.info(AbuseReportService::class.java.simpleName, "Rating has successfuly reported.")
                // The value is the number of failed attempts before success: 0 on the first try, 2
                // on the third.
                RenvinorApplication.logActionWithValue(
                        "Rating", "投稿",
                        "成功", (3 - tries).toLong())
                break
            } catch (e: ClientProtocolException) {
                Logger.error(AbuseReportService::class.java.simpleName, e.message)
            }  catch (e: IOException) {
                Logger.error(AbuseReportService::class.java.simpleName, e.message)
            }
            try {
                // Pauses grow with each failure: 0 ms after the first, 3000 ms after the second
                // and 6000 ms after the third.
                Thread.sleep((3 - tries).toLong() * 3000)
            } catch (e: Exception) {
                Logger.error(AbuseReportService::class.java.simpleName, e.message)
            }
            tries -= 1
        }
        // A success breaks out while tries is still at least 1, so 0 means all three attempts
        // failed, and the logged value is then 3.
        if (tries == 0) {
            RenvinorApplication.logActionWithValue(
                    "Rating", "投稿",
                    "失敗", (3 - tries).toLong())
        }
    }
}

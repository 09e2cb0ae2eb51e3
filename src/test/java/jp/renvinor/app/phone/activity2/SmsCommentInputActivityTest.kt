/*
 * Checks that rating an SMS sender reaches the server and opens the thank-you screen. setUp gives
 * the test its own WorkManager through onlineWithFreshWorkManager, and tearDown releases it with
 * dropWorkManager. The test starts SmsCommentInputActivity with a message built the way the SMS
 * receiver bundles it, picks the danger rating and sends it. It then checks the started
 * SmsCommentCompleteActivity and polls the server's directory until the rating shows as a
 * recommended filter action.
 */
package jp.renvinor.app.phone.activity2

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import androidx.core.os.bundleOf
import app.api.SmsDirectoryApi
import app.binding.RelativeAdBinding
import app.sms.filter.MessageKind
import jp.renvinor.app.phone.R
import jp.renvinor.app.phone.RenvinorApplication
import jp.renvinor.app.phone.ServerRule
import jp.renvinor.app.phone.dropWorkManager
import jp.renvinor.app.phone.grantEverything
import jp.renvinor.app.phone.model.db.entity.SmsMessageMetaData
import jp.renvinor.app.phone.onlineWithFreshWorkManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.openapitools.client.models.MultipleSenderIdSearchQuery
import org.openapitools.client.models.SingleSenderIdSearchQuery
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rating.RatingLevel

/**
 * Rating an SMS sender as the SMS notice opens the screen: the rating goes through the app's WorkManager
 * (its own configuration and worker factory) to the server stand-in, and the thank-you screen opens.
 */
@RunWith(RobolectricTestRunner::class)
class SmsCommentInputActivityTest {
    /**
     * The cast fails unless the application class is RenvinorApplication.
     */
    private val app = RuntimeEnvironment.getApplication() as RenvinorApplication
    @get:Rule val serverRule = ServerRule()

    @Before
    fun setUp() {
        grantEverything()
        onlineWithFreshWorkManager()
    }

    @After
    fun tearDown() = dropWorkManager()

    @Test
    fun ratingReachesTheServerAndThanks() {
        val api = SmsDirectoryApi.create()
        // The token the SMS filter's sender lookup received for this address.
        val token = runBlocking { api.getSmsDirectoryEntry(SENDER, null) }.body()!!.continueToken
        val message = SmsMessageMetaData(7, 70, MessageKind.NONE, System.currentTimeMillis()).apply {
            address = SENDER; name = "不明な送信者"; body = "未払い料金があります"; key = token
        }
        // The message sits inside a Bundle stored under the BUNDLE key, under the MESSAGE key, the
        // nesting the activity reads from.
        val intent = Intent(app, SmsCommentInputActivity::class.java).putExtra(
            "jp.renvinor.app.phone.receiver.SmsReceiver.BUNDLE",
            bundleOf("jp.renvinor.app.phone.receiver.SmsReceiver.MESSAGE" to message)
        )
        val input = Robolectric.buildActivity(SmsCommentInputActivity::class.java, intent).setup().get()
        input.findViewById<RadioButton>(R.id.btn_rating_danger).performClick()
        input.findViewById<Button>(R.id.sms_send_button).performClick()
        // Idling runs the send's posted work, which starts the thank-you screen.
        shadowOf(Looper.getMainLooper()).idle()

        val thanks = shadowOf(input).nextStartedActivity
        assertEquals(SmsCommentCompleteActivity::class.java.name, thanks.component!!.className)
        // The thank-you screen gets the chosen rating's value; -1 would mean the extra is missing.
        assertEquals(RatingLevel.DANGER.value, thanks.getIntExtra(SmsCommentCompleteActivity.EXTRA_RATING_VALUE, -1))
        val complete = Robolectric.buildActivity(SmsCommentCompleteActivity::class.java, thanks).setup().get()
        // The root content view's first child is bound with RelativeAdBinding, whose textView2
        // shows the rated sender's name.
        assertEquals("不明な送信者", RelativeAdBinding.bind(complete.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)).textView2.text.toString())

        // One danger rating makes the unknown sender a junk sender on the server.
        var action: String? = null
        // The rating is sent by a worker, so the server only changes after a delay; this tries up
        // to 100 times, 20 ms apart, idling the main looper each time so the worker can run.
        for (attempt in 1..100) {
            shadowOf(Looper.getMainLooper()).idle()
            action = runBlocking { api.getSmsDirectoryEntries(MultipleSenderIdSearchQuery(listOf(SingleSenderIdSearchQuery(SENDER)))) }
                .body()!!.smsList.firstOrNull()?.smsInfo?.recommendedFilterAction
            if (action != null) break
            Thread.sleep(20)
        }
        assertEquals("junk", action)
    }

    companion object {
        /**
         * The same address is used for the lookup, the message and the check that follows, so all
         * three refer to one sender.
         */
        const val SENDER = "09077778888"
    }
}

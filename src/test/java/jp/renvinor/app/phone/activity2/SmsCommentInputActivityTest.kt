package jp.renvinor.app.phone.activity2

import android.app.role.RoleManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import androidx.core.os.bundleOf
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.api.KeyCipher
import app.binding.RelativeAdBinding
import app.sms.filter.MessageKind
import jp.renvinor.app.phone.R
import jp.renvinor.app.phone.RenvinorApplication
import jp.renvinor.app.phone.model.db.entity.SmsMessageMetaData
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.openapitools.client.models.MultipleSenderIdSearchQuery
import org.openapitools.client.models.SingleSenderIdSearchQuery
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSettings
import rating.RatingLevel
import server.DirectoryServer

/**
 * Rating an SMS sender as the SMS notice opens the screen: the rating goes through the app's WorkManager
 * (its own configuration and worker factory) to the server stand-in, and the thank-you screen opens.
 */
@RunWith(RobolectricTestRunner::class)
class SmsCommentInputActivityTest {
    private val app = RuntimeEnvironment.getApplication() as RenvinorApplication
    private lateinit var server: DirectoryServer

    @Before
    fun setUp() {
        server = DirectoryServer.start(0)
        System.setProperty("renvinor.server", "http://127.0.0.1:" + server.port())
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions)
        shadowOf(app.getSystemService(RoleManager::class.java)).addHeldRole(RoleManager.ROLE_CALL_SCREENING)
        ShadowSettings.setCanDrawOverlays(true)
        // The device is online: WorkManager's network constraint wants a validated network.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) })
        // A WorkManager of this test's application (one made by an earlier test would hold that test's graph).
        val configuration = app.workManagerConfiguration
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, configuration, WorkManagerTaskExecutor(configuration.taskExecutor), true))
    }

    @After
    fun tearDown() {
        WorkManagerImpl.setDelegate(null)
        server.stop()
        System.clearProperty("renvinor.server")
    }

    @Test
    fun ratingReachesTheServerAndThanks() {
        val api = KeyCipher.create()
        // The token the SMS filter's sender lookup received for this address.
        val token = runBlocking { api.getSmsDirectoryEntry(SENDER, null) }.body()!!.continueToken
        val message = SmsMessageMetaData(7, 70, MessageKind.NONE, System.currentTimeMillis()).apply {
            address = SENDER; name = "不明な送信者"; body = "未払い料金があります"; key = token
        }
        val intent = Intent(app, SmsCommentInputActivity::class.java).putExtra(
            "jp.renvinor.app.phone.receiver.SmsReceiver.BUNDLE",
            bundleOf("jp.renvinor.app.phone.receiver.SmsReceiver.MESSAGE" to message)
        )
        val input = Robolectric.buildActivity(SmsCommentInputActivity::class.java, intent).setup().get()
        input.findViewById<RadioButton>(R.id.btn_rating_danger).performClick()
        input.findViewById<Button>(R.id.sms_send_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val thanks = shadowOf(input).nextStartedActivity
        assertEquals(SmsCommentCompleteActivity::class.java.name, thanks.component!!.className)
        assertEquals(RatingLevel.DANGER.value, thanks.getIntExtra(SmsCommentCompleteActivity.EXTRA_RATING_VALUE, -1))
        val complete = Robolectric.buildActivity(SmsCommentCompleteActivity::class.java, thanks).setup().get()
        assertEquals("不明な送信者", RelativeAdBinding.bind(complete.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)).textView2.text.toString())

        // One danger rating makes the unknown sender a junk sender on the server.
        var action: String? = null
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
        const val SENDER = "09077778888"
    }
}

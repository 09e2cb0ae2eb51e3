package jp.renvinor.app.phone.activity2

import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.DirectoryServer

@RunWith(RobolectricTestRunner::class)
class DocumentActivityTest {
    private lateinit var server: DirectoryServer

    @Before
    fun startServer() {
        server = DirectoryServer.start(0)
        System.setProperty("renvinor.server", "http://127.0.0.1:" + server.port())
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty("renvinor.server")
    }

    @Test
    fun thePrivacyNoticeShowsTheTextFromTheServer() {
        val activity = Robolectric.buildActivity(PrivacyNoticeActivity::class.java).setup().get()
        val text = (activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as TextView

        val deadline = System.currentTimeMillis() + 10000
        while (text.text.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(text.text.toString(), text.text.startsWith("プライバシーポリシー（テスト用サーバーの文書）"))
    }
}

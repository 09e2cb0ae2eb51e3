/*
 * Builds PrivacyNoticeActivity against the DirectoryServer, then waits up to 10 s, idling the main
 * looper every 50 ms, until its text view is filled. The text must start with the server's test
 * document heading.
 */
package jp.renvinor.app.phone.activity2

import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import jp.renvinor.app.phone.ServerRule
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DocumentActivityTest {
    @get:Rule val serverRule = ServerRule()

    @Test
    fun thePrivacyNoticeShowsTheTextFromTheServer() {
        val activity = Robolectric.buildActivity(PrivacyNoticeActivity::class.java).setup().get()
        // The text view is found by position, as the first child of the content view's first
        // child, so a layout change alters which view is read.
        val text = (activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as TextView

        val deadline = System.currentTimeMillis() + 10000
        while (text.text.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(text.text.toString(), text.text.startsWith("プライバシーポリシー（テスト用サーバーの文書）"))
    }
}

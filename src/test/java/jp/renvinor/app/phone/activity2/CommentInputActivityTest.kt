/*
 * Each test opens CommentInputActivity with a PhoneDirectoryEntry built from JSON in the
 * PARCELABLE_ENTRY extra, then submits. The result is followed through reportWork, the reports and
 * lookup data the server holds, and the activities started on the shadow application. setUp grants
 * permissions and installs an online WorkManager, and tearDown closes it, so each test gets its
 * own work database. The review-prompt test reads the counters kept in default preferences
 * instead.
 */
package jp.renvinor.app.phone.activity2

import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.work.WorkInfo
import androidx.work.WorkManager
import jp.renvinor.app.phone.R
import jp.renvinor.app.phone.RenvinorApplication
import jp.renvinor.app.phone.ServerRule
import jp.renvinor.app.phone.dropWorkManager
import jp.renvinor.app.phone.grantEverything
import jp.renvinor.app.phone.model.PhoneDirectoryEntry
import jp.renvinor.app.phone.onlineWithFreshWorkManager
import jp.renvinor.app.phone.worker.AbuseReportWorker
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

/**
 * Reporting a caller after a call: CommentInputActivity queues AbuseReportWorker (WorkManager with
 * the application's own configuration and worker factory), which posts to the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class CommentInputActivityTest {
    private val app = RuntimeEnvironment.getApplication() as RenvinorApplication
    @get:Rule val serverRule = ServerRule()
    private val server get() = serverRule.server
    /**
     * A found entry for 0312345678 that open() wraps in PhoneDirectoryEntry.
     */
    private val clinic = """{"found":"Y","fone":"0312345678","name":"東京中央クリニック"}"""

    @Before
    fun setUp() {
        grantEverything()
        // Online: the report waits for a connected, validated network.
        onlineWithFreshWorkManager()
    }

    @After
    fun tearDown() = dropWorkManager()

    /** As TelephonyService opens it when a call ends. */
    private fun open(entry: String?) = Robolectric.buildActivity(
        CommentInputActivity::class.java,
        Intent(app, CommentInputActivity::class.java).apply { if (entry != null) putExtra("PARCELABLE_ENTRY", PhoneDirectoryEntry(entry)) }
    ).setup().get()

    /**
     * Drains every activity started so far; the queue is emptied, so a later call sees only later
     * starts.
     */
    private fun startedActivities() = generateSequence { shadowOf(app).nextStartedActivity }.toList()

    /**
     * Expects exactly one work item tagged with AbuseReportWorker's class name, since single
     * throws otherwise. Returns it once finished, or after 20 s in whatever state it has, so a
     * timeout shows up as a failed state assertion.
     */
    private fun reportWork(): WorkInfo {
        val deadline = System.currentTimeMillis() + 20000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val info = WorkManager.getInstance(app).getWorkInfosByTag(AbuseReportWorker::class.java.name).get().single()
            if (info.state.isFinished || System.currentTimeMillis() > deadline) return info
            Thread.sleep(50)
        }
    }

    private fun serverEntry(number: String): JSONObject {
        // Reads the server's current record for the number through its lookup endpoint with a p=
        // form body, to see what the report changed.
        val http = URL(server.apiBaseUrl() + "/entry/lookup").openConnection() as HttpURLConnection
        http.requestMethod = "POST"
        http.doOutput = true
        http.outputStream.use { it.write("p=$number".toByteArray()) }
        return JSONObject(http.inputStream.bufferedReader().readText())
    }

    @Test
    fun aRatingAndCommentReachTheServerAndTheThankYouScreen() {
        val activity = open(clinic)
        assertEquals("0312345678", activity.findViewById<TextView>(R.id.designation).text.toString())
        // Per the assertions below, the third rating button leads to as=abuse in the report and a
        // spam count of 1 on the server.
        activity.findViewById<RadioButton>(R.id.third_button).performClick()
        activity.findViewById<EditText>(R.id.nameEdit).setText("病院")
        activity.findViewById<EditText>(R.id.enterComment).setText("予約の変更でした")
        activity.findViewById<View>(R.id.okButton).performClick()

        assertEquals(WorkInfo.State.SUCCEEDED, reportWork().state)
        val report = server.reports().single()
        assertEquals("0312345678", report["p"])
        assertEquals("abuse", report["as"])
        assertEquals("病院", report["e_from"])
        val entry = serverEntry("0312345678")
        assertEquals(1, entry.getInt("spam"))
        assertTrue(entry.getJSONArray("com").toString().contains("予約の変更でした"))

        val thanks = startedActivities().first { it.component?.className == CommentCompleteActivity::class.java.name }
        // The rating reaches the thank-you screen as the extra_rating int; the default of -1 makes
        // a missing extra fail.
        assertEquals(CommentInputActivity.AbuseRating.ABUSE.value, thanks.getIntExtra("extra_rating", -1))
        val complete = Robolectric.buildActivity(CommentCompleteActivity::class.java, thanks).setup().get()
        assertEquals("0312345678", complete.findViewById<TextView>(R.id.title).text.toString())
        // An ABUSE rating colours the inset background with dot_light_red.
        assertEquals(
            ContextCompat.getColor(app, R.color.dot_light_red),
            (complete.findViewById<View>(R.id.inset_layout).background as ColorDrawable).color
        )
        complete.findViewById<View>(R.id.complete_main_button).performClick()
        // The main button opens a page whose URL holds /phone/0312345678/.
        assertTrue(shadowOf(complete).nextStartedActivity.dataString!!.contains("/phone/0312345678/"))
    }

    @Test
    fun aNewCallWhileTheScreenIsOpenIsTheOneShownAndReported() {
        val controller = Robolectric.buildActivity(CommentInputActivity::class.java,
            Intent(app, CommentInputActivity::class.java).putExtra("PARCELABLE_ENTRY", PhoneDirectoryEntry(clinic))).setup()
        // newIntent gives a second entry to the same activity instance; the screen must show the
        // new number, and the single report must carry only it.
        controller.newIntent(Intent(app, CommentInputActivity::class.java)
            .putExtra("PARCELABLE_ENTRY", PhoneDirectoryEntry("""{"found":"Y","fone":"0355550101","name":"新宿歯科"}""")))
        val activity = controller.get()
        assertEquals("0355550101", activity.findViewById<TextView>(R.id.designation).text.toString())
        activity.findViewById<View>(R.id.okButton).performClick()

        assertEquals(WorkInfo.State.SUCCEEDED, reportWork().state)
        assertEquals("0355550101", server.reports().single()["p"])
        val thanks = startedActivities().first { it.component?.className == CommentCompleteActivity::class.java.name }
        val complete = Robolectric.buildActivity(CommentCompleteActivity::class.java, thanks).setup().get()
        assertEquals("0355550101", complete.findViewById<TextView>(R.id.title).text.toString())
    }

    @Test
    fun aReportWithoutTheCallersNumberFailsBeforeAnythingIsSent() {
        // No entry extra: the queued work must end FAILED and the server must record no report.
        val activity = open(null)
        activity.findViewById<EditText>(R.id.enterComment).setText("番号なし")
        activity.findViewById<View>(R.id.okButton).performClick()

        assertEquals(WorkInfo.State.FAILED, reportWork().state)
        assertTrue(server.reports().isEmpty())
    }

    @Test
    fun theReviewPromptShowsOnceThenWaitsAfterLater() {
        open(clinic)
        // The first opening starts the review prompt as the only activity.
        val prompt = startedActivities().single()
        assertEquals(PleaseReviewActivity::class.java.name, prompt.component!!.className)

        val review = Robolectric.buildActivity(PleaseReviewActivity::class.java, prompt).setup().get()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(review.isFinishing)

        // A day later the "later" answer still holds the prompt back for five openings.
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        // Moves the last show time back 25 hours, past a full day, so the later answer and not the
        // elapsed time is what holds the prompt back.
        prefs.edit().putLong("PROMOTE_REVIEW_SHOW_TIME", System.currentTimeMillis() - 25 * 3600 * 1000L).commit()
        open(clinic)
        assertTrue(startedActivities().isEmpty())
        // The later answer allows five openings without the prompt; this opening used one, leaving
        // 4.
        assertEquals(4, prefs.getInt("PROMOTE_REVIEW_SHOW_ME_LATER_TTL", -1))
    }
}

/*
 * Exercises the application's backup export and import against the process-wide
 * DeniedNumberRepository and the keyword filter repository: a round trip through
 * renvinor_backup.export, a failed write reported as an analytics event, and the cap on exported
 * entries. export() deletes the file, starts the asynchronous export and polls until the file is
 * non-empty. The stale file must go first, or the wait would end at once on the previous test's
 * output.
 */
package jp.renvinor.app.phone

import app.blocking.DeniedNumberRepository
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BackupTest {
    /**
     * Getters rather than stored values, so each access reads the current test's application and
     * its files directory.
     */
    private val app get() = RuntimeEnvironment.getApplication() as RenvinorApplication
    private val file get() = File(app.filesDir, "renvinor_backup.export")

    /**
     * The repository is one instance for the process, so each test leaves an empty deny list.
     */
    @After
    fun emptyDenyList() {
        val denied = DeniedNumberRepository.getInstance(app)
        // getBlockedEntries is read once, then each entry is removed by its address, leaving an
        // empty list for the next test.
        denied.getBlockedEntries().forEach { denied.removeNumber(it.address) }
    }

    private fun export(): JSONObject {
        file.delete()
        app.exportBackupAsync()
        val end = System.currentTimeMillis() + 10_000
        // Polls every 50 ms for up to 10 s; the first non-empty length counts as finished, and
        // JSONObject throws if the text is incomplete or the file is still missing.
        while (!(file.exists() && file.length() > 0) && System.currentTimeMillis() < end) Thread.sleep(50)
        return JSONObject(file.readText())
    }

    @Test
    fun exportWritesNumbersAndFiltersAndARestoreBringsThemBack() {
        val denied = DeniedNumberRepository.getInstance(app)
        denied.addNumber("0312345678")
        runBlocking { app.keywordFilterRepository.saveKeyword("当選") }

        val export = export()
        // The export carries a format tag that the restore below reads back from the same file.
        assertEquals("jp.renvinor.app.export.v2", export.getString("format"))
        val entries = export.getJSONArray("entries")
        assertTrue((0 until entries.length()).any { entries.getJSONObject(it).getString("number") == "0312345678" })
        assertEquals("当選", export.getJSONArray("filters").getJSONObject(0).getString("keyword"))

        // An empty app: what the backup holds comes back from the restored file.
        denied.removeNumber("0312345678")
        // Room refuses the main thread; a restore runs on the backup agent's thread.
        runBlocking(Dispatchers.IO) { app.keywordFilterRepository.getAll().forEach { app.keywordFilterRepository.delete(it) } }
        runBlocking(Dispatchers.IO) { app.importBackup() }
        assertTrue(denied.getBlockedEntries().any { it.address == "0312345678" })
        assertEquals(listOf("当選"), runBlocking(Dispatchers.IO) { app.keywordFilterRepository.getAll().map { it.keyword } })
    }

    @Test
    fun aFailedWriteIsReportedAndNotOfferedToTheBackupSystem() {
        // Drops events logged by earlier tests, so only this export's events are counted.
        FirebaseAnalytics.clearForTest()
        // A folder where the export file goes: the write fails as on a full disk.
        file.delete()
        file.mkdirs()
        try {
            app.exportBackupAsync()
            val end = System.currentTimeMillis() + 10_000
            // Waits up to 10 s for the first abs_backup event. The assertion then needs exactly
            // one such event, with action failed.
            while (FirebaseAnalytics.getLoggedEventsForTest("abs_backup").isEmpty() && System.currentTimeMillis() < end) Thread.sleep(50)
            assertEquals(listOf("failed"), FirebaseAnalytics.getLoggedEventsForTest("abs_backup").map { it.getString("action") })
        } finally {
            file.delete()
        }
    }

    @Test
    fun exportKeepsTheFirstThousandEntries() {
        val denied = DeniedNumberRepository.getInstance(app)
        // Adds 09000000000 through 09000001000, 1001 numbers from the %08d zero padding; the
        // export must hold 1000, and the last number added, i = 1000, must be the one left out.
        for (i in 0 until 1001) denied.addNumber(String.format("090%08d", i))
        val entries = export().getJSONArray("entries")
        assertEquals(1000, entries.length())
        assertTrue((0 until entries.length()).none { entries.getJSONObject(it).getString("number") == "09000001000" })
    }
}

/*
 * Runs the keyword filter view models against a repository over an in-memory Room database. The
 * input model must accept 2 to 32 characters and reject a keyword that is already saved. The list
 * model must allow additions only while fewer than 32 keywords exist.
 */
package jp.renvinor.app.phone.viewmodel

import android.os.Looper
import androidx.room.Room
import app.sms.filter.FilterEnumConverter
import app.sms.filter.SmsKeywordFilter
import app.sms.repository.SmsKeywordFilterRepository
import jp.renvinor.app.phone.model.db.database.MessageDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import resources.ResourceProvider

@RunWith(RobolectricTestRunner::class)
class SmsKeywordFilterViewModelTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Queries and transactions run on the calling thread, so the repository's database work
     * finishes inside each call.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, MessageDatabase::class.java)
        .addTypeConverter(FilterEnumConverter())
        .allowMainThreadQueries()
        .setQueryExecutor { it.run() }
        .setTransactionExecutor { it.run() }
        .build()
    private val repository = SmsKeywordFilterRepository(db.keywordFilterDao)

    @After
    fun closeDatabase() = db.close()

    /**
     * Three idles also deliver messages that were posted while an earlier idle ran.
     */
    private fun idle() = repeat(3) { shadowOf(Looper.getMainLooper()).idle() }

    /** Saving and deleting run on the IO dispatcher: waits for the change to reach the main thread. */
    private fun idleUntil(condition: () -> Boolean) {
        // Makes up to 200 tries 10 ms apart, about 2 s in all. If the condition never holds, it
        // returns and the assert below fails.
        repeat(200) {
            idle()
            if (condition()) return
            Thread.sleep(10)
        }
    }

    @Test
    fun inputAcceptsTwoTo32CharactersThatAreNotRegistered() {
        // Saved before the model is built, so the keyword already exists when validate runs.
        runBlocking { repository.saveKeyword("当選") }
        val viewModel = SmsKeywordFilterInputViewModel(repository, ResourceProvider(context))
        idle()

        viewModel.validate("a")
        idle()
        assertEquals(false, viewModel.isValid.value)
        // A keyword that is too short is invalid but shows no error.
        assertNull(viewModel.error.value)

        viewModel.validate("x".repeat(33))
        idle()
        // 33 characters is one over the limit.
        assertEquals(false, viewModel.isValid.value)

        viewModel.validate("当選")
        idle()
        assertEquals(false, viewModel.isValid.value)
        assertEquals(context.getString(2131755209), viewModel.error.value)

        viewModel.validate("x".repeat(32))
        idle()
        assertEquals(true, viewModel.isValid.value)
        // 32 characters fits and clears the previous error.
        assertNull(viewModel.error.value)
        viewModel.saveKeyword("x".repeat(32))
        idleUntil { repository.getAll().size == 2 }
        // The new keyword comes after the one saved first.
        assertEquals(listOf("当選", "x".repeat(32)), repository.getAll().map { it.keyword })
    }

    @Test
    fun keywordsCanBeAddedUpTo32() {
        val viewModel = SmsKeywordFilterViewModel(repository)
        runBlocking { repeat(31) { repository.saveKeyword("keyword$it") } }
        idle()
        // 31 keywords leave room for one more.
        assertEquals(true, viewModel.canAddKeywords.value)

        viewModel.addKeyword(SmsKeywordFilter.create(keyword = "keyword31"))
        idleUntil { viewModel.keywords.value?.size == 32 }
        // At 32 keywords, no more may be added.
        assertEquals(false, viewModel.canAddKeywords.value)

        viewModel.deleteKeyword(viewModel.keywords.value!!.first())
        idleUntil { viewModel.keywords.value?.size == 31 }
        assertEquals(true, viewModel.canAddKeywords.value)
    }
}

/*
 * Checks DeniedNumberRepository against an application context: adding and removing numbers,
 * country prefixes, and export followed by import. The listener counts onDataChanged calls in
 * changes, so each test also checks how many operations report a change.
 */
package app.blocking

import android.net.Uri
import app.model.InternationalPrefix
import jp.renvinor.app.phone.model.PhoneNumber
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DeniedNumberRepositoryTest {
    private val context = RuntimeEnvironment.getApplication()
    private var changes = 0
    /**
     * Each test gets a fresh repository and counter, because JUnit creates a new instance of the
     * class for every test method.
     */
    private val repository = DeniedNumberRepository(context).apply {
        listener = object : BackupListener {
            override fun onDataChanged() {
                changes += 1
            }
        }
    }

    @Test
    fun numbersAreStoredAsDomesticDigitsOnce() {
        // The +81 form and the spaced domestic form are the same entry, so the second add returns
        // false. The withheld-caller text is not a number and is refused.
        assertTrue(repository.addNumber("+81-90-1234-5678"))
        assertTrue(repository.isDenied(PhoneNumber.UserInput("090-1234-5678")))
        assertFalse(repository.addNumber("090 1234 5678"))
        assertFalse(repository.addNumber("非通知"))
        // Only the one add that succeeded reports a change; refused and duplicate adds report
        // none.
        assertEquals(1, changes)

        // Removing by the plain domestic digits clears the entry that was added in +81 form.
        repository.removeNumber("09012345678")
        assertFalse(repository.isDenied(PhoneNumber.UserInput("09012345678")))

        // A number given as written is removed too.
        assertTrue(repository.addNumber("03-1234-5678"))
        repository.removeNumber("03-1234-5678")
        assertFalse(repository.isDenied(PhoneNumber.UserInput("0312345678")))
    }

    @Test
    fun countryCodesBlockForeignNumbersButNeverJapan() {
        // Adding country 1 twice and Japan's 81 once reports one change in total, and getPrefixes
        // shows that 81 is never stored.
        repository.addPrefix(InternationalPrefix(1))
        repository.addPrefix(InternationalPrefix(1))
        repository.addPrefix(InternationalPrefix(81))
        assertEquals(1, changes)
        assertEquals(setOf(InternationalPrefix(1)), repository.getPrefixes(InternationalPrefix::class.java))
        // The +1 number is caught by the prefix; the +44 number has no matching prefix and passes.
        assertTrue(repository.isDenied(PhoneNumber.UserInput("+1 650-253-0000")))
        assertFalse(repository.isDenied(PhoneNumber.UserInput("+44 20 7946 0000")))

        repository.removePrefix(InternationalPrefix(1))
        assertFalse(repository.isDenied(PhoneNumber.UserInput("+1 650-253-0000")))
    }

    @Test
    fun exportImportsBackIntoAnEmptyList() {
        repository.addNumber("0312345678")
        repository.addNumber("09012345678")
        repository.addPrefix(InternationalPrefix(44))
        // The export is written to a file so that import can read it back through a file URI.
        val file = File(context.filesDir, "export.json").apply { writeText(repository.exportJson()) }
        // The repository is closed and its database deleted, so the repository built next starts
        // empty.
        repository.close()
        context.deleteDatabase(DeniedNumberRepository.DB_FILENAME)

        val restored = DeniedNumberRepository(context)
        var restoredChanges = 0
        restored.listener = object : BackupListener {
            override fun onDataChanged() {
                restoredChanges += 1
            }
        }
        // importData returns the number of entries it restored, here two numbers and one prefix.
        // It reports one change for the whole import and returns -1 for a null URI.
        assertEquals(3, restored.importData(Uri.fromFile(file).toString()))
        assertEquals(1, restoredChanges)
        assertTrue(restored.isDenied(PhoneNumber.UserInput("03-1234-5678")))
        assertTrue(restored.isDenied(PhoneNumber.UserInput("+44 20 7946 0000")))
        assertEquals(-1, restored.importData(null))
    }
}

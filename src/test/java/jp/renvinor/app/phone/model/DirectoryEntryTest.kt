/*
 * Checks how PhoneDirectoryEntry turns a JSON lookup record into a reputation level, a spam share,
 * aliases and a digit-only address, and that a BlockedEntry keeps its number, name and blocked
 * flag through a Parcel.
 */
package jp.renvinor.app.phone.model

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DirectoryEntryTest {

    @Test
    fun reputationAndSpamPercentFromCounts() {
        val entry = PhoneDirectoryEntry("""{"fone":"03-1234-5678","spam":1,"clean":1,"neutral":1,"com":["a","b"]}""")
        // A tie goes to CLEAN; 1 of 3 rounds up to 34 %.
        assertEquals(PhoneDirectoryEntry.ReputationLevel.CLEAN, entry.reputationLevel)
        assertEquals(34, entry.spamPercent)
        assertEquals(listOf("a", "b"), entry.aliases!!.map { it.text })
        assertEquals("0312345678", entry.address)
        // Spam 2 outweighs clean 1, which gives ABUSE.
        assertEquals(PhoneDirectoryEntry.ReputationLevel.ABUSE, PhoneDirectoryEntry("""{"spam":2,"clean":1}""").reputationLevel)
        // With no counts at all, the level is UNAVAILABLE.
        assertEquals(PhoneDirectoryEntry.ReputationLevel.UNAVAILABLE, PhoneDirectoryEntry("{}").reputationLevel)
    }

    @Test
    fun blockedEntryKeepsNumberAndNameAcrossParcel() {
        val entry = BlockedEntry("+81-90-1234-5678")
        entry.setDisplayName("Taro")
        val parcel = Parcel.obtain()
        entry.writeToParcel(parcel, 0)
        // Rewinds to where the write began, because otherwise createFromParcel would read from the
        // end of the data.
        parcel.setDataPosition(0)
        val copy = BlockedEntry.CREATOR.createFromParcel(parcel)
        parcel.recycle()

        assertEquals("Taro", copy.name)
        // The +81 country code becomes a leading 0 and the hyphens are dropped.
        assertEquals("09012345678", copy.address)
        assertTrue(copy.isBlocked)
    }
}

/*
 * Keeps a log of phone numbers with the times they were recorded, and matches a later timestamp
 * back to a logged row. storeDetail inserts a number with its time in milliseconds. findDetail
 * first looks for a row already tagged with that exact timestamp in sys_call_at. Otherwise it
 * takes the closest row for the same number within five seconds and writes the timestamp into that
 * row's sys_call_at, so a repeat lookup takes the exact path. Each method opens the database and
 * closes it before returning.
 */
package app.blocking

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.core.Logger
import java.util.Date
import java.util.Locale
import kotlin.math.abs

class CallDeletionLogRepository(context: Context) : SQLiteOpenHelper(context, "call_deletion_log.db", null, 1) {
    /**
     * The exact lookup matches on sys_call_at alone, so fone only matters for the nearby search
     * and the tagging update.
     */
    fun findDetail(fone: String?, callAt: Long): CallDetail? {
        Logger.verbose(TAG, "findCallDetail: %s at %d".format(fone, callAt))

        val db = readableDatabase
        val cursor = db.rawQuery("SELECT number, call_at FROM call_deletion_log WHERE sys_call_at = ?", arrayOf(callAt.toString()))

        if (cursor.moveToNext()) {
            val detail = CallDetail.fromCursor(cursor)
            cursor.close()
            db.close()
            Logger.verbose(TAG, "findCallDetail: found instant from %s".format(detail.callAt))
            return detail
        }
        cursor.close()

        val timeMargin = 5000L
        val args = arrayOf(fone, (callAt - timeMargin).toString(), (callAt + timeMargin).toString())

        val cursor2 = db.rawQuery("SELECT number, call_at FROM call_deletion_log WHERE number = ? AND call_at BETWEEN ? AND ?", args)
        var candidate: CallDetail? = null
        var candidateDiff = timeMargin

        while (cursor2.moveToNext()) {
            val detail = CallDetail.fromCursor(cursor2)
            // Rows come back for the inclusive range callAt±5000, but the strict comparison
            // against a start of 5000 keeps only closer rows; for callAt 10000 with rows at 7000
            // and 12000, 12000 wins with a difference of 2000, and on a tie the first row read
            // stays.
            if (abs(callAt - detail.callAt) < candidateDiff) {
                candidate = detail
                candidateDiff = abs(callAt - detail.callAt)
            }
        }
        cursor2.close()

        if (candidate != null) {
            Logger.verbose(TAG, "findCallDetail: found nearby from %s".format(candidate.callAt))

            // inject system code (pk, sys_call_at) for look up
            val cv = ContentValues()
            cv.put("sys_call_at", callAt)
            db.update("call_deletion_log", cv, "number = ? AND call_at = ?", arrayOf(fone, candidate.callAt.toString()))
        }
        db.close()

        return candidate
    }

    fun storeDetail(fone: String?, callAt: Date) {
        Logger.verbose(TAG, String.format(Locale.JAPAN, "storeCallDetail: NUMBER: %s, call_at: %s", fone, callAt.toString()))

        val db = writableDatabase
        val cv = ContentValues().apply {
            put("number", fone)
            put("call_at", callAt.time)
        }
        db.insert("call_deletion_log", null, cv)
        db.close()
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE call_deletion_log (call_at INTEGER PRIMARY KEY, sys_call_at INTEGER NULL, number TEXT NULL)")
        db.execSQL("CREATE INDEX sys_call_at ON call_deletion_log(sys_call_at)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    class CallDetail(val number: String, val callAt: Long) {
        companion object {
            fun fromCursor(cursor: Cursor): CallDetail {
                return CallDetail(cursor.getString(0), cursor.getLong(1))
            }
        }
    }

    companion object {
        private const val TAG = "CallHistoryDeletionLogRepository"
    }
}

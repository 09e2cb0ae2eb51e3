/*
 * Calls the action once per cursor row, first to last, and always closes the cursor afterward.
 */
package app.blocking

import android.database.Cursor

fun Cursor.forEachRow(action: (cursor: Cursor) -> Unit) {
    this.use { cursor ->
        if (cursor.moveToFirst()) {
            do {
                action(cursor)
            } while (cursor.moveToNext())
        }
    }
}

/*
 * Stores a block list in SQLite: exact numbers kept as digits in denied_numbers, and rules in
 * denied_prefixes keyed by type and prefix text. isDenied checks a parsed number against the
 * prefix rules, then checks its stripped digits against the number rows; addNumber and
 * removeNumber normalize input the same way before writing. Every change calls the listener unless
 * notifying is false, which importData sets while it adds many rows before sending one
 * notification. exportJson and importData share a JSON layout with entries and blocked-countries,
 * and the companion hands out one shared instance.
 */
package app.blocking

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri
import android.widget.Toast
import app.core.Logger
import app.model.InternationalPrefix
import app.model.NumberPrefix
import app.service.BlockNumberService
import jp.renvinor.app.phone.model.BlockedEntry
import jp.renvinor.app.phone.model.IEntry
import jp.renvinor.app.phone.model.IEntryDisplay
import jp.renvinor.app.phone.model.PhoneNumber
import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader

class DeniedNumberRepository(private val context: Context)
    : SQLiteOpenHelper(context, DB_FILENAME, null, DB_VERSION), BlockNumberService {

    var listener: BackupListener? = null
    /**
     * Set false only while importData runs, so its adds do not notify one by one.
     */
    private var notifying = true

    /**
     * Reads the content URI as text and returns -1 for null; otherwise it returns the numbers
     * actually added plus the in-range country codes, e.g. entries A, A and codes 1 and 81 give 1
     * + 2 = 3, since codes count whether or not addPrefix stores them.
     */
    fun importData(filename: String?): Int {
        if (filename == null) return -1

        val stream = context.contentResolver.openInputStream(Uri.parse(filename))
        val stringBuffer = StringBuilder()

        val buffReader = BufferedReader(InputStreamReader(stream))
        var text: String?
        while(true) {
            // readLine drops line breaks, so lines are joined with nothing between them.
            text = buffReader.readLine() ?: break
            stringBuffer.append(text)
        }

        stream!!.close()

        val data = stringBuffer.toString()
        Logger.verbose("Import", "data read=$data")

        val json = JSONObject(data)
        // A format other than the two accepted ones only shows a toast; parsing still goes on.
        if (json.opt("format") != "jp.renvinor.app.export.v1" && json.opt("format") != "jp.renvinor.app.export.v2") {
            Toast.makeText(context, "読み込むことができないフォーマットのファイルです", Toast.LENGTH_LONG).show()
        }
        val entries = json.getJSONArray("entries")

        var i = 0
        try {
            notifying = false
            entries.forEachObject {
                if (addNumber(it.optString("number", null))) {
                    i += 1
                }
            }
            if (json.has("blocked-countries")) {
                json.getJSONArray("blocked-countries").forEachObject {
                    if (!it.has("code")) {
                        return@forEachObject
                    }
                    val code = it.optInt("code", -1)
                    // Codes outside 1..999 inclusive are skipped, as is the -1 fallback for a
                    // missing or non-integer code.
                    if (!code.inRange(1 to 999)) {
                        return@forEachObject
                    }
                    addPrefix(InternationalPrefix(code))
                    i += 1
                }
            }
        } finally {
            // Runs even when parsing throws, so notifying is restored and one change event goes
            // out.
            notifying = true
            listener?.onDataChanged()
        }

        Logger.verbose("Import", "Import: record read=$i")
        return i
    }

    /**
     * Column 0 is the table's only column, number; an empty table yields an empty list.
     */
    fun getBlockedEntries(): List<IEntryDisplay> {
        val db = readableDatabase
        val result = ArrayList<IEntryDisplay>()
        val cursor = db.rawQuery("SELECT * FROM denied_numbers", arrayOf())
        if (!cursor.moveToFirst()) {
            cursor.close()
            return result
        }
        do {
            val fone = cursor.getString(0)
            val entry = BlockedEntry(fone)
            result.add(entry)
        } while(cursor.moveToNext())

        cursor.close()

        return result
    }

    fun isDenied(number: PhoneNumber?): Boolean {
        if (number == null)
            return false

        // Null input, or nothing left after stripping a country prefix, counts as not denied.
        val digits = PhoneNumberUtils2.stripCountryPrefix(number.digits)
        if (digits.isNullOrEmpty())
            return false

        val db = readableDatabase
        // phone number prefix
        if (number.isValidPhone) {
            number.parsedNumber?.let {
                // toDisplayText turns a null number into "-", the same text addPrefix stores, so
                // rules without a number still match.
                val prefixCursor = db.rawQuery("SELECT count(*) FROM denied_prefixes WHERE type = ? and prefix = ?", arrayOf(it.type, it.number.toDisplayText()))
                val count = if (prefixCursor.moveToFirst()) {
                    val value = prefixCursor.getInt(0)
                    prefixCursor.close()
                    value
                } else null
                prefixCursor.close()

                if ((count ?: 0) > 0) {
                    return true
                }
            }
        }

        // match digits
        val cursor = db.rawQuery("SELECT COUNT(*) FROM denied_numbers WHERE number = ?", arrayOf(digits))
        // COUNT(*) always yields exactly one row, so the loop reads a single value.
        var i = 0
        cursor.moveToFirst()
        do {
            i = cursor.getInt(0)
        } while (cursor.moveToNext())
        cursor.close()
        return i > 0
    }

    fun addNumber(number: String?): Boolean {
        // Example: "+81-90-1234-5678" becomes "090-1234-5678" here and "09012345678" on the next
        // step.
        val cleanNumber = PhoneNumberUtils2.stripCountryPrefix(number)
        if (cleanNumber.isNullOrEmpty())
            return false

        val fone = Regex("[^0-9]").replace(cleanNumber, "")
        // Numbers already denied, by a prefix rule or an existing row, return false so importData
        // does not count them.
        if (fone.isEmpty() || isDenied(PhoneNumber.UserInput(fone)))
            return false

        val db = writableDatabase
        val cv = ContentValues().apply {
            put("number", fone)
        }

        db.insert("denied_numbers", null, cv)

        if (notifying)
            listener?.onDataChanged()

        return true
    }

    fun removeNumber(number: String?) {
        val fone = PhoneNumberUtils2.stripCountryPrefix(number)
        if (fone.isNullOrEmpty())
            return

        val db = writableDatabase
        // Rows hold digits only, as addNumber stores them.
        db.delete("denied_numbers", "number = ?", arrayOf(Regex("[^0-9]").replace(fone, "")))
        // The listener is told even when no row was deleted.
        if (notifying)
            listener?.onDataChanged()
    }

    override fun addPrefix(type: NumberPrefix) {
        // Japan should not be blocked.
        if (type is InternationalPrefix && type.countryPrefix == 81)
            return

        // A null number is stored as "-", matching the text isDenied and removePrefix look up.
        val cv = ContentValues().apply {
            put("type", type.type)
            put("prefix", type.number ?: "-")
        }
        writableDatabase.let {
            try {
                // insertOrThrow raises on a duplicate (type, prefix) key and the catch returns
                // early, so a rule already present sends no change event.
                it.insertOrThrow("denied_prefixes", null, cv)
            } catch (e: SQLiteConstraintException) {
                return
            }
        }

        if (notifying)
            listener?.onDataChanged()
    }

    /**
     * Reads the rows of type "intl" and parses each prefix as an integer country code;
     * LinkedHashSet keeps the query's row order and drops repeated codes.
     */
    override fun <T : NumberPrefix> getPrefixes(type: Class<T>): Set<T> {
        if (type != InternationalPrefix::class.java) {
            throw RuntimeException("unsupported operation")
        }

        val prefixes: MutableSet<T> = LinkedHashSet<T>()
        readableDatabase.let {
            val cursor = it.rawQuery("SELECT prefix FROM denied_prefixes WHERE type = ?", arrayOf("intl"))
            cursor.forEachRow {
                val rule = it.getInt(0)
                if (type == InternationalPrefix::class.java) {
                    @Suppress("UNCHECKED_CAST")
                    prefixes.add(InternationalPrefix(rule) as T)
                }
            }
        }
        return prefixes
    }

    override fun <T : NumberPrefix> removePrefix(type: T) {
        val db = writableDatabase
        // The prefix text is derived as in addPrefix, so a null number deletes the "-" row; the
        // listener is told even if nothing was deleted.
        db.delete("denied_prefixes", "type = ? and prefix = ?", arrayOf(type.type, type.number.toDisplayText()))

        if (notifying)
            listener?.onDataChanged()
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE denied_numbers (number TEXT PRIMARY KEY)")
        db.execSQL("CREATE TABLE denied_prefixes (type TEXT, prefix TEXT, PRIMARY KEY(type, prefix))")
    }

    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (oldVersion == newVersion)
            return

        if (newVersion < 2) {
            db.execSQL("DROP TABLE denied_country")
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (oldVersion == newVersion)
            return

        // Databases older than version 2 gain denied_prefixes with the same definition as
        // onCreate.
        if (oldVersion < 2) {
            db.execSQL("CREATE TABLE denied_prefixes (type TEXT, prefix TEXT, PRIMARY KEY(type, prefix))")
        }
    }

    /**
     * Always labels output v1, one of the formats importData accepts, with each number under
     * "number" and each stored country code under "code".
     */
    fun exportJson(): String {
        val obj = JSONObject()
        obj.put("format", "jp.renvinor.app.export.v1")
        val entries = JSONArray()
        getBlockedEntries().forEach {
            val entry: IEntry = it
            val item = JSONObject()
            item.put("number", entry.address)
            entries.put(item)
        }
        obj.put("entries", entries)

        val countries = JSONArray()
        getPrefixes(InternationalPrefix::class.java).forEach {
            val prefix = it
            val row = JSONObject()
            row.put("code", prefix.countryPrefix)
            countries.put(row)
        }
        obj.put("blocked-countries", countries)
        return obj.toString()
    }

    companion object {
        const val DB_FILENAME = "denied.db"
        const val DB_VERSION = 2

        /**
         * Created on the first getOrCreate and kept after that, holding the context passed on that
         * first call.
         */
        private var instance: DeniedNumberRepository? = null
        val currentInstance: DeniedNumberRepository?
            get() {
                return instance
            }

        @JvmStatic
        fun getInstance(context: Context): DeniedNumberRepository {
            return getOrCreate(context)
        }

        private fun setInstance(instance: DeniedNumberRepository) {
            Companion.instance = instance
        }

        fun getOrCreate(context: Context): DeniedNumberRepository {
            var instance = currentInstance
            if (instance != null) {
                return instance
            }
            instance = DeniedNumberRepository(context)
            setInstance(instance)
            return instance
        }
    }
}

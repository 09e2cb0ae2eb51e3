/*
 * Maps phone numbers to a line type and place name using a SQLite database whose file is replaced
 * wholesale by a bundled asset. Every open goes through the overridden getters. The base open runs
 * onCreate or onUpgrade, and those only raise needsCopy. copyIfNeeded then closes that connection,
 * overwrites the file from assets and reopens it. findByPhoneNumber handles presentation, short
 * codes and international numbers first. It then splits a domestic number with libphonenumber and
 * looks up its prefixes, keeping domestic results in a process-wide map keyed by normalized
 * digits.
 */
package app.blocking

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.text.TextUtils
import app.core.Logger
import app.model.NumberPrefix
import app.model.PresentationType
import app.network.PhoneNumberNormalizer
import app.service.CountryCodeRepository
import app.service.CountryCodeRepository.Country
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap
import jp.renvinor.app.phone.R
import jp.renvinor.app.phone.model.PhoneNumber

/**
 * A missing or older stored file makes the base class call onCreate or onUpgrade, which schedules
 * the asset copy; the constructor is protected, so callers go through getInstance.
 */
class PhoneNumberDescriptionRepository protected constructor(private val context: Context) : SQLiteOpenHelper(context, "numbers.db", null, 2), CountryCodeRepository {

    /**
     * Raised by onCreate or onUpgrade while the base class opens the file, and read and cleared by
     * the copy methods under the instance lock.
     */
    private var needsCopy: Boolean = false

    /**
     * Exact match on the normalized prefix; the stored type code goes through LineType.fromCode,
     * so codes other than 1 to 4 come back as INVALID rather than null.
     */
    private fun findByPrefix(prefix: String): PhoneNumberDescription? {
        readableDatabase.rawQuery("SELECT name, type FROM prefix WHERE prefix = ?", arrayOf(PhoneNumberNormalizer.normalize(prefix))).use { c ->
            c.moveToFirst()

            // On an empty result moveToFirst leaves the cursor after the last row, which is how a
            // missing prefix turns into null.
            return if (!c.isAfterLast) PhoneNumberDescription(context,
                    PhoneNumberDescription.LineType.fromCode(c.getInt(1)),
                    c.getString(0))
            else
                null
        }
    }

    /**
     * Parses the digits with JP as the default region and returns the hyphen-separated parts of
     * the national format, for example 09012345678 formatted as 090-1234-5678 gives [090, 1234,
     * 5678]; null when parsing fails, the number is not valid or the text is empty.
     */
    private fun splitNationalNumber(number: String): Array<String>? {
        val digits = PhoneNumberNormalizer.normalize(number)
        val phoneUtil = PhoneNumberUtil.getInstance()

        val phone = try {
            phoneUtil.parse(digits, "JP")
        } catch (ignored: NumberParseException) {
            return null
        }

        if (!phoneUtil.isValidNumber(phone)) {
            return null
        }

        val national = phoneUtil.format(phone, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)

        if (TextUtils.isEmpty(national)) {
            return null
        }

        // dropLastWhile removes trailing empty pieces, so a trailing hyphen adds no empty part.
        return national!!.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    }

    /**
     * Checks run in a fixed order: payphone presentation, missing digits, device short codes,
     * isValidPhone numbers (always INTERNATIONAL), three or fewer digits, the cache, then prefix
     * lookup; only the last stages write to the cache.
     */
    fun findByPhoneNumber(phoneNumber: PhoneNumber?, presentationType: PresentationType?): PhoneNumberDescription {
        val number = PhoneNumberNormalizer.normalize(phoneNumber?.digits)

        // Checked before the digits, so a payphone presentation wins even when the number is null
        // or empty.
        if (presentationType == PresentationType.Payphone) {
            return PhoneNumberDescription(this.context, PhoneNumberDescription.LineType.PAYPHONE, null)
        }

        // Null input, zero length or nothing left after normalization are all reported as
        // RESTRICTED.
        if (phoneNumber == null || phoneNumber.length == 0 || number.isNullOrEmpty()) {
            return PhoneNumberDescription(this.context, PhoneNumberDescription.LineType.RESTRICTED, null)
        }

        // Short codes are compared as exact strings; anything but -1, -2 or -3 is INVALID, and
        // none of these results is cached.
        if (phoneNumber is PhoneNumber.DeviceSourced && phoneNumber.isShortCode) {
            val shortCode = phoneNumber.shortCode

            when (shortCode) {
                "-1" -> return PhoneNumberDescription(this.context, PhoneNumberDescription.LineType.UNKNOWN, null)
                "-2" -> return PhoneNumberDescription(this.context, PhoneNumberDescription.LineType.RESTRICTED, null)
                "-3" -> return PhoneNumberDescription(this.context, PhoneNumberDescription.LineType.PAYPHONE, null)
                else -> {
                    Logger.verbose(this, "Unknow number format: $shortCode")
                    return PhoneNumberDescription(this.context, PhoneNumberDescription.LineType.INVALID, null)
                }
            }
        }

        // The name comes from country_calling_codes keyed by parsed.number; when parsedNumber is
        // null or no row matches, the fixed fallback label is used.
        if (phoneNumber.isValidPhone) {
            val parsed = phoneNumber.parsedNumber
                    ?: return PhoneNumberDescription(this.context, PhoneNumberDescription.LineType.INTERNATIONAL, "その他海外", null)

            var name: String? = null
            readableDatabase.rawQuery("SELECT name_ja FROM country_calling_codes WHERE code = ?", arrayOf<String>(parsed.number.toString())).run {
                if (this.moveToFirst()) {
                    name = this.getString(0) as String
                }
                this.close()
            }
            return PhoneNumberDescription(this.context, PhoneNumberDescription.LineType.INTERNATIONAL, name ?: "その他海外", parsed)
        }

        // Runs before the cache lookup, so each call builds a new SPECIAL_PURPOSE description and
        // stores it over the previous entry.
        if (number.length <= 3) {
            return PhoneNumberDescription(this.context, PhoneNumberDescription.LineType.SPECIAL_PURPOSE, "国内電話番号").also {
                Logger.verbose(PhoneNumberDescriptionRepository::class.java, "findByPhoneNumber: SPECIAL_PURPOSE")
                cache[number] = it
            }
        }

        if (cache.containsKey(number)) {
            Logger.verbose(PhoneNumberDescriptionRepository::class.java, "PhoneNumberDescriptionRepository.findByPhoneNumber: (memory cached)")
            return cache[number]!!
        }

        val parts = splitNationalNumber(number)

        // A national format with fewer than three parts cannot supply both prefix lookups below,
        // so it is cached as INVALID.
        if (parts == null || parts.size < 3) {
            return PhoneNumberDescription(this.context, PhoneNumberDescription.LineType.INVALID, null).also {
                cache[number] = it
                Logger.verbose(PhoneNumberDescriptionRepository::class.java, "findByPhoneNumber: invalid")
            }
        }

        // Tries the longer prefix first, for example parts 03, 1234, 5678 give 031234, then falls
        // back to the first part alone, 03.
        val first = parts[0] + parts[1]
        val desc = findByPrefix(first)

        if (desc != null) {
            cache[number] = desc
            Logger.verbose(PhoneNumberDescriptionRepository::class.java, "findByPhoneNumber: 1st path")
            return desc
        }

        // When neither prefix matches the result is INVALID; whichever outcome is reached is
        // cached.
        return findByPrefix(parts[0]).let {
            it ?: PhoneNumberDescription(context, PhoneNumberDescription.LineType.INVALID, null)
        }.also {
            cache[number] = it
            Logger.verbose(PhoneNumberDescriptionRepository::class.java, "findByPhoneNumber: 2nd path")
        }
    }

    /**
     * Lists every calling code except 81, ordered by name_ja, as Country(code, name_ja, name_en).
     */
    override fun listCountries(): List<Country> {
        val countries = mutableListOf<Country>()

        // The shared database stays open for other lookups.
        readableDatabase.let {
            it.rawQuery("SELECT code, name_ja, name_en FROM country_calling_codes WHERE code <> 81 ORDER BY name_ja", null)
                    .forEachRow { c ->
                        countries.add(Country(c.getInt(0), c.getString(1), c.getString(2)))
                    }
        }

        return countries
    }

    /**
     * If the copy throws, the database closed for the copy is opened again and returned, and
     * needsCopy stays true, so the next open tries again.
     */
    private fun copyIfNeeded(alreadyOpened: SQLiteDatabase): SQLiteDatabase {
        if (this.needsCopy) {
            Logger.verbose(PhoneNumberDescriptionRepository::class.java, "we need to copy database")
            try {
                return this.copyDatabaseFromAssets(alreadyOpened)
            } catch (e: IOException) {
                e.printStackTrace()
                // Uses the base getter directly; going through the override would re-enter
                // copyIfNeeded while needsCopy is still set.
                return super.getWritableDatabase()
            }
        } else {
            Logger.verbose(PhoneNumberDescriptionRepository::class.java, "we dont need to copy database")
        }

        return alreadyOpened
    }

    /**
     * The held connection is closed before its file is overwritten, the base getter reopens the
     * new file, and needsCopy is cleared only after that reopen succeeds.
     */
    @Synchronized
    @Throws(IOException::class)
    private fun copyDatabaseFromAssets(alreadyOpened: SQLiteDatabase): SQLiteDatabase {
        if (!this.needsCopy) {
            return alreadyOpened
        } else {
            alreadyOpened.close()

            // The asset is written over the database path, replacing the file the base class just
            // created or upgraded.
            context.assets.open("numbers.db").use { input ->
                FileOutputStream(this.context.getDatabasePath("numbers.db")).use { output ->
                    Logger.verbose(PhoneNumberDescriptionRepository::class.java, "Going to copy database.")
                    copyStream(input, output)
                    Logger.verbose(PhoneNumberDescriptionRepository::class.java, "Database is now copied.")
                }
            }

            return super.getWritableDatabase().also {
                this.needsCopy = false
            }
        }
    }

    /**
     * The base open must come first because it is what calls onCreate or onUpgrade and so raises
     * needsCopy; both getters lock on the instance, as the copy does.
     */
    @Synchronized
    override fun getReadableDatabase(): SQLiteDatabase {
        return copyIfNeeded(super.getReadableDatabase())
    }

    @Synchronized
    override fun getWritableDatabase(): SQLiteDatabase {
        return copyIfNeeded(super.getWritableDatabase())
    }

    /**
     * No schema is built here; the empty file is replaced by the asset when the triggering getter
     * reaches copyIfNeeded.
     */
    override fun onCreate(db: SQLiteDatabase) {
        Logger.verbose(PhoneNumberDescriptionRepository::class.java, "onCreate(SQLiteDatabase db)")
        this.needsCopy = true
    }

    /**
     * Any version step replaces the whole file with the asset, so no rows of the old file are
     * kept.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        Logger.verbose(PhoneNumberDescriptionRepository::class.java, "onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)")
        this.needsCopy = true
    }

    /**
     * context is only a constructor parameter used by init, so it is not a field and is not
     * serialized; text and formatString are resolved once at construction.
     */
    class PhoneNumberDescription(context: Context, @JvmField val type: LineType, @JvmField val name: String?, @JvmField val prefix: NumberPrefix? = null) : Serializable {

        enum class LineType {
            LANDLINE,
            CELLAR,
            IP_PHONE,
            TOLLFREE,
            PAYPHONE,
            RESTRICTED,
            UNKNOWN,
            INTERNATIONAL,
            SPECIAL_PURPOSE,

            INVALID;

            companion object {
                /**
                 * Maps the type column of the prefix table; any other code, 0 included, becomes
                 * INVALID.
                 */
                fun fromCode(code: Int): LineType {
                    return when (code) {
                        1 -> LANDLINE
                        2 -> CELLAR
                        3 -> IP_PHONE
                        4 -> TOLLFREE
                        else -> INVALID
                    }
                }
            }
        }

        @JvmField
        val text: String
        private val formatString: String

        /**
         * Looks up a string resource named LINETYPE_ plus the enum name, such as
         * LINETYPE_TOLLFREE; getIdentifier returns 0 when none exists, and the enum name is shown
         * instead.
         */
        init {
            context.resources.run {
                val textId = this.getIdentifier("LINETYPE_$type", "string", context.packageName)

                text = if (textId != 0) {
                    this.getString(textId)
                } else {
                    type.toString()
                }

                formatString = this.getString(R.string.log_label_international)
            }
        }

        /**
         * Only INTERNATIONAL uses name, inserted into the log_label_international format; every
         * other type shows the resolved text.
         */
        fun getDisplayText(): String {
            when (this.type) {
                LineType.INTERNATIONAL -> return String.format(this.formatString, this.name)
                else -> return this.text
            }
        }
    }

    companion object {
        /**
         * Process-wide and private; nothing in this class removes entries, so it grows with each
         * distinct domestic number looked up.
         */
        private val cache: MutableMap<String, PhoneNumberDescription> = ConcurrentHashMap()

        /**
         * Set by the first getInstance call, keeping the Context passed then; later contexts are
         * ignored.
         */
        private var instance: PhoneNumberDescriptionRepository? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): PhoneNumberDescriptionRepository {
            return instance ?: PhoneNumberDescriptionRepository(context).also {
                instance = it
            }
        }

        /**
         * Reaches the connection through readableDatabase, so when nothing is open this first
         * opens it, possibly running the asset copy, before closing it.
         */
        @JvmStatic
        fun closeDatabase(context: Context) {
            getInstance(context).run {
                readableDatabase.let { db ->
                    Logger.verbose("FoneNumDescRepo", "trying to close")

                    if (db.isOpen) {
                        Logger.verbose("FoneNumDescRepo", "database is to be closed")
                        db.close()
                    }
                }
            }
        }

        /**
         * Copies through a 4096-byte buffer until read returns -1 and returns the byte total; for
         * example reads of 4096, 4096 and 1808, then -1, return 10000.
         */
        @Throws(IOException::class)
        private fun copyStream(input: InputStream, output: OutputStream): Int {
            val buffer = ByteArray(1024 * 4)
            var read: Int
            var count = 0

            do {
                read = input.read(buffer)

                if (-1 == read) {
                    return count
                }

                output.write(buffer, 0, read)
                count += read
            } while (true)
        }
    }
}

/*
 * Wraps a raw phone number with a subclass recording its source and how digits are taken from it.
 * The raw text backs the CharSequence methods and, after the class name and ::, forms the string
 * parse reads back. parsedNumber uses isValidPhone to pick how libphonenumber reads the digits and
 * keeps only the country code.
 */
package jp.renvinor.app.phone.model

import app.blocking.PhoneNumberUtils2
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import app.model.InternationalPrefix
import app.model.NumberPrefix

sealed class PhoneNumber(val number: String) : CharSequence {

    abstract val digits: String
    override val length: Int
        get() = number.length

    override fun get(index: Int): Char {
        return this.number[index]
    }

    override fun subSequence(startIndex: Int, endIndex: Int) =
        number.subSequence(startIndex, endIndex)

    override fun toString() = number

    /**
     * Produces the ClassName::number form that parse reads, e.g. UserInput for 090-1234 gives
     * UserInput::090-1234.
     */
    fun toDebugString(): String {
        return this.javaClass.simpleName + "::" + this.number
    }

    open fun hasDomain(): Boolean {
        return false
    }

    val parsedNumber: NumberPrefix?
        get() {

            if (!this.isValidPhone) return null

            // Only the country code of the parsed number is kept; a parse failure yields null.
            return parseNumber()?.run {
                return InternationalPrefix(countryCode)
            } ?: run {
                return null
            }
        }

    val isValidPhone: Boolean
        get() {
            // Checks digits after PhoneNumberUtils2.stripCountryPrefix: empty, shorter than 8,
            // starting with # or 0, or starting with 81 all count as invalid.
            val digits = PhoneNumberUtils2.stripCountryPrefix(this.digits)
            if (digits.isNullOrEmpty()) {
                return false
            }
            if (digits.length < 8) {
                return false
            }
            if (digits[0] == '#') {
                return false
            }
            if (digits[0] == '0') {
                return false
            }
            if (digits.startsWith("81")) {
                return false
            }
            return !(digits[0] == '1' && digits.length == 3)
        }

    companion object {
        fun parse(string: String): PhoneNumber? {
            var out: PhoneNumber? = null
            // Splits only at the first ::; no separator or an unknown class name yields null.
            val parts = string.split("::", limit = 2)
            if (parts.isEmpty()) {
                return null
            }
            if (parts.size != 2) {
                return null
            }
            val number = parts[1]
            when (parts[0]) {
                "UserInput" -> out = UserInput(number)
                "CallHistoryPhoneNumber" -> out = CallHistoryPhoneNumber(number)
                "ServerSourced" -> out = ServerSourced(number)
                "Empty" -> out = Empty()
                "DeviceSourced" -> out = DeviceSourced(number)
                "DeviceSourcedSMS" -> out = DeviceSourcedSMS(number)
            }
            return out
        }
    }

    private fun parseNumber(): Phonenumber.PhoneNumber? {
        return try {
            var digits: String = this.digits
            // A valid number gets a leading + so its country code comes from the digits; otherwise
            // it is read as Japanese.
            if (this.isValidPhone) {
                digits = "+$digits"
            }
            PhoneNumberUtil.getInstance().parse(digits, "JP")
        } catch (e: Exception) {
            null
        }
    }

    class ServerSourced(number: String) : PhoneNumber(number) {
        /**
         * Keeps only ASCII digits, e.g. +81 90-1234 gives 81901234.
         */
        override val digits: String
            get() = number.replace(Regex("[^0-9]"), "")
    }

    class UserInput(number: String) : PhoneNumber(number) {
        override val digits: String
            get() = number.replace(Regex("[^0-9]"), "")
    }

    open class DeviceSourced(number: String?) : PhoneNumber(number.orEmpty()) {

        override fun hasDomain(): Boolean {
            val at: Int = number.indexOf("@")
            return (at > 0)
        }

        /**
         * Drops any @ part, turns a leading +81 into 0, then keeps only digits:
         * +8190-1234-5678@host gives 09012345678.
         */
        override val digits: String
            get() {
                var n = number
                val at: Int = number.indexOf("@")
                if (at > 0) {
                    n = n.substring(0, at)
                }
                if (n.startsWith("+81")) {
                    n = n.replaceFirst(Regex("\\+81"), "0")
                }
                return n.replace(Regex("[^0-9]"), "")
            }

        val shortCode get() = if (isShortCode) number else null

        /**
         * True only for two characters beginning with -, such as -1; shortCode returns the raw
         * number in that case and null otherwise.
         */
        val isShortCode: Boolean
            get() = number.length == 2 && number[0] == '-'
    }

    /**
     * Extracts digits and detects domains with the same rules as DeviceSourced without inheriting
     * from it.
     */
    class CallHistoryPhoneNumber(number: String) : PhoneNumber(number) {

        override fun hasDomain(): Boolean {
            val at = number.indexOf("@")
            return at > 0
        }

        override val digits: String
            get() {

                var n = number
                val at = number.indexOf("@")
                if (at > 0) {
                    n = n.substring(0, at)
                }
                if (n.startsWith("+81")) {
                    n = n.replaceFirst(Regex("\\+81"), "0")
                }
                return n.replace(Regex("[^0-9]"), "")
            }
    }

    /**
     * Behaves exactly like DeviceSourced but keeps its own name in the serialized form.
     */
    class DeviceSourcedSMS(number: String) : DeviceSourced(number)

    class Empty : PhoneNumber("") {
        override val digits = ""
    }
}

/*
 * Lists filter actions with their string values; null or unknown input resolves to NONE.
 */
package app.sms.filter

enum class FilterAction(val value: String) {
    NONE("none"),
    JUNK("junk");

    companion object {
        fun fromValue(value: String?): FilterAction? =
            if (value == null) NONE else values().firstOrNull { it.value == value } ?: NONE
    }
}

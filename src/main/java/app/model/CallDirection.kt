/*
 * Maps an integer call-context code to a direction by a linear scan of entries; for example,
 * fromCode(2) gives INBOUND and fromCode(1) gives OUTBOUND.
 */
package app.model

/**
 * Direction of the call a popup is shown for, from the CALL_CONTEXT code of the display intent
 * (2 is a ringing incoming call).
 */
enum class CallDirection(val code: Int) {
    OUTBOUND(1),
    INBOUND(2);

    companion object {
        /**
         * Null for any other code, such as -1 (none given) or 99 (sample popup).
         */
        @JvmStatic
        fun fromCode(code: Int): CallDirection? = entries.firstOrNull { it.code == code }
    }
}

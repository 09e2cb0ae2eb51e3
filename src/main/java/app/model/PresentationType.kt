/*
 * Maps presentation types to the integer codes 1 to 4.
 */
package app.model

enum class PresentationType(val code: Int) {
    Allowed(1),
    Restricted(2),
    Unknown(3),
    Payphone(4);

    public companion object {

        /**
         * Linear search over entries; a code outside 1 to 4, such as 0 or 5, returns null.
         */
        fun fromCode(code: Int): PresentationType? {
            return PresentationType.entries.firstOrNull {
                it.code == code
            }
        }

        /**
         * Compares the exact, case-sensitive enum name, so "allowed" or null finds nothing and
         * returns null.
         */
        fun fromName(name: String?): PresentationType? {
            return PresentationType.entries.firstOrNull {
                it.name == name
            }
        }
    }
}

/*
 * value does not follow the declaration order (DANGER is 0). fromValue maps a value back to its
 * level and returns null for an unknown value such as 3.
 */
package rating

/**
 * The rating a user gives an SMS sender; value travels in the work data and the intent extras.
 */
enum class RatingLevel(val value: Int) {
    SAFE(1),
    NEUTRAL(2),
    DANGER(0);

    companion object {
        fun fromValue(value: Int): RatingLevel? = entries.firstOrNull { it.value == value }
    }
}

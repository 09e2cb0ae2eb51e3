/*
 * textFor matches by constant name, so RatingLevel.DANGER gives "danger". Both enums must keep the
 * same names, or valueOf throws.
 */
package rating

/**
 * The rating as the server's rating call names it; an unknown level counts as neutral.
 */
enum class RatingText(val text: String) {
    SAFE("safe"),
    NEUTRAL("neutral"),
    DANGER("danger");

    companion object {
        fun textFor(level: RatingLevel?): RatingText = if (level == null) NEUTRAL else valueOf(level.name)
    }
}

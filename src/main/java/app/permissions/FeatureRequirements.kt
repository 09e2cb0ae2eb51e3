package app.permissions

/**
 * Preconditions are checked in list order. Duplicates collapse into one missing entry.
 */
data class FeatureRequirements(
    val preconditions: List<Precondition>,
    val requireAll: Boolean = true
)

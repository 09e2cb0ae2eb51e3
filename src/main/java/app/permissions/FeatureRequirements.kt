package app.permissions

/**
 * Preconditions are checked in list order. Duplicates collapse into one missing entry.
 */
data class FeatureRequirements(
    val preconditions: List<Precondition>,
    val requireAll: Boolean = true
) {
    companion object {
        /** What receiving and filtering an SMS reads: the message, the SMS store and the contacts. */
        fun sms() = FeatureRequirements(listOf(Precondition.RECEIVE_SMS, Precondition.READ_SMS, Precondition.READ_CONTACTS))
    }
}

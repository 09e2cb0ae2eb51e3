/*
 * Defines the closed set of bug-tracking events. Each subclass fixes its action string and
 * forwards an optional cause to the base class, which defaults the category to "bug_tracking".
 * Some subclasses also expose a payload through StringValue or LongValue. Nested sealed
 * hierarchies elsewhere in the package reuse this base and replace the category.
 */
package app.model

sealed class ErrorReport protected constructor(val cause: Exception?) : FeedbackType {

    /**
     * This is only the default category: BackupState, RestoreState and SmsSendRating override
     * category with their own keys.
     */
    private val trackingKey: String = "bug_tracking"
    override val category: String get() = trackingKey

    class FetchAllSmsCrash(cause: Exception?) : ErrorReport(cause) {

        private val key: String = "crash_on_fetching_all_sms_message"
        override val action: String get() = key
    }

    class FetchKindSmsCrash(cause: Exception?) : ErrorReport(cause) {

        private val key: String = "crash_on_fetching_kind_sms_message"
        override val action: String get() = key
    }

    class LoadCallLogCrash(cause: Exception?) : ErrorReport(cause) {

        private val key: String = "crash_on_loading_calllog"
        override val action: String get() = key
    }

    /**
     * Unlike the three fetch and load crashes above, this and the following service and activity
     * crashes require a non-null cause.
     */
    class ForegroundCrash(cause: Exception) : ErrorReport(cause) {

        private val key: String = "i5618_crash_on_getting_foreground"
        override val action: String get() = key
    }

    class StartBackgroundServiceCrash(cause: Exception) : ErrorReport(cause) {

        private val key: String = "i6197_crash_on_getting_start_background_service"
        override val action: String get() = key
    }

    /**
     * The caller supplies value as free extra context, exposed through StringValue next to the
     * cause.
     */
    class StartForegroundServiceCrash(cause: Exception, override val value: String) : ErrorReport(cause), StringValue {

        private val key: String = "i6197_crash_on_getting_start_fgs"
        override val action: String get() = key
    }

    /**
     * A timeout has no exception, so the cause is fixed to null.
     */
    class StopForegroundServiceTimeout : ErrorReport(null) {

        private val key: String = "i6197_timeout_stop_fgs"
        override val action: String get() = key
    }

    class StartActivityCrash(cause: Exception) : ErrorReport(cause) {

        private val key: String = "i6319_crash_on_getting_start_activity"
        override val action: String get() = key
    }

    /**
     * The Int code is not used as a cause; it is reported as the LongValue payload instead.
     */
    class PlayStoreUnavailable(code: Int) : ErrorReport(null), LongValue {

        private val key: String = "i5935_play_store_not_available"
        override val action: String get() = key

        /**
         * Widens the Int for LongValue, so code 3 becomes value 3L with no loss.
         */
        private val code = code.toLong()
        override val value: Long get() = code
    }
}

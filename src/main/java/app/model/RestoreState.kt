/*
 * Groups restore events as error reports under the category "abs_restore". RestoreFailed and
 * RestoreExecutorFailed each carry an optional cause, and RestoreStarted always passes null. Each
 * subclass overrides only the action.
 */
package app.model

sealed class RestoreState private constructor(cause: Exception?) : ErrorReport(cause) {

    private val key: String = "abs_restore"
    override val category: String get() = key

    class RestoreFailed(cause: Exception?) : RestoreState(cause) {

        private val key: String = "failed"
        override val action: String get() = key
    }

    /**
     * Its action "failed_in_executor" keeps it apart from RestoreFailed, whose action is "failed".
     */
    class RestoreExecutorFailed(cause: Exception?) : RestoreState(cause) {

        private val key: String = "failed_in_executor"
        override val action: String get() = key
    }

    class RestoreStarted : RestoreState(null) {

        private val key: String = "restore"
        override val action: String get() = key
    }
}

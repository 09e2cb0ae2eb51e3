/*
 * Groups backup outcomes as error reports. Every subclass reports the category "abs_backup" and
 * its own action string. Only BackupFailed forwards a cause; the other two pass null.
 */
package app.model

sealed class BackupState private constructor(cause: Exception?) : ErrorReport(cause) {

    private val key: String = "abs_backup"
    override val category: String get() = key

    class BackupFailed(cause: Exception?) : BackupState(cause) {

        /**
         * Each subclass has its own private key, separate from BackupState's private key, so
         * category and action keep different values.
         */
        private val key: String = "failed"
        override val action: String get() = key
    }

    class BackupOverSize : BackupState(null) {

        private val key: String = "failed_over_size"
        override val action: String get() = key
    }

    class RequestBackup : BackupState(null) {

        private val key: String = "request_backup"
        override val action: String get() = key
    }
}

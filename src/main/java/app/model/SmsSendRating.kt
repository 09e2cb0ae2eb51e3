/*
 * SMS send-rating events reported as error reports under the category "sms_send_rating". Only
 * SendFailed can carry a cause; Complete and FailedResponseCode pass null.
 */
package app.model

sealed class SmsSendRating private constructor(cause: Exception?) : ErrorReport(cause) {

    private val key: String = "sms_send_rating"
    override val category: String get() = key

    class Complete : SmsSendRating(null) {

        private val key: String = "complete"
        override val action: String get() = key
    }

    class SendFailed(cause: Exception?) : SmsSendRating(cause) {

        private val key: String = "failed"
        override val action: String get() = key
    }

    /**
     * No exception is attached here, so the report holds only the action "failed_response_code".
     */
    class FailedResponseCode : SmsSendRating(null) {

        private val key: String = "failed_response_code"
        override val action: String get() = key
    }
}

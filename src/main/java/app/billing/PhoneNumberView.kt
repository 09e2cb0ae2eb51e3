package app.billing

/**
 * The phone number verification dialog as its presenter sees it.
 */
interface PhoneNumberView {
    fun onNumberVerified(number: String, verified: Boolean)
    fun onNumberReset(s: String? = null)
    fun onCompleted()
    fun showServerError()
    fun showBusyError()
}

package app.enterprise

import app.billing.PhoneNumberPresenter
import app.billing.PhoneNumberView
import app.network.PhoneNumberNormalizer
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import repository.EnterpriseRepository

/**
 * Checks the phone number the signed-in user enters for the enterprise plan; it is verified when
 * it is a valid (Japanese) number, and handed on in its national digits.
 */
class GoogleLoginRequest(
    private val repository: EnterpriseRepository,
    private val idToken: String
) : PhoneNumberPresenter {

    private var view: PhoneNumberView? = null

    override fun attachView(view: PhoneNumberView?) {
        this.view = view
    }

    override fun verifyPhoneNumber(number: String) {
        view?.onNumberReset()
        val util = PhoneNumberUtil.getInstance()
        val verified = try {
            util.isValidNumber(util.parse(number, "JP"))
        } catch (e: NumberParseException) {
            false
        }
        view?.onNumberVerified(PhoneNumberNormalizer.normalizePhoneNumber(number), verified)
    }
}

/*
 * Validates a typed number locally with libphonenumber and only then asks EnterpriseRepository
 * whether the number is free. attachView must run first, because every result goes to the nullable
 * view and is dropped while no view is attached. The server check runs on the supplied scope,
 * GlobalScope by default, so it can finish after the view is gone unless the caller passes a
 * narrower scope.
 */
package app.enterprise

import app.billing.PhoneNumberPresenter
import app.billing.PhoneNumberView
import app.network.PhoneNumberNormalizer
import app.network.isServiceUnavailable
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import repository.EnterpriseRepository
import retrofit2.HttpException

/**
 * Checks the phone number the signed-in user enters for the enterprise plan: a valid (Japanese)
 * number, in its national digits, is sent with the Google ID token to the server, and it is
 * verified when the server says no other account holds it.
 */
class PhoneNumberPresenterImpl(
    private val repository: EnterpriseRepository,
    private val idToken: String,
    private val scope: CoroutineScope = GlobalScope
) : PhoneNumberPresenter {

    private var view: PhoneNumberView? = null

    override fun attachView(view: PhoneNumberView?) {
        this.view = view
    }

    override fun verifyPhoneNumber(number: String) {
        // Clears any earlier result before a new check, so an old verdict is not left on screen
        // while this one runs.
        view?.onNumberReset()
        val util = PhoneNumberUtil.getInstance()
        val verified = try {
            // Region JP makes a number without a leading + parse as a national number; for
            // example, 09012345678 parses with country code 81. Text that cannot be parsed throws
            // and counts as invalid.
            util.isValidNumber(util.parse(number, "JP"))
        } catch (e: NumberParseException) {
            false
        }
        // Normalized before the validity branch, so a rejected number is still reported back in
        // the same normalized form.
        val normalized = PhoneNumberNormalizer.normalizePhoneNumber(number)
        if (!verified) {
            view?.onNumberVerified(normalized, false)
            return
        }
        // Dispatchers.Main makes the view callbacks below run on the UI thread.
        scope.launch(Dispatchers.Main) {
            val availability = try {
                repository.fetchAvailability(idToken, normalized)
            } catch (e: Exception) {
                // 503 is the server's maintenance answer; any other failure is a server error.
                if (e is HttpException && e.isServiceUnavailable()) view?.showBusyError() else view?.showServerError()
                return@launch
            }
            // The view receives the number echoed by the server, not the locally normalized one.
            view?.onNumberVerified(availability.phoneNumber, availability.isAvailable)
        }
    }
}

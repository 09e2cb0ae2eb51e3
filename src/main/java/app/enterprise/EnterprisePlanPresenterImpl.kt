/*
 * Loads and saves an enterprise plan configuration for an attached view, running each request as a
 * coroutine on the main dispatcher of the given scope. A load failure of any Exception closes the
 * view with finishWithCancel. Save failures go uncaught to a shared CoroutineExceptionHandler,
 * which passes Exceptions to HttpErrorDispatcher together with an ErrorCallback. That callback
 * maps each error kind to one view call. Both nested classes keep a reference to the presenter, so
 * they read whatever view is attached at the time they run.
 */
package app.enterprise

import app.billing.EditBasicsPresenter
import app.billing.EditBasicsView
import app.billing.PlanContext
import app.model.ErrorProvider
import app.network.ErrorHandler
import app.network.HttpErrorDispatcher
import repository.EnterpriseRepository
import jp.renvinor.app.phone.model.EnterprisePlanConfiguration
import jp.renvinor.app.phone.model.EnterprisePlanCredential
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * scope defaults to GlobalScope, whose coroutines are not cancelled when the view goes away;
 * callers can pass a scope they control instead.
 */
class EnterprisePlanPresenterImpl(
    service: EnterpriseRepository,
    private val scope: CoroutineScope = GlobalScope
) : EditBasicsPresenter {

    private val service: EnterpriseRepository = service
    /**
     * Every result and error path reads this with ?., so a view that was never attached, or was
     * attached as null, silently drops results.
     */
    var view: EditBasicsView? = null
    /**
     * One handler instance serves every save launch and holds a reference to this presenter.
     */
    private var exceptionHandler: CoroutineExceptionHandler =
        CoroutineErrorHandler(CoroutineExceptionHandler.Key, this)

    override fun attachView(view: PlanContext?) {
        // A null PlanContext passes through as null, while a non-null one that is not an
        // EditBasicsView throws ClassCastException here.
        this.view = view as EditBasicsView?
    }

    override fun loadConfiguration(credential: EnterprisePlanCredential) {
        scope.launch(Dispatchers.Main) {
            // Only the fetch is guarded; a failure closes the view.
            val configuration = try {
                // accessToken!! runs inside the try, so a missing token throws
                // NullPointerException, is caught, and also ends in finishWithCancel.
                service.fetchConfiguration(credential.accessToken!!.toBearer())
            } catch (e: Exception) {
                view?.finishWithCancel()
                // Leaves only this coroutine, so showBasicData is never called after a failed
                // fetch.
                return@launch
            }
            view?.showBasicData(configuration)
        }
    }

    override fun saveConfiguration(
        credential: EnterprisePlanCredential,
        basicData: EnterprisePlanConfiguration
    ) {
        // The handler receives every exception this coroutine does not catch, including a null
        // accessToken.
        scope.launch(Dispatchers.Main + exceptionHandler) {
            // If this call throws, onUpdateSucceeded is skipped and the exception goes to
            // exceptionHandler instead.
            service.saveConfiguration(credential.accessToken!!.toBearer(), basicData)
            view?.onUpdateSucceeded()
        }
    }

    // Forwards failures of the save coroutine to the error callback.
    private class CoroutineErrorHandler(
        key: CoroutineExceptionHandler.Key,
        private val presenter: EnterprisePlanPresenterImpl
    ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

        /**
         * Throwables that are not Exception, such as Errors, reach no view call.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // HTTP failures go by status, a SocketException as a network error, the rest as unknown.
            if (exception is Exception) {
                // A fresh ErrorCallback is built for each failure.
                HttpErrorDispatcher.dispatchError(exception, ErrorCallback(presenter))
            }
        }
    }

    /**
     * Turns each error kind reported by the dispatcher into one view action: most show a fixed
     * message, an unauthorized response finishes the screen, and onSuccess does nothing.
     */
    private class ErrorCallback(
        private val presenter: EnterprisePlanPresenterImpl
    ) : ErrorHandler {

        override fun onClientError(e: HttpException) {
            // This is the same fixed text that onServiceUnavailable shows.
            presenter.view?.showError("\u30e1\u30f3\u30c6\u30ca\u30f3\u30b9\u4e2d\u306e\u305f\u3081\u51e6\u7406\u3092\u7d99\u7d9a\u3067\u304d\u307e\u305b\u3093\u3002\u3057\u3070\u3089\u304f\u3057\u3066\u304b\u3089\u3082\u3046\u4e00\u5ea6\u304a\u8a66\u3057\u304f\u3060\u3055\u3044\u3002")
        }

        override fun onServiceUnavailable(e: HttpException) {
            presenter.view?.showError("\u30e1\u30f3\u30c6\u30ca\u30f3\u30b9\u4e2d\u306e\u305f\u3081\u51e6\u7406\u3092\u7d99\u7d9a\u3067\u304d\u307e\u305b\u3093\u3002\u3057\u3070\u3089\u304f\u3057\u3066\u304b\u3089\u3082\u3046\u4e00\u5ea6\u304a\u8a66\u3057\u304f\u3060\u3055\u3044\u3002")
        }

        override fun onServerError(e: HttpException) {
            presenter.view?.showError("\u66f4\u65b0\u3059\u308b\u3053\u3068\u304c\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002\u3057\u3070\u3089\u304f\u3057\u3066\u304b\u3089\u3082\u3046\u4e00\u5ea6\u304a\u8a66\u3057\u304f\u3060\u3055\u3044\u3002")
        }

        override fun onUnprocessable(e: HttpException) {
            // The server's message is used only if errorBody is an ErrorProvider with a non-null
            // error and message; no response, another body type or a null at any step falls back
            // to the fixed text.
            val error = (e.response()?.errorBody() as? ErrorProvider)?.error
            presenter.view?.showError(error?.message ?: "\u5165\u529b\u3055\u308c\u305f\u5024\u306b\u8aa4\u308a\u304c\u3042\u308a\u307e\u3059")
        }

        override fun onSuccess(e: HttpException) {}

        override fun onUnauthorizedResponse(e: HttpException) {
            // An unauthorized response ends the screen through finishWithSuccess, with no error
            // message shown.
            presenter.view?.finishWithSuccess()
        }

        // Timeouts and other non-HTTP failures show the network message too.
        override fun onUnknownError(e: Exception) = onNetworkError(e)

        override fun onNetworkError(e: Exception) {
            presenter.view?.showError("\u30b5\u30fc\u30d0\u30fc\u306b\u63a5\u7d9a\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002\u3057\u3070\u3089\u304f\u3057\u3066\u304b\u3089\u3082\u3046\u4e00\u5ea6\u304a\u8a66\u3057\u304f\u3060\u3055\u3044\u3002")
        }
    }
}

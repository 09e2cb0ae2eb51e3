/*
 * Routes an exception to exactly one ErrorHandler callback: HTTP errors by status code, socket
 * failures as network errors, everything else as unknown. The code predicates below are checked in
 * a fixed priority order, and HttpErrorDispatcher is an object forwarding to the same extension.
 */
package app.network

import retrofit2.HttpException
import java.net.SocketException

private val successRange = 200..299
private val clientErrorRange = 400..499
private val serverErrorRange = 500..599

fun Exception.dispatchError(handler: ErrorHandler) {
    when (this) {
        is HttpException -> {
            // The first matching branch wins, so 401 and 422 are caught before the general 4xx
            // check; codes in no range, such as 1xx or 302, are rethrown.
            when {
                isSuccess() -> handler.onSuccess(this)
                isUnauthorized() -> handler.onUnauthorizedResponse(this)
                isUnprocessable() -> handler.onUnprocessable(this)
                // Other 4xx codes, including 403 and 404, go to onClientError rather than
                // onUnauthorizedResponse.
                isClientError() -> handler.onClientError(this)
                // 503 is tested before the 5xx range, so it reaches onServiceUnavailable, a no-op
                // by default, instead of onServerError.
                isServiceUnavailable() -> handler.onServiceUnavailable(this)
                isServerError() -> handler.onServerError(this)
                else -> throw this
            }
        }
        is SocketException -> handler.onNetworkError(this)
        else -> handler.onUnknownError(this)
    }
}

fun HttpException.isUnauthorized(): Boolean = code() == 401
fun HttpException.isClientError(): Boolean = code() in clientErrorRange
fun HttpException.isUnprocessable(): Boolean = code() == 422
fun HttpException.isServerError(): Boolean = code() in serverErrorRange
fun HttpException.isServiceUnavailable(): Boolean = code() == 503
fun HttpException.isSuccess(): Boolean = code() in successRange

object HttpErrorDispatcher {
    fun dispatchError(exception: Exception, handler: ErrorHandler) = exception.dispatchError(handler)
}

/*
 * Callbacks for HTTP and network failures; only service-unavailable and unknown-error have
 * defaults, doing nothing and printing the stack trace.
 */
package app.network

import retrofit2.HttpException

interface ErrorHandler {
    fun onClientError(e: HttpException)
    fun onSuccess(e: HttpException)
    fun onUnprocessable(e: HttpException)
    fun onServerError(e: HttpException)
    fun onServiceUnavailable(e: HttpException) {}
    fun onUnknownError(e: Exception) {
        e.printStackTrace()
    }
    fun onUnauthorizedResponse(e: HttpException)
    fun onNetworkError(e: Exception)
}

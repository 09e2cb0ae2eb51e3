package app.network

import D6.HttpResponseException

interface ErrorHandler {
    fun onUnauthorized(e: HttpResponseException)
    fun onSuccess(e: HttpResponseException)
    fun onUnprocessable(e: HttpResponseException)
    fun onServerError(e: HttpResponseException)
    /**
     * Only these two have defaults: unavailable is ignored, and unknown errors just print their
     * stack trace.
     */
    fun onServiceUnavailable(e: HttpResponseException) {}
    fun onUnknownError(e: Exception) {
        e.printStackTrace()
    }
    fun onUnauthorizedResponse(e: HttpResponseException)
    fun onNetworkError(e: Exception)
}

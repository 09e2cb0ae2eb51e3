package jp.renvinor.app.phone.model

import com.squareup.moshi.JsonClass

/**
 * The error object of an enterprise API response.
 */
@JsonClass(generateAdapter = true)
data class ErrorMessage(val message: String)

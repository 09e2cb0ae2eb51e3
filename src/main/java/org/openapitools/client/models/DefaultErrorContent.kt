package org.openapitools.client.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Error response
 *
 * @param error  if there is a error
 * @param message  response message
 * @param warning  if there is a warning
 */
@JsonClass(generateAdapter = true)
data class DefaultErrorContent (
    @Json(name = "error") val error: Boolean? = null,
    @Json(name = "message") val message: String? = null,
    @Json(name = "warning") val warning: String? = null
)

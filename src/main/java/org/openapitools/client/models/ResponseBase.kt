/*
 * Holds an optional runtime configuration read from JSON key runtime_config.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResponseBase (
    @Json(name = "runtime_config") val runtimeConfig: RuntimeConfig? = null
)

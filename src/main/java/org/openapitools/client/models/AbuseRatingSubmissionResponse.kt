/*
 * Holds a single required runtimeConfig value, mapped to the JSON key runtime_config.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AbuseRatingSubmissionResponse (

    @Json(name = "runtime_config")
    val runtimeConfig: RuntimeConfig

)

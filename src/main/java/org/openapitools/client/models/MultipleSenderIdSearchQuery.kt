package org.openapitools.client.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Multiple sender id search query
 */
@JsonClass(generateAdapter = true)
data class MultipleSenderIdSearchQuery (
    @Json(name = "queries") val queries: List<SingleSenderIdSearchQuery>? = null
)

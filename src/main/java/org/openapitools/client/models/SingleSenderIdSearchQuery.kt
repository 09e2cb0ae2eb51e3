package org.openapitools.client.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * display_address is required, while network may be absent or null.
 */
@JsonClass(generateAdapter = true)
data class SingleSenderIdSearchQuery(

    @Json(name = "display_address")
    val displayAddress: String,

    @Json(name = "network")
    val network: String? = null
)

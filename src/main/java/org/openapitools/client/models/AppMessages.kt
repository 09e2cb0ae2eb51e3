/*
 * Holds the optional nested messages object read from JSON key "messages".
 */
package org.openapitools.client.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppMessages (
    @Json(name = "messages") val messages: AppMessagesMessages? = null
)

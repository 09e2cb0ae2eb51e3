package org.openapitools.client.models

import y3.Json
import y3.JsonClass

/**
 * Both fields are required, and a missing or null value fails parsing.
 */
@JsonClass(generateAdapter = true)
data class SmsDirectoryEntriesResponse(

    @Json(name = "runtime_config")
    val runtimeConfig: RuntimeConfig,

    @Json(name = "sms_list")
    val smsList: kotlin.collections.List<SmsDirectoryEntriesResponseAllOfSmsList>
)

/*
 * Response pairing a required RuntimeConfig with a required list of SMS entries; neither field is
 * nullable or has a default.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SmsDirectoryEntriesResponse(

    @Json(name = "runtime_config")
    val runtimeConfig: RuntimeConfig,

    @Json(name = "sms_list")
    val smsList: kotlin.collections.List<SmsDirectoryEntriesResponseAllOfSmsList>
)

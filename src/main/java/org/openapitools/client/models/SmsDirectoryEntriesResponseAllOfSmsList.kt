/*
 * List element pairing a required integer query_index with a required SmsDirectoryEntry under
 * sms_info.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SmsDirectoryEntriesResponseAllOfSmsList(

    @Json(name = "query_index")
    val queryIndex: Int,

    @Json(name = "sms_info")
    val smsInfo: SmsDirectoryEntry
)

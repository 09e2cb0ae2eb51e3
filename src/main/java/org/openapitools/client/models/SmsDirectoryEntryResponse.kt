/*
 * Holds one SMS directory response: required runtime and app configuration plus the entry itself,
 * and an optional continue_token that defaults to null.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SmsDirectoryEntryResponse (

    @Json(name = "runtime_config")
    val runtimeConfig: RuntimeConfig,

    @Json(name = "app_config")
    val appConfig: AppConfig,

    @Json(name = "sms_info")
    val smsInfo: SmsDirectoryEntry,

    @Json(name = "continue_token")
    val continueToken: kotlin.String? = null

)

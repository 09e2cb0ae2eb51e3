/*
 * Wraps one optional sms_filtering object, defaulting to null when not supplied.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppConfigAndroidConfig (

    @Json(name = "sms_filtering")
    val smsFiltering: AppConfigAndroidConfigSmsFiltering? = null

)

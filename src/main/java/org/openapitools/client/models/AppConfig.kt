/*
 * Holds two optional settings, last_update and android_config, both defaulting to null when not
 * supplied.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppConfig (

    @Json(name = "last_update")
    val lastUpdate: Int? = null,

    @Json(name = "android_config")
    val androidConfig: AppConfigAndroidConfig? = null

)

/*
 * Wraps an optional automated_rules list of SmsFilterRule, defaulting to null when not supplied.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppConfigAndroidConfigSmsFiltering (

    @Json(name = "automated_rules")
    val automatedRules: kotlin.collections.List<SmsFilterRule>? = null

)

/*
 * Directory entry with a required display_address, a nullable name without a default, and an
 * optional recommended_filter_action; @Keep retains the class through code shrinking.
 */
package org.openapitools.client.models

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class SmsDirectoryEntry(

    @Json(name = "display_address")
    val displayAddress: String,

    @Json(name = "name")
    val name: String?,

    @Json(name = "recommended_filter_action")
    val recommendedFilterAction: String? = null
)

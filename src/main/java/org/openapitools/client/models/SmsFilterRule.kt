package org.openapitools.client.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * SMS filter rule
 * @param action Action to apply
 * @param type Type of rule
 * @param pattern Pattern to match
 */


@JsonClass(generateAdapter = true)
data class SmsFilterRule (

    /* Action to apply */
    @Json(name = "action")
    val action: kotlin.String? = null,

    /* Type of rule */
    @Json(name = "type")
    val type: kotlin.String? = null,

    /* Pattern to match */
    @Json(name = "pattern")
    val pattern: kotlin.String? = null

)

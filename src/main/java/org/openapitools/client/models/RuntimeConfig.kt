/*
 * Holds the optional upgrade_available flag, left null when the JSON omits it.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RuntimeConfig(

    @Json(name = "upgrade_available")
    val upgradeAvailable: Boolean? = null
)

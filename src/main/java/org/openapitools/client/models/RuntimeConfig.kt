package org.openapitools.client.models

import y3.Json
import y3.JsonClass

/**
 * An absent or explicit null upgrade_available both leave this null.
 */
@JsonClass(generateAdapter = true)
data class RuntimeConfig(

    @Json(name = "upgrade_available")
    val upgradeAvailable: Boolean? = null
)

package org.openapitools.client.infrastructure

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.net.URI

/**
 * To adapt [URI] to and from a [String].
 */
internal class URIAdapter {
    /**
     * Invalid syntax throws an unchecked IllegalArgumentException.
     */
    @FromJson
    fun fromJson(s: String): URI = URI.create(s)
    /**
     * The text is written back as it was parsed.
     */
    @ToJson
    fun toJson(uri: URI): String = uri.toString()
}

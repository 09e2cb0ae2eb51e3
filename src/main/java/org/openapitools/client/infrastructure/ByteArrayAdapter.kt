package org.openapitools.client.infrastructure

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * To adapt [ByteArray] to and from a [String]
 */
internal class ByteArrayAdapter {
    /**
     * The bytes are the UTF-8 encoding of the string's characters.
     */
    @FromJson
    fun fromJson(data: String): ByteArray = data.toByteArray()
    /**
     * Decodes the bytes as UTF-8, reversing fromJson.
     */
    @ToJson
    fun toJson(data: ByteArray): String = String(data)
}

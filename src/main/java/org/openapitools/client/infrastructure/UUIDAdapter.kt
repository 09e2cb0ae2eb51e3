package org.openapitools.client.infrastructure

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.util.UUID

/**
 * To adapt [UUID] to and from a [String].
 */
internal class UUIDAdapter {
    /**
     * Malformed text throws IllegalArgumentException.
     */
    @FromJson
    fun fromJson(s: String): UUID = UUID.fromString(s)
    /**
     * Written in the standard 36-character hyphenated form.
     */
    @ToJson
    fun toJson(uuid: UUID): String = uuid.toString()
}

/*
 * Converts LocalDateTime values to and from ISO local date-time strings, which carry no offset or
 * zone.
 */
package org.openapitools.client.infrastructure

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * To adapt [LocalDateTime] to and from a [String]
 */
internal class LocalDateTimeAdapter {
    /**
     * An offset or zone suffix in the input is left unparsed, so parsing throws.
     */
    @FromJson
    fun fromJson(value: String): LocalDateTime = LocalDateTime.parse(value, DateTimeFormatter.ISO_LOCAL_DATE_TIME)
    @ToJson
    fun toJson(value: LocalDateTime): String = DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(value)
}

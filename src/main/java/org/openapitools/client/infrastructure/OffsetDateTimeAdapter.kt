/*
 * Converts OffsetDateTime values to and from ISO offset date-time strings that keep the UTC
 * offset.
 */
package org.openapitools.client.infrastructure

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter

/**
 * To adapt [OffsetDateTime] to and from a [String]
 */
internal class OffsetDateTimeAdapter {
    /**
     * The input must include an offset, such as Z or +02:00, or parsing throws.
     */
    @FromJson
    fun fromJson(value: String): OffsetDateTime = OffsetDateTime.parse(value, DateTimeFormatter.ISO_OFFSET_DATE_TIME)
    @ToJson
    fun toJson(value: OffsetDateTime): String = DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(value)
}

/*
 * Converts LocalDate values to and from ISO local-date strings of the form yyyy-MM-dd.
 */
package org.openapitools.client.infrastructure

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * To adapt [LocalDate] to and from a [String]
 */
internal class LocalDateAdapter {
    /**
     * Input not in that form makes parse throw a DateTimeParseException.
     */
    @FromJson
    fun fromJson(value: String): LocalDate = LocalDate.parse(value, DateTimeFormatter.ISO_LOCAL_DATE)
    @ToJson
    fun toJson(value: LocalDate): String = DateTimeFormatter.ISO_LOCAL_DATE.format(value)
}

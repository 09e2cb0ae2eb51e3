package org.openapitools.client.infrastructure

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.math.BigDecimal

/**
 * To adapt [BigDecimal] to and from a [String]
 */
internal class BigDecimalAdapter {
    /**
     * A JSON string such as "1E+3" parses; invalid text throws NumberFormatException.
     */
    @FromJson
    fun fromJson(value: String): BigDecimal = BigDecimal(value)
    /**
     * toPlainString never uses exponent notation, so 1E+3 is written as "1000".
     */
    @ToJson
    fun toJson(value: BigDecimal): String = value.toPlainString()
}

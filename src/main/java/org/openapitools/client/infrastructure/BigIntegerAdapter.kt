package org.openapitools.client.infrastructure

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.math.BigInteger

/**
 * To adapt [BigInteger] to and from a [String].
 */
internal class BigIntegerAdapter {
    /**
     * Only decimal digits with an optional sign parse; anything else throws NumberFormatException.
     */
    @FromJson
    fun fromJson(value: String): BigInteger = BigInteger(value)
    /**
     * Written as a base-10 string, which fromJson reads back.
     */
    @ToJson
    fun toJson(value: BigInteger): String = value.toString()
}

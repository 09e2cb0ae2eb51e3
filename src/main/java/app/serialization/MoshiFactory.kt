package app.serialization

import A3.b_2
import org.openapitools.client.infrastructure.BigDecimalAdapter
import org.openapitools.client.infrastructure.BigIntegerAdapter
import org.openapitools.client.infrastructure.ByteArrayAdapter
import org.openapitools.client.infrastructure.LocalDateAdapter
import org.openapitools.client.infrastructure.LocalDateTimeAdapter
import org.openapitools.client.infrastructure.OffsetDateTimeAdapter
import org.openapitools.client.infrastructure.URIAdapter
import org.openapitools.client.infrastructure.UUIDAdapter
import y3.t_2

object MoshiFactory {
    /**
     * Adapters are added in this order on a builder shared by every caller.
     */
    val builder: t_2.a_2 = t_2.a_2()
        .a(OffsetDateTimeAdapter())
        .a(LocalDateTimeAdapter())
        .a(LocalDateAdapter())
        .a(UUIDAdapter())
        .a(ByteArrayAdapter())
        .a(URIAdapter())
        .b(b_2())
        .a(BigDecimalAdapter())
        .a(BigIntegerAdapter())
    /**
     * Built once, on first access, from whatever the builder holds at that moment.
     */
    private val moshi: t_2 by lazy { builder.c() }
}

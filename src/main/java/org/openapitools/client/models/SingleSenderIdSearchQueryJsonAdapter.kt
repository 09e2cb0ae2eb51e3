/*
 * Converts SingleSenderIdSearchQuery to and from JSON with a required string display_address and
 * an optional nullable network. fromJson fails on a null or missing display_address and records in
 * mask0 whether network appeared. It then picks the direct constructor or the Kotlin defaults
 * constructor, which is cached after its first lookup. toJson writes both keys in declaration
 * order.
 */
package org.openapitools.client.models

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SingleSenderIdSearchQueryJsonAdapter(moshi: Moshi): JsonAdapter<org.openapitools.client.models.SingleSenderIdSearchQuery>() {

    private val options: JsonReader.Options = JsonReader.Options.of("display_address", "network")

    /**
     * Non-null adapter for display_address, while nullableStringAdapter below accepts a JSON null
     * for network.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "displayAddress")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "network")

    @Volatile
    private var constructorRef: Constructor<org.openapitools.client.models.SingleSenderIdSearchQuery>? = null
    override fun fromJson(reader: JsonReader): org.openapitools.client.models.SingleSenderIdSearchQuery {
        var displayAddress: String? = null
        var network: String? = null
        // Bit 1 maps to network, the second parameter; bit 0 for displayAddress is never cleared
        // because that parameter has no default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    displayAddress = this.stringAdapter.fromJson(reader)
                    if (displayAddress == null) {
                        // A present but null display_address fails here, before the rest of the
                        // object is read.
                        throw Util.unexpectedNull("displayAddress", "display_address", reader)
                    }
                }
                1 -> {
                    network = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reached only when network was read: -1 and 0xfffffffd gives 0xfffffffd, so no default is
        // needed.
        if (mask0 == 0xfffffffd.toInt()) {
            // An absent display_address throws missingProperty here instead of falling back to any
            // default.
            return org.openapitools.client.models.SingleSenderIdSearchQuery(
                displayAddress = displayAddress ?: throw Util.missingProperty("displayAddress", "display_address", reader),
                network = network,
            )
        } else {
            val localConstructor: Constructor<org.openapitools.client.models.SingleSenderIdSearchQuery> = this.constructorRef ?: org.openapitools.client.models.SingleSenderIdSearchQuery::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Integer.TYPE,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                this.constructorRef = it
            }
            // With network absent, mask0 stays -1, and its set bit 1 makes the defaults
            // constructor substitute null for network.
            return localConstructor.newInstance(
                displayAddress ?: throw Util.missingProperty("displayAddress", "display_address", reader),
                network,
                mask0, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: org.openapitools.client.models.SingleSenderIdSearchQuery?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("display_address")
        this.stringAdapter.toJson(writer, value_.displayAddress)
        writer.name("network")
        this.nullableStringAdapter.toJson(writer, value_.network)
        writer.endObject()
    }

    /**
     * Capacity 47 is 21 characters of prefix, 25 of the class name and 1 for the closing
     * parenthesis.
     */
    override fun toString() = buildString(47) {
        append("GeneratedJsonAdapter(").append("SingleSenderIdSearchQuery").append(')')
    }
}

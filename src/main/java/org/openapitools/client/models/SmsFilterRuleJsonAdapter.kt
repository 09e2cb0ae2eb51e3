/*
 * Converts SmsFilterRule to and from JSON with the optional string keys action, type and pattern,
 * all read and written through one shared string adapter. fromJson clears one mask bit per key it
 * sees. It then picks the plain constructor when all three were present, otherwise a cached
 * reflective constructor that defaults the rest. toJson writes the three keys in order.
 */
package org.openapitools.client.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SmsFilterRuleJsonAdapter(moshi: Moshi) : JsonAdapter<SmsFilterRule>() {

    private val options: JsonReader.Options = JsonReader.Options.of("action",
        "type",
        "pattern")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "action")

    @Volatile
    private var constructorRef: Constructor<SmsFilterRule>? = null

    override fun fromJson(reader: JsonReader): SmsFilterRule {
        var action: String? = null
        var type: String? = null
        var pattern: String? = null
        // Bits 0, 1 and 2 stand for action, type and pattern; each stays set while its key is
        // absent.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    action = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    type = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    pattern = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All three keys seen: -1 with bit values 1, 2 and 4 cleared is 0xfffffff8. If only action
        // and type arrive, the mask is 0xfffffffc and the reflective path defaults pattern.
        if (mask0 == 0xfffffff8.toInt()) {
            return SmsFilterRule(
                action = action,
                type = type,
                pattern = pattern
            )
        } else {
            // Looked up once and kept in constructorRef; the null last argument fills the marker
            // parameter.
            val localConstructor = constructorRef ?:
                SmsFilterRule::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).apply {
                    constructorRef = this
                }
            return localConstructor.newInstance(
                action,
                type,
                pattern,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: SmsFilterRule?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("action")
        stringAdapter.toJson(writer, value.action)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("pattern")
        stringAdapter.toJson(writer, value.pattern)
        writer.endObject()
    }

    /**
     * 35 is the exact length: 21 for the prefix, 13 for the class name and 1 for the bracket.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("SmsFilterRule").append(')')
    }
}

/*
 * Converts ResponseBase to and from a JSON object whose only key, "runtime_config", maps to the
 * runtimeConfig property. The nested value goes through an adapter Moshi supplies for
 * RuntimeConfig. fromJson marks in a bit mask whether the key was seen and uses that mask to
 * choose the constructor.
 */
package org.openapitools.client.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ResponseBaseJsonAdapter(moshi: Moshi) : JsonAdapter<ResponseBase>() {
    public override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("ResponseBase").append(')')
    }

    private val options: JsonReader.Options = JsonReader.Options.of("runtime_config")

    private val runtimeConfigAdapter: JsonAdapter<RuntimeConfig?> = moshi.adapter<RuntimeConfig?>(RuntimeConfig::class.java, emptySet(), "runtimeConfig")

    public override fun toJson(writer: JsonWriter, value_: ResponseBase?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("runtime_config")
        runtimeConfigAdapter.toJson(writer, value_.runtimeConfig)
        writer.endObject()
    }

    @Volatile
    private var lastCtor: Constructor<ResponseBase>? = null

    public override fun fromJson(reader: JsonReader): ResponseBase {
        reader.beginObject()
        // All bits are set at the start; clearing bit 0 when runtime_config is read signals that
        // no default is needed.
        var mask = -1
        var runtimeConfig: RuntimeConfig? = null
        while (reader.hasNext()) {
            when(reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    mask = mask and 0x01.inv()
                    runtimeConfig = runtimeConfigAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // All fields present: call the primary constructor, else the synthetic defaults constructor
        return if (mask == -2) {
            ResponseBase(
                runtimeConfig = runtimeConfig
            )
        } else {
            // Once a lookup succeeds, later calls on this adapter instance reuse lastCtor instead
            // of searching again.
            val localConstructor: Constructor<ResponseBase> = this.lastCtor ?: ResponseBase::class.java.getDeclaredConstructor(RuntimeConfig::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.lastCtor = it
            }
            localConstructor.newInstance(
                runtimeConfig,
                mask,
                null
            )
        }
    }
}

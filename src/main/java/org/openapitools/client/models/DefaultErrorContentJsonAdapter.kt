/*
 * Serializes the error response with the keys "error", "message" and "warning", writing all three
 * each time and accepting any subset when reading. A Boolean adapter handles "error", and one
 * String adapter serves both text keys. After the object is read, the mask of seen keys chooses
 * between the primary constructor and a reflectively found defaults constructor cached in
 * lastCtor.
 */
package org.openapitools.client.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DefaultErrorContentJsonAdapter(moshi: Moshi) : JsonAdapter<DefaultErrorContent>() {
    public override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("DefaultErrorContent").append(')')
    }

    private val options: JsonReader.Options = JsonReader.Options.of("error", "message", "warning")

    /**
     * Requests the boxed Boolean type, matching the nullable property.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "error")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "message")

    public override fun toJson(writer: JsonWriter, value_: DefaultErrorContent?) {
        if (value_ == null) {
            // Passing null for the whole object throws; nullable fields inside it do not.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("error")
        booleanAdapter.toJson(writer, value_.error)
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.name("warning")
        stringAdapter.toJson(writer, value_.warning)
        writer.endObject()
    }

    @Volatile
    private var lastCtor: Constructor<DefaultErrorContent>? = null

    public override fun fromJson(reader: JsonReader): DefaultErrorContent {
        reader.beginObject()
        var mask = -1
        var error: Boolean? = null
        var message: String? = null
        var warning: String? = null
        while (reader.hasNext()) {
            when(reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    mask = mask and 0x01.inv()
                    error = booleanAdapter.fromJson(reader)
                }
                1 -> {
                    mask = mask and 0x02.inv()
                    message = stringAdapter.fromJson(reader)
                }
                2 -> {
                    // Each key clears its own bit: error is bit 0, message bit 1, warning bit 2.
                    mask = mask and 0x04.inv()
                    warning = stringAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // All fields present: call the primary constructor, else the synthetic defaults constructor
        return if (mask == -8) {
            DefaultErrorContent(
                error = error,
                message = message,
                warning = warning
            )
        } else {
            // The parameter types list the three properties, then the mask int and the marker,
            // mirroring the arguments passed below.
            val localConstructor: Constructor<DefaultErrorContent> = this.lastCtor ?: DefaultErrorContent::class.java.getDeclaredConstructor(Boolean::class.javaObjectType, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.lastCtor = it
            }
            localConstructor.newInstance(
                error,
                message,
                warning,
                mask,
                null
            )
        }
    }
}

/*
 * Converts AppMessages to and from a JSON object with a single "messages" key, handing the nested
 * value to an adapter Moshi resolves for AppMessagesMessages. While reading, fromJson records in a
 * bit mask which keys it saw, then uses that mask to pick a constructor; the reflectively found
 * defaults constructor is cached in lastCtor.
 */
package org.openapitools.client.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AppMessagesJsonAdapter(moshi: Moshi) : JsonAdapter<AppMessages>() {
    /**
     * Capacity 33 is the exact length of the resulting text.
     */
    public override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("AppMessages").append(')')
    }

    private val options: JsonReader.Options = JsonReader.Options.of("messages")

    private val messagesAdapter: JsonAdapter<AppMessagesMessages?> = moshi.adapter<AppMessagesMessages?>(AppMessagesMessages::class.java, emptySet(), "messages")

    public override fun toJson(writer: JsonWriter, value_: AppMessages?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("messages")
        messagesAdapter.toJson(writer, value_.messages)
        writer.endObject()
    }

    @Volatile
    private var lastCtor: Constructor<AppMessages>? = null

    public override fun fromJson(reader: JsonReader): AppMessages {
        reader.beginObject()
        // Starts with every bit set; reading a key clears its bit, so any bit still set marks a
        // parameter that the constructor must default.
        var mask = -1
        var messages: AppMessagesMessages? = null
        while (reader.hasNext()) {
            when(reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped along with their values; a repeated "messages" key
                    // overwrites the earlier value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    mask = mask and 0x01.inv()
                    messages = messagesAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // All fields present: call the primary constructor, else the synthetic defaults constructor
        return if (mask == -2) {
            AppMessages(
                messages = messages
            )
        } else {
            val localConstructor: Constructor<AppMessages> = this.lastCtor ?: AppMessages::class.java.getDeclaredConstructor(AppMessagesMessages::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.lastCtor = it
            }
            localConstructor.newInstance(
                messages,
                mask,
                null
            )
        }
    }
}

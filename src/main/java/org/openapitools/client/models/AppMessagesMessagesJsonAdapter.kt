/*
 * Reads and writes AppMessagesMessages as a JSON object with two optional string keys, both
 * handled by one shared String adapter. fromJson matches key names by index against options and
 * clears one bit in mask for each key it sees. If both keys were seen it builds the object
 * directly; otherwise it goes through Kotlin's synthetic defaults constructor, which is looked up
 * by reflection once and kept in lastCtor.
 */
package org.openapitools.client.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AppMessagesMessagesJsonAdapter(moshi: Moshi) : JsonAdapter<AppMessagesMessages>() {
    public override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("AppMessagesMessages").append(')')
    }

    /**
     * selectName returns the index in this list, so the order here must match the when branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("link_title_for_app_rating_prompt", "modal_title_app_rating_prompt")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "linkTitleForAppRatingPrompt")

    public override fun toJson(writer: JsonWriter, value_: AppMessagesMessages?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("link_title_for_app_rating_prompt")
        stringAdapter.toJson(writer, value_.linkTitleForAppRatingPrompt)
        writer.name("modal_title_app_rating_prompt")
        stringAdapter.toJson(writer, value_.modalTitleAppRatingPrompt)
        writer.endObject()
    }

    /**
     * Concurrent first calls may each do the lookup; each finds the same constructor and the last
     * write stays.
     */
    @Volatile
    private var lastCtor: Constructor<AppMessagesMessages>? = null

    public override fun fromJson(reader: JsonReader): AppMessagesMessages {
        reader.beginObject()
        var mask = -1
        var linkTitleForAppRatingPrompt: String? = null
        var modalTitleAppRatingPrompt: String? = null
        while (reader.hasNext()) {
            when(reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    mask = mask and 0x01.inv()
                    linkTitleForAppRatingPrompt = stringAdapter.fromJson(reader)
                }
                1 -> {
                    mask = mask and 0x02.inv()
                    modalTitleAppRatingPrompt = stringAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // All fields present: call the primary constructor, else the synthetic defaults constructor
        return if (mask == -4) {
            AppMessagesMessages(
                linkTitleForAppRatingPrompt = linkTitleForAppRatingPrompt,
                modalTitleAppRatingPrompt = modalTitleAppRatingPrompt
            )
        } else {
            val localConstructor: Constructor<AppMessagesMessages> = this.lastCtor ?: AppMessagesMessages::class.java.getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.lastCtor = it
            }
            // Arguments follow the parameter order, then the mask, then null for the marker
            // parameter.
            localConstructor.newInstance(
                linkTitleForAppRatingPrompt,
                modalTitleAppRatingPrompt,
                mask,
                null
            )
        }
    }
}

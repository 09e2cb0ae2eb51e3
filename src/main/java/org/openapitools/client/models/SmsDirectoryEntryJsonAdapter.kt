/*
 * Converts SmsDirectoryEntry to and from JSON objects with the keys display_address, name and
 * recommended_filter_action. fromJson collects each known key into a local and skips unknown keys.
 * It then builds the entry through the normal constructor, or, when recommended_filter_action was
 * absent, through a cached reflective constructor that takes a bit mask. toJson writes the three
 * keys back in a fixed order.
 */
package org.openapitools.client.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SmsDirectoryEntryJsonAdapter(moshi: Moshi) : JsonAdapter<SmsDirectoryEntry>() {

    private val options: JsonReader.Options = JsonReader.Options.of("display_address",
        "name",
        "recommended_filter_action")

    private val displayAddressAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "displayAddress")

    private val nameAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    @Volatile
    private var constructorRef: Constructor<SmsDirectoryEntry>? = null

    override fun fromJson(reader: JsonReader): SmsDirectoryEntry {
        var displayAddress: String? = null
        var name: String? = null
        var recommendedFilterAction: String? = null
        // Starts with every bit set; only bit 2, for the third constructor parameter, is ever
        // cleared, and only when recommended_filter_action is read.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    displayAddress = displayAddressAdapter.fromJson(reader)
                    // An explicit JSON null fails here, while an absent key fails later with
                    // missingProperty.
                    if (displayAddress == null) {
                        throw Util.unexpectedNull("displayAddress", "display_address", reader)
                    }
                }
                1 -> name = nameAdapter.fromJson(reader)
                2 -> {
                    recommendedFilterAction = nameAdapter.fromJson(reader)
                    // -1 and 0xfffffffb gives 0xfffffffb, clearing bit value 4.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // True only when recommended_filter_action appeared, so the normal constructor is called
        // with every argument supplied.
        if (mask0 == 0xfffffffb.toInt()) {
            return SmsDirectoryEntry(
                displayAddress = displayAddress ?: throw Util.missingProperty("displayAddress", "display_address", reader),
                name = name,
                recommendedFilterAction = recommendedFilterAction
            )
        } else {
            // The mask's set bits mark parameters to fill from their Kotlin defaults; the trailing
            // marker argument is passed as null.
            val localConstructor = constructorRef ?:
                SmsDirectoryEntry::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).apply {
                    constructorRef = this
                }
            return localConstructor.newInstance(
                displayAddress ?: throw Util.missingProperty("displayAddress", "display_address", reader),
                name,
                recommendedFilterAction,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: SmsDirectoryEntry?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("display_address")
        displayAddressAdapter.toJson(writer, value.displayAddress)
        writer.name("name")
        nameAdapter.toJson(writer, value.name)
        writer.name("recommended_filter_action")
        nameAdapter.toJson(writer, value.recommendedFilterAction)
        writer.endObject()
    }

    /**
     * 39 is the exact length: 21 for the prefix, 17 for the class name and 1 for the bracket.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("SmsDirectoryEntry").append(')')
    }
}

/*
 * Maps MultipleSenderIdSearchQuery to a JSON object whose "queries" key holds a list of
 * SingleSenderIdSearchQuery items. Converting the elements is left to a list adapter that Moshi
 * builds from a parameterized type. fromJson tracks whether the key appeared and then constructs
 * the object either directly or through the cached defaults constructor.
 */
package org.openapitools.client.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MultipleSenderIdSearchQueryJsonAdapter(moshi: Moshi) :
        JsonAdapter<MultipleSenderIdSearchQuery>() {

    /**
     * Capacity 49 is the exact length of the built text.
     */
    override fun toString(): String =
            buildString(49) {
        append("GeneratedJsonAdapter(").append("MultipleSenderIdSearchQuery").append(')')
    }

    private val options: JsonReader.Options = JsonReader.Options.of("queries")

    /**
     * The parameterized type carries the element class, so each list item is read and written as a
     * SingleSenderIdSearchQuery rather than as a raw value.
     */
    private val queriesAdapter: JsonAdapter<List<SingleSenderIdSearchQuery>?> =
            moshi.adapter<List<SingleSenderIdSearchQuery>?>(Types.newParameterizedType(List::class.java,
                    SingleSenderIdSearchQuery::class.java), emptySet(), "queries")

    public override fun toJson(writer: JsonWriter, value_: MultipleSenderIdSearchQuery?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("queries")
        queriesAdapter.toJson(writer, value_.queries)
        writer.endObject()
    }

    @Volatile
    private var lastCtor: Constructor<MultipleSenderIdSearchQuery>? = null

    public override fun fromJson(reader: JsonReader): MultipleSenderIdSearchQuery {
        reader.beginObject()
        var mask = -1
        var queries: List<SingleSenderIdSearchQuery>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    // Unrecognized keys and their values are skipped, so extra fields in the input
                    // do not fail parsing.
                    reader.skipValue()
                }
                0 -> {
                    mask = mask and 0x01.inv()
                    queries = queriesAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // All fields present: call the primary constructor, else the synthetic defaults constructor
        return if (mask == -2) {
            MultipleSenderIdSearchQuery(
                    queries = queries
            )
        } else {
            // The list parameter is looked up by its erased List class, since the JVM constructor
            // signature carries no element type.
            val localConstructor: Constructor<MultipleSenderIdSearchQuery> =
                    this.lastCtor ?: MultipleSenderIdSearchQuery::class.java.getDeclaredConstructor(
                    List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.lastCtor = it
            }
            localConstructor.newInstance(
                    queries,
                    mask,
                    null
            )
        }
    }
}

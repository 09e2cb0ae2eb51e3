/*
 * Converts EnterprisePlanAvailability to and from JSON with Moshi. fromJson matches keys by their
 * index in options and keeps a bit mask of whether error was supplied. When error was supplied it
 * calls the plain constructor; otherwise it calls a cached synthetic constructor that fills in the
 * default. toJson writes the three keys in a fixed order. The options and the per-type adapters
 * are built once, when the adapter is created.
 */
package jp.renvinor.app.phone.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EnterprisePlanAvailabilityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EnterprisePlanAvailability>() {
    @Volatile
    private var constructorRef: Constructor<EnterprisePlanAvailability>? = null

    /**
     * A required key that is absent raises missingProperty after the whole object is read, while
     * an explicit null raises unexpectedNull at once.
     */
    override fun fromJson(reader: JsonReader): EnterprisePlanAvailability {
        var phoneNumber: String? = null
        var isAvailable: Boolean? = null
        var error: ErrorMessage? = null
        // Set bits mark constructor parameters that keep their default value
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> phoneNumber = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("phoneNumber", "phone_number", reader)
                1 -> isAvailable = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isAvailable", "is_available", reader)
                2 -> {
                    error = errorMessageAdapter.fromJson(reader)
                    // Clears bit 2, the error parameter's position: -1 and 0xfffffffb gives -5.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -5 means error was present, so every argument is known and the primary constructor
        // applies directly.
        if (mask0 == -5) {
            return EnterprisePlanAvailability(
                phoneNumber = phoneNumber ?: throw Util.missingProperty("phoneNumber", "phone_number", reader),
                isAvailable = isAvailable ?: throw Util.missingProperty("isAvailable", "is_available", reader),
                error = error
            )
        }

        // Found once by reflection and then cached; the synthetic constructor also takes the mask
        // and a marker argument. Volatile makes the cached value visible to other threads, and a
        // race only repeats the lookup.
        val localConstructor: Constructor<EnterprisePlanAvailability> = this.constructorRef
            ?: EnterprisePlanAvailability::class.java.getDeclaredConstructor(
                String::class.java,
                Boolean::class.javaPrimitiveType,
                ErrorMessage::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }

        // With the mask still -1, bit 2 is set, so the constructor substitutes error's default of
        // null.
        return localConstructor.newInstance(
            phoneNumber ?: throw Util.missingProperty("phoneNumber", "phone_number", reader),
            isAvailable ?: throw Util.missingProperty("isAvailable", "is_available", reader),
            error,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: EnterprisePlanAvailability?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("phone_number")
        stringAdapter.toJson(writer, value_.phoneNumber)
        writer.name("is_available")
        booleanAdapter.toJson(writer, value_.isAvailable)
        writer.name("error")
        errorMessageAdapter.toJson(writer, value_.error)
        writer.endObject()
    }

    /**
     * The order must match indices 0 to 2 in fromJson's when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "phone_number",
        "is_available",
        "error"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "phoneNumber"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(),
        "isAvailable"
    )
    private val errorMessageAdapter: JsonAdapter<ErrorMessage?> = moshi.adapter(
        ErrorMessage::class.java,
        emptySet(),
        "error"
    )

    override fun toString(): String = "GeneratedJsonAdapter(EnterprisePlanAvailability)"
}

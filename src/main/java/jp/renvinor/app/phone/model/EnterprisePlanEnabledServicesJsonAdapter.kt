/*
 * Converts EnterprisePlanEnabledServices to and from a JSON object with Moshi. fromJson requires a
 * non-null enabled_services list and marks in mask0 whether error appeared. It calls the direct
 * constructor when error appeared and the cached reflective defaults constructor when it did not.
 * toJson writes both keys.
 */
package jp.renvinor.app.phone.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EnterprisePlanEnabledServicesJsonAdapter(moshi: Moshi) :
    JsonAdapter<EnterprisePlanEnabledServices>() {
    /**
     * Indexes 0 and 1 here select the two when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enabled_services", "error")
    private val enabledServicesAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "enabledServices")
    private val errorMessageAdapter: JsonAdapter<ErrorMessage?> =
        moshi.adapter(ErrorMessage::class.java, emptySet(), "error")

    /**
     * Set by the first fromJson call whose input lacks error, then reused.
     */
    @Volatile
    private var constructorRef: Constructor<EnterprisePlanEnabledServices>? = null

    /**
     * 51 is the exact output length: 21 + 29 + 1.
     */
    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("EnterprisePlanEnabledServices")
            .append(')')
    }

    override fun fromJson(reader: JsonReader): EnterprisePlanEnabledServices {
        var enabledServices: List<String>? = null
        var error: ErrorMessage? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Explicit null fails here with unexpectedNull; a missing key is reported only
                    // after endObject.
                    enabledServices = enabledServicesAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "enabledServices", "enabled_services", reader)
                }
                1 -> {
                    error = errorMessageAdapter.fromJson(reader)
                    // -3 is 2.inv(), clearing bit 1 for error; an explicit null also clears it.
                    mask0 = mask0 and -3
                }
            }
        }
        reader.endObject()
        // For example {"enabled_services":[]} leaves mask0 at -1 and takes the reflective path,
        // while adding "error":null gives -3 and the direct call.
        if (mask0 == -3) {
            // All parameters present, invoke the constructor
            return EnterprisePlanEnabledServices(
                enabledServices = enabledServices ?: throw Util.missingProperty(
                        "enabledServices", "enabled_services", reader),
                error = error
            )
        }

        // Reflectively invoke the synthetic defaults constructor for missing parameters
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<EnterprisePlanEnabledServices> =
            this.constructorRef
                ?: EnterprisePlanEnabledServices::class.java.getDeclaredConstructor(List::class.java,
                    ErrorMessage::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    this.constructorRef = it
                }
        // Same missingProperty check as the direct path; bit 1 still set makes the constructor use
        // error's default.
        return localConstructor.newInstance(
            enabledServices ?: throw Util.missingProperty("enabledServices", "enabled_services", reader),
                error,
                mask0,
                null
        )
    }

    /**
     * Writes enabled_services then error; a null error's output depends on the writer's null
     * handling.
     */
    override fun toJson(writer: JsonWriter, value_: EnterprisePlanEnabledServices?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enabled_services")
        enabledServicesAdapter.toJson(writer, value_.enabledServices)
        writer.name("error")
        errorMessageAdapter.toJson(writer, value_.error)
        writer.endObject()
    }
}

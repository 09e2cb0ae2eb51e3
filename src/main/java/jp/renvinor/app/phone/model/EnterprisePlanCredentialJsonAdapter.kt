/*
 * Converts EnterprisePlanCredential to and from a JSON object with Moshi. fromJson reads the four
 * keys into locals and requires distinguish_name and phone_number on both construction paths. Only
 * error is tracked in mask0. When error was seen, fromJson calls the constructor directly;
 * otherwise it uses the cached synthetic defaults constructor. toJson writes all four keys in a
 * fixed order.
 */
package jp.renvinor.app.phone.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EnterprisePlanCredentialJsonAdapter(moshi: Moshi) :
    JsonAdapter<EnterprisePlanCredential>() {
    /**
     * Index order here must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("distinguish_name", "access_token",
        "phone_number", "error")
    /**
     * Reads and writes both distinguish_name and phone_number.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "distinguishName")
    /**
     * Kept apart from stringAdapter because access_token may be null.
     */
    private val accessTokenAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "accessToken")
    private val errorMessageAdapter: JsonAdapter<ErrorMessage?> = moshi.adapter(ErrorMessage::class.java,
        emptySet(), "error")

    @Volatile
    private var constructorRef: Constructor<EnterprisePlanCredential>? = null

    /**
     * 46 is the exact output length: 21 + 24 + 1.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("EnterprisePlanCredential")
            .append(')')
    }

    override fun fromJson(reader: JsonReader): EnterprisePlanCredential {
        var distinguishName: String? = null
        var accessToken: String? = null
        var phoneNumber: String? = null
        var error: ErrorMessage? = null
        // Only bit 3 is used; accessToken has no bit, so its absence simply leaves it null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null fails immediately with unexpectedNull; an absent key
                    // is caught only after endObject, as missingProperty.
                    distinguishName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "distinguishName", "distinguish_name", reader)
                }
                1 -> {
                    accessToken = accessTokenAdapter.fromJson(reader)
                }
                2 -> {
                    phoneNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "phoneNumber", "phone_number", reader)
                }
                3 -> {
                    error = errorMessageAdapter.fromJson(reader)
                    // Cleared even when error is JSON null, so an explicit null counts as present.
                    mask0 = mask0 and 8.inv()
                }
            }
        }
        reader.endObject()
        // -9 is -1 with only bit 3 (8) cleared, meaning error was present. Required fields are checked
        // on both paths.
        if (mask0 == -9) {
            // All parameters present, invoke the constructor
            return EnterprisePlanCredential(
                distinguishName = distinguishName ?: throw Util.missingProperty(
                        "distinguishName", "distinguish_name", reader),
                accessToken = accessToken,
                phoneNumber = phoneNumber ?: throw Util.missingProperty("phoneNumber",
                        "phone_number", reader),
                error = error
            )
        }

        // Reflectively invoke the synthetic defaults constructor for missing parameters
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<EnterprisePlanCredential> =
            this.constructorRef
                ?: EnterprisePlanCredential::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, ErrorMessage::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    this.constructorRef = it
                }
        // The required checks run before newInstance, so a missing key fails with missingProperty
        // before any object is built.
        return localConstructor.newInstance(
            distinguishName ?: throw Util.missingProperty("distinguishName", "distinguish_name", reader),
                accessToken, phoneNumber ?: throw Util.missingProperty("phoneNumber", "phone_number", reader),
                    error,
                    mask0,
                    null
        )
    }

    /**
     * All four keys are written, including access_token and error when null, subject to the
     * writer's null handling.
     */
    override fun toJson(writer: JsonWriter, value_: EnterprisePlanCredential?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("distinguish_name")
        stringAdapter.toJson(writer, value_.distinguishName)
        writer.name("access_token")
        accessTokenAdapter.toJson(writer, value_.accessToken)
        writer.name("phone_number")
        stringAdapter.toJson(writer, value_.phoneNumber)
        writer.name("error")
        errorMessageAdapter.toJson(writer, value_.error)
        writer.endObject()
    }
}

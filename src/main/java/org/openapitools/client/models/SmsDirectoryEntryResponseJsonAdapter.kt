/*
 * Converts SmsDirectoryEntryResponse to and from JSON, delegating the runtime_config, app_config
 * and sms_info objects to adapters that Moshi supplies for their types. fromJson reads keys in any
 * order into locals, rejects explicit nulls for the three required fields, and skips unknown keys.
 * Construction goes through the plain constructor when continue_token was seen, or through a
 * cached reflective constructor whose mask tells Kotlin to default the missing parameter. toJson
 * writes all four keys in a fixed order.
 */
package org.openapitools.client.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SmsDirectoryEntryResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SmsDirectoryEntryResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("runtime_config",
        "app_config",
        "sms_info",
        "continue_token")

    private val runtimeConfigAdapter: JsonAdapter<RuntimeConfig> =
        moshi.adapter(RuntimeConfig::class.java, emptySet(), "runtimeConfig")

    private val appConfigAdapter: JsonAdapter<AppConfig> =
        moshi.adapter(AppConfig::class.java, emptySet(), "appConfig")

    private val smsInfoAdapter: JsonAdapter<SmsDirectoryEntry> =
        moshi.adapter(SmsDirectoryEntry::class.java, emptySet(), "smsInfo")

    private val continueTokenAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "continueToken")

    @Volatile
    private var constructorRef: Constructor<SmsDirectoryEntryResponse>? = null

    override fun fromJson(reader: JsonReader): SmsDirectoryEntryResponse {
        var runtimeConfig: RuntimeConfig? = null
        var appConfig: AppConfig? = null
        var smsInfo: SmsDirectoryEntry? = null
        var continueToken: String? = null
        // Every bit starts set; only continue_token, the fourth parameter, has a bit to clear.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    runtimeConfig = runtimeConfigAdapter.fromJson(reader)
                    // A JSON null for a required object stops parsing at once with the JSON key in
                    // the message; an absent key is caught only after the object ends.
                    if (runtimeConfig == null) {
                        throw Util.unexpectedNull("runtimeConfig", "runtime_config", reader)
                    }
                }
                1 -> {
                    appConfig = appConfigAdapter.fromJson(reader)
                    if (appConfig == null) {
                        throw Util.unexpectedNull("appConfig", "app_config", reader)
                    }
                }
                2 -> {
                    smsInfo = smsInfoAdapter.fromJson(reader)
                    if (smsInfo == null) {
                        throw Util.unexpectedNull("smsInfo", "sms_info", reader)
                    }
                }
                3 -> {
                    continueToken = continueTokenAdapter.fromJson(reader)
                    // -1 and 0xfffffff7 gives 0xfffffff7, clearing bit value 8 for parameter index
                    // 3.
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unknown keys are consumed name and value, so extra fields do not break
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Matches only when continue_token was present, so all four values are known and no
        // defaults are needed.
        if (mask0 == 0xfffffff7.toInt()) {
            return SmsDirectoryEntryResponse(
                runtimeConfig = runtimeConfig ?: throw Util.missingProperty("runtimeConfig", "runtime_config", reader),
                appConfig = appConfig ?: throw Util.missingProperty("appConfig", "app_config", reader),
                smsInfo = smsInfo ?: throw Util.missingProperty("smsInfo", "sms_info", reader),
                continueToken = continueToken
            )
        } else {
            // The synthetic constructor takes the four values, the mask and a null marker; a set
            // bit in the mask, here bit 3 when continue_token was absent, selects the Kotlin
            // default.
            val localConstructor = constructorRef ?:
                SmsDirectoryEntryResponse::class.java.getDeclaredConstructor(RuntimeConfig::class.java,
                    AppConfig::class.java, SmsDirectoryEntry::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).apply {
                    constructorRef = this
                }
            return localConstructor.newInstance(
                runtimeConfig ?: throw Util.missingProperty("runtimeConfig", "runtime_config", reader),
                appConfig ?: throw Util.missingProperty("appConfig", "app_config", reader),
                smsInfo ?: throw Util.missingProperty("smsInfo", "sms_info", reader),
                continueToken,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: SmsDirectoryEntryResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("runtime_config")
        runtimeConfigAdapter.toJson(writer, value.runtimeConfig)
        writer.name("app_config")
        appConfigAdapter.toJson(writer, value.appConfig)
        writer.name("sms_info")
        smsInfoAdapter.toJson(writer, value.smsInfo)
        writer.name("continue_token")
        continueTokenAdapter.toJson(writer, value.continueToken)
        writer.endObject()
    }

    /**
     * 47 is the exact length: 21 for the prefix, 25 for the class name and 1 for the bracket.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("SmsDirectoryEntryResponse").append(')')
    }
}

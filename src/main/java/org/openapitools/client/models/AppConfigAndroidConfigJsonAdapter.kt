/*
 * Reads and writes AppConfigAndroidConfig as a JSON object with one optional key, sms_filtering.
 * While reading, mask0 records whether the key appeared. If it did, the constructor is called
 * directly; otherwise a default-arguments constructor, found by reflection, is used so that the
 * property takes its declared default.
 */
package org.openapitools.client.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AppConfigAndroidConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppConfigAndroidConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("sms_filtering")

    private val smsFilteringAdapter: JsonAdapter<AppConfigAndroidConfigSmsFiltering?> =
        moshi.adapter(AppConfigAndroidConfigSmsFiltering::class.java, emptySet(), "smsFiltering")

    /**
     * Caches that reflective constructor; if two threads race, the worst outcome is that the
     * lookup is repeated.
     */
    @Volatile
    private var constructorRef: Constructor<AppConfigAndroidConfig>? = null
    override fun fromJson(reader: JsonReader): AppConfigAndroidConfig {
        var smsFiltering: AppConfigAndroidConfigSmsFiltering? = null
        // All bits start set; if bit 0 is still set, smsFiltering was not read.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    smsFiltering = smsFilteringAdapter.fromJson(reader)
                    // Clears bit 0 whatever value was parsed, so an explicit null still counts as
                    // present.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask0 == 0xfffffffe.toInt()) {
            return AppConfigAndroidConfig(
                smsFiltering = smsFiltering
            )
        } else {
            val localConstructor = constructorRef
                ?: AppConfigAndroidConfig::class.java.getDeclaredConstructor(
                    AppConfigAndroidConfigSmsFiltering::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // Here mask0 is -1, so bit 0 tells the constructor to use the default; the trailing
            // null fills the marker parameter.
            return localConstructor.newInstance(
                smsFiltering,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AppConfigAndroidConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sms_filtering")
        smsFilteringAdapter.toJson(writer, value_.smsFiltering)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(44) {
            append("GeneratedJsonAdapter(").append("AppConfigAndroidConfig")
                    .append(')')
        }
    }
}

package org.openapitools.client.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Reads and writes AppConfig as a JSON object with the optional keys last_update and
 * android_config, each handled by a nested adapter from Moshi. While reading, mask0 records which
 * keys appeared. When any key is missing, the object is built through the cached default-arguments
 * constructor, so the absent property takes its default.
 */
class AppConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("last_update", "android_config")

    /**
     * javaObjectType requests the boxed Integer adapter, which matches the nullable Int? property.
     */
    private val lastUpdateAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "lastUpdate")

    private val androidConfigAdapter: JsonAdapter<AppConfigAndroidConfig?> =
        moshi.adapter(AppConfigAndroidConfig::class.java, emptySet(), "androidConfig")

    @Volatile
    private var constructorRef: Constructor<AppConfig>? = null
    override fun fromJson(reader: JsonReader): AppConfig {
        var lastUpdate: Int? = null
        var androidConfig: AppConfigAndroidConfig? = null
        // Bit 0 stands for lastUpdate and bit 1 for androidConfig; a set bit means that key was
        // not read.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    lastUpdate = lastUpdateAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    androidConfig = androidConfigAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // When both keys are read, -1 & 0xfffffffe & 0xfffffffd = 0xfffffffc, so the primary
        // constructor gets both values.
        if (mask0 == 0xfffffffc.toInt()) {
            return AppConfig(
                lastUpdate = lastUpdate,
                androidConfig = androidConfig
            )
        } else {
            // If only last_update is present, mask0 is 0xfffffffe with bit 1 still set, so
            // androidConfig gets its default; the constructor lookup is cached in constructorRef.
            val localConstructor = constructorRef
                ?: AppConfig::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                        AppConfigAndroidConfig::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { constructorRef = it }
            return localConstructor.newInstance(
                lastUpdate,
                androidConfig,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AppConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both names are written in a fixed order whatever the values, leaving null handling to
        // the nested adapters and the writer.
        writer.beginObject()
        writer.name("last_update")
        lastUpdateAdapter.toJson(writer, value_.lastUpdate)
        writer.name("android_config")
        androidConfigAdapter.toJson(writer, value_.androidConfig)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(31) {
            append("GeneratedJsonAdapter(").append("AppConfig").append(')') }
    }
}

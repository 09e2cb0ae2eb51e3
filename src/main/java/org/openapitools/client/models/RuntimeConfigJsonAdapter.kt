/*
 * Converts RuntimeConfig to and from a JSON object whose one known key, upgrade_available, goes
 * through a nullable Boolean adapter. fromJson records in a bit mask whether that key appeared. It
 * then calls either the plain constructor or the Kotlin defaults constructor, which is cached in
 * constructorRef. toJson always passes the key to the writer.
 */
package org.openapitools.client.models

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RuntimeConfigJsonAdapter(moshi: Moshi): JsonAdapter<org.openapitools.client.models.RuntimeConfig>() {

    /**
     * Index 0 of this list selects the upgrade_available branch in fromJson; any other name yields
     * -1 and is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("upgrade_available")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "upgradeAvailable")

    /**
     * Filled on the first read that lacks upgrade_available; concurrent first reads may each
     * perform the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<org.openapitools.client.models.RuntimeConfig>? = null
    override fun fromJson(reader: JsonReader): org.openapitools.client.models.RuntimeConfig {
        var upgradeAvailable: Boolean? = null
        // All bits set means every defaulted parameter is still missing; bit 0 belongs to
        // upgradeAvailable.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    upgradeAvailable = this.nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 and 0xfffffffe gives 0xfffffffe, so equality means the key was present, even when its
        // value was a JSON null.
        if (mask0 == 0xfffffffe.toInt()) {
            return org.openapitools.client.models.RuntimeConfig(
                upgradeAvailable = upgradeAvailable,
            )
        } else {
            val localConstructor: Constructor<org.openapitools.client.models.RuntimeConfig> = this.constructorRef ?: org.openapitools.client.models.RuntimeConfig::class.java.getDeclaredConstructor(
                Boolean::class.javaObjectType,
                Integer.TYPE,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                this.constructorRef = it
            }
            // Bit 0 still set tells the defaults constructor to use upgradeAvailable's default
            // instead of the null passed here.
            return localConstructor.newInstance(
                upgradeAvailable,
                mask0, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: org.openapitools.client.models.RuntimeConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("upgrade_available")
        this.nullableBooleanAdapter.toJson(writer, value_.upgradeAvailable)
        writer.endObject()
    }

    override fun toString() = buildString(35) {
        append("GeneratedJsonAdapter(").append("RuntimeConfig").append(')')
    }
}

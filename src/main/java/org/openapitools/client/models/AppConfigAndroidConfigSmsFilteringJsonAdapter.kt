/*
 * Reads and writes AppConfigAndroidConfigSmsFiltering as a JSON object whose only known key,
 * automated_rules, holds a list of SmsFilterRule. The list adapter is requested from Moshi for the
 * parameterized type. Reading clears a mask bit when the key appears and falls back to a cached
 * reflective constructor when it does not.
 */
package org.openapitools.client.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AppConfigAndroidConfigSmsFilteringJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppConfigAndroidConfigSmsFiltering>() {
    private val options: JsonReader.Options = JsonReader.Options.of("automated_rules")

    /**
     * Types.newParameterizedType keeps the element type, so each list entry is decoded with the
     * SmsFilterRule adapter.
     */
    private val automatedRulesAdapter: JsonAdapter<kotlin.collections.List<SmsFilterRule>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, SmsFilterRule::class.java),
                emptySet(), "automatedRules")

    @Volatile
    private var constructorRef: Constructor<AppConfigAndroidConfigSmsFiltering>? = null
    override fun fromJson(reader: JsonReader): AppConfigAndroidConfigSmsFiltering {
        var automatedRules: kotlin.collections.List<SmsFilterRule>? = null
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    automatedRules = automatedRulesAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                -1 -> {
                    // Unknown keys are skipped, so extra fields do not cause parsing to fail.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty object {} leaves mask0 at -1, so this test fails and automatedRules takes its
        // default through the reflective path.
        if (mask0 == 0xfffffffe.toInt()) {
            return AppConfigAndroidConfigSmsFiltering(
                automatedRules = automatedRules
            )
        } else {
            // The lookup uses the raw List class because generic type arguments are erased in the
            // constructor signature.
            val localConstructor = constructorRef
                ?: AppConfigAndroidConfigSmsFiltering::class.java.getDeclaredConstructor(
                    kotlin.collections.List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            return localConstructor.newInstance(
                automatedRules,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AppConfigAndroidConfigSmsFiltering?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("automated_rules")
        automatedRulesAdapter.toJson(writer, value_.automatedRules)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(56) {
            append("GeneratedJsonAdapter(").append("AppConfigAndroidConfigSmsFiltering")
                    .append(')') }
    }
}

/*
 * Reads and writes AbuseRatingSubmissionResponse as a JSON object with one key, runtime_config,
 * passing the nested value to a RuntimeConfig adapter taken from Moshi at construction. Reading
 * fails if that key is missing or null, and unknown keys are skipped.
 */
package org.openapitools.client.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AbuseRatingSubmissionResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AbuseRatingSubmissionResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("runtime_config")

    private val runtimeConfigAdapter: JsonAdapter<RuntimeConfig> =
        moshi.adapter(RuntimeConfig::class.java, emptySet(), "runtimeConfig")

    override fun fromJson(reader: JsonReader): AbuseRatingSubmissionResponse {
        var runtimeConfig: RuntimeConfig? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated runtime_config key overwrites the earlier value; an explicit JSON
                // null throws here instead of leaving the field unset.
                0 -> runtimeConfig = runtimeConfigAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("runtimeConfig",
                            "runtime_config", reader)

                -1 -> {
                    // Names not in options are consumed together with their value, so the reader
                    // stays positioned at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // runtimeConfig is still null only if the key never appeared, which is reported as a
        // missing property.
        return AbuseRatingSubmissionResponse(
            runtimeConfig = runtimeConfig
                    ?: throw Util.missingProperty("runtimeConfig", "runtime_config",
                            reader)

        )
    }

    override fun toJson(writer: JsonWriter, value_: AbuseRatingSubmissionResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("runtime_config")
        runtimeConfigAdapter.toJson(writer, value_.runtimeConfig)
        writer.endObject()
    }

    override fun toString(): String = buildString(51) {
            append("GeneratedJsonAdapter(").append("AbuseRatingSubmissionResponse")
                    .append(')') }
}

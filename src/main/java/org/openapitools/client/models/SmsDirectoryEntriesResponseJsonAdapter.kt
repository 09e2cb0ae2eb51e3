/*
 * Converts SmsDirectoryEntriesResponse to and from a JSON object holding a runtime_config object
 * and an sms_list array. Each part is handed to another adapter from the same Moshi instance:
 * RuntimeConfig's adapter for the first, and a List adapter whose elements use
 * SmsDirectoryEntriesResponseAllOfSmsList's adapter. Both keys are required, so fromJson rejects a
 * null or missing value and builds the object through its constructor directly.
 */
package org.openapitools.client.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SmsDirectoryEntriesResponseJsonAdapter(moshi: Moshi): JsonAdapter<org.openapitools.client.models.SmsDirectoryEntriesResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("runtime_config", "sms_list")

    private val runtimeConfigAdapter: JsonAdapter<RuntimeConfig> = moshi.adapter(RuntimeConfig::class.java, emptySet(), "runtimeConfig")
    /**
     * Types.newParameterizedType describes List<SmsDirectoryEntriesResponseAllOfSmsList>, so Moshi
     * returns a collection adapter that runs each array element through the element type's
     * adapter.
     */
    private val listOfSmsDirectoryEntriesResponseAllOfSmsListAdapter: JsonAdapter<kotlin.collections.List<SmsDirectoryEntriesResponseAllOfSmsList>> = moshi.adapter(Types.newParameterizedType(kotlin.collections.List::class.java, SmsDirectoryEntriesResponseAllOfSmsList::class.java), emptySet(), "smsList")

    override fun fromJson(reader: JsonReader): org.openapitools.client.models.SmsDirectoryEntriesResponse {
        var runtimeConfig: RuntimeConfig? = null
        var smsList: kotlin.collections.List<SmsDirectoryEntriesResponseAllOfSmsList>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may arrive in any order, and a repeated key overwrites the earlier value.
            when (reader.selectName(this.options)) {
                0 -> {
                    runtimeConfig = this.runtimeConfigAdapter.fromJson(reader)
                    if (runtimeConfig == null) {
                        throw Util.unexpectedNull("runtimeConfig", "runtime_config", reader)
                    }
                }
                1 -> {
                    smsList = this.listOfSmsDirectoryEntriesResponseAllOfSmsListAdapter.fromJson(reader)
                    // An empty array is accepted; only a null list fails.
                    if (smsList == null) {
                        throw Util.unexpectedNull("smsList", "sms_list", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // runtime_config is checked before sms_list, so a body missing both reports runtimeConfig.
        return org.openapitools.client.models.SmsDirectoryEntriesResponse(
            runtimeConfig = runtimeConfig ?: throw Util.missingProperty("runtimeConfig", "runtime_config", reader),
            smsList = smsList ?: throw Util.missingProperty("smsList", "sms_list", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: org.openapitools.client.models.SmsDirectoryEntriesResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("runtime_config")
        this.runtimeConfigAdapter.toJson(writer, value_.runtimeConfig)
        writer.name("sms_list")
        // Writes the list as a JSON array in list order.
        this.listOfSmsDirectoryEntriesResponseAllOfSmsListAdapter.toJson(writer, value_.smsList)
        writer.endObject()
    }

    /**
     * Capacity 49 is 21 characters of prefix, 27 of the class name and 1 for the closing
     * parenthesis.
     */
    override fun toString() = buildString(49) {
        append("GeneratedJsonAdapter(").append("SmsDirectoryEntriesResponse").append(')')
    }
}

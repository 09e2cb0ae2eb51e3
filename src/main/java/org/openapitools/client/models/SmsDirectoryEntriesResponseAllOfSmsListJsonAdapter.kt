/*
 * Converts SmsDirectoryEntriesResponseAllOfSmsList to and from a JSON object with an integer
 * query_index and a nested SmsDirectoryEntry under sms_info. Both fields are required and
 * non-null, so there is no default mask or cached constructor. fromJson collects the two values,
 * skips unknown keys and builds the object directly. The nested entry is read and written by the
 * adapter Moshi supplies for SmsDirectoryEntry.
 */
package org.openapitools.client.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SmsDirectoryEntriesResponseAllOfSmsListJsonAdapter(moshi: Moshi): JsonAdapter<org.openapitools.client.models.SmsDirectoryEntriesResponseAllOfSmsList>() {

    private val options: JsonReader.Options = JsonReader.Options.of("query_index", "sms_info")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "queryIndex")
    private val smsDirectoryEntryAdapter: JsonAdapter<SmsDirectoryEntry> = moshi.adapter(SmsDirectoryEntry::class.java, emptySet(), "smsInfo")

    override fun fromJson(reader: JsonReader): org.openapitools.client.models.SmsDirectoryEntriesResponseAllOfSmsList {
        var queryIndex: Int? = null
        var smsInfo: SmsDirectoryEntry? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    queryIndex = this.intAdapter.fromJson(reader)
                    // A null from the adapter fails at once, naming both the Kotlin property and
                    // the JSON key.
                    if (queryIndex == null) {
                        throw Util.unexpectedNull("queryIndex", "query_index", reader)
                    }
                }
                1 -> {
                    smsInfo = this.smsDirectoryEntryAdapter.fromJson(reader)
                    if (smsInfo == null) {
                        throw Util.unexpectedNull("smsInfo", "sms_info", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well keeps the reader aligned on the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key missing after the loop throws missingProperty; query_index is checked first, so
        // when both keys are absent the error names queryIndex.
        return org.openapitools.client.models.SmsDirectoryEntriesResponseAllOfSmsList(
            queryIndex = queryIndex ?: throw Util.missingProperty("queryIndex", "query_index", reader),
            smsInfo = smsInfo ?: throw Util.missingProperty("smsInfo", "sms_info", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: org.openapitools.client.models.SmsDirectoryEntriesResponseAllOfSmsList?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("query_index")
        this.intAdapter.toJson(writer, value_.queryIndex)
        writer.name("sms_info")
        this.smsDirectoryEntryAdapter.toJson(writer, value_.smsInfo)
        writer.endObject()
    }

    /**
     * Capacity 61 is 21 characters of prefix, 39 of the class name and 1 for the closing
     * parenthesis.
     */
    override fun toString() = buildString(61) {
        append("GeneratedJsonAdapter(").append("SmsDirectoryEntriesResponseAllOfSmsList").append(')')
    }
}

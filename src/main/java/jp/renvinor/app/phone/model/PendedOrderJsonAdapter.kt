/*
 * Converts PendedOrder to and from JSON with Moshi's streaming reader and writer, sharing one
 * String adapter for both fields. Reading accepts keys in any order and requires both to be
 * present and non-null; writing emits both keys.
 */
package jp.renvinor.app.phone.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class PendedOrderJsonAdapter(moshi: Moshi) : JsonAdapter<PendedOrder>() {
    /**
     * selectName returns a key's index in this list, so the numbers in fromJson follow this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("order_id", "purchase_token")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "orderId")

    override fun fromJson(reader: JsonReader): PendedOrder {
        var orderId: String? = null
        var purchaseToken: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here at once; a repeated key keeps its last value.
                0 -> orderId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderId", "order_id", reader)
                1 -> purchaseToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("purchaseToken", "purchase_token", reader)
                -1 -> {
                    // Unknown keys are consumed together with their values so reading can go on.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key absent from the object throws a missing property error.
        return PendedOrder(
            orderId ?: throw Util.missingProperty("orderId", "order_id", reader),
            purchaseToken ?: throw Util.missingProperty("purchaseToken", "purchase_token", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PendedOrder?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("order_id")
        stringAdapter.toJson(writer, value.orderId)
        writer.name("purchase_token")
        stringAdapter.toJson(writer, value.purchaseToken)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PendedOrder)"
}

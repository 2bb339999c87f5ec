/*
 * Reads and writes Params as a JSON object of five string keys, each required and non-null.
 * fromJson gathers values into locals in any key order and skips unknown keys. It builds Params
 * only after endObject. toJson writes the keys back in declaration order, and one String adapter
 * serves all five fields.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ParamsJsonAdapter(moshi: Moshi) : JsonAdapter<Params>() {
    /**
     * The index order here must match the when branches in fromJson, because selectName returns
     * the position of the matched name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("client_orderid", "payment_id",
        "MID", "nbpay_orderid", "status")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "client_orderid")

    override fun fromJson(reader: JsonReader): Params {
        var clientOrderId: String? = null
        var paymentId: String? = null
        var merchantId: String? = null
        var nbpayOrderId: String? = null
        var status: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An explicit JSON null for any key throws immediately, before later keys are read. An
            // unknown key returns -1 and is skipped, name and value together. A repeated key keeps
            // its last value.
            when (reader.selectName(options)) {
                0 -> clientOrderId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("client_orderid", "client_orderid", reader)
                1 -> paymentId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("payment_id", "payment_id", reader)
                2 -> merchantId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("MID", "MID", reader)
                3 -> nbpayOrderId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("nbpay_orderid", "nbpay_orderid", reader)
                4 -> status = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("status", "status", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The first absent key in argument order is the one reported; with only client_orderid and
        // status present, payment_id triggers the exception.
        return Params(
            client_orderid =
            clientOrderId ?: throw Util.missingProperty("client_orderid", "client_orderid", reader),
            payment_id = paymentId ?: throw Util.missingProperty("payment_id", "payment_id", reader),
            MID = merchantId ?: throw Util.missingProperty("MID", "MID", reader),
            nbpay_orderid = nbpayOrderId ?: throw Util.missingProperty("nbpay_orderid",
            "nbpay_orderid", reader),
            status = status ?: throw Util.missingProperty("status", "status", reader)
        )
    }

    /**
     * Null is rejected before anything is written; callers that need null output wrap this adapter
     * with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: Params?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("client_orderid")
        stringAdapter.toJson(writer, value.client_orderid)
        writer.name("payment_id")
        stringAdapter.toJson(writer, value.payment_id)
        writer.name("MID")
        stringAdapter.toJson(writer, value.MID)
        writer.name("nbpay_orderid")
        stringAdapter.toJson(writer, value.nbpay_orderid)
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.endObject()
    }

    /**
     * The capacity 28 is the exact length: 21 for the prefix, 6 for Params and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Params").append(')')
    }
}

/*
 * Turns PaymentStatusResponse into a seven-key JSON object and back with Moshi. fromJson accepts
 * keys in any order, skips unknown ones and keeps the last value of a repeated key. Once the
 * object is closed it builds the response, throwing JsonDataException if any of the six required
 * keys was absent; only error may be null or missing. The nested params object goes to whatever
 * adapter Moshi resolves for Params.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PaymentStatusResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PaymentStatusResponse>() {
    /**
     * 43 is the exact result length: a 21-character prefix, a 21-character type name and the
     * closing parenthesis.
     */
    public override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("PaymentStatusResponse").append(')')
    }

    public override fun fromJson(reader: JsonReader): PaymentStatusResponse {
        reader.beginObject()
        var clientCallbackUrl: String? = null
        var params: Params? = null
        var paymentStatus: String? = null
        var nbpayOrderId: String? = null
        var paymentId: String? = null
        var error: String? = null
        var retryAllowed: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null on any required key fails here before the rest of the object is
                // read, e.g. "paymentId": null stops parsing at that key.
                0 -> clientCallbackUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clientCallbackUrl", "clientCallbackUrl", reader)
                1 -> params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params", "params", reader)
                2 -> paymentStatus = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("paymentStatus", "paymentStatus", reader)
                3 -> nbpayOrderId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nbpayOrderId", "nbpayOrderId", reader)
                4 -> paymentId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("paymentId", "paymentId", reader)
                5 -> error = nullableStringAdapter.fromJson(reader)
                6 -> retryAllowed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("retryAllowed", "retryAllowed", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required-key checks run in argument order after the object is fully consumed, e.g. with
        // params and retryAllowed both absent, the exception names params.
        return PaymentStatusResponse(
            clientCallbackUrl = clientCallbackUrl ?: throw Util.missingProperty("clientCallbackUrl", "clientCallbackUrl", reader),
            params = params ?: throw Util.missingProperty("params", "params", reader),
            paymentStatus = paymentStatus ?: throw Util.missingProperty("paymentStatus", "paymentStatus", reader),
            nbpayOrderId = nbpayOrderId ?: throw Util.missingProperty("nbpayOrderId", "nbpayOrderId", reader),
            paymentId = paymentId ?: throw Util.missingProperty("paymentId", "paymentId", reader),
            error = error,
            retryAllowed = retryAllowed ?: throw Util.missingProperty("retryAllowed", "retryAllowed", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value: PaymentStatusResponse?) {
        // The adapter never writes null itself; wrap it with nullSafe() wherever a
        // PaymentStatusResponse may be null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("clientCallbackUrl")
        stringAdapter.toJson(writer, value.clientCallbackUrl)
        writer.name("params")
        paramsAdapter.toJson(writer, value.params)
        writer.name("paymentStatus")
        stringAdapter.toJson(writer, value.paymentStatus)
        writer.name("nbpayOrderId")
        stringAdapter.toJson(writer, value.nbpayOrderId)
        writer.name("paymentId")
        stringAdapter.toJson(writer, value.paymentId)
        // A null error becomes JSON null or is omitted, depending on the writer's serializeNulls
        // setting.
        writer.name("error")
        nullableStringAdapter.toJson(writer, value.error)
        writer.name("retryAllowed")
        booleanAdapter.toJson(writer, value.retryAllowed)
        writer.endObject()
    }

    /**
     * The position of each name here is the index fromJson switches on, so this list and the when
     * branches must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("clientCallbackUrl", "params",
        "paymentStatus", "nbpayOrderId", "paymentId", "error", "retryAllowed")

    /**
     * One adapter serves all four required String fields; the field name passed only appears in
     * Moshi's error if no adapter can be found.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "clientCallbackUrl")

    /**
     * Params is resolved from the same Moshi instance at construction, so creating this adapter
     * fails if Moshi cannot adapt Params.
     */
    private val paramsAdapter: JsonAdapter<Params> = moshi.adapter(Params::class.java, emptySet(),
        "params")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "error")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "retryAllowed")
}

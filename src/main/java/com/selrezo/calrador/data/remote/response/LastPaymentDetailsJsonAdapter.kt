/*
 * Converts LastPaymentDetails to and from a JSON object with four string fields. state and
 * paymentId must be present and non-null, while errorDescription and errorCode may be null or
 * absent. fromJson reads each key through one of two shared string adapters and builds the object
 * only after the closing brace. toJson writes the same four keys in a fixed order.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

class LastPaymentDetailsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LastPaymentDetails>() {
    /**
     * The index of each name here is what selectName returns, and it must match the when branches
     * in fromJson: 0 state, 1 paymentId, 2 errorDescription, 3 errorCode.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("state", "paymentId", "errorDescription",
        "errorCode")

    /**
     * Shared by state and paymentId, even though it is labelled with the state name.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "state")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "errorDescription")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): LastPaymentDetails {
        reader.beginObject()
        var state: String? = null
        var paymentId: String? = null
        var errorDescription: String? = null
        var errorCode: String? = null
        while (reader.hasNext()) {
            // A key not in options gives -1, and the key and its value are skipped. A repeated key
            // overwrites the value read earlier.
            when (reader.selectName(options)) {
                0 -> {
                    state = stringAdapter.fromJson(reader)
                    // An explicit JSON null fails at this point, while a key that never appears
                    // fails later through missingProperty.
                    if (state == null) {
                        throw Util.unexpectedNull("state", "state", reader)
                    }
                }
                1 -> {
                    paymentId = stringAdapter.fromJson(reader)
                    if (paymentId == null) {
                        throw Util.unexpectedNull("paymentId", "paymentId", reader)
                    }
                }
                2 -> errorDescription = nullableStringAdapter.fromJson(reader)
                3 -> errorCode = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked only after endObject, so the whole object is consumed before
        // a missing-field error is raised.
        return LastPaymentDetails(
            state ?: throw Util.missingProperty("state", "state", reader),
            paymentId ?: throw Util.missingProperty("paymentId", "paymentId", reader),
            errorDescription,
            errorCode
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: LastPaymentDetails?) {
        if (value == null) {
            // Callers that need to write null must wrap this adapter with nullSafe(), which
            // handles null before this method is reached.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("state")
        stringAdapter.toJson(writer, value.state)
        writer.name("paymentId")
        stringAdapter.toJson(writer, value.paymentId)
        writer.name("errorDescription")
        // A null errorDescription is either written as null or dropped, depending on the writer's
        // serializeNulls setting.
        nullableStringAdapter.toJson(writer, value.errorDescription)
        writer.name("errorCode")
        nullableStringAdapter.toJson(writer, value.errorCode)
        writer.endObject()
    }

    override fun toString(): String {
        // A capacity of 40 is exact: 21 characters for the prefix, 18 for the class name and 1 for
        // the closing parenthesis.
        return buildString(40) {
            append("GeneratedJsonAdapter(").append("LastPaymentDetails")
            append(')')
        }
    }
}

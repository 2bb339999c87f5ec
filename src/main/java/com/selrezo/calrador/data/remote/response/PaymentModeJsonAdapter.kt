/*
 * Converts PaymentMode to and from a seven-key JSON object using Moshi. Reading scans keys in any
 * order into nullable locals and skips unknown ones. After the closing brace it builds the object,
 * throwing if methodId, sortingOrder or payChannelOptions never appeared. The channel list is
 * parsed by a list adapter that hands each element to whatever adapter Moshi resolves for
 * PayChannelOptions. Writing emits every key in declaration order.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PaymentModeJsonAdapter(moshi: Moshi) : JsonAdapter<PaymentMode>() {
    /**
     * Capacity 33 is 21 prefix characters, plus 11 for the type name, plus the closing
     * parenthesis.
     */
    public override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("PaymentMode").append(')')
    }

    public override fun fromJson(reader: JsonReader): PaymentMode {
        reader.beginObject()
        var methodId: String? = null
        var display: String? = null
        var addFormType: String? = null
        var sortingOrder: Int? = null
        var eligibilityCheckRequired: Boolean? = null
        var sourceLinked: Boolean? = null
        var payChannelOptions: List<PayChannelOptions>? = null
        while (reader.hasNext()) {
            // A -1 match leaves the unknown name unread, so the branch must skip both the name and
            // its value to keep the reader aligned.
            when (reader.selectName(options)) {
                0 -> methodId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("methodId", "methodId", reader)
                // display and addFormType treat a JSON null and an absent key alike; both end up
                // null, so the two cases cannot be told apart afterwards.
                1 -> display = nullableStringAdapter.fromJson(reader)
                2 -> addFormType = nullableStringAdapter.fromJson(reader)
                3 -> sortingOrder = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sortingOrder", "sortingOrder", reader)
                4 -> eligibilityCheckRequired = nullableBooleanAdapter.fromJson(reader)
                5 -> sourceLinked = nullableBooleanAdapter.fromJson(reader)
                // An empty array gives an empty list and is accepted; only a JSON null here or an
                // absent key is rejected.
                6 -> payChannelOptions = payChannelOptionsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payChannelOptions", "payChannelOptions", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PaymentMode(
            methodId = methodId ?: throw Util.missingProperty("methodId", "methodId", reader),
            display = display,
            addFormType = addFormType,
            sortingOrder = sortingOrder ?: throw Util.missingProperty("sortingOrder", "sortingOrder", reader),
            eligibilityCheckRequired = eligibilityCheckRequired,
            sourceLinked = sourceLinked,
            payChannelOptions = payChannelOptions ?: throw Util.missingProperty("payChannelOptions", "payChannelOptions", reader)
        )
    }

    /**
     * Passing null throws; callers that need to write a null PaymentMode must wrap this adapter
     * with nullSafe().
     */
    public override fun toJson(writer: JsonWriter, value: PaymentMode?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("methodId")
        stringAdapter.toJson(writer, value.methodId)
        writer.name("display")
        // Whether a null display is written as null or its key is dropped depends on the writer's
        // serializeNulls setting.
        nullableStringAdapter.toJson(writer, value.display)
        writer.name("addFormType")
        nullableStringAdapter.toJson(writer, value.addFormType)
        writer.name("sortingOrder")
        intAdapter.toJson(writer, value.sortingOrder)
        writer.name("eligibilityCheckRequired")
        nullableBooleanAdapter.toJson(writer, value.eligibilityCheckRequired)
        writer.name("sourceLinked")
        nullableBooleanAdapter.toJson(writer, value.sourceLinked)
        writer.name("payChannelOptions")
        payChannelOptionsAdapter.toJson(writer, value.payChannelOptions)
        writer.endObject()
    }

    private val options: JsonReader.Options = JsonReader.Options.of("methodId", "display",
        "addFormType", "sortingOrder", "eligibilityCheckRequired", "sourceLinked",
        "payChannelOptions")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "methodId")

    /**
     * This one adapter serves both display and addFormType; the name passed is only what Moshi
     * reports if it cannot find an adapter.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "display")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "sortingOrder")

    /**
     * The boxed Boolean type makes an explicit JSON null read as null instead of failing; both
     * optional flags share this adapter.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "eligibilityCheckRequired")

    private val payChannelOptionsAdapter:
            JsonAdapter<List<PayChannelOptions>> = moshi.adapter(Types.newParameterizedType(List::class.java,
        PayChannelOptions::class.java), emptySet(), "payChannelOptions")
}

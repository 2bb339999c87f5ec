/*
 * Reads and writes PayChannelOptions as a five-key JSON object through Moshi. fromJson collects
 * each recognised key into a nullable local and then builds the instance once the object is
 * closed. toJson writes every key in a fixed order. The name table and delegate adapters are
 * fetched from Moshi once, at construction, and reused on every call.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PayChannelOptionsJsonAdapter(moshi: Moshi) : JsonAdapter<PayChannelOptions>() {
    /**
     * The capacity 39 is the exact length of the result: 21 characters of prefix, 17 for the type
     * name and 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("PayChannelOptions").append(')')
    }

    public override fun fromJson(reader: JsonReader): PayChannelOptions {
        reader.beginObject()
        var channelId: String? = null
        var channelName: String? = null
        var iconUrl: String? = null
        var androidPackageName: String? = null
        var priority: Int? = null
        while (reader.hasNext()) {
            // selectName gives the index of the next key in the options table, or -1 without
            // consuming the key, which is why the -1 branch calls skipName first. Keys may come in
            // any order, and a repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                // An explicit JSON null on a required field fails at once, e.g. "channelId": null
                // throws here, while androidPackageName simply stays null.
                0 -> channelId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelId", "channelId", reader)
                1 -> channelName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelName", "channelName", reader)
                2 -> iconUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("iconUrl", "iconUrl", reader)
                3 -> androidPackageName = nullableStringAdapter.fromJson(reader)
                4 -> priority = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("priority", "priority", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The missing-key checks run only after the whole object is consumed and follow argument
        // order, so if both channelId and iconUrl are absent the error names channelId.
        return PayChannelOptions(
            channelId = channelId ?: throw Util.missingProperty("channelId", "channelId",
                reader),
            channelName = channelName ?: throw Util.missingProperty("channelName", "channelName",
                reader),
            iconUrl = iconUrl ?: throw Util.missingProperty("iconUrl", "iconUrl", reader),
            androidPackageName = androidPackageName,
            priority = priority ?: throw Util.missingProperty("priority", "priority", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value: PayChannelOptions?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("channelId")
        stringAdapter.toJson(writer, value.channelId)
        writer.name("channelName")
        stringAdapter.toJson(writer, value.channelName)
        writer.name("iconUrl")
        stringAdapter.toJson(writer, value.iconUrl)
        writer.name("androidPackageName")
        nullableStringAdapter.toJson(writer, value.androidPackageName)
        writer.name("priority")
        intAdapter.toJson(writer, value.priority)
        writer.endObject()
    }

    /**
     * The order of these names fixes the indexes matched in fromJson's when branches, so
     * reordering one without the other sends values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("channelId", "channelName",
        "iconUrl", "androidPackageName", "priority")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "channelId")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "androidPackageName")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "priority")
}

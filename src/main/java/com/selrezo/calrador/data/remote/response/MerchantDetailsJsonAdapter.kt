/*
 * Reads and writes MerchantDetails as a JSON object in which mid and nbpayOrderId are required
 * non-null strings and logoUrl is an optional nullable string. fromJson collects the three values
 * by key and ignores unknown keys. It constructs the object after the closing brace, so a missing
 * required key is reported only then. toJson always emits all three keys in declaration order.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

class MerchantDetailsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MerchantDetails>() {
    /**
     * Positions 0 to 2 are the case labels in fromJson, so reordering this list means reordering
     * those branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("mid", "nbpayOrderId", "logoUrl")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "mid")

    /**
     * Used for logoUrl so that a JSON null is stored as null instead of raising an error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "logoUrl")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): MerchantDetails {
        reader.beginObject()
        var mid: String? = null
        var nbpayOrderId: String? = null
        var logoUrl: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    mid = stringAdapter.fromJson(reader)
                    // An explicit null fails here with unexpectedNull, while an absent key fails
                    // after endObject with missingProperty.
                    if (mid == null) {
                        throw Util.unexpectedNull("mid", "mid", reader)
                    }
                }
                1 -> {
                    nbpayOrderId = stringAdapter.fromJson(reader)
                    if (nbpayOrderId == null) {
                        throw Util.unexpectedNull("nbpayOrderId", "nbpayOrderId", reader)
                    }
                }
                // An absent key and an explicit null both leave logoUrl null.
                2 -> logoUrl = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Both calls are needed: skipName drops the unmatched key and skipValue drops
                    // its whole value, including any nested object or array.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MerchantDetails(
            mid ?: throw Util.missingProperty("mid", "mid", reader),
            nbpayOrderId ?: throw Util.missingProperty("nbpayOrderId", "nbpayOrderId", reader),
            logoUrl
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: MerchantDetails?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mid")
        stringAdapter.toJson(writer, value.mid)
        writer.name("nbpayOrderId")
        stringAdapter.toJson(writer, value.nbpayOrderId)
        writer.name("logoUrl")
        // Whether a null logoUrl is written or its name is dropped depends on the writer's
        // serializeNulls setting.
        nullableStringAdapter.toJson(writer, value.logoUrl)
        writer.endObject()
    }

    override fun toString(): String {
        // 37 is the exact result length: 21 + 15 + 1.
        return buildString(37) {
            append("GeneratedJsonAdapter(").append("MerchantDetails")
            append(')')
        }
    }
}

/*
 * Converts between JSON objects and Offer across ten keys. fromJson loops over the object,
 * collecting each value into a nullable local. After endObject it builds the Offer, throwing for
 * any missing required key; description, img, filterArray and paymentMode may be absent or null.
 * toJson writes all ten keys in the same fixed order, using adapters fetched once from Moshi when
 * the adapter is constructed.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OfferJsonAdapter(moshi: Moshi) : JsonAdapter<Offer>() {
    /**
     * The position in this list is the number selectName returns and each when branch matches, so
     * the order must stay in step with fromJson; the JSON name TNCContent at index 6 is matched
     * exactly, case included.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "offerTag",
        "description", "img", "validUpto", "startTime", "TNCContent", "filterArray", "offer",
        "paymentMode")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "title")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "offerTag")

    /**
     * This has the same String type as stringAdapter, but its results are accepted as null instead
     * of being checked.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "description")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "validUpto")

    /**
     * It is typed as nullable and used for both filterArray and paymentMode, so either may hold
     * null; offerListAdapter has the same element type, but its result is null-checked for the
     * offer key.
     */
    private val filterArrayAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "filterArray")

    private val offerListAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "offer")

    override fun fromJson(reader: JsonReader): Offer {
        var title: String? = null
        var offerTag: Boolean? = null
        var description: String? = null
        var img: String? = null
        var validUpto: Long? = null
        var startTime: Long? = null
        var tncContent: String? = null
        var filterArray: List<String>? = null
        var offer: List<String>? = null
        var paymentMode: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped, name first and then value, so extra fields are
            // ignored; a repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> title = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("title", "title", reader)
                1 -> offerTag = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("offerTag", "offerTag", reader)
                // A null or absent description or img stays null, with no error.
                2 -> description = nullableStringAdapter.fromJson(reader)
                3 -> img = nullableStringAdapter.fromJson(reader)
                4 -> validUpto = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("validUpto", "validUpto", reader)
                5 -> startTime = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("startTime", "startTime", reader)
                6 -> tncContent = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("TNCContent", "TNCContent", reader)
                7 -> filterArray = filterArrayAdapter.fromJson(reader)
                8 -> offer = offerListAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("offer", "offer", reader)
                9 -> paymentMode = filterArrayAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Arguments are checked in written order, and the first required key that never appeared
        // throws. For example, an object holding only title and offerTag fails at validUpto.
        return Offer(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            offerTag = offerTag ?: throw Util.missingProperty("offerTag", "offerTag", reader),
            description = description,
            img = img,
            validUpto = validUpto ?: throw Util.missingProperty("validUpto", "validUpto", reader),
            startTime = startTime ?: throw Util.missingProperty("startTime", "startTime", reader),
            TNCContent = tncContent ?: throw Util.missingProperty("TNCContent", "TNCContent", reader),
            filterArray = filterArray,
            offer = offer ?: throw Util.missingProperty("offer", "offer", reader),
            paymentMode = paymentMode
        )
    }

    /**
     * The parameter is nullable, but null is rejected before anything reaches the writer.
     */
    override fun toJson(writer: JsonWriter, value: Offer?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("offerTag")
        booleanAdapter.toJson(writer, value.offerTag)
        // Whether a null description or img is written as null or its key is dropped follows the
        // writer's serializeNulls setting.
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("img")
        nullableStringAdapter.toJson(writer, value.img)
        writer.name("validUpto")
        longAdapter.toJson(writer, value.validUpto)
        writer.name("startTime")
        longAdapter.toJson(writer, value.startTime)
        writer.name("TNCContent")
        stringAdapter.toJson(writer, value.TNCContent)
        writer.name("filterArray")
        filterArrayAdapter.toJson(writer, value.filterArray)
        writer.name("offer")
        offerListAdapter.toJson(writer, value.offer)
        writer.name("paymentMode")
        filterArrayAdapter.toJson(writer, value.paymentMode)
        writer.endObject()
    }

    /**
     * 27 = the 21-character prefix + 5 for Offer + 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Offer").append(')')
    }
}

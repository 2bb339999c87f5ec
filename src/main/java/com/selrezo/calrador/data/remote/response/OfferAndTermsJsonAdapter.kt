/*
 * Converts between JSON objects and OfferAndTerms, where both keys are required. fromJson reads
 * the keys in any order into nullable locals and hands the offer list and the terms object to
 * adapters taken from Moshi at construction. It builds the result only after the object closes.
 * toJson writes both keys in a fixed order.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OfferAndTermsJsonAdapter(moshi: Moshi) : JsonAdapter<OfferAndTerms>() {
    /**
     * The index of each name here is what selectName returns and what the when branches in
     * fromJson match, so reordering this list remaps the keys.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("offer", "terms")

    private val offerListAdapter: JsonAdapter<List<Offer>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Offer::class.java), emptySet(),
            "offer")

    private val termsAdapter: JsonAdapter<Terms> = moshi.adapter(Terms::class.java, emptySet(), "terms")

    override fun fromJson(reader: JsonReader): OfferAndTerms {
        var offer: List<Offer>? = null
        var terms: Terms? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An explicit JSON null throws at once, and a repeated key keeps its last value.
            when (reader.selectName(options)) {
                0 -> offer = offerListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("offer", "offer", reader)
                1 -> terms = termsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("terms", "terms", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Keys that never appeared are reported here, after the whole object has been consumed.
        return OfferAndTerms(
            offer = offer ?: throw Util.missingProperty("offer", "offer", reader),
            terms = terms ?: throw Util.missingProperty("terms", "terms", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: OfferAndTerms?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("offer")
        offerListAdapter.toJson(writer, value.offer)
        writer.name("terms")
        termsAdapter.toJson(writer, value.terms)
        writer.endObject()
    }

    /**
     * The capacity 35 is the exact length: 21 for the prefix, 13 for the type name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("OfferAndTerms").append(')')
    }
}

/*
 * Reads and writes PaymentModeUI.SavedInstrumentList as a JSON object whose only recognized key is
 * savedInstruments, handing the array to a List<SavedInstrument> adapter from Moshi. Unknown keys
 * are skipped. A missing key or an explicit null leaves savedInstruments null, but fromJson still
 * returns a non-null list wrapper. toJson throws on a null value, so nullable fields need the
 * adapter wrapped with nullSafe().
 */
package com.selrezo.calrador.data.models

import com.selrezo.calrador.data.models.PaymentModeUI.SavedInstrument
import com.selrezo.calrador.data.models.PaymentModeUI.SavedInstrumentList
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class PaymentModeUI_SavedInstrumentListJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SavedInstrumentList>() {
    private val options: JsonReader.Options = JsonReader.Options.of("savedInstruments")

    private val savedInstrumentsAdapter: JsonAdapter<List<SavedInstrument>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, SavedInstrument::class.java),
            emptySet(), "savedInstruments")

    override fun fromJson(reader: JsonReader): SavedInstrumentList? {
        reader.beginObject()
        var savedInstruments: List<SavedInstrument>? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    savedInstruments = savedInstrumentsAdapter.fromJson(reader)
                }
            }
        }

        reader.endObject()

        // The single property has no default value, so no mask or reflective constructor is needed
        // and the primary constructor is always used.
        return SavedInstrumentList(savedInstruments)
    }

    override fun toJson(writer: JsonWriter, value: SavedInstrumentList?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("savedInstruments")
        savedInstrumentsAdapter.toJson(writer, value.savedInstruments)
        writer.endObject()
    }

    override fun toString(): String {
        val builderAction: StringBuilder.() -> Unit = {
            append("GeneratedJsonAdapter(")
            append("PaymentModeUI.SavedInstrumentList")
            append(')')
        }
        return StringBuilder(55).apply { builderAction() }.toString()
    }
}

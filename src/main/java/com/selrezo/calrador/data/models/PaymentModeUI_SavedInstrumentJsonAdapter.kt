/*
 * Reads and writes PaymentModeUI.SavedInstrument as a JSON object with the keys cardDetails,
 * paymentMode, vpa and selected, passing each value to an adapter taken from the shared Moshi
 * instance at construction. fromJson walks the object once and skips unknown keys. It then builds
 * the instance through the primary constructor, or, when selected was absent, through Kotlin's
 * default-argument constructor, which it finds by reflection and caches. toJson writes the same
 * four keys in a fixed order.
 */
package com.selrezo.calrador.data.models

import com.selrezo.calrador.data.models.PaymentModeUI.SavedInstrument
import com.selrezo.calrador.data.remote.response.CardDetails
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PaymentModeUI_SavedInstrumentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SavedInstrument>() {
    private val options: JsonReader.Options = JsonReader.Options.of("cardDetails", "paymentMode",
            "vpa", "selected")

    private val cardDetailsAdapter: JsonAdapter<CardDetails?> =
            moshi.adapter(CardDetails::class.java, emptySet(), "cardDetails")

    private val paymentModeAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "paymentMode")

    private val vpaAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "vpa")

    private val selectedAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "selected")

    /**
     * Caches the reflective constructor lookup; volatile makes a value stored on one thread
     * visible to the others, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<SavedInstrument>? = null

    override fun fromJson(reader: JsonReader): SavedInstrument? {
        var selected: Boolean? = false
        reader.beginObject()
        // Each set bit asks the synthetic constructor to use a parameter's default; starting from
        // all ones requests every default until a value is read.
        var mask: Int = -1
        var cardDetails: CardDetails? = null
        var paymentMode: List<String>? = null
        var vpa: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    cardDetails = cardDetailsAdapter.fromJson(reader)
                }
                1 -> {
                    paymentMode = paymentModeAdapter.fromJson(reader)
                }
                2 -> {
                    vpa = vpaAdapter.fromJson(reader)
                }
                3 -> {
                    // An explicit JSON null for selected throws an exception naming the field
                    // instead of falling back to false.
                    selected = selectedAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "selected" /* field name */, "selected" /* json name */, reader)
                    // Clears bit 3, the flag for selected, which is the fourth parameter, so its
                    // default is no longer requested.
                    mask = mask and 0xfffffff7.toInt()
                }
            }
        }

        reader.endObject()

        // For example, {"vpa":"x","selected":true} ends with mask 0xfffffff7 and uses the plain
        // constructor, while {"vpa":"x"} leaves mask at -1 and takes the reflective path, so
        // selected gets false.
        return if (mask == 0xfffffff7.toInt()) {
            SavedInstrument(cardDetails, paymentMode, vpa, selected!!)
        } else {
            val localConstructor = this.constructorRef ?: SavedInstrument::class.java.getDeclaredConstructor(CardDetails::class.java,
                    List::class.java, String::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The trailing null fills the marker parameter of the synthetic constructor, and mask
            // tells it which arguments to replace with defaults.
            localConstructor.newInstance(
                        cardDetails,
                        paymentMode,
                        vpa,
                        selected,
                        mask,
                        null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: SavedInstrument?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("cardDetails")
        cardDetailsAdapter.toJson(writer, value.cardDetails)
        writer.name("paymentMode")
        paymentModeAdapter.toJson(writer, value.paymentMode)
        writer.name("vpa")
        vpaAdapter.toJson(writer, value.vpa)
        writer.name("selected")
        selectedAdapter.toJson(writer, value.selected)
        writer.endObject()
    }

    override fun toString(): String {
        val builderAction: StringBuilder.() -> Unit = {
            append("GeneratedJsonAdapter(")
            append("PaymentModeUI.SavedInstrument")
            append(')')
        }
        return StringBuilder(51).apply { builderAction() }.toString()
    }
}

/*
 * Maps MerchantPayOption to and from JSON. paymentModes is required, savedInstruments is nullable,
 * and the three one-click booleans are optional with Kotlin defaults. While reading, fromJson
 * clears one bit of an int mask for each flag it finds. After the object closes, the mask decides
 * between the plain constructor and the default-argument constructor, which lets Kotlin fill in
 * the missing flags. That constructor is looked up by reflection and cached in constructorRef.
 * toJson writes all five fields.
 */
package com.selrezo.calrador.data.remote.response

import com.selrezo.calrador.data.models.PaymentModeUI
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class MerchantPayOptionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MerchantPayOption>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("paymentModes", "savedInstruments", "oneClickPaymentAllowed",
            "oneClickSavedCardAllowed", "oneClickUpiAllowed")

    /**
     * Built from a parameterized List<PaymentMode> type, so each element is decoded as a
     * PaymentMode.
     */
    private val listOfPaymentModeAdapter: JsonAdapter<List<PaymentMode>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, PaymentMode::class.java),
        emptySet(), "paymentModes")

    /**
     * Declared nullable, so a JSON null for savedInstruments is kept and needs no check in
     * fromJson.
     */
    private val listOfSavedInstrumentAdapter: JsonAdapter<List<PaymentModeUI.SavedInstrument>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, PaymentModeUI.SavedInstrument::class.java),
        emptySet(), "savedInstruments")

    /**
     * Shared by all three flags. Their JSON nulls are rejected in fromJson, not by this adapter.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java, emptySet(), "oneClickPaymentAllowed")

    /**
     * Holds the default-argument constructor after its first lookup. Two concurrent first calls
     * may each look it up and store an equivalent value.
     */
    @Volatile
    private var constructorRef: Constructor<MerchantPayOption>? =
        null

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): MerchantPayOption {
        reader.beginObject()
        var paymentModes: List<PaymentMode>? = null
        var savedInstruments: List<PaymentModeUI.SavedInstrument>? = null
        var oneClickPaymentAllowed: Boolean? = null
        var oneClickSavedCardAllowed: Boolean? = null
        var oneClickUpiAllowed: Boolean? = null
        // Starts with every bit set, meaning every parameter takes its default. Bits 2, 3 and 4
        // follow the flags' parameter positions and are cleared as each flag is read. Bits 0 and 1
        // stay set, but those parameters declare no default, so they are not acted on.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    paymentModes = listOfPaymentModeAdapter.fromJson(reader)
                    if (paymentModes == null) {
                        throw Util.unexpectedNull("paymentModes", "paymentModes", reader)
                    }
                }
                1 -> {
                    savedInstruments = listOfSavedInstrumentAdapter.fromJson(reader)
                }
                2 -> {
                    oneClickPaymentAllowed = booleanAdapter.fromJson(reader)
                    if (oneClickPaymentAllowed == null) {
                        throw Util.unexpectedNull(
                            "oneClickPaymentAllowed", "oneClickPaymentAllowed", reader)
                    }
                    // Clears bit 2 (value 4) so that the supplied value is not replaced by the
                    // default.
                    mask = mask and (1 shl 2).inv()
                }
                3 -> {
                    oneClickSavedCardAllowed = booleanAdapter.fromJson(reader)
                    if (oneClickSavedCardAllowed == null) {
                        throw Util.unexpectedNull(
                            "oneClickSavedCardAllowed", "oneClickSavedCardAllowed", reader)
                    }
                    mask = mask and (1 shl 3).inv()
                }
                4 -> {
                    oneClickUpiAllowed = booleanAdapter.fromJson(reader)
                    if (oneClickUpiAllowed == null) {
                        throw Util.unexpectedNull(
                            "oneClickUpiAllowed", "oneClickUpiAllowed", reader)
                    }
                    mask = mask and (1 shl 4).inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All three defaulted flags were present, so the primary constructor can be used directly
        if (mask == 0xFFFFFFE3.toInt()) {
            // In this branch every flag is non-null, because its bit was cleared when it was read,
            // so the ?: false fallbacks never apply.
            return MerchantPayOption(
                paymentModes = paymentModes ?: throw Util.missingProperty(
                    "paymentModes", "paymentModes", reader),
                savedInstruments = savedInstruments,
                oneClickPaymentAllowed = oneClickPaymentAllowed ?: false,
                oneClickSavedCardAllowed = oneClickSavedCardAllowed ?: false,
                oneClickUpiAllowed = oneClickUpiAllowed ?: false
            )
        } else {
            var localConstructor = this.constructorRef
            if (localConstructor == null) {
                // The parameters mirror the five properties, then the int mask and the marker
                // type. Kotlin's List appears as java.util.List here, hence
                // MutableList::class.java.
                localConstructor =
                    MerchantPayOption::class.java.getDeclaredConstructor(
                        MutableList::class.java,
                        MutableList::class.java,
                        Boolean::class.javaPrimitiveType,
                        Boolean::class.javaPrimitiveType,
                        Boolean::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    )
                this.constructorRef = localConstructor
            }
            // Missing flags are passed as false placeholders, and the constructor swaps in the
            // declared default for each one whose bit is still set. For example, if only
            // oneClickUpiAllowed is present, the mask is 0xFFFFFFEF, so the other two flags take
            // their defaults. The trailing null fills the marker parameter.
            val result = localConstructor!!.newInstance(
                paymentModes ?: throw Util.missingProperty(
                    "paymentModes", "paymentModes", reader),
                savedInstruments,
                oneClickPaymentAllowed ?: false,
                oneClickSavedCardAllowed ?: false,
                oneClickUpiAllowed ?: false,
                mask,
                null
            )
            return result
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: MerchantPayOption?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("paymentModes")
        listOfPaymentModeAdapter.toJson(writer, value.paymentModes)
        writer.name("savedInstruments")
        listOfSavedInstrumentAdapter.toJson(writer, value.savedInstruments)
        writer.name("oneClickPaymentAllowed")
        booleanAdapter.toJson(writer, value.oneClickPaymentAllowed)
        writer.name("oneClickSavedCardAllowed")
        booleanAdapter.toJson(writer, value.oneClickSavedCardAllowed)
        writer.name("oneClickUpiAllowed")
        booleanAdapter.toJson(writer, value.oneClickUpiAllowed)
        writer.endObject()
    }

    override fun toString(): String {
        // 39 is the exact result length: 21 + 17 + 1.
        return buildString(39) {
            append("GeneratedJsonAdapter(").append("MerchantPayOption")
            append(')')
        }
    }
}

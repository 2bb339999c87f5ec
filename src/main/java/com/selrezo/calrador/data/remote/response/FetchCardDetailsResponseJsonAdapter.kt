/*
 * Converts one JSON object to and from FetchCardDetailsResponse through Moshi. fromJson matches
 * each key against one options table and passes the value to one of five shared value adapters.
 * Results collect in local variables until the object closes, and only then is the response built,
 * so a missing required key is reported after the whole object is read. Seven properties are
 * required (cardBin, issueBankCode, issuerBankName, cardType, cardSubType, cardNetwork,
 * corporateCard) and five may be null. toJson writes the same twelve keys in the same order.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FetchCardDetailsResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FetchCardDetailsResponse>() {
    /**
     * Each name's position here is the index matched in fromJson's when, so reordering or
     * inserting a name means renumbering every branch.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "cardBin",
            "cardIin",
            "issueBankCode",
            "issuerBankName",
            "cardType",
            "cardSubType",
            "cardCategory",
            "cardNetwork",
            "error",
            "coBrand",
            "corporateCard",
            "tokenised",
        )

    /**
     * Reused for all six required string keys. The last argument only names a property for lookup
     * error messages.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "cardBin")

    /**
     * This reads the same String type as stringAdapter but serves cardIin, cardCategory and
     * coBrand, where a JSON null is stored instead of rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "cardIin")

    private val errorAdapter: JsonAdapter<Error?> =
        moshi.adapter(Error::class.java, emptySet(), "error")

    /**
     * Boolean::class.java is the primitive type and serves the required corporateCard. tokenised
     * below uses the boxed javaObjectType so that it can hold null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "corporateCard")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "tokenised")

    /**
     * The capacity of 46 is the exact length: 21 for "GeneratedJsonAdapter(", 24 for the class
     * name and 1 for the closing parenthesis.
     */
    override fun toString(): String =
        buildString(46) {
            append("GeneratedJsonAdapter(").append("FetchCardDetailsResponse").append(')')
        }

    override fun fromJson(reader: JsonReader): FetchCardDetailsResponse {
        reader.beginObject()

        // Every local starts null, so after the loop a null means the key never appeared, or, for
        // an optional key, that it held JSON null.
        var cardBin: String? = null
        var cardIin: String? = null
        var issueBankCode: String? = null
        var issuerBankName: String? = null
        var cardType: String? = null
        var cardSubType: String? = null
        var cardCategory: String? = null
        var cardNetwork: String? = null
        var error: Error? = null
        var coBrand: String? = null
        var corporateCard: Boolean? = null
        var tokenised: Boolean? = null

        // A key that appears twice is read twice, and the later value wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Index -1 means the name is not in options. Both the name and its whole
                    // value, nested or not, are consumed so that the reader stays on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for a required key fails here at once with the key's name,
                    // instead of later as a missing property.
                    cardBin = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "cardBin", "cardBin", reader,
                    )
                }
                1 -> {
                    cardIin = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    issueBankCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "issueBankCode", "issueBankCode", reader,
                    )
                }
                3 -> {
                    issuerBankName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "issuerBankName", "issuerBankName", reader,
                    )
                }
                4 -> {
                    cardType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "cardType", "cardType", reader,
                    )
                }
                5 -> {
                    cardSubType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "cardSubType", "cardSubType", reader,
                    )
                }
                6 -> {
                    cardCategory = nullableStringAdapter.fromJson(reader)
                }
                7 -> {
                    cardNetwork = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "cardNetwork", "cardNetwork", reader,
                    )
                }
                8 -> {
                    error = errorAdapter.fromJson(reader)
                }
                9 -> {
                    coBrand = nullableStringAdapter.fromJson(reader)
                }
                10 -> {
                    corporateCard = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "corporateCard", "corporateCard", reader,
                    )
                }
                11 -> {
                    tokenised = nullableBooleanAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()

        // Named arguments are evaluated in the order written, so the first absent required key
        // throws. For example, {"cardBin":"4","foo":1} skips foo and passes cardBin, then throws
        // missingProperty for issueBankCode.
        return FetchCardDetailsResponse(
            cardBin = cardBin ?: throw Util.missingProperty("cardBin", "cardBin", reader),
            cardIin = cardIin,
            issueBankCode = issueBankCode
                ?: throw Util.missingProperty("issueBankCode", "issueBankCode", reader),
            issuerBankName = issuerBankName
                ?: throw Util.missingProperty("issuerBankName", "issuerBankName", reader),
            cardType = cardType ?: throw Util.missingProperty("cardType", "cardType", reader),
            cardSubType = cardSubType ?: throw Util.missingProperty("cardSubType", "cardSubType", reader),
            cardCategory = cardCategory,
            cardNetwork = cardNetwork ?: throw Util.missingProperty("cardNetwork", "cardNetwork", reader),
            error = error,
            coBrand = coBrand,
            corporateCard = corporateCard
                ?: throw Util.missingProperty("corporateCard", "corporateCard", reader),
            tokenised = tokenised,
        )
    }

    override fun toJson(writer: JsonWriter, value: FetchCardDetailsResponse?) {
        // A null response cannot be written directly. Callers that need nulls wrap this adapter
        // with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every key is written in options order, including keys whose value is null. The writer's
        // serializeNulls setting decides whether those nulls appear in the output.
        writer.beginObject()
        writer.name("cardBin")
        stringAdapter.toJson(writer, value.cardBin)
        writer.name("cardIin")
        nullableStringAdapter.toJson(writer, value.cardIin)
        writer.name("issueBankCode")
        stringAdapter.toJson(writer, value.issueBankCode)
        writer.name("issuerBankName")
        stringAdapter.toJson(writer, value.issuerBankName)
        writer.name("cardType")
        stringAdapter.toJson(writer, value.cardType)
        writer.name("cardSubType")
        stringAdapter.toJson(writer, value.cardSubType)
        writer.name("cardCategory")
        nullableStringAdapter.toJson(writer, value.cardCategory)
        writer.name("cardNetwork")
        stringAdapter.toJson(writer, value.cardNetwork)
        writer.name("error")
        errorAdapter.toJson(writer, value.error)
        writer.name("coBrand")
        nullableStringAdapter.toJson(writer, value.coBrand)
        writer.name("corporateCard")
        booleanAdapter.toJson(writer, value.corporateCard)
        writer.name("tokenised")
        nullableBooleanAdapter.toJson(writer, value.tokenised)
        writer.endObject()
    }
}

/*
 * Converts one JSON object to and from GetPaymentModesResponse through Moshi. fromJson matches
 * each key against the options table and sends its value to one of eleven field adapters, several
 * of which serve more than one key. Each result is stored in a local variable, and the response is
 * built once the object closes. Every property is nullable, so no key is required and no
 * missing-property error can occur. toJson writes all fourteen keys back in options order.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class GetPaymentModesResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GetPaymentModesResponse>() {
    /**
     * The position of each name is the index used by fromJson's when branches, so adding or moving
     * a name means renumbering those branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "merchantDetails",
            "orderDetails",
            "merchantPayOption",
            "customerInfo",
            "paytmClientId",
            "enabledPsps",
            "lastPaymentDetails",
            "serviceChargeDetails",
            "eligibleDiscounts",
            "offers",
            "collectIntermilesNumber",
            "savedCardsAllowed",
            "error",
            "redirectUrl",
        )

    private val merchantDetailsAdapter: JsonAdapter<MerchantDetails?> =
        moshi.adapter(MerchantDetails::class.java, emptySet(), "merchantDetails")

    /**
     * orderDetails is declared as ServiceCharge, so this adapter reads and writes it.
     * serviceChargeDetails builds a separate map adapter for the same value type.
     */
    private val serviceChargeAdapter: JsonAdapter<ServiceCharge?> =
        moshi.adapter(ServiceCharge::class.java, emptySet(), "orderDetails")

    private val merchantPayOptionAdapter: JsonAdapter<MerchantPayOption?> =
        moshi.adapter(MerchantPayOption::class.java, emptySet(), "merchantPayOption")

    private val customerInfoAdapter: JsonAdapter<CustomerInfo?> =
        moshi.adapter(CustomerInfo::class.java, emptySet(), "customerInfo")

    /**
     * Shared by paytmClientId, eligibleDiscounts and redirectUrl. The third argument only names a
     * property for lookup error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "paytmClientId")

    /**
     * Types.newParameterizedType builds List<Psp> at runtime, because a class literal alone would
     * lose the element type.
     */
    private val enabledPspsAdapter: JsonAdapter<List<Psp>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Psp::class.java),
            emptySet(),
            "enabledPsps",
        )

    private val lastPaymentDetailsAdapter: JsonAdapter<LastPaymentDetails?> =
        moshi.adapter(LastPaymentDetails::class.java, emptySet(), "lastPaymentDetails")

    /**
     * MutableMap::class.java and Map::class.java are both java.util.Map on the JVM, so this gives
     * a Map<String, ServiceCharge> adapter keyed by the JSON object's names.
     */
    private val serviceChargeMapAdapter: JsonAdapter<Map<String, ServiceCharge>?> =
        moshi.adapter(
            Types.newParameterizedType(MutableMap::class.java, String::class.java, ServiceCharge::class.java),
            emptySet(),
            "serviceChargeDetails",
        )

    private val offerAndTermsAdapter: JsonAdapter<OfferAndTerms?> =
        moshi.adapter(OfferAndTerms::class.java, emptySet(), "offers")

    /**
     * Boxed Boolean, so a JSON null or an absent key stays null. Shared by collectIntermilesNumber
     * and savedCardsAllowed.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "collectIntermilesNumber")

    private val nullableErrorAdapter: JsonAdapter<Error?> =
        moshi.adapter(Error::class.java, emptySet(), "error")

    /**
     * 45 is the exact length: 21 for "GeneratedJsonAdapter(", 23 for the class name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String =
        buildString(45) {
            append("GeneratedJsonAdapter(").append("GetPaymentModesResponse").append(')')
        }

    override fun fromJson(reader: JsonReader): GetPaymentModesResponse {
        reader.beginObject()

        // Every local starts null and no branch throws. Any subset of keys, including an empty
        // object, therefore gives a response with the absent fields left null.
        var merchantDetails: MerchantDetails? = null
        var orderDetails: ServiceCharge? = null
        var merchantPayOption: MerchantPayOption? = null
        var customerInfo: CustomerInfo? = null
        var paytmClientId: String? = null
        var enabledPsps: List<Psp>? = null
        var lastPaymentDetails: LastPaymentDetails? = null
        var serviceChargeDetails: Map<String, ServiceCharge>? = null
        var eligibleDiscounts: String? = null
        var offers: OfferAndTerms? = null
        var collectIntermilesNumber: Boolean? = null
        var savedCardsAllowed: Boolean? = null
        var error: Error? = null
        var redirectUrl: String? = null

        // A repeated key is read again, and its later value replaces the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Index -1 marks a name not in options. Skipping both the name and its value,
                    // however deeply nested, keeps the reader on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    merchantDetails = merchantDetailsAdapter.fromJson(reader)
                }
                1 -> {
                    orderDetails = serviceChargeAdapter.fromJson(reader)
                }
                2 -> {
                    merchantPayOption = merchantPayOptionAdapter.fromJson(reader)
                }
                3 -> {
                    customerInfo = customerInfoAdapter.fromJson(reader)
                }
                4 -> {
                    paytmClientId = nullableStringAdapter.fromJson(reader)
                }
                5 -> {
                    enabledPsps = enabledPspsAdapter.fromJson(reader)
                }
                6 -> {
                    lastPaymentDetails = lastPaymentDetailsAdapter.fromJson(reader)
                }
                7 -> {
                    serviceChargeDetails = serviceChargeMapAdapter.fromJson(reader)
                }
                8 -> {
                    eligibleDiscounts = nullableStringAdapter.fromJson(reader)
                }
                9 -> {
                    offers = offerAndTermsAdapter.fromJson(reader)
                }
                10 -> {
                    collectIntermilesNumber = nullableBooleanAdapter.fromJson(reader)
                }
                11 -> {
                    savedCardsAllowed = nullableBooleanAdapter.fromJson(reader)
                }
                12 -> {
                    error = nullableErrorAdapter.fromJson(reader)
                }
                13 -> {
                    redirectUrl = nullableStringAdapter.fromJson(reader)
                }
            }
        }
        // The object must be closed before the response is built, so a truncated object fails here
        // instead of giving a partial result.
        reader.endObject()

        // For example, {"redirectUrl":"u","extra":{"a":1}} skips extra, sets redirectUrl to "u"
        // and leaves the other thirteen properties null.
        return GetPaymentModesResponse(
            merchantDetails = merchantDetails,
            orderDetails = orderDetails,
            merchantPayOption = merchantPayOption,
            customerInfo = customerInfo,
            paytmClientId = paytmClientId,
            enabledPsps = enabledPsps,
            lastPaymentDetails = lastPaymentDetails,
            serviceChargeDetails = serviceChargeDetails,
            eligibleDiscounts = eligibleDiscounts,
            offers = offers,
            collectIntermilesNumber = collectIntermilesNumber,
            savedCardsAllowed = savedCardsAllowed,
            error = error,
            redirectUrl = redirectUrl,
        )
    }

    override fun toJson(writer: JsonWriter, value: GetPaymentModesResponse?) {
        // A null response cannot be written here. Callers wrap the adapter with nullSafe() to
        // allow it.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Null-valued properties still get their name written. Whether those nulls reach the
        // output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("merchantDetails")
        merchantDetailsAdapter.toJson(writer, value.merchantDetails)
        writer.name("orderDetails")
        serviceChargeAdapter.toJson(writer, value.orderDetails)
        writer.name("merchantPayOption")
        merchantPayOptionAdapter.toJson(writer, value.merchantPayOption)
        writer.name("customerInfo")
        customerInfoAdapter.toJson(writer, value.customerInfo)
        writer.name("paytmClientId")
        nullableStringAdapter.toJson(writer, value.paytmClientId)
        writer.name("enabledPsps")
        enabledPspsAdapter.toJson(writer, value.enabledPsps)
        writer.name("lastPaymentDetails")
        lastPaymentDetailsAdapter.toJson(writer, value.lastPaymentDetails)
        writer.name("serviceChargeDetails")
        serviceChargeMapAdapter.toJson(writer, value.serviceChargeDetails)
        writer.name("eligibleDiscounts")
        nullableStringAdapter.toJson(writer, value.eligibleDiscounts)
        writer.name("offers")
        offerAndTermsAdapter.toJson(writer, value.offers)
        writer.name("collectIntermilesNumber")
        nullableBooleanAdapter.toJson(writer, value.collectIntermilesNumber)
        writer.name("savedCardsAllowed")
        nullableBooleanAdapter.toJson(writer, value.savedCardsAllowed)
        writer.name("error")
        nullableErrorAdapter.toJson(writer, value.error)
        writer.name("redirectUrl")
        nullableStringAdapter.toJson(writer, value.redirectUrl)
        writer.endObject()
    }
}

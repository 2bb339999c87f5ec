/*
 * Converts ApplicableDiscountsResponse to and from JSON with Moshi. fromJson gathers values by
 * name, in any order, into nullable locals and then builds the response, throwing if paymentMethod
 * or any of the four Boolean flags is absent. serviceChargeInfo alone may be absent or null. No
 * property has a default, so there is no bitmask and no reflection. toJson writes the six
 * properties back in a fixed order.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApplicableDiscountsResponseJsonAdapter(

  moshi: Moshi,

) : JsonAdapter<ApplicableDiscountsResponse>() {

  /**
   * The position of each name is the index selectName returns for the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("paymentMethod",
      "serviceChargeInfo", "emiCardMatched", "cardAllowed", "savedCardAllowed", "amexCard")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "paymentMethod")

  private val serviceChargeAdapter: JsonAdapter<ServiceCharge?> = moshi.adapter(ServiceCharge::class.java,
      emptySet(), "serviceChargeInfo")

  /**
   * One Boolean adapter serves all four flags.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "emiCardMatched")

  /**
   * The flags start null rather than false so that absence can be detected after the loop. A
   * repeated name keeps its last value.
   */
  override fun fromJson(reader: JsonReader): ApplicableDiscountsResponse {
    var paymentMethod: String? = null
    var serviceChargeInfo: ServiceCharge? = null
    var emiCardMatched: Boolean? = null
    var cardAllowed: Boolean? = null
    var savedCardAllowed: Boolean? = null
    var amexCard: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> paymentMethod = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("paymentMethod", "paymentMethod", reader)
        // The value is stored without a null check, so a JSON null leaves serviceChargeInfo null,
        // the same as absence.
        1 -> serviceChargeInfo = serviceChargeAdapter.fromJson(reader)
        // A flag sent as JSON null throws unexpectedNull here; a flag that never appears is caught
        // after the loop with missingProperty.
        2 -> emiCardMatched = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("emiCardMatched", "emiCardMatched", reader)
        3 -> cardAllowed = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("cardAllowed", "cardAllowed", reader)
        4 -> savedCardAllowed = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("savedCardAllowed", "savedCardAllowed", reader)
        5 -> amexCard = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("amexCard", "amexCard", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required values are checked in argument order, so when several are absent the error names
    // the first of paymentMethod, emiCardMatched, cardAllowed, savedCardAllowed and amexCard.
    return ApplicableDiscountsResponse(
        paymentMethod = paymentMethod ?:
            throw Util.missingProperty("paymentMethod", "paymentMethod", reader),
        serviceChargeInfo = serviceChargeInfo,
        emiCardMatched = emiCardMatched ?:
            throw Util.missingProperty("emiCardMatched", "emiCardMatched", reader),
        cardAllowed = cardAllowed ?: throw Util.missingProperty("cardAllowed", "cardAllowed", reader),
        savedCardAllowed = savedCardAllowed ?:
            throw Util.missingProperty("savedCardAllowed", "savedCardAllowed", reader),
        amexCard = amexCard ?: throw Util.missingProperty("amexCard", "amexCard", reader)
    )
  }

  /**
   * A null value throws; callers that need JSON null must wrap the adapter with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value: ApplicableDiscountsResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("paymentMethod")
    stringAdapter.toJson(writer, value.paymentMethod)
    writer.name("serviceChargeInfo")
    serviceChargeAdapter.toJson(writer, value.serviceChargeInfo)
    writer.name("emiCardMatched")
    booleanAdapter.toJson(writer, value.emiCardMatched)
    writer.name("cardAllowed")
    booleanAdapter.toJson(writer, value.cardAllowed)
    writer.name("savedCardAllowed")
    booleanAdapter.toJson(writer, value.savedCardAllowed)
    writer.name("amexCard")
    booleanAdapter.toJson(writer, value.amexCard)
    writer.endObject()
  }

  /**
   * 49 is the exact length: 21 for the prefix, 27 for the class name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(49) {
    append("GeneratedJsonAdapter(").append("ApplicableDiscountsResponse").append(')')
  }
}

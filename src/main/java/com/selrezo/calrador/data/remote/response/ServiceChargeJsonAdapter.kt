/*
 * Converts a ServiceCharge to and from a JSON object with nine members, each holding a string that
 * may be null. fromJson walks the object once, matches each name to its index in the options
 * table, and keeps the decoded value in a local variable. It builds the ServiceCharge only after
 * the closing brace, so any member that is absent stays null. toJson writes all nine names in a
 * fixed order. A single string adapter, fetched from the Moshi instance at construction, serves
 * every field.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ServiceChargeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ServiceCharge>() {
  /**
   * The position of each name is the index that selectName returns, so the when branches in
   * fromJson must keep this exact order; inserting a name shifts every later index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("orderAmount",
      "serviceCharge", "serviceChargeWithoutGst", "gstAmount", "gstPercentValue", "discountId",
      "discountAmount", "totalAmount", "nbCash")

  /**
   * This one adapter is shared by all nine fields even though its label is orderAmount. It is
   * typed nullable, so a JSON null in any member decodes to null instead of failing.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "orderAmount")

  override fun fromJson(reader: JsonReader): ServiceCharge {
    var orderAmount: String? = null
    var serviceCharge: String? = null
    var serviceChargeWithoutGst: String? = null
    var gstAmount: String? = null
    var gstPercentValue: String? = null
    var discountId: String? = null
    var discountAmount: String? = null
    var totalAmount: String? = null
    var nbCash: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> orderAmount = stringAdapter.fromJson(reader)
        1 -> serviceCharge = stringAdapter.fromJson(reader)
        2 -> serviceChargeWithoutGst = stringAdapter.fromJson(reader)
        3 -> gstAmount = stringAdapter.fromJson(reader)
        4 -> gstPercentValue = stringAdapter.fromJson(reader)
        5 -> discountId = stringAdapter.fromJson(reader)
        6 -> discountAmount = stringAdapter.fromJson(reader)
        7 -> totalAmount = stringAdapter.fromJson(reader)
        8 -> nbCash = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be skipped as well as the name so the reader lands on the next name; an
          // unknown member therefore never fails the parse.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every argument may be null here. For example, {"totalAmount":"10"} yields a ServiceCharge
    // whose other eight fields are null, and a name that appears twice keeps the last value read.
    return ServiceCharge(
        orderAmount = orderAmount,
        serviceCharge = serviceCharge,
        serviceChargeWithoutGst = serviceChargeWithoutGst,
        gstAmount = gstAmount,
        gstPercentValue = gstPercentValue,
        discountId = discountId,
        discountAmount = discountAmount,
        totalAmount = totalAmount,
        nbCash = nbCash
    )
  }

  override fun toJson(writer: JsonWriter, value_: ServiceCharge?) {
    // Only the object itself must be non-null; each field inside it may be null and is passed as
    // is to the nullable string adapter.
    if (value_ == null) {
      throw NullPointerException(
          "value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The names are written in the same order as the options table, which keeps toJson and
    // fromJson easy to check against each other.
    writer.beginObject()
    writer.name("orderAmount")
    stringAdapter.toJson(writer, value_.orderAmount)
    writer.name("serviceCharge")
    stringAdapter.toJson(writer, value_.serviceCharge)
    writer.name("serviceChargeWithoutGst")
    stringAdapter.toJson(writer, value_.serviceChargeWithoutGst)
    writer.name("gstAmount")
    stringAdapter.toJson(writer, value_.gstAmount)
    writer.name("gstPercentValue")
    stringAdapter.toJson(writer, value_.gstPercentValue)
    writer.name("discountId")
    stringAdapter.toJson(writer, value_.discountId)
    writer.name("discountAmount")
    stringAdapter.toJson(writer, value_.discountAmount)
    writer.name("totalAmount")
    stringAdapter.toJson(writer, value_.totalAmount)
    writer.name("nbCash")
    stringAdapter.toJson(writer, value_.nbCash)
    writer.endObject()
  }

  /**
   * The capacity 35 is the exact length of the result: 21 characters for the prefix, plus 13 for
   * ServiceCharge, plus 1 for the bracket.
   */
  override fun toString(): String = buildString(35) {
    append("GeneratedJsonAdapter(")
    append("ServiceCharge")
    append(')')
  }
}

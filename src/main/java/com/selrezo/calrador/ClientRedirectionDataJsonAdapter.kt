/*
 * Reads and writes ClientRedirectionData as a JSON object with fourteen known keys, using Moshi's
 * string and boxed-boolean adapters for the values. While reading, `selectName` matches each key
 * against `options` and returns its index, and that index picks the field to fill. Unknown keys
 * are skipped, and keys that are absent leave their field null. Writing emits every key in the
 * same fixed order.
 */
package com.selrezo.calrador

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ClientRedirectionDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<ClientRedirectionData>() {
  /**
   * The `when` in `fromJson` depends on this order, so adding or reordering a name means
   * renumbering its branches.
   */
  public val options:JsonReader.Options =

      JsonReader.Options.of("pg","redirectUrl","status","token","action"
          ,"nbpayOrderId","nbPaymentId","mid","clientOrderId","isTestPayment","displayStatus","shouldShowNativeLoader","paymentStatusDesc","amount")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "pg")

  /**
   * Uses the boxed Boolean type so `isTestPayment` and `shouldShowNativeLoader` can hold null.
   */
  private val booleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isTestPayment")

  override fun toString(): String =
      "GeneratedJsonAdapter(ClientRedirectionData)"

  override fun fromJson(reader: JsonReader): ClientRedirectionData {
    // Every local starts as null, so a key missing from the input yields a null property rather
    // than an error.
    var pg: String? = null
    var redirectUrl: String? = null
    var status: String? = null
    var token: String? = null
    var action: String? = null
    var nbpayOrderId: String? = null
    var nbPaymentId: String? = null
    var mid: String? = null
    var clientOrderId: String? = null
    var isTestPayment: Boolean? = null
    var displayStatus: String? = null
    var shouldShowNativeLoader: Boolean? = null
    var paymentStatusDesc: String? = null
    var amount: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Returns the key's position in `options`, or -1 when the name is not listed; for example
      // "token" gives 3.
      when (reader.selectName(options)) {
        0 -> pg = stringAdapter.fromJson(reader)
        1 -> redirectUrl = stringAdapter.fromJson(reader)
        2 -> status = stringAdapter.fromJson(reader)
        3 -> token = stringAdapter.fromJson(reader)
        4 -> action = stringAdapter.fromJson(reader)
        5 -> nbpayOrderId = stringAdapter.fromJson(reader)
        6 -> nbPaymentId = stringAdapter.fromJson(reader)
        7 -> mid = stringAdapter.fromJson(reader)
        8 -> clientOrderId = stringAdapter.fromJson(reader)
        9 -> isTestPayment = booleanAdapter.fromJson(reader)
        10 -> displayStatus = stringAdapter.fromJson(reader)
        11 -> shouldShowNativeLoader = booleanAdapter.fromJson(reader)
        12 -> paymentStatusDesc = stringAdapter.fromJson(reader)
        // A key that repeats in the input overwrites its earlier value, so the last one wins.
        13 -> amount = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value must be consumed so the reader stays in step for the next
          // key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Named arguments keep the mapping independent of the constructor's parameter order.
    return ClientRedirectionData(
        pg = pg,
        redirectUrl = redirectUrl,
        status = status,
        token = token,
        action = action,
        nbpayOrderId = nbpayOrderId,
        nbPaymentId = nbPaymentId,
        mid = mid,
        clientOrderId = clientOrderId,
        isTestPayment = isTestPayment,
        displayStatus = displayStatus,
        shouldShowNativeLoader = shouldShowNativeLoader,
        paymentStatusDesc = paymentStatusDesc,
        amount = amount
    )
  }

  override fun toJson(writer: JsonWriter, value_: ClientRedirectionData?) {
    // A null object cannot be written directly; the message points to the `nullSafe()` wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Each name is written even when its value is null, in the same order as `options`.
    writer.name("pg")
    stringAdapter.toJson(writer, value_.pg)
    writer.name("redirectUrl")
    stringAdapter.toJson(writer, value_.redirectUrl)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("token")
    stringAdapter.toJson(writer, value_.token)
    writer.name("action")
    stringAdapter.toJson(writer, value_.action)
    writer.name("nbpayOrderId")
    stringAdapter.toJson(writer, value_.nbpayOrderId)
    writer.name("nbPaymentId")
    stringAdapter.toJson(writer, value_.nbPaymentId)
    writer.name("mid")
    stringAdapter.toJson(writer, value_.mid)
    writer.name("clientOrderId")
    stringAdapter.toJson(writer, value_.clientOrderId)
    writer.name("isTestPayment")
    booleanAdapter.toJson(writer, value_.isTestPayment)
    writer.name("displayStatus")
    stringAdapter.toJson(writer, value_.displayStatus)
    writer.name("shouldShowNativeLoader")
    booleanAdapter.toJson(writer, value_.shouldShowNativeLoader)
    writer.name("paymentStatusDesc")
    stringAdapter.toJson(writer, value_.paymentStatusDesc)
    writer.name("amount")
    stringAdapter.toJson(writer, value_.amount)
    writer.endObject()
  }
}

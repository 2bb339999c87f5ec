/*
 * Reads and writes ClientParams as JSON using Moshi. fromJson collects each known key into a local
 * variable, skips unknown ones, and calls the constructor directly, since every property is a
 * nullable String with no default. toJson writes all nine properties back under the same keys. A
 * single String adapter from the supplied Moshi instance serves every field.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ClientParamsJsonAdapter(moshi: Moshi) : JsonAdapter<ClientParams>() {
  /**
   * The indices returned by selectName follow this order and must stay in step with the when
   * branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("nbpayOrderId",
      "nbPaymentId", "redirectUrl", "client_orderid", "pg", "clientOrderId", "mid",
      "displayStatus", "status")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "nbpayOrderId")

  override fun toString(): String = "GeneratedJsonAdapter(${"ClientParams"})"

  override fun fromJson(reader: JsonReader): ClientParams {
    var nbpayOrderId: String? = null
    var nbPaymentId: String? = null
    var redirectUrl: String? = null
    // Holds the snake_case client_orderid key, kept apart from clientOrderId so neither overwrites
    // the other.
    var clientOrderIdAlt: String? = null
    var pg: String? = null
    var clientOrderId: String? = null
    var mid: String? = null
    var displayStatus: String? = null
    var status: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Missing keys leave their property null, and a repeated key keeps its last value.
      when (reader.selectName(options)) {
        0 -> nbpayOrderId = stringAdapter.fromJson(reader)
        1 -> nbPaymentId = stringAdapter.fromJson(reader)
        2 -> redirectUrl = stringAdapter.fromJson(reader)
        3 -> clientOrderIdAlt = stringAdapter.fromJson(reader)
        4 -> pg = stringAdapter.fromJson(reader)
        5 -> clientOrderId = stringAdapter.fromJson(reader)
        6 -> mid = stringAdapter.fromJson(reader)
        7 -> displayStatus = stringAdapter.fromJson(reader)
        8 -> status = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Named arguments tie each local variable to its parameter, so the two order-id values cannot
    // swap if the constructor order changes.
    return ClientParams(
        nbpayOrderId = nbpayOrderId,
        nbPaymentId = nbPaymentId,
        redirectUrl = redirectUrl,
        client_orderid = clientOrderIdAlt,
        pg = pg,
        clientOrderId = clientOrderId,
        mid = mid,
        displayStatus = displayStatus,
        status = status
    )
  }

  override fun toJson(writer: JsonWriter, value: ClientParams?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Moshi's JsonWriter omits null properties unless serializeNulls is enabled.
    writer.beginObject()
    writer.name("nbpayOrderId")
    stringAdapter.toJson(writer, value.nbpayOrderId)
    writer.name("nbPaymentId")
    stringAdapter.toJson(writer, value.nbPaymentId)
    writer.name("redirectUrl")
    stringAdapter.toJson(writer, value.redirectUrl)
    writer.name("client_orderid")
    stringAdapter.toJson(writer, value.client_orderid)
    writer.name("pg")
    stringAdapter.toJson(writer, value.pg)
    writer.name("clientOrderId")
    stringAdapter.toJson(writer, value.clientOrderId)
    writer.name("mid")
    stringAdapter.toJson(writer, value.mid)
    writer.name("displayStatus")
    stringAdapter.toJson(writer, value.displayStatus)
    writer.name("status")
    stringAdapter.toJson(writer, value.status)
    writer.endObject()
  }
}

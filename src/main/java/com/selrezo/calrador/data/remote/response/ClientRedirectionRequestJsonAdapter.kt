/*
 * Reads and writes a ClientRedirectionRequest as a JSON object whose only recognised key is
 * payment_id. Reading walks the object key by key and keeps the last payment_id string seen. It
 * skips any other key together with its value, and fails if payment_id is absent or null. Writing
 * emits just that one key from the value's paymentId.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION")
class ClientRedirectionRequestJsonAdapter(moshi: Moshi) :
  JsonAdapter<ClientRedirectionRequest>() {
  /**
   * selectName returns the index of a matching name in this list, so 0 means payment_id and -1
   * means any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("payment_id")

  private val paymentIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "paymentId")

  override fun fromJson(reader: JsonReader): ClientRedirectionRequest {
    var paymentId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          paymentId = paymentIdAdapter.fromJson(reader)
          // A JSON null for payment_id fails here at once rather than being reported later as
          // missing.
          if (paymentId == null) {
            throw Util.unexpectedNull("paymentId", "payment_id", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ClientRedirectionRequest(
        paymentId = paymentId ?: throw Util.missingProperty("paymentId", "payment_id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ClientRedirectionRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("payment_id")
    paymentIdAdapter.toJson(writer, value.paymentId)
    writer.endObject()
  }

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("ClientRedirectionRequest").append(')')
  }
}

/*
 * Reads and writes Psp objects, and requires both keys to be present and non-null. A key holding
 * JSON null fails at once with unexpectedNull. A key that never appears fails after the object
 * closes, with missingProperty. The two errors therefore point at different problems in the input.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PspJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Psp>() {
  /**
   * Index 0 is pspName and index 1 is paymentMethods, matching the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("pspName", "paymentMethods")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "pspName")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "paymentMethods")

  override fun toString(): String = buildString(25) {
      append("GeneratedJsonAdapter(").append("Psp").append(')') }

  override fun fromJson(reader: JsonReader): Psp {
    var pspName: String? = null
    var paymentMethods: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // For example, {"pspName": null} throws here, before any later key is read.
        0 -> pspName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pspName",
            "pspName", reader)
        1 -> paymentMethods = listOfStringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("paymentMethods", "paymentMethods", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Both locals are checked only after endObject, so the two keys may come in either order.
    reader.endObject()
    return Psp(
        pspName = pspName ?: throw Util.missingProperty("pspName", "pspName", reader),
        paymentMethods = paymentMethods ?: throw Util.missingProperty("paymentMethods",
            "paymentMethods", reader)
    )
  }

  /**
   * Both keys are written in options order. A Psp cannot hold nulls, so both keys always appear in
   * the output.
   */
  override fun toJson(writer: JsonWriter, value_: Psp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pspName")
    stringAdapter.toJson(writer, value_.pspName)
    writer.name("paymentMethods")
    listOfStringAdapter.toJson(writer, value_.paymentMethods)
    writer.endObject()
  }
}

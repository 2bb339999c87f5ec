/*
 * Converts `Vpa` objects to and from JSON objects that hold eight string fields, using Moshi.
 * `fromJson` matches each key against `options` by index and keeps each value in a local nullable
 * variable. It builds the `Vpa` only after `endObject`, so required fields are checked once the
 * whole object has been read. `toJson` writes all eight names in a fixed order. `stringAdapter`
 * handles the required fields and rejects null, while `nullableStringAdapter` handles
 * `statusDesc`, `nameWithBank` and `bank`.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class VpaJsonAdapter(moshi: Moshi) : JsonAdapter<Vpa>() {
  /**
   * The position of each name here is the number `selectName` returns, so this order must match
   * the `when` branches in `fromJson`; for example, "vpa" is 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "status", "statusDesc",
      "nameWithBank", "vpa", "bank", "bankRefId", "lastUpdated")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "statusDesc")

  override fun toString(): String = buildString(25) {
      append("GeneratedJsonAdapter(").append("Vpa").append(')') }

  override fun fromJson(reader: JsonReader): Vpa {
    var id: String? = null
    var status: String? = null
    var statusDesc: String? = null
    var nameWithBank: String? = null
    var vpa: String? = null
    var bank: String? = null
    var bankRefId: String? = null
    var lastUpdated: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required field fails here with `unexpectedNull`; a key that
        // is absent fails later, after `endObject`, with `missingProperty`.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
            "status", reader)
        // For optional fields, an explicit null and a missing key both end up as null.
        2 -> statusDesc = nullableStringAdapter.fromJson(reader)
        3 -> nameWithBank = nullableStringAdapter.fromJson(reader)
        4 -> vpa = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vpa", "vpa", reader)
        5 -> bank = nullableStringAdapter.fromJson(reader)
        6 -> bankRefId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("bankRefId", "bankRefId", reader)
        7 -> lastUpdated = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("lastUpdated", "lastUpdated", reader)
        -1 -> {
          // Unknown property: skip both its name and its value
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If a key appears twice, the later value overwrites the earlier one, because each branch
    // simply assigns to its variable.
    return Vpa(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        status = status ?: throw Util.missingProperty("status", "status", reader),
        statusDesc = statusDesc,
        nameWithBank = nameWithBank,
        vpa = vpa ?: throw Util.missingProperty("vpa", "vpa", reader),
        bank = bank,
        bankRefId = bankRefId ?: throw Util.missingProperty("bankRefId", "bankRefId", reader),
        lastUpdated = lastUpdated ?: throw Util.missingProperty("lastUpdated", "lastUpdated",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: Vpa?) {
    if (value == null) {
      // A null `Vpa` is refused outright rather than written as JSON null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("status")
    stringAdapter.toJson(writer, value.status)
    writer.name("statusDesc")
    nullableStringAdapter.toJson(writer, value.statusDesc)
    writer.name("nameWithBank")
    nullableStringAdapter.toJson(writer, value.nameWithBank)
    writer.name("vpa")
    stringAdapter.toJson(writer, value.vpa)
    writer.name("bank")
    nullableStringAdapter.toJson(writer, value.bank)
    writer.name("bankRefId")
    stringAdapter.toJson(writer, value.bankRefId)
    writer.name("lastUpdated")
    stringAdapter.toJson(writer, value.lastUpdated)
    writer.endObject()
  }
}

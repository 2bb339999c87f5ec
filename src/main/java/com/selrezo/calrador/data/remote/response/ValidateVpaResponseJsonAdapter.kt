/*
 * Converts ValidateVpaResponse to and from JSON, and statusCode is its only required member.
 * fromJson reads each member into a local variable through its own adapter and builds the response
 * after the closing brace. It fails if statusCode is null or absent, while message, data and error
 * may all be missing. Vpa and Error are decoded by adapters that the Moshi instance supplies, so
 * their own rules apply inside data and error.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ValidateVpaResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ValidateVpaResponse>() {
  /**
   * The index order here must match the when branches in fromJson: 0 is statusCode and 3 is error.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("statusCode", "message", "data",
      "error")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "statusCode")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "message")

  /**
   * Because this adapter is nullable, "data": null yields a response whose data is null rather
   * than an error. A non-null Vpa object must still carry all of Vpa's required fields.
   */
  private val vpaAdapter: JsonAdapter<Vpa?> = moshi.adapter(Vpa::class.java, emptySet(), "data")

  private val errorAdapter: JsonAdapter<Error?> = moshi.adapter(Error::class.java, emptySet(),
      "error")

  override fun fromJson(reader: JsonReader): ValidateVpaResponse {
    var statusCode: Int? = null
    var message: String? = null
    var data: Vpa? = null
    var error: Error? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // For example, {"statusCode":null} throws here, while {} gets through the loop and throws
        // missingProperty when the response is built.
        0 -> statusCode = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("statusCode", "statusCode", reader)
        1 -> message = stringAdapter.fromJson(reader)
        2 -> data = vpaAdapter.fromJson(reader)
        3 -> error = errorAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only statusCode needs the missing check; the other three go into nullable constructor
    // parameters unchanged.
    return ValidateVpaResponse(
        statusCode = statusCode ?: throw Util.missingProperty("statusCode", "statusCode", reader),
        message = message,
        data = data,
        error = error
    )
  }

  override fun toJson(writer: JsonWriter, value_: ValidateVpaResponse?) {
    if (value_ == null) {
      throw NullPointerException(
          "value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("statusCode")
    intAdapter.toJson(writer, value_.statusCode)
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.name("data")
    vpaAdapter.toJson(writer, value_.data)
    writer.name("error")
    errorAdapter.toJson(writer, value_.error)
    writer.endObject()
  }

  /**
   * The capacity 41 is the exact length: 21 characters for the prefix, plus 19 for
   * ValidateVpaResponse, plus 1 for the bracket.
   */
  override fun toString(): String = buildString(41) {
    append("GeneratedJsonAdapter(")
    append("ValidateVpaResponse")
    append(')')
  }
}

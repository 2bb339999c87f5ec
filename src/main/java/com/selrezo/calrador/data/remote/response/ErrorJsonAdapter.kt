/*
 * Maps Error to and from a JSON object with errorCode and message keys. Unlike the other adapters
 * shown, both fields are optional: reading accepts a null or missing value and leaves it null, and
 * unknown keys are skipped.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("DEPRECATION")
class ErrorJsonAdapter(moshi: Moshi) : JsonAdapter<Error>() {
  private val options: JsonReader.Options = JsonReader.Options.of("errorCode", "message")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "errorCode")

  override fun fromJson(reader: JsonReader): Error {
    var errorCode: String? = null
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // No null check follows these reads, so a JSON null and an absent key both give a null
      // property.
      when (reader.selectName(options)) {
        0 -> {
          errorCode = stringAdapter.fromJson(reader)
        }
        1 -> {
          message = stringAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Error(
        errorCode = errorCode,
        message = message
    )
  }

  override fun toJson(writer: JsonWriter, value: Error?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Both names are always written; whether a null value appears as JSON null depends on the
    // writer's serializeNulls setting.
    writer.beginObject()
    writer.name("errorCode")
    stringAdapter.toJson(writer, value.errorCode)
    writer.name("message")
    stringAdapter.toJson(writer, value.message)
    writer.endObject()
  }

  override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Error").append(')')
  }
}

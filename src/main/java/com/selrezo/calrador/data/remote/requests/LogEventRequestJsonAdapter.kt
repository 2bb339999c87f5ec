/*
 * Converts LogEventRequest to and from JSON with Moshi, mapping the three names to indices through
 * a shared options table. fromJson gathers each field into a local and builds the request once the
 * object closes. All three fields are therefore required and none may be JSON null. One string
 * adapter serves both type fields, and a Map<String, Any> adapter handles the free-form data.
 */
package com.selrezo.calrador.data.remote.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class LogEventRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LogEventRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("eventType", "eventSubType",
      "data")

  private val eventTypeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "eventType")

  /**
   * Built from the parameterized Map<String, Any> type, so nested JSON values come back as
   * whatever Moshi's adapter for Any produces.
   */
  private val dataAdapter: JsonAdapter<Map<String, Any>> = moshi.adapter(Types.newParameterizedType(Map::class.java,
      String::class.java, Any::class.java), emptySet(), "data")

  public override fun fromJson(reader: JsonReader): LogEventRequest {
    var eventType: String? = null
    var eventSubType: String? = null
    var data: Map<String, Any>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> eventType = eventTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventType",
            "eventType", reader)
        1 -> eventSubType = eventTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventSubType",
            "eventSubType", reader)
        // Errors for this field name the property data_ while citing the JSON name data.
        2 -> data = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown names are skipped along with their values, so extra JSON fields do not fail
          // the read.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return LogEventRequest(
        eventType = eventType ?: throw Util.missingProperty("eventType", "eventType", reader),
        eventSubType = eventSubType ?: throw Util.missingProperty("eventSubType", "eventSubType",
            reader),
        data = data ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  /**
   * Writes the three fields in declaration order; a null request throws instead of being written
   * as JSON null.
   */
  public override fun toJson(writer: JsonWriter, value: LogEventRequest?): Unit {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("eventType")
    eventTypeAdapter.toJson(writer, value.eventType)
    writer.name("eventSubType")
    eventTypeAdapter.toJson(writer, value.eventSubType)
    writer.name("data")
    dataAdapter.toJson(writer, value.data)
    writer.endObject()
  }

  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("LogEventRequest").append(')')
  }
}

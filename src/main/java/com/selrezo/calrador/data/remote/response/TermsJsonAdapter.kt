/*
 * Converts Terms to and from JSON using the upper-case names declared in the @Json annotations
 * rather than the Kotlin property names. Every member is optional: fromJson leaves absent ones
 * null and never throws over a missing name. The map and list structure is handled by nested
 * adapters obtained from Moshi. One string-to-string map adapter decodes both TITLE and
 * DETAILED_TC_URL. toJson writes the four names in the order of the options table.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class TermsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Terms>() {
  /**
   * Names are matched exactly as written, so a member spelled "title" in lower case would not
   * match and would be skipped as unknown.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("TITLE", "DETAILED_TC",
      "DETAILED_TC_URL", "TERMS_AND_CONDITIONS")

  private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), emptySet(), "title")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "detailedTC")

  /**
   * Each list element goes through Moshi's adapter for Term, which throws on a missing or null id
   * or text. A single bad Term therefore makes the whole Terms parse fail.
   */
  private val mapOfStringListOfTermAdapter: JsonAdapter<Map<String, List<Term>>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Types.newParameterizedType(List::class.java, Term::class.java)), emptySet(),
      "termsAndCondition")

  override fun fromJson(reader: JsonReader): Terms {
    var title: Map<String, String>? = null
    var detailedTC: String? = null
    var detailedTCURL: Map<String, String>? = null
    var termsAndCondition: Map<String, List<Term>>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = mapOfStringStringAdapter.fromJson(reader)
        1 -> detailedTC = stringAdapter.fromJson(reader)
        2 -> detailedTCURL = mapOfStringStringAdapter.fromJson(reader)
        3 -> termsAndCondition = mapOfStringListOfTermAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and the value keeps the reader aligned, so members this class
          // does not know about are ignored.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Terms(
        title = title,
        detailedTC = detailedTC,
        detailedTCURL = detailedTCURL,
        termsAndCondition = termsAndCondition
    )
  }

  /**
   * Null map or string fields are handed on to their nullable adapters; only a null Terms object
   * is refused.
   */
  override fun toJson(writer: JsonWriter, value_: Terms?) {
    if (value_ == null) {
      throw NullPointerException(
          "value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("TITLE")
    mapOfStringStringAdapter.toJson(writer, value_.title)
    writer.name("DETAILED_TC")
    stringAdapter.toJson(writer, value_.detailedTC)
    writer.name("DETAILED_TC_URL")
    mapOfStringStringAdapter.toJson(writer, value_.detailedTCURL)
    writer.name("TERMS_AND_CONDITIONS")
    mapOfStringListOfTermAdapter.toJson(writer, value_.termsAndCondition)
    writer.endObject()
  }

  override fun toString(): String = buildString(27) {
    append("GeneratedJsonAdapter(")
    append("Terms")
    append(')')
  }
}

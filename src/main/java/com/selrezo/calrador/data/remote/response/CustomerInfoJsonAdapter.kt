/*
 * Converts CustomerInfo to and from a JSON object keyed by the same names as its five properties.
 * Reading loops over the keys and matches each against the options list. It decodes text with one
 * shared String adapter and the flag with a Boolean adapter, and skips unknown keys with their
 * values. Every property is required: a JSON null fails at its key, and an absent key fails after
 * endObject, when the object is built. Writing emits all five keys in declaration order.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION")
class CustomerInfoJsonAdapter(moshi: Moshi) : JsonAdapter<CustomerInfo>() {
  /**
   * This order fixes the indexes 0 to 4 used by the when in fromJson; reordering the names without
   * changing the branches would send values to the wrong property.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("customerId", "phone", "email", "name", "tokenAvailable")

  /**
   * One String adapter serves all four text fields because they share a type and have no qualifier
   * annotations.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "customerId")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "tokenAvailable")

  override fun fromJson(reader: JsonReader): CustomerInfo {
    var customerId: String? = null
    var phone: String? = null
    var email: String? = null
    var name: String? = null
    // Nullable locals record whether each key was seen; a repeated key simply overwrites the
    // earlier value.
    var tokenAvailable: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          customerId = stringAdapter.fromJson(reader)
          if (customerId == null) {
            throw Util.unexpectedNull("customerId", "customerId", reader)
          }
        }
        1 -> {
          phone = stringAdapter.fromJson(reader)
          if (phone == null) {
            throw Util.unexpectedNull("phone", "phone", reader)
          }
        }
        2 -> {
          email = stringAdapter.fromJson(reader)
          if (email == null) {
            throw Util.unexpectedNull("email", "email", reader)
          }
        }
        3 -> {
          name = stringAdapter.fromJson(reader)
          if (name == null) {
            throw Util.unexpectedNull("name", "name", reader)
          }
        }
        4 -> {
          tokenAvailable = booleanAdapter.fromJson(reader)
          if (tokenAvailable == null) {
            throw Util.unexpectedNull("tokenAvailable", "tokenAvailable", reader)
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
    // Each ?: throw reports the first absent key in parameter order, so an object with only
    // customerId and phone fails on email.
    return CustomerInfo(
        customerId = customerId ?: throw Util.missingProperty("customerId", "customerId", reader),
        phone = phone ?: throw Util.missingProperty("phone", "phone", reader),
        email = email ?: throw Util.missingProperty("email", "email", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        tokenAvailable = tokenAvailable ?: throw Util.missingProperty("tokenAvailable",
            "tokenAvailable", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: CustomerInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("customerId")
    stringAdapter.toJson(writer, value.customerId)
    writer.name("phone")
    stringAdapter.toJson(writer, value.phone)
    writer.name("email")
    stringAdapter.toJson(writer, value.email)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("tokenAvailable")
    booleanAdapter.toJson(writer, value.tokenAvailable)
    writer.endObject()
  }

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("CustomerInfo").append(')')
  }
}

/*
 * Reads and writes ApplicableDiscountsRequest JSON with Moshi, matching the five field names to
 * indices through a shared options table. fromJson keeps each value in a local and tracks in a
 * bitmask which defaulted fields arrived. It then calls either the plain constructor or the
 * constructor Kotlin provides for default arguments, found by reflection. One non-null string
 * adapter serves the two required ids and one nullable adapter serves the rest.
 */
package com.selrezo.calrador.data.remote.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ApplicableDiscountsRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ApplicableDiscountsRequest>() {
  /**
   * The index order here is the order the when branches in fromJson expect, from 0 for orderId to
   * 4 for savedCardId.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("orderId", "paymentMethod",
      "entityValue", "lastFour", "savedCardId")

  private val orderIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "orderId")

  private val entityValueAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "entityValue")

  /**
   * Holds the default-arguments constructor after the first lookup so later reads skip reflection;
   * concurrent first calls may each look it up, with the same result.
   */
  @Volatile
  private var constructorRef: Constructor<ApplicableDiscountsRequest>? = null

  public override fun fromJson(reader: JsonReader): ApplicableDiscountsRequest {
    var orderId: String? = null
    var paymentMethod: String? = null
    var entityValue: String? = null
    var lastFour: String? = null
    var savedCardId: String? = null
    // All bits start set, and reading lastFour clears bit 3 and reading savedCardId clears bit 4,
    // so a bit still set tells the constructor to use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required id throws here, while an absent id throws
        // missingProperty only after the object ends.
        0 -> orderId = orderIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderId",
            "orderId", reader)
        1 -> paymentMethod = orderIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("paymentMethod",
            "paymentMethod", reader)
        // entityValue has no default and no mask bit, so when it is absent it is passed as null.
        2 -> entityValue = entityValueAdapter.fromJson(reader)
        3 -> {
          lastFour = entityValueAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          savedCardId = entityValueAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: with both optional names present the mask is -1 with 8 and 16 cleared, which is
    // 0xffffffe7, so the plain constructor runs; with only lastFour it is 0xfffffff7 and
    // savedCardId gets its default.
    return if (mask0 == 0xffffffe7.toInt()) {
      ApplicableDiscountsRequest(
          orderId = orderId ?: throw Util.missingProperty("orderId", "orderId", reader),
          paymentMethod = paymentMethod ?: throw Util.missingProperty("paymentMethod",
              "paymentMethod", reader),
          entityValue = entityValue,
          lastFour = lastFour,
          savedCardId = savedCardId
      )
    } else {
      val localConstructor: Constructor<ApplicableDiscountsRequest> = this.constructorRef ?:
          ApplicableDiscountsRequest::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          orderId ?: throw Util.missingProperty("orderId", "orderId", reader),
          paymentMethod ?: throw Util.missingProperty("paymentMethod", "paymentMethod", reader),
          entityValue,
          lastFour,
          savedCardId,
          mask0,
          null
      )
    }
  }

  /**
   * A null request is rejected, so callers needing null must wrap the adapter with nullSafe;
   * fields are written in declaration order.
   */
  public override fun toJson(writer: JsonWriter, value: ApplicableDiscountsRequest?): Unit {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("orderId")
    orderIdAdapter.toJson(writer, value.orderId)
    writer.name("paymentMethod")
    orderIdAdapter.toJson(writer, value.paymentMethod)
    writer.name("entityValue")
    entityValueAdapter.toJson(writer, value.entityValue)
    writer.name("lastFour")
    entityValueAdapter.toJson(writer, value.lastFour)
    writer.name("savedCardId")
    entityValueAdapter.toJson(writer, value.savedCardId)
    writer.endObject()
  }

  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("ApplicableDiscountsRequest").append(')')
  }
}

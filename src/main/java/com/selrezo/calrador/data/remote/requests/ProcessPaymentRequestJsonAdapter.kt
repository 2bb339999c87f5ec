/*
 * Converts ProcessPaymentRequest to and from JSON objects with Moshi, handing each property's
 * value to a shared String, ServiceCharge or Boolean adapter. fromJson reads names in any order
 * and records in a bitmask which of the seven defaulted properties appeared. It then either calls
 * the primary constructor or, when any were absent, the synthetic defaults constructor found by
 * reflection and cached in constructorRef. nbpayOrderId and paymentMethodName are required. toJson
 * writes all nine properties back in a fixed order.
 */
package com.selrezo.calrador.data.remote.requests

import com.selrezo.calrador.data.remote.response.ServiceCharge
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProcessPaymentRequestJsonAdapter(

  moshi: Moshi,

) : JsonAdapter<ProcessPaymentRequest>() {

  /**
   * The position of each name is the index selectName returns, which picks the when branch below
   * and, for indices 2 to 8, the mask bit cleared; reordering these names changes both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("nbpayOrderId", "paymentMethodName",
      "channelId", "savedCardId", "cardInfo", "payerAccount", "cardStoreType", "serviceCharge",
      "saveCard")

  /**
   * One String adapter serves all seven String properties; the name passed is just the first
   * property that uses it.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "nbpayOrderId")

  private val serviceChargeAdapter: JsonAdapter<ServiceCharge?> = moshi.adapter(ServiceCharge::class.java,
      emptySet(), "serviceCharge")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "saveCard")

  @Volatile
  private var constructorRef: Constructor<ProcessPaymentRequest>? = null

  /**
   * Every local starts null except saveCard, which starts false; a name that appears twice keeps
   * its last value.
   */
  override fun fromJson(reader: JsonReader): ProcessPaymentRequest {
    var nbpayOrderId: String? = null
    var paymentMethodName: String? = null
    var channelId: String? = null
    var savedCardId: String? = null
    var cardInfo: String? = null
    var payerAccount: String? = null
    var cardStoreType: String? = null
    var serviceCharge: ServiceCharge? = null
    // The false only fills the saveCard slot passed to the defaults constructor when saveCard is
    // absent; bit 8 then stays set, so the constructor uses its own default instead.
    var saveCard: Boolean? = false
    // A set bit marks a parameter with a default value that was not read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // These two required properties clear no bit: an explicit JSON null throws unexpectedNull
        // here, while absence throws missingProperty after the loop.
        0 -> nbpayOrderId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("nbpayOrderId", "nbpayOrderId", reader)
        1 -> paymentMethodName = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("paymentMethodName", "paymentMethodName", reader)
        2 -> {
          channelId = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("channelId", "channelId", reader)
          // Option index i clears bit i, the same for every defaulted property up to index 8.
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          savedCardId = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("savedCardId", "savedCardId", reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          cardInfo = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("cardInfo", "cardInfo", reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          payerAccount = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("payerAccount", "payerAccount", reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          cardStoreType = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("cardStoreType", "cardStoreType", reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        7 -> {
          // The result is stored without a null check, so serviceCharge ends up null both for a
          // JSON null and for absence.
          serviceCharge = serviceChargeAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 7).inv()
        }
        8 -> {
          saveCard = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("saveCard", "saveCard", reader)
          mask0 = mask0 and (1 shl 8).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Starting from -1, clearing bits 2 to 8 removes 4+8+16+32+64+128+256 = 508, giving -509. If
    // cardInfo were absent, bit 4 (16) would stay set, mask0 would be -493 and the reflective
    // branch would run. In this branch every defaulted String was read with a null check, so the
    // casts cannot fail.
    if (mask0 == -509) {
      // All parameters with defaults were read, call the constructor directly.
      return ProcessPaymentRequest(
          nbpayOrderId = nbpayOrderId ?:
              throw Util.missingProperty("nbpayOrderId", "nbpayOrderId", reader),
          paymentMethodName = paymentMethodName ?:
              throw Util.missingProperty("paymentMethodName", "paymentMethodName", reader),
          channelId = channelId as String,
          savedCardId = savedCardId as String,
          cardInfo = cardInfo as String,
          payerAccount = payerAccount as String,
          cardStoreType = cardStoreType as String,
          serviceCharge = serviceCharge,
          saveCard = saveCard as Boolean
      )
    } else {
      // Let the synthetic defaults constructor fill in the parameters that were not read.
      val localConstructor: Constructor<ProcessPaymentRequest> = this.constructorRef ?:
          ProcessPaymentRequest::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, ServiceCharge::class.java,
          Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // mask0 is passed as the Int argument, so the constructor replaces exactly the parameters
      // whose bits are still set; the nulls passed for those parameters are never used.
      return localConstructor.newInstance(
          nbpayOrderId ?: throw Util.missingProperty("nbpayOrderId", "nbpayOrderId", reader),
          paymentMethodName ?:
              throw Util.missingProperty("paymentMethodName", "paymentMethodName", reader),
          channelId,
          savedCardId,
          cardInfo,
          payerAccount,
          cardStoreType,
          serviceCharge,
          saveCard,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * A null value throws instead of producing JSON null. Otherwise all nine names are always
   * written in options order, serviceCharge included.
   */
  override fun toJson(writer: JsonWriter, value: ProcessPaymentRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("nbpayOrderId")
    stringAdapter.toJson(writer, value.nbpayOrderId)
    writer.name("paymentMethodName")
    stringAdapter.toJson(writer, value.paymentMethodName)
    writer.name("channelId")
    stringAdapter.toJson(writer, value.channelId)
    writer.name("savedCardId")
    stringAdapter.toJson(writer, value.savedCardId)
    writer.name("cardInfo")
    stringAdapter.toJson(writer, value.cardInfo)
    writer.name("payerAccount")
    stringAdapter.toJson(writer, value.payerAccount)
    writer.name("cardStoreType")
    stringAdapter.toJson(writer, value.cardStoreType)
    writer.name("serviceCharge")
    serviceChargeAdapter.toJson(writer, value.serviceCharge)
    writer.name("saveCard")
    booleanAdapter.toJson(writer, value.saveCard)
    writer.endObject()
  }

  /**
   * 43 is the exact length: 21 characters for the prefix with its parenthesis, 21 for the class
   * name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(43) {
    append("GeneratedJsonAdapter(").append("ProcessPaymentRequest").append(')')
  }
}

/*
 * Converts ProcessPaymentResponse to and from JSON by streaming over the object's keys. The
 * constructor looks up four delegate adapters from Moshi once: one for strings, one for the errors
 * list, one for clientParams and one for the boxed retryAllowed flag. fromJson and toJson then
 * pass each property to the matching delegate. Reading matches names against the options table by
 * index, so that table and the when branches must keep the same order. No key is required, and a
 * missing or null key leaves its property null.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Moshi is used only during construction, to look up the delegates that every later call reuses.
 */
class ProcessPaymentResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ProcessPaymentResponse>() {
  /**
   * The key names are listed in the order selectName reports them, as indices 0 to 20. Adding or
   * moving a name here means renumbering the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("txnToken",
      "psp", "pspMid", "nbpayOrderId", "paymentId", "status", "methodType", "errors", "pspBaseUrl",
      "callbackUrl", "rzpayCustomerId", "actionEvent", "bankRedirectUrl", "urlAction", "payload",
      "clientParams", "clientRedirectUrl", "paymentStatus", "retryAllowed", "pspChannelCode",
      "modalContent")

  /**
   * This one adapter serves all eighteen String properties, and a JSON null comes back as null.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "txnToken")

  /**
   * The adapter is built from a List<Error> parameterized type, so each element is read by
   * whatever adapter Moshi has for Error.
   */
  private val errorsAdapter: JsonAdapter<List<Error>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Error::class.java), emptySet(),
      "errors")

  private val clientParamsAdapter: JsonAdapter<ClientParams?> =
      moshi.adapter(ClientParams::class.java, emptySet(), "clientParams")

  /**
   * The boxed Boolean class lets this adapter return null for retryAllowed, where a primitive
   * would only give true or false.
   */
  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "retryAllowed")

  /**
   * The capacity 44 is the exact length of the result: a 21-character prefix, the 22-character
   * type name and the closing parenthesis.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("ProcessPaymentResponse").append(')') }

  /**
   * Every property starts at null and is filled as its key arrives, in any order. The object is
   * built only after the closing brace. If a key repeats, its last value wins.
   */
  override fun fromJson(reader: JsonReader): ProcessPaymentResponse {
    var txnToken: String? = null
    var psp: String? = null
    var pspMid: String? = null
    var nbpayOrderId: String? = null
    var paymentId: String? = null
    var status: String? = null
    var methodType: String? = null
    var errors: List<Error>? = null
    var pspBaseUrl: String? = null
    var callbackUrl: String? = null
    var rzpayCustomerId: String? = null
    var actionEvent: String? = null
    var bankRedirectUrl: String? = null
    var urlAction: String? = null
    var payload: String? = null
    var clientParams: ClientParams? = null
    var clientRedirectUrl: String? = null
    var paymentStatus: String? = null
    var retryAllowed: Boolean? = null
    var pspChannelCode: String? = null
    var modalContent: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName consumes a known key and returns its index in options. For an unknown key it
      // returns -1 and leaves the key unread for the branch below.
      when (reader.selectName(options)) {
        0 -> txnToken = stringAdapter.fromJson(reader)
        1 -> psp = stringAdapter.fromJson(reader)
        2 -> pspMid = stringAdapter.fromJson(reader)
        3 -> nbpayOrderId = stringAdapter.fromJson(reader)
        4 -> paymentId = stringAdapter.fromJson(reader)
        5 -> status = stringAdapter.fromJson(reader)
        6 -> methodType = stringAdapter.fromJson(reader)
        7 -> errors = errorsAdapter.fromJson(reader)
        8 -> pspBaseUrl = stringAdapter.fromJson(reader)
        9 -> callbackUrl = stringAdapter.fromJson(reader)
        10 -> rzpayCustomerId = stringAdapter.fromJson(reader)
        11 -> actionEvent = stringAdapter.fromJson(reader)
        12 -> bankRedirectUrl = stringAdapter.fromJson(reader)
        13 -> urlAction = stringAdapter.fromJson(reader)
        14 -> payload = stringAdapter.fromJson(reader)
        15 -> clientParams = clientParamsAdapter.fromJson(reader)
        16 -> clientRedirectUrl = stringAdapter.fromJson(reader)
        17 -> paymentStatus = stringAdapter.fromJson(reader)
        18 -> retryAllowed = booleanAdapter.fromJson(reader)
        19 -> pspChannelCode = stringAdapter.fromJson(reader)
        20 -> modalContent = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name keeps the reader on the next key, even when the
          // unknown value is a nested object or array.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProcessPaymentResponse(
        txnToken = txnToken,
        psp = psp,
        pspMid = pspMid,
        nbpayOrderId = nbpayOrderId,
        paymentId = paymentId,
        status = status,
        methodType = methodType,
        errors = errors,
        pspBaseUrl = pspBaseUrl,
        callbackUrl = callbackUrl,
        rzpayCustomerId = rzpayCustomerId,
        actionEvent = actionEvent,
        bankRedirectUrl = bankRedirectUrl,
        urlAction = urlAction,
        payload = payload,
        clientParams = clientParams,
        clientRedirectUrl = clientRedirectUrl,
        paymentStatus = paymentStatus,
        retryAllowed = retryAllowed,
        pspChannelCode = pspChannelCode,
        modalContent = modalContent
    )
  }

  /**
   * All 21 keys are written in options order. Null properties are passed to the writer as nulls,
   * and the writer's serializeNulls setting decides whether those keys appear.
   */
  override fun toJson(writer: JsonWriter, value_: ProcessPaymentResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("txnToken")
    stringAdapter.toJson(writer, value_.txnToken)
    writer.name("psp")
    stringAdapter.toJson(writer, value_.psp)
    writer.name("pspMid")
    stringAdapter.toJson(writer, value_.pspMid)
    writer.name("nbpayOrderId")
    stringAdapter.toJson(writer, value_.nbpayOrderId)
    writer.name("paymentId")
    stringAdapter.toJson(writer, value_.paymentId)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("methodType")
    stringAdapter.toJson(writer, value_.methodType)
    writer.name("errors")
    errorsAdapter.toJson(writer, value_.errors)
    writer.name("pspBaseUrl")
    stringAdapter.toJson(writer, value_.pspBaseUrl)
    writer.name("callbackUrl")
    stringAdapter.toJson(writer, value_.callbackUrl)
    writer.name("rzpayCustomerId")
    stringAdapter.toJson(writer, value_.rzpayCustomerId)
    writer.name("actionEvent")
    stringAdapter.toJson(writer, value_.actionEvent)
    writer.name("bankRedirectUrl")
    stringAdapter.toJson(writer, value_.bankRedirectUrl)
    writer.name("urlAction")
    stringAdapter.toJson(writer, value_.urlAction)
    writer.name("payload")
    stringAdapter.toJson(writer, value_.payload)
    writer.name("clientParams")
    clientParamsAdapter.toJson(writer, value_.clientParams)
    writer.name("clientRedirectUrl")
    stringAdapter.toJson(writer, value_.clientRedirectUrl)
    writer.name("paymentStatus")
    stringAdapter.toJson(writer, value_.paymentStatus)
    writer.name("retryAllowed")
    booleanAdapter.toJson(writer, value_.retryAllowed)
    writer.name("pspChannelCode")
    stringAdapter.toJson(writer, value_.pspChannelCode)
    writer.name("modalContent")
    stringAdapter.toJson(writer, value_.modalContent)
    writer.endObject()
  }
}

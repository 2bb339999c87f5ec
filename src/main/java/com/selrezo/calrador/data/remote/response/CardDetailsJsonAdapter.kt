/*
 * Converts CardDetails to and from JSON using Moshi. fromJson reads each known key into a local
 * variable and skips unknown keys. It then builds the object with either the plain constructor or
 * a reflected defaults constructor, depending on whether iconUrl was seen. toJson writes every
 * property back under the same keys. cardType is the only required field.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class CardDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<CardDetails>() {
  /**
   * The key order fixes the index that selectName returns, and the when branches in fromJson are
   * numbered by it. Reordering here means renumbering there, and iconUrl's position 7 must still
   * match the mask bit cleared below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cardScheme", "cardType",
      "chooseByDefault", "cvvLength", "cvvRequired", "expiryMonth", "expiryYear", "iconUrl",
      "issuerCode", "issuerDisplayName", "lastFourDigit", "nobrokerCardId", "offerMessage",
      "tokenKey", "tspId", "userName")

  /**
   * Shared by every nullable String property for both reading and writing.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "cardScheme")

  /**
   * A separate adapter for the non-null cardType; a JSON null from it is caught by the elvis
   * operator and turned into an error.
   */
  private val cardTypeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "cardType")

  /**
   * Uses the boxed Boolean type so a JSON null reads back as null instead of failing.
   */
  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "chooseByDefault")

  /**
   * tspId has no fixed type, so values come back in Moshi's generic forms: maps, lists, strings,
   * Doubles, booleans or null.
   */
  private val anyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(), "tspId")

  @Volatile
  private var constructorRef: Constructor<CardDetails>? = null

  override fun toString(): String = "GeneratedJsonAdapter(${"CardDetails"})"

  override fun fromJson(reader: JsonReader): CardDetails {
    var cardScheme: String? = null
    var cardType: String? = null
    var chooseByDefault: Boolean? = null
    var cvvLength: String? = null
    var cvvRequired: Boolean? = null
    var expiryMonth: String? = null
    var expiryYear: String? = null
    var iconUrl: String? = null
    var issuerCode: String? = null
    var issuerDisplayName: String? = null
    var lastFourDigit: String? = null
    var nobrokerCardId: String? = null
    var offerMessage: String? = null
    var tokenKey: String? = null
    var tspId: Any? = null
    var userName: String? = null
    // Each bit still set asks the defaults constructor to use that parameter's default. -1 sets
    // every bit, and only iconUrl, at parameter position 7, has a default, so reading it clears
    // bit 7 (0x80).
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key repeats, the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> cardScheme = stringAdapter.fromJson(reader)
        // An explicit null for cardType fails here, while a missing key is only detected once the
        // object ends.
        1 -> cardType = cardTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cardType",
            "cardType", reader)
        2 -> chooseByDefault = booleanAdapter.fromJson(reader)
        3 -> cvvLength = stringAdapter.fromJson(reader)
        4 -> cvvRequired = booleanAdapter.fromJson(reader)
        5 -> expiryMonth = stringAdapter.fromJson(reader)
        6 -> expiryYear = stringAdapter.fromJson(reader)
        7 -> {
          iconUrl = stringAdapter.fromJson(reader)
          // iconUrl was present, so its default no longer applies
          mask0 = mask0 and 0xFFFFFF7F.toInt()
        }
        8 -> issuerCode = stringAdapter.fromJson(reader)
        9 -> issuerDisplayName = stringAdapter.fromJson(reader)
        10 -> lastFourDigit = stringAdapter.fromJson(reader)
        11 -> nobrokerCardId = stringAdapter.fromJson(reader)
        12 -> offerMessage = stringAdapter.fromJson(reader)
        13 -> tokenKey = stringAdapter.fromJson(reader)
        14 -> tspId = anyAdapter.fromJson(reader)
        15 -> userName = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If iconUrl was read, mask0 is 0xFFFFFF7F and the direct call runs. If it was absent, mask0
    // stays -1, so the defaults constructor fills iconUrl with its default of null.
    return if (mask0 == 0xFFFFFF7F.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly

        CardDetails(cardScheme,
            cardType ?: throw Util.missingProperty("cardType", "cardType", reader),
            chooseByDefault, cvvLength, cvvRequired, expiryMonth, expiryYear, iconUrl, issuerCode,
            issuerDisplayName, lastFourDigit, nobrokerCardId, offerMessage, tokenKey, tspId,
            userName)
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      var constructor = this.constructorRef
      if (constructor == null) {
        // The parameters mirror the primary constructor, followed by the Int mask and a marker
        // type; the order and boxed types must match CardDetails exactly or the lookup throws.
        constructor = CardDetails::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, Boolean::class.javaObjectType, String::class.java,
            Boolean::class.javaObjectType, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, Any::class.java, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = constructor
      }
      // The trailing null fills the marker slot, and mask0 tells the constructor which parameters
      // take their defaults.
      constructor.newInstance(
          cardScheme,
          cardType ?: throw Util.missingProperty("cardType", "cardType", reader),
          chooseByDefault,
          cvvLength,
          cvvRequired,
          expiryMonth,
          expiryYear,
          iconUrl,
          issuerCode,
          issuerDisplayName,
          lastFourDigit,
          nobrokerCardId,
          offerMessage,
          tokenKey,
          tspId,
          userName,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: CardDetails?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Properties are written in declaration order; Moshi's JsonWriter drops null ones unless
    // serializeNulls is enabled.
    writer.beginObject()
    writer.name("cardScheme")
    stringAdapter.toJson(writer, value.cardScheme)
    writer.name("cardType")
    cardTypeAdapter.toJson(writer, value.cardType)
    writer.name("chooseByDefault")
    booleanAdapter.toJson(writer, value.chooseByDefault)
    writer.name("cvvLength")
    stringAdapter.toJson(writer, value.cvvLength)
    writer.name("cvvRequired")
    booleanAdapter.toJson(writer, value.cvvRequired)
    writer.name("expiryMonth")
    stringAdapter.toJson(writer, value.expiryMonth)
    writer.name("expiryYear")
    stringAdapter.toJson(writer, value.expiryYear)
    writer.name("iconUrl")
    stringAdapter.toJson(writer, value.iconUrl)
    writer.name("issuerCode")
    stringAdapter.toJson(writer, value.issuerCode)
    writer.name("issuerDisplayName")
    stringAdapter.toJson(writer, value.issuerDisplayName)
    writer.name("lastFourDigit")
    stringAdapter.toJson(writer, value.lastFourDigit)
    writer.name("nobrokerCardId")
    stringAdapter.toJson(writer, value.nobrokerCardId)
    writer.name("offerMessage")
    stringAdapter.toJson(writer, value.offerMessage)
    writer.name("tokenKey")
    stringAdapter.toJson(writer, value.tokenKey)
    writer.name("tspId")
    anyAdapter.toJson(writer, value.tspId)
    writer.name("userName")
    stringAdapter.toJson(writer, value.userName)
    writer.endObject()
  }
}

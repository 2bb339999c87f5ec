/*
 * String helpers for merging query parameters into a URL and reading rupee amounts, plus a
 * JSONObject getter that treats JSON null as missing.
 */
package com.selrezo.app.utilities

import org.json.JSONObject

/**
 * Example: "a.com?x=1&y=2".mergeQueryParams("y=5&z=3") gives "a.com?x=1&y=5&z=3". y is found, so
 * it is replaced up to the next '&' or the end; z is absent, so it is appended with '&'.
 */
fun String.mergeQueryParams(params: String): String {
    if(params.isBlank()){
        return this
    }
    var url: String = this
    val keyValuePairs = params.split("&")

    for (keyValuePair in keyValuePairs) {
        val key = keyValuePair.split("=")[0]
        if(url.contains(key)){
            val startIndex = url.indexOf(key)
            var endIndex = url.indexOf("&",startIndex)
            if(endIndex == -1){
                endIndex = url.length
            }
            url = url.replaceRange(startIndex,endIndex,keyValuePair)
        }else{
            if(url.contains("?")){
                url += "&"+keyValuePair
            }else{
                url += "?$keyValuePair"
            }
        }
    }
    return url
}

/**
 * isNull is true for both missing keys and JSON null, so both give the fallback, whereas optString
 * alone would turn JSON null into the text "null".
 */
fun JSONObject.optStringOrFallback(name: String, fallback: String = "") :String{
    return if(this.isNull(name)){
        fallback
    }else{
        this.optString(name,fallback)
    }
}

/**
 * Example: "₹1,250.50" gives 1250.5. Blank input gives 0.0, and any other non-numeric text throws
 * NumberFormatException.
 */
fun String.parseRupeeAmount(): Double {
    val cleanAmount = this.replace(",", "").replace("₹", "")
    return if (this.isBlank()) 0.0 else cleanAmount.toDouble()
}

/**
 * The amount in this string, formatted by PriceFormatter; text that is not a number comes back as
 * it is.
 */
fun String.formatNumericString(): String = PriceFormatter.formatNumericString(this)

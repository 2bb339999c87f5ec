@file:JvmName("JsonUtils")

package jsonutils

import com.google.gson.Gson

/**
 * The value written as JSON by Gson, with no spaces: a list of objects gives
 * [{"placeId":"...",...}].
 */
fun toJsonString(value: Any?): String = Gson().toJson(value)

/*
 * Gson type token for a map from nullable strings to nullable strings.
 */
package com.selrezo.app.utilities

import com.google.gson.reflect.TypeToken

class StringMapTypeToken : TypeToken<Map<String?, String?>?>()

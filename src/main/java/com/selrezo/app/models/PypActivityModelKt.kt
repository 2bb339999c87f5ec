@file:JvmName("PypActivityModelKt")

package com.selrezo.app.models

import java.util.Locale

/**
 * This function accepts the integer property count as the parameter
 * and returns the proper word for the same in lower case English
 */
fun getPropertyString(propertyCount: Int) =
    if (propertyCount>1) "Properties".lowercase(Locale.ENGLISH)
    else "Property".lowercase(Locale.ENGLISH)

/**
 * This function accepts the integer property count as the parameter
 * and returns the proper word for the same in English
 */
fun getAdsString(propertyCount: Int)=if (propertyCount>1) "Ads" else "Ad"

/*
 * Gem feature settings; every field except withFilter is nullable, and only maxGem defaults to
 * null.
 */
package com.selrezo.app.models

data class FireBaseGemConfig(
    val fetchFrom:Int? = -10,
    val interestedGemBox : List<String>? = listOf(),
    val enabled:Boolean? = false,
    val maxGem:Int?=null,
    val frequency:Int?=1,
    val withFilter:Boolean=false)

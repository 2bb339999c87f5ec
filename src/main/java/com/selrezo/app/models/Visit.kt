/*
 * Serializable visit record; every field is nullable, and equality compares all three.
 */
package com.selrezo.app.models

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class Visit (val isSelfBooked:Boolean?,val time:String?,val timeInLong:Long?):Serializable

/*
 * Holds two string fields and a boolean flag, kept by @Keep under code shrinking.
 */
package com.selrezo.app.features.security

import androidx.annotation.Keep

@Keep
data class UserPackagesInfo(
                val aName: String,
                val pName: String,
                val ivp: Boolean,
)

/*
 * Plain name and phone pair, which @Keep protects from removal or renaming when the code is
 * shrunk.
 */
package com.selrezo.app.features.listingPage.models

import androidx.annotation.Keep

@Keep
data class ChipData(val name: String, val phone: String)

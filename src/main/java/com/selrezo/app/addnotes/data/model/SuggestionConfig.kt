/*
 * Config pairing a version, which defaults to 1, with suggestion data, which defaults to null.
 */
package com.selrezo.app.addnotes.data.model

import androidx.annotation.Keep

@Keep
data class SuggestionConfig(
        var version: Int? = 1,
        var data: SuggestionData? = null
)

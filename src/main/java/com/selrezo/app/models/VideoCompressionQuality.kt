/*
 * Compression settings; constructing it with no arguments gives all three defaults.
 */
package com.selrezo.app.models

import androidx.annotation.Keep

@Keep
data class VideoCompressionQuality(
    val videoQuality: Int = 2,
    val frameRate: Int = 30,
    val videoBitrate: Int = 3500000,
)

/* Stand-in for LightCompressor (com.github.AbedElazizShe:LightCompressor), which no registry serves: only the
   members this app calls. */
package com.abedelazizshe.lightcompressorlibrary.config

import com.abedelazizshe.lightcompressorlibrary.VideoQuality

/** Settings of one compression run. */
data class Configuration(
    var quality: VideoQuality = VideoQuality.MEDIUM,
    var frameRate: Int? = null,
    var isMinBitrateCheckEnabled: Boolean = true,
    var videoBitrate: Int? = null,
)

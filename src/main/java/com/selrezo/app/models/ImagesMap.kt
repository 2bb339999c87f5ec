package com.selrezo.app.models

/**
 * The file names one photo is served under, by size.
 */
data class ImagesMap(
        val original: String?,
        val medium: String?,
        val thumbnail: String?,
        val large: String? = null
)

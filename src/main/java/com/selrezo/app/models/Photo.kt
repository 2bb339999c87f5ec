/*
 * Immutable photo record; all twelve fields, including the nested ImagesMap, are required and
 * non-nullable.
 */
package com.selrezo.app.models

data class Photo(
        val disAffinity: Int,
        val displayPic: Boolean,
        val duplicate: Boolean,
        val h: Int,
        val imagesMap: ImagesMap,
        val landscape: Boolean,
        val name: String,
        val state: String,
        val subReasons: String,
        val title: String,
        val uploadedBy: String,
        val w: Int
)

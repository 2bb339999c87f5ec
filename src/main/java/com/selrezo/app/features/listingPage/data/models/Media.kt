/*
 * Groups nullable photo and video lists with a showRequestPhoto flag; @Keep keeps the field names
 * intact after minification.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep
import com.selrezo.app.models.Photo
import com.selrezo.app.models.PropertyVideoData

@Keep
data class Media(
    val photos : List<Photo>?,
    val showRequestPhoto : Boolean?,
    val videos : List<PropertyVideoData>?
)

/*
 * Pairs an image URL with a landing URL; @Parcelize generates its Parcelable code.
 */
package com.selrezo.app.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ImageModel(
    val imageUrl: String,
    val landingUrl: String
) : Parcelable

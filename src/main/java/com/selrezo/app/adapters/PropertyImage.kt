/*
 * Pairs a captured camera picture with its thumbnail, filled in later, and whether the user has
 * selected it.
 */
package com.selrezo.app.adapters

import android.graphics.Bitmap
import com.otaliastudios.cameraview.PictureResult

class PropertyImage(
    val pictureResult: PictureResult,
    var bitmap: Bitmap? = null,
    var isSelected: Boolean = false
)

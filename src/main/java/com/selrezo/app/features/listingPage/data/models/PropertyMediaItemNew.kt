/*
 * Describes one image or video of a property, with its size and a placeholder resource, and tells
 * the list which layout draws it.
 */
package com.selrezo.app.features.listingPage.data.models

import app.net.safecall.LayoutProvider
import androidx.annotation.Keep
import com.selrezo.app.R

@Keep
data class PropertyMediaItemNew(
    val propertyId:String,
    val isOwnerProperty: Boolean,
    val isVideo: Boolean,
    val mediaUrl: String?,
    val isLandscape: Boolean,
    val thumbNail: String?,
    val placeHolder: Int,
    val totalMediaCount: Int,
    val width: Int,
) : LayoutProvider {
    /**
     * The layout is the same whatever `isVideo` or `isLandscape` holds.
     */
    override val layoutId: Int
        get() = R.layout.item_property_media
}

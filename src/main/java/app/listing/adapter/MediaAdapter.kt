/*
 * DiffUtil callback for the media list of one card.
 */
package app.listing.adapter

import androidx.recyclerview.widget.DiffUtil
import com.selrezo.app.features.listingPage.data.models.PropertyMediaItemNew

/**
 * Media rows of one card match by their media url.
 */
class MediaAdapter : DiffUtil.ItemCallback<PropertyMediaItemNew>() {

    /**
     * A changed url counts as one removal plus one insertion, not as an update.
     */
    override fun areItemsTheSame(oldItem: PropertyMediaItemNew, newItem: PropertyMediaItemNew): Boolean =
        oldItem.mediaUrl == newItem.mediaUrl

    /**
     * Any equals difference rebinds a matched row.
     */
    override fun areContentsTheSame(oldItem: PropertyMediaItemNew, newItem: PropertyMediaItemNew): Boolean =
        oldItem == newItem
}

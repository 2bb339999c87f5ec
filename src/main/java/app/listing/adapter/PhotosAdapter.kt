/*
 * DiffUtil callback for the nearby-places list.
 */
package app.listing.adapter

import androidx.recyclerview.widget.DiffUtil
import com.selrezo.app.features.listingPage.data.models.NearByPlaces

/**
 * Nearby places match by place id.
 */
class PhotosAdapter : DiffUtil.ItemCallback<NearByPlaces>() {

    /**
     * A new id inserts a row, and a kept id keeps its row.
     */
    override fun areItemsTheSame(oldItem: NearByPlaces, newItem: NearByPlaces): Boolean =
        oldItem.id == newItem.id

    /**
     * equals decides whether a kept row rebinds.
     */
    override fun areContentsTheSame(oldItem: NearByPlaces, newItem: NearByPlaces): Boolean =
        oldItem == newItem
}

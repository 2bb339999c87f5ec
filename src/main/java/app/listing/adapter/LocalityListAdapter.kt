/*
 * DiffUtil callback that decides which nearby-locality rows RecyclerView keeps, moves or rebinds.
 */
package app.listing.adapter

import androidx.recyclerview.widget.DiffUtil
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.NearByLocalitiesData

/**
 * Nearby localities match by locality id.
 */
class LocalityListAdapter : DiffUtil.ItemCallback<NearByLocalitiesData>() {

    override fun areItemsTheSame(oldItem: NearByLocalitiesData, newItem: NearByLocalitiesData): Boolean =
        oldItem.id == newItem.id

    /**
     * Runs only for pairs matched by id; any equals difference rebinds the row.
     */
    override fun areContentsTheSame(oldItem: NearByLocalitiesData, newItem: NearByLocalitiesData): Boolean =
        oldItem == newItem
}

/*
 * DiffUtil rules for collaborator rows: a row keeps its place while its id stays the same, and
 * areContentsTheSame is asked only for pairs already matched.
 */
package delegates

import androidx.recyclerview.widget.DiffUtil
import com.selrezo.app.features.listingPage.models.CollaboratorData

/**
 * Collaborators match by contact id.
 */
class CollaboratorItemDelegate : DiffUtil.ItemCallback<CollaboratorData>() {

    override fun areItemsTheSame(oldItem: CollaboratorData, newItem: CollaboratorData): Boolean =
        oldItem.id == newItem.id

    /**
     * Equal items need no rebind; any difference redraws the matched row in place.
     */
    override fun areContentsTheSame(oldItem: CollaboratorData, newItem: CollaboratorData): Boolean =
        oldItem == newItem
}

/*
 * Binds a nearby-localities row by placing a LocalityListAdapter, wrapped in a BindingListAdapter,
 * into the row's photoList and submitting the row's list to it; the wrapper also receives this
 * holder's action listener and the shared args Bundle.
 */
package listing.viewholders

import android.os.Bundle
import androidx.databinding.ViewDataBinding
import app.binding.BindingListAdapter
import app.binding.BindingViewHolder
import app.databinding.PropertyListItemBinding
import app.enums.ListingCardEvent
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed
import app.listing.adapter.LocalityListAdapter
import app.listing.handlers.NoteActionListener

class NearByLocalitiesViewHolder (binding: ViewDataBinding, uiAction: NoteActionListener<ListingCardEvent>): BindingViewHolder<PropertyListItemSealed.NearByLocalities, ListingCardEvent>(binding, uiAction) {

    /**
     * Built on first bind; the parent position in args is refreshed with the layoutPosition on every
     * bind, so a recycled holder reports its current row.
     */
    private val nestedArgs = Bundle()

    /**
     * Built once per holder on first access, so every later bind reuses this adapter and the same
     * Bundle instance, and only the Bundle's contents change.
     */
    private val nestedAdapter by lazy {
        val listAdapter = LocalityListAdapter()
        val args = nestedArgs.apply { putInt("parent_adapter_position",layoutPosition) }
        BindingListAdapter(listAdapter, actionListener, args)
    }

    override fun bind(viewData: PropertyListItemSealed.NearByLocalities) {
        super.bind(viewData)
        binding?.executePendingBindings()
        // For any other binding type, bind stops after the base bind, leaving the nested list
        // unset.
        if (binding !is PropertyListItemBinding) return
        nestedArgs.putInt("parent_adapter_position", layoutPosition)
        (binding as PropertyListItemBinding).photoList.adapter = nestedAdapter
        // submitList replaces the nested rows with the localities of the row now being bound.
        nestedAdapter.submitList(viewData.list)

    }
}

/*
 * Shows a list of dynamic ad items in a RecyclerView that seems to repeat the list once, by
 * reporting double the row count and mapping each row back to an item. Each row inflates a
 * PropertyItemBinding and binds through a DynamicAdServiceViewHolder that shares the one
 * NoteActionListener.
 */
package app.listing.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.PropertyItemBinding
import app.enums.ListingCardEvent
import app.listing.handlers.NoteActionListener
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed
import listing.viewholders.DynamicAdServiceViewHolder

class DynamicAdAdapter(
   private val items: List<PropertyListItemSealed.DynamicAdServiceViewData>?,
   private val uiAction: NoteActionListener<ListingCardEvent>
): RecyclerView.Adapter<DynamicAdServiceViewHolder>(){
   // Each item is counted twice; onBindViewHolder wraps positions back onto the list.
   override fun getItemCount(): Int = items?.let {
      if(it.isEmpty()) 0 else it.size * 2
   }?:0

   override fun onBindViewHolder(holder: DynamicAdServiceViewHolder, position: Int) {
      items?.let {
         // With 3 items, positions 0 to 5 map to items 0, 1, 2, 0, 1, 2; it.size is never zero
         // here, because an empty list yields a count of 0, so no row is bound.
         holder.bind(it[(position % it.size)])
      }
   }

   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DynamicAdServiceViewHolder {
      val binding: PropertyItemBinding = PropertyItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
      return DynamicAdServiceViewHolder(binding, uiAction)
   }

}

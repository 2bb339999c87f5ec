package com.selrezo.app.adapters

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import callbacks2.HighRentItemListener
import com.bumptech.glide.Glide
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.models.HighRentPropertyItem
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.PriceFormatter
import app.databinding.CarouselCardBinding2

/**
 * Carousel adapter for high-rent items. A null list shows no rows, because getItemCount then
 * returns 0.
 */
class HighRentPropertyAdapter : RecyclerView.Adapter<HighRentPropertyAdapter.HighRentViewHolder>() {

    private var items: List<HighRentPropertyItem>? = null
    var listener: HighRentItemListener? = null

    class HighRentViewHolder(val binding: CarouselCardBinding2) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HighRentViewHolder {
        val binding = CarouselCardBinding2.inflate(LayoutInflater.from(parent.context), parent, false)
        return HighRentViewHolder(binding)
    }

    override fun getItemCount() = items?.size ?: 0

    override fun onBindViewHolder(holder: HighRentViewHolder, position: Int) {
        // Binding only happens for positions below getItemCount, so items is non-null here.
        val item = items!![position]
        // Fields are read positionally through componentN, so they follow the model's declared
        // order, not its property names.
        val imageUrl = item.component2()
        val title = item.component4()
        val isShortlisted = item.component5()
        val price = item.component6()

        holder.binding.infoText.text = title
        // These property type codes show the price per month
        if (AppController.getInstance().propertyTypeCode != 201 && AppController.getInstance().propertyTypeCode != 205
            && AppController.getInstance().propertyTypeCode != 204 && AppController.getInstance().propertyTypeCode != 203
        ) {
            // Any other code shows the bare formatted price without the "/Month" suffix.
            holder.binding.tagText.text = PriceFormatter.formatNumericString(price)
        } else {
            holder.binding.tagText.text = PriceFormatter.formatNumericString(price) + "/Month"
        }

        // With a null or empty URL, nothing is loaded and the thumbnail is cleared.
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(holder.itemView.context)
                .load(imageUrl)
                .into(holder.binding.thumbnail)
        } else {
            Glide.with(holder.itemView.context).clear(holder.binding.thumbnail)
            holder.binding.thumbnail.setImageDrawable(null)
        }

        // Update the heart icon based on shortlist status
        updateHeartIcon(holder, isShortlisted)

        // Handle item click
        holder.itemView.setOnClickListener {
            if (AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                // layoutPosition is read when the tap happens, so the callback gets the item
                // currently in that slot.
                listener?.onItemClick(it, items!![holder.layoutPosition])
            }
        }

        // Handle Shortlist button (heart icon click)
        holder.binding.favoriteIcon.setOnClickListener {
            // The tap only acts with a network connection and a listener. The flip uses the flag
            // captured at bind time, so the icon matches the model again only on the next bind.
            if (AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                if (listener != null) {
                    // Toggle the state shown at bind time
                    val newStatus = !isShortlisted

                    // Update the heart icon
                    updateHeartIcon(holder, newStatus)

                    // Notify the listener about the shortlist action for this specific item
                    listener?.onItemAction(items!![holder.layoutPosition])
                }
            }
        }

        // The details row is hidden for every item in this carousel.
        holder.binding.detailsRow.visibility = View.GONE
        holder.binding.includedPrice.root.setOnClickListener {
            if (AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                listener?.onItemSelected(items!![holder.layoutPosition], true)
            }
        }
    }

    private fun updateHeartIcon(holder: HighRentViewHolder, isShortlisted: Boolean) {
        if (isShortlisted) {
            // Use the filled heart icon
            holder.binding.favoriteIcon.setImageResource(R.drawable.ic_heart_filled_red)
        } else {
            // Use the outline heart icon
            holder.binding.favoriteIcon.setImageResource(R.drawable.background_like)
        }
    }

    // Updates the shortlist status of the item with the given id
    fun updateShortlistStatus(propertyId: String, status: String) {
        // Find the item in our list; nothing to refresh if it is absent
        val item = items?.find { it.id == propertyId } ?: return
        // Only "mark", in any case, sets shortlisted, so "MARK" gives true and "unmark" or ""
        // gives false.
        item.shortlisted = status.equals("mark", ignoreCase = true)

        // Refresh the UI
        notifyDataSetChanged()
    }

    fun setItems(propertyItemList: List<HighRentPropertyItem>?) {
        items = propertyItemList

        // A null list is accepted and shows nothing. Every rebind is a full refresh.
        notifyDataSetChanged()
    }
}

/*
 * Binds property listings to carousel cards, picking which price, deposit, size and furnishing
 * fields to show from each item's product type. It also shows the maintenance label, a thumbnail
 * with a type-specific fallback image, and a shortlist heart. Items come from the constructor or
 * setItems, and each call redraws every row. Taps on the card, the heart and the price area are
 * forwarded to whichever of the two listeners are set, and only while the device reports a network
 * connection.
 */
package com.selrezo.app.adapters

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import callbacks2.PropertyActionListener
import callbacks2.PropertyItemListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.utilities.AppUtilities2
import app.databinding.CarouselCardBinding2

class PropertyAdapter(propertyItemList: List<PropertyItem>?) :
    RecyclerView.Adapter<PropertyAdapter.PropertyViewHolder>() {
    /**
     * getItemCount reports 0 while this is null, so no row is bound against a null list.
     */
    private var items: List<PropertyItem>? = propertyItemList
    private var listener: PropertyActionListener? = null
    var premiumListener: PropertyItemListener? = null
    var enabled: Boolean = false

    class PropertyViewHolder(val binding: CarouselCardBinding2) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PropertyViewHolder {
        val binding = CarouselCardBinding2.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return PropertyViewHolder(binding)
    }

    override fun getItemCount() = items?.size ?: 0

    fun setItems(propertyItemList: List<PropertyItem>?) {
        items = propertyItemList
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: PropertyViewHolder, position: Int) {
        val item = items!![position]

        // Both commercial types get a fixed prefix, so a title "Baker Tower" shows as "Office
        // Space Baker Tower".
        if (item.productType == PropertyItem.ProductType.COMMERCIAL_BUY || item.productType == PropertyItem.ProductType.COMMERCIAL_RENT) {
            holder.binding.infoText.text ="Office Space ${item.title}"
        } else {
            holder.binding.infoText.text = item.title
        }
        // Only the matching branch writes tag, subtitle, title and content visibility. PG sets the
        // tag text alone, and any other type sets none of them, so the other views keep whatever a
        // recycled holder last showed.
        if (item.productType == PropertyItem.ProductType.BUY) {
            holder.binding.tagText.text = item.price
            holder.binding.subtitle.text = item.furnishing.toString()
            holder.binding.subtitle.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(
                    AppController.getInstance(),
                    R.drawable.ic_item_bullet
                ), null, null, null
            )
            holder.binding.title.text = item.size
            holder.binding.contentLayout.visibility = View.VISIBLE
        } else if (item.productType == PropertyItem.ProductType.RENT || item.productType == PropertyItem.ProductType.FLATMATE) {
            holder.binding.subtitle.text = "Deposit " + item.formattedDeposit
            holder.binding.title.text = item.size
            holder.binding.contentLayout.visibility = View.VISIBLE
            holder.binding.tagText.text = item.rent
        } else if (item.productType == PropertyItem.ProductType.PG) {
            holder.binding.tagText.text = item.price
        } else if (item.productType == PropertyItem.ProductType.COMMERCIAL_BUY) {
            holder.binding.tagText.text = item.price
            holder.binding.contentLayout.visibility = View.VISIBLE
            holder.binding.subtitle.text = item.furnishing.toString()
            holder.binding.subtitle.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(
                    AppController.getInstance(),
                    R.drawable.ic_item_bullet
                ), null, null, null
            )
            holder.binding.title.text = item.size
        } else if (item.productType == PropertyItem.ProductType.COMMERCIAL_RENT) {
            holder.binding.tagText.text = item.price
            holder.binding.contentLayout.visibility = View.VISIBLE
            holder.binding.subtitle.text = "Deposit " + item.formattedDeposit
            holder.binding.title.text = item.size
        }
        // Both cases make the details row visible. With a maintenanceAmount of "2,000" the label
        // reads "+ 2,000", the overlay is hidden and the divider is shown.
        if (item.isMaintenanceIncluded) {
            holder.binding.labelText.setText("Included")
            holder.binding.detailsRow.visibility = View.VISIBLE
            holder.binding.imageOverlay.visibility = View.VISIBLE
            holder.binding.shortlistDivider.visibility = View.GONE
        } else {
            holder.binding.labelText.setText("+ " + item.maintenanceAmount)
            holder.binding.detailsRow.visibility = View.VISIBLE
            holder.binding.imageOverlay.visibility = View.GONE
            holder.binding.shortlistDivider.visibility = View.VISIBLE
        }

        // This must run after the maintenance block, which has just made the details row visible;
        // BUY cards hide it again.
        if (item.productType == PropertyItem.ProductType.BUY) {
            holder.binding.detailsRow.visibility = View.GONE
        }


        // With a URL, Glide shows typeImage as the placeholder and again if loading fails. With a
        // null or empty URL, typeImage is shown directly.
        if (!TextUtils.isEmpty(item.thumbnailImage)) {
            Glide.with(holder.binding.thumbnail.context)
                .setDefaultRequestOptions(
                    RequestOptions()
                        .error(item.typeImage)
                        .placeholder(item.typeImage)
                )
                .load(item.thumbnailImage)
                .into(holder.binding.thumbnail)
        } else {
            holder.binding.thumbnail.setImageResource(item.typeImage)
        }

        // Either shortlist flag alone is enough to show the filled heart.
        if (item.isShortListed || item.isShortlistedByLoggedInUser) {
            // Use the filled heart icon
            holder.binding.favoriteIcon.setImageResource(2131233145)
        } else {
            // Use the outline heart icon
            holder.binding.favoriteIcon.setImageResource(2131232209)
        }

        // Handle item click
        holder.binding.root.setOnClickListener {
            // The item is read by layoutPosition at tap time rather than taken from bind time, so
            // it matches the row's current place in the list. Both listeners receive the click.
            if (AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                premiumListener?.onPropertyClick(it, items!![holder.layoutPosition])
                listener?.onPropertyClick(it, items!![holder.layoutPosition])
            }
        }

        // Handle shortlist icon click
        holder.binding.favoriteIcon.setOnClickListener {
            // Each listener that is set flips the heart and then gets onPropertyShare. The flip is
            // based only on isShortListed as it was at bind time and ignores
            // isShortlistedByLoggedInUser. The item's flag is not changed here, so when both
            // listeners are set both flips pick the same icon.
            if (AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                if (listener != null) {
                    // Flip the heart icon immediately
                    if (item.isShortListed) {
                        holder.binding.favoriteIcon.setImageResource(2131232209)
                    } else {
                        holder.binding.favoriteIcon.setImageResource(2131233145)
                    }

                    // The listener gets the item at the current layoutPosition, while the icon
                    // above was chosen from the item captured at bind.
                    listener?.onPropertyShare(items!![holder.layoutPosition])
                }
                if (premiumListener != null) {
                    // Flip the heart icon immediately
                    if (item.isShortListed) {
                        // Use the outline heart icon
                        holder.binding.favoriteIcon.setImageResource(2131232209)
                    } else {
                        // Use the filled heart icon
                        holder.binding.favoriteIcon.setImageResource(2131233145)
                    }

                    premiumListener?.onPropertyShare(
                        items!![holder.layoutPosition]
                    )
                }
            }
        }

        // A tap on the price area asks each listener that is set to place a call for the row's
        // current item.
        holder.binding.includedPrice.root.setOnClickListener {
            if (AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                listener?.onPropertyCall(items!![holder.layoutPosition])
                premiumListener?.onPropertyCall(items!![holder.layoutPosition])
            }
        }
    }
}

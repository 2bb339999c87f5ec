/*
 * Shows a carousel of similar properties, each card with a title, thumbnail, price caption, size
 * or room line and a heart icon. Binding reads a PropertyItem and adjusts texts and icons by its
 * productType, while three tap targets forward to an optional PropertyActionListener. Both the
 * list and the listener can be replaced after construction: setItems swaps the list and redraws
 * every row, and taps read the listener and the item at tap time, so a listener set after binding
 * still receives them. Every tap is dropped while AppUtilities2 reports no network connection.
 */
package com.selrezo.app.adapters

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.CarouselCardBinding3
import callbacks2.PropertyActionListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger

/**
 * A null list is accepted and shows zero items until setItems supplies one.
 */
class SimilarPropertiesAdapter(propertyItemList: List<PropertyItem>?) :
    RecyclerView.Adapter<SimilarPropertiesAdapter.SimilarPropertyViewHolder>() {

    class SimilarPropertyViewHolder(val binding: CarouselCardBinding3) :
        RecyclerView.ViewHolder(binding.root)

    private var propertyItems: List<PropertyItem>? = null
    private var clickListener: PropertyActionListener? = null

    init {
        this.propertyItems = propertyItemList
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SimilarPropertyViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = CarouselCardBinding3.inflate(layoutInflater, parent, false)
        return SimilarPropertyViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SimilarPropertyViewHolder, position: Int) {
        // The !! holds because getItemCount returns 0 while the list is null, so no bind is
        // requested then.
        val propertyItem = propertyItems!![position]

        // Commercial buy and rent items get a prefix, so a title "X" is shown as "Office Space X".
        if (propertyItem.productType == PropertyItem.ProductType.COMMERCIAL_BUY ||
            propertyItem.productType == PropertyItem.ProductType.COMMERCIAL_RENT
        ) {
            holder.binding.titleText.text = "Office Space " + propertyItem.title
        } else {
            holder.binding.titleText.text = propertyItem.title
        }

        val imageUrl = propertyItem.thumbnailImage
        // The item's typeImage serves as placeholder and error image, and is set directly when
        // there is no thumbnail URL.
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(holder.binding.shapedImage.context)
                .setDefaultRequestOptions(RequestOptions().error(propertyItem.typeImage).placeholder(propertyItem.typeImage))
                .load(imageUrl)
                .into(holder.binding.shapedImage)
        } else {
            holder.binding.shapedImage.setImageResource(propertyItem.typeImage)
        }

        // The heart reflects isShortListed as it is at bind time.
        if (propertyItem.isShortListed) {
            holder.binding.imageBottom.setImageResource(R.drawable.ic_fullheart2)
        } else {
            holder.binding.imageBottom.setImageResource(R.drawable.ic_emptyheart)
        }

        try {
            // BUY and COMMERCIAL_BUY show price as is; RENT and FLATMATE use rent, while PG and
            // COMMERCIAL_RENT use price, each with the per-month rule below.
            if (propertyItem.productType == PropertyItem.ProductType.BUY) {
                holder.binding.captionText.text = propertyItem.price
            } else if (propertyItem.productType == PropertyItem.ProductType.RENT ||
                propertyItem.productType == PropertyItem.ProductType.FLATMATE
            ) {
                // "/M" is appended unless the value equals the _mi_na string, so "12,000" becomes
                // "12,000/M" while the _mi_na text is shown unchanged.
                if (propertyItem.rent != AppController.getInstance().getString(R.string._mi_na)) {
                    holder.binding.captionText.text = propertyItem.rent + "/M"
                } else {
                    holder.binding.captionText.text = propertyItem.rent
                }
            } else if (propertyItem.productType == PropertyItem.ProductType.PG) {
                if (propertyItem.price != AppController.getInstance().getString(R.string._mi_na)) {
                    holder.binding.captionText.text = propertyItem.price + "/M"
                } else {
                    holder.binding.captionText.text = propertyItem.price
                }
            } else if (propertyItem.productType == PropertyItem.ProductType.COMMERCIAL_BUY) {
                holder.binding.captionText.text = propertyItem.price
            } else if (propertyItem.productType == PropertyItem.ProductType.COMMERCIAL_RENT) {
                if (propertyItem.price != AppController.getInstance().getString(R.string._mi_na)) {
                    holder.binding.captionText.text = propertyItem.price + "/M"
                } else {
                    holder.binding.captionText.text = propertyItem.price
                }
            }

            // PG shows room types with a bedroom icon, the commercial types show carpetArea, and
            // every other type shows size; the last two use the square-feet icon.
            if (propertyItem.productType == PropertyItem.ProductType.PG) {
                holder.binding.imageLeft.setImageResource(R.drawable.ic_bedroom_small)
                holder.binding.subtitleText.text = propertyItem.roomTypesAvailable
            } else if (propertyItem.productType == PropertyItem.ProductType.COMMERCIAL_SALE ||
                propertyItem.productType == PropertyItem.ProductType.COMMERCIAL_RENT ||
                propertyItem.productType == PropertyItem.ProductType.COMMERCIAL_BUY
            ) {
                holder.binding.imageLeft.setImageResource(R.drawable.ic_sqfeet)
                holder.binding.subtitleText.text = propertyItem.carpetArea.toString()
            } else {
                holder.binding.imageLeft.setImageResource(R.drawable.ic_sqfeet)
                holder.binding.subtitleText.text = propertyItem.size.toString()
            }
        } catch (e: Exception) {
            // A failure while filling caption or subtitle is logged, and the click listeners below
            // are still attached.
            CrashLogger.logException(e)
        }

        // The item is read through layoutPosition at tap time, so the listener gets the item now
        // at that row even if rows moved since binding.
        holder.binding.root.setOnClickListener {
            if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) return@setOnClickListener
            if (clickListener != null) {
                clickListener!!.onPropertyClick(holder.itemView, propertyItems!![holder.layoutPosition])
            }
        }

        // Flips the heart image at once, based on the isShortListed value captured at bind, then
        // calls onPropertyShare; the item's flag is not changed here, so a rebind shows the heart
        // from the item again.
        holder.binding.imageBottom.setOnClickListener {
            if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) return@setOnClickListener
            if (clickListener != null) {
                if (propertyItem.isShortListed) {
                    holder.binding.imageBottom.setImageResource(R.drawable.ic_emptyheart)
                } else {
                    holder.binding.imageBottom.setImageResource(R.drawable.ic_fullheart2)
                }
                clickListener!!.onPropertyShare(propertyItems!![holder.layoutPosition])
            }
        }

        // A tap on the included view sends the item at this row to onPropertyCall.
        holder.binding.includedBinding.root.setOnClickListener {
            if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) return@setOnClickListener
            if (clickListener != null) {
                clickListener!!.onPropertyCall(propertyItems!![holder.layoutPosition])
            }
        }
    }

    override fun getItemCount(): Int {
        return if (propertyItems == null) 0 else propertyItems!!.size
    }

    /**
     * notifyDataSetChanged rebinds every visible row; passing null empties the carousel.
     */
    fun setItems(propertyItemList: List<PropertyItem>?) {
        propertyItems = propertyItemList
        notifyDataSetChanged()
    }

    /**
     * Setting or clearing the listener takes effect on the next tap, since each tap handler reads
     * the field then.
     */
    fun setClickListener(
        similarPropertyListItemClickListener: PropertyActionListener?
    ) {
        this.clickListener = similarPropertyListItemClickListener
    }
}

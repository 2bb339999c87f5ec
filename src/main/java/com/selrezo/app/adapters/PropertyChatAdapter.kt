/*
 * Shows chat property cards in a RecyclerView: each row gets a title, a description and an
 * optional rounded thumbnail loaded with Glide. Taps are reported through an optional listener.
 * Replacing the list through the chats setter redraws every row. The click handler reads chats at
 * tap time, so it always looks up the current list.
 */
package com.selrezo.app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selrezo.app.models.PropertyDetailForChat
import app.databinding.ItemHeaderBinding
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class PropertyChatAdapter(list: List<PropertyDetailForChat>) :
    RecyclerView.Adapter<PropertyChatAdapter.PropertyViewHolder>() {

    /**
     * Any reassignment calls notifyDataSetChanged, which rebinds every visible row. Changing items
     * inside the same list does not go through this setter.
     */
    var chats: List<PropertyDetailForChat> = list
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * Built once and shared by every load. It center-crops first and then rounds the corners with
     * a radius of 10 pixels.
     */
    private val requestOptions = RequestOptions().transform(
        CenterCrop(),
        RoundedCorners(10)
    )

    /**
     * While this is null, taps are ignored.
     */
    var listener: OnPropertyClickListener? = null

    inner class PropertyViewHolder(val binding: ItemHeaderBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                // adapterPosition is NO_POSITION (-1) while a row is being removed or its change
                // is not yet laid out. The check keeps chats from being indexed with -1.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    listener?.onPropertyClick(chats[position])
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return chats.size
    }

    override fun onBindViewHolder(holder: PropertyViewHolder, position: Int) {
        val data = chats[position]
        holder.binding.apply {
            title.text = data.title
            subtitle.text = data.desc
            // Loads only when imageUrl is non-null and not blank; otherwise any earlier load on
            // shareIcon is cleared.
            if (!data.imageUrl.isNullOrBlank()) {
                Glide.with(holder.itemView)
                    .load(data.imageUrl)
                    .apply(requestOptions)
                    .into(holder.binding.shareIcon)
            } else {
                Glide.with(holder.itemView).clear(holder.binding.shareIcon)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PropertyViewHolder {
        val binding: ItemHeaderBinding = ItemHeaderBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return PropertyViewHolder(binding)
    }
    /**
     * Receives the PropertyDetailForChat of the tapped row.
     */
    interface OnPropertyClickListener {
        fun onPropertyClick(propertyDetailForChat: PropertyDetailForChat)
    }

}

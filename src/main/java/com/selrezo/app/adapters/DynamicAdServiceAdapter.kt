/*
 * Feeds a RecyclerView with ad service tiles. It inflates each row and hands the optional click
 * listener to every DynamicAdServiceViewHolder it creates, while the holder does all binding.
 */
package com.selrezo.app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.R
import com.selrezo.app.models.DynamicAdServiceViewData

class DynamicAdServiceAdapter(
    private val items: List<DynamicAdServiceViewData>?,
    private val listener: OnServiceClickListener?
) :
    RecyclerView.Adapter<DynamicAdServiceViewHolder>() {
    // Every item is listed twice; positions wrap around the item list
    override fun getItemCount(): Int {
        // A null or empty list gives zero rows, which also keeps the modulo in onBindViewHolder
        // from dividing by zero; three items give six rows.
        return if (items == null || items.isEmpty()) 0 else items.size * 2
    }

    override fun onBindViewHolder(
        holder: DynamicAdServiceViewHolder,
        position: Int
    ) {
        items?.let {
            // Example: with three items, position 4 binds item 1, and position 5 binds item 2.
            holder.bind(items[position % it.size])
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DynamicAdServiceViewHolder {
        return DynamicAdServiceViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.view_dynamic_ad_service_item, parent, false),
            listener
        )
    }
}

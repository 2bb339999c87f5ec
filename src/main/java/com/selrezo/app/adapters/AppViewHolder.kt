/*
 * Holds the icon and label views of one inflated app row, looked up once so the adapter can set
 * them directly on each bind.
 */
package com.selrezo.app.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.R

class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val iconView: ImageView = itemView.findViewById(R.id.app_icon)
    val labelView: TextView = itemView.findViewById(R.id.app_label)
}

/*
 * Shows a list of JSON objects in a RecyclerView, styling position 0 as a flat heading row and
 * each later position as a raised card titled with the object's "name" field. The list and the
 * optional click callback are fixed at construction. Binding looks each item up with getOrNull, so
 * a null list or missing position binds nothing. Tapping a card hands its JSONObject to the
 * callback.
 */
package com.selrezo.app.adapters

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.R
import app.databinding.NearByPlacesBaseBinding
import org.json.JSONObject

class JsonListAdapter(
    private val items: List<JSONObject>?,
    private val clickListener: ((JSONObject) -> Unit)?
) : RecyclerView.Adapter<JsonListAdapter.JsonItemViewHolder>() {

    inner class JsonItemViewHolder(val binding: NearByPlacesBaseBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bindItem(item: JSONObject, position: Int) {
            // Row 0 is styled as a heading whatever its JSON holds. Its click listener is removed
            // because the holder may be reused from a card row that set one.
            if (position == 0) {
                binding.root.background = ColorDrawable(Color.TRANSPARENT)
                binding.root.elevation = 0f
                binding.root.setOnClickListener(null)
                binding.title.text = "ndkjearby"
                binding.title.setTextColor(ContextCompat.getColor(binding.root.context, R.color.title_color_bold))
            } else {
                // Card background, elevation and colour are set again on each bind, since a
                // recycled holder may last have shown the heading row.
                binding.root.background = ContextCompat.getDrawable(binding.root.context, R.drawable.background_condition_new)
                binding.root.elevation = 4f
                binding.title.setTextColor(Color.parseColor("#78849E"))

                val name = item.optString("name") ?: return
                binding.title.text = name
                binding.root.setOnClickListener {
                    clickListener?.invoke(item)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JsonItemViewHolder {
        val binding = NearByPlacesBaseBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return JsonItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: JsonItemViewHolder, position: Int) {
        items?.getOrNull(position)?.let { holder.bindItem(it, position) }
    }

    override fun getItemCount(): Int = items?.size ?: 0
}

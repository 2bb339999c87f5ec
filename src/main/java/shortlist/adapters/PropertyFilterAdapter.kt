/*
 * Shows a row of filter chips in a RecyclerView and keeps one of them highlighted. bind styles
 * each chip by comparing its position with selectedPosition. A tap reports that chip's
 * PropertyFilter to clickListener, moves the selection and rebinds every row so the old chip loses
 * its highlight.
 */
package shortlist.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.R
import com.selrezo.app.shortlist_prop_new.data.PropertyFilter
import app.databinding.TextItemBinding3

class PropertyFilterAdapter(
    private val context: Context?,
    private val propType: List<PropertyFilter>,
    private val clickListener: (PropertyFilter) -> Unit
) : RecyclerView.Adapter<PropertyFilterAdapter.FilterViewHolder>() {
    /**
     * Starts at 0, so the first filter is highlighted before any tap. With an empty list no row
     * matches it.
     */
    private var selectedPosition: Int = 0

    override fun getItemCount(): Int = propType.size

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val binding = TextItemBinding3.inflate(LayoutInflater.from(parent.context), parent, false)
        return FilterViewHolder(binding)
    }

    inner class FilterViewHolder(private val itemsBinding: TextItemBinding3) :
        RecyclerView.ViewHolder(itemsBinding.root) {

        /**
         * The listener sees the new filter before selectedPosition changes. Example: with chip 0
         * selected, tapping chip 2 sends propType[2] and sets selectedPosition to 2. Every row is
         * then rebound, so chip 2 gets the orange stroke and black text and chip 0 turns grey.
         */
        private fun onItemClick(position: Int, numberPlankTextView: View?) {
            clickListener(propType[position])
            selectedPosition = position
            notifyDataSetChanged()
        }

        fun bind(position: Int) {
            itemsBinding.textView.text = propType[position].displayText
            if (selectedPosition == position) {
                itemsBinding.textView.setBackgroundResource(R.drawable.grey_color_with_dark_orange_stroke_3dp_round_corner)
                // A null context skips the text color but still sets the background, so the color
                // a recycled row had before can remain.
                context?.resources?.getColor(R.color.black)?.let {
                    itemsBinding.textView.setTextColor(it)
                }
            } else {
                itemsBinding.textView.setBackgroundResource(R.drawable.grey_color_3dp_corner_rounded)
                context?.resources?.getColor(R.color.greyish_font_color)?.let {
                    itemsBinding.textView.setTextColor(it)
                }
            }
            // The listener captures the position this row was bound with, and rebinding replaces
            // it.
            itemsBinding.textView.setOnClickListener { onItemClick(position, it) }
        }
    }
}

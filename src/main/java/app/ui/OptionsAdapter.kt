/*
 * Binds each string in the wheel picker's item list to a recycled row, styling it from the current
 * WheelPickerProperties. Each bind recomputes the background, the divider views, the label size,
 * the text style, the color and the alpha. Taps go to the listener. setProps swaps in new
 * properties and rebinds the rows.
 */
package app.ui

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import resources.LayoutRes
import resources.ViewIds
import ui.wheelpicker.WheelPickerListener
import ui.wheelpicker.WheelPickerProperties

class OptionsAdapter(
    private var context: Context,
    private var props: WheelPickerProperties,
    private val listener: WheelPickerListener
) : RecyclerView.Adapter<OptionsAdapter.ItemViewHolder>() {

    /**
     * Looks up its four views once, when the row is inflated, so both item layouts must contain
     * all four ids.
     */
    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var row: LinearLayout = itemView.findViewById(ViewIds.itemRoot)
            private set
        val highlight: View = itemView.findViewById(ViewIds.highlightView)
        val accent: View = itemView.findViewById(ViewIds.accentView)
        val label: TextView = itemView.findViewById(ViewIds.itemText)
    }

    override fun getItemCount(): Int = props.itemsList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // The layout is fixed when the holder is created, so the orientation at that moment
        // decides the row's shape.
        val layout = if (props.orientation == LinearLayout.VERTICAL) {
            LayoutRes.itemVertical
        } else {
            LayoutRes.itemHorizontal
        }
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val selectedPos = props.selectedItemPos
        // Example: with selectedItemPos 3 and highlighting enabled, row 3 is highlighted while the
        // wheel is still. While scrolling is true, it draws like any other row.
        val isHighlighted = position == selectedPos && props.enableItemHighlight && !props.scrolling
        holder.row.tag = position
        holder.row.setBackgroundColor(
            if (isHighlighted) props.selectedItemBgColor else props.unselectedItemBgColor
        )
        // The tag and the captured position both equal the bound position, so the listener
        // receives that index and its string.
        holder.row.setOnClickListener { view: View ->
            listener.onItemChanged(view.tag as Int, props.itemsList[position])
        }
        holder.highlight.visibility = if (isHighlighted && props.showDivider) View.VISIBLE else View.INVISIBLE
        holder.highlight.setBackgroundColor(props.dividerColor)
        holder.accent.visibility = if (isHighlighted && props.showDivider) View.VISIBLE else View.INVISIBLE
        holder.accent.setBackgroundColor(props.dividerColor)
        // The label's size across the scroll axis follows props.height: its width in a vertical
        // wheel, its height in a horizontal one.
        val params: ViewGroup.LayoutParams = holder.label.layoutParams
        if (props.orientation == LinearLayout.VERTICAL) {
            params.width = props.height
        } else {
            params.height = props.height
        }
        holder.label.layoutParams = params
        holder.label.text = props.itemsList[position]
        holder.label.textSize = props.itemsTxtSize.toFloat()
        if (props.itemsTextStyle != 0) {
            holder.label.setTextAppearance(props.itemsTextStyle)
        }
        // Color, alpha and typeface are set after the optional style, so they take precedence over
        // it.
        holder.label.setTextColor(if (isHighlighted) props.selectedItemTxtColor else props.unselectedItemTxtColor)
        holder.label.alpha =
            if (isHighlighted) props.selectedItemTxtAlpha.toFloat() else props.unselectedItemsTxtAlpha.toFloat()
        // Resetting to normal first clears any bold or italic left by an earlier bind of this
        // recycled row. At most one branch below then applies.
        holder.label.typeface = Typeface.create(holder.label.typeface, Typeface.NORMAL)
        if (props.itemsTxtBold && !props.itemsTxtItalic) {
            holder.label.setTypeface(holder.label.typeface, Typeface.BOLD)
        }
        if (props.itemsTxtItalic && !props.itemsTxtBold) {
            holder.label.setTypeface(holder.label.typeface, Typeface.ITALIC)
        }
        if (props.itemsTxtBold && props.itemsTxtItalic) {
            holder.label.setTypeface(holder.label.typeface, Typeface.BOLD_ITALIC)
        }
    }

    /**
     * Replaces the whole property object, then notifyDataSetChanged makes every row bind again.
     */
    fun setProps(newProps: WheelPickerProperties) {
        props = newProps
        notifyDataSetChanged()
    }
}

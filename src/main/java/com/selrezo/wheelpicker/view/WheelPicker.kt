/*
 * Builds the wheel from a RecyclerView inside a FrameLayout. WPSliderManager lays the rows out
 * vertically and gets this picker as its WheelPickerListener. LinearSnapHelper stops scrolling on
 * an item, and ItemsAdapter draws properties.itemsList as centred TextViews. The state lives in
 * the WheelPickerProperties: onItemInserted swaps the list and redraws, onItemChanged and
 * setSelectedItem move selectedItemPos, and getCurrentSelectedItem reads it back.
 */
package com.selrezo.wheelpicker.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.wheelpicker.manager.WPSliderManager
import ui.wheelpicker.WheelPickerListener
import ui.wheelpicker.WheelPickerProperties

/**
 * A vertical wheel of text items: the list snaps to one item and the item nearest the centre is
 * the selected one.
 */
class WheelPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), WheelPickerListener {

    /**
     * Holds the items list, the selected position and the row sizes, and the adapter and listener
     * methods share it.
     */
    private val properties = WheelPickerProperties(context)

    val wheelRecyclerView: RecyclerView = RecyclerView(context)

    init {
        // scaleDownEnabled is passed by value once here, so changing it later does not reach this
        // manager.
        wheelRecyclerView.layoutManager =
            WPSliderManager(context, RecyclerView.VERTICAL, properties.scaleDownEnabled, this)
        wheelRecyclerView.adapter = ItemsAdapter()
        // Snapping ends each fling with one item centred, which is why exactly one item is the
        // selection.
        LinearSnapHelper().attachToRecyclerView(wheelRecyclerView)
        addView(wheelRecyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Selects the item with this text and scrolls to it; text not in the list changes nothing. */
    fun setSelectedItem(item: String) {
        // indexOf compares with equals and returns the first match, so with duplicate texts the
        // earliest one wins. Absent text gives -1 and returns below.
        val position = properties.itemsList.indexOf(item)
        if (position < 0) return
        properties.selectedItemPos = position
        wheelRecyclerView.scrollToPosition(position)
    }

    /** The selected item's text, or null while the wheel has no items. */
    fun getCurrentSelectedItem(): String? =
        properties.itemsList.getOrNull(properties.selectedItemPos)

    override fun onItemInserted(itemsList: ArrayList<String>, position: Int, value: String) {
        // Keeps the list it is given, not a copy, so later changes to that list appear here.
        // position and value are not used, and the whole list is redrawn.
        properties.itemsList = itemsList
        wheelRecyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onItemChanged(position: Int, value: String) {
        // Negative positions are dropped. A position past the end is kept, and
        // getCurrentSelectedItem then returns null through getOrNull.
        if (position >= 0) properties.selectedItemPos = position
    }

    override fun onReset() {
        properties.scrolling = true
    }

    private inner class ItemsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val text = TextView(parent.context)
            text.gravity = Gravity.CENTER
            // itemsTxtSize is taken as pixels. Dividing by scaledDensity gives the sp value that
            // textSize expects, e.g. 48 px at scaledDensity 3 becomes 16 sp.
            text.textSize = properties.itemsTxtSize / resources.displayMetrics.scaledDensity
            // Every row is properties.height tall, so the rows the snap helper centres all have
            // one height.
            text.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, properties.height
            )
            // An anonymous holder is enough because the row is the TextView itself.
            return object : RecyclerView.ViewHolder(text) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = properties.itemsList[position]
        }

        /**
         * Reads the current list on each call, so after onItemInserted swaps it,
         * notifyDataSetChanged sees the new size.
         */
        override fun getItemCount(): Int = properties.itemsList.size
    }
}

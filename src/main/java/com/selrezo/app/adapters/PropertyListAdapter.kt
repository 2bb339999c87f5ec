/*
 * Binds a fixed list of property listings to cards in a RecyclerView, showing price, title, a
 * buy-or-rent field group and a coloured status badge. onBindViewHolder picks one of three private
 * status codes from each item's active flag and inactive reason, and applyStatusStyle turns that
 * code into badge text, colours and background. Card taps go through a listener that setOnClick
 * must install before the first tap.
 */
package com.selrezo.app.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.R
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger

class PropertyListAdapter(val items: List<PropertyItem>) : RecyclerView.Adapter<PropertyListAdapter.PropertyViewHolder>() {

    /**
     * As a lateinit property, reading this before setOnClick has run throws
     * UninitializedPropertyAccessException, so a tap on a card before that call fails.
     */
    private lateinit var onClick: (PropertyItem, View) -> Unit
    /**
     * These codes exist only to choose a branch in applyStatusStyle and never leave this adapter.
     */
    private val activeState = 0
    private val inactiveState = 1
    private val underProcessState = 2

    /**
     * Holders are recycled, so each branch sets the text, text colour, icon tint and background
     * together; a code outside the three leaves the badge exactly as the previous binding left it.
     */
    private fun applyStatusStyle(holder: PropertyViewHolder, status: Int) {
        if (status == activeState) {
            val activeColor = holder.statusText.context.resources.getColor(R.color.green)
            holder.statusText.setTextColor(activeColor)
            holder.statusText.text = "Active"
            holder.statusIcon.setColorFilter(activeColor)
            holder.statusBackground.setBackgroundResource(R.drawable.bg_status_active)

        } else if (status == inactiveState) {
            holder.statusText.setTextColor(Color.parseColor("#8d8d8d"))
            holder.statusText.text = "Inactive"
            holder.statusIcon.setColorFilter(Color.parseColor("#bfbfbf"))
            holder.statusBackground.setBackgroundResource(R.drawable.bg_inactive_status)
        } else if (status == underProcessState) {
            holder.statusText.setTextColor(Color.parseColor("#D98F03"))
            holder.statusText.text = "Under Process"
            holder.statusIcon.setColorFilter(Color.parseColor("#D98F03"))
            holder.statusBackground.setBackgroundResource(R.drawable.bg_underreview)
        }
    }

    /**
     * Views are looked up once per holder; being inner, the click handler can reach the adapter's
     * items and listener.
     */
    inner class PropertyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val priceView: TextView = itemView.findViewById(R.id.txt_price)
        val titleView: TextView = itemView.findViewById(R.id.txt_title)
        val statusIcon: ImageView = itemView.findViewById(R.id.status_icon)
        val statusText: TextView = itemView.findViewById(R.id.status_text)
        val statusBackground: View = itemView.findViewById(R.id.status_bg)
        val rentGroup: Group = itemView.findViewById(R.id.rentGroup)
        val buyGroup: Group = itemView.findViewById(R.id.buyGroup)
        val cardLayout: ConstraintLayout = itemView.findViewById(R.id.cardLayout)

        init {
            cardLayout.setOnClickListener {
                // The position is read at tap time rather than at bind time, so a recycled holder
                // reports the item it currently shows; the badge view is passed along with it.
                onClick(items[adapterPosition], statusBackground)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PropertyViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_property_list, parent, false)
        return PropertyViewHolder(view)

    }

    override fun onBindViewHolder(
        holder: PropertyViewHolder,
        position: Int
    ) {
        try {
            val item = items[position]
            holder.priceView.text =  AppUtilities2.getInstance().normalizeValue(item.price)
            holder.titleView.text = item.propertyTitle
            // Both groups are set on every bind so a reused card never keeps the previous item's
            // layout; BUY and COMMERCIAL_BUY show the buy group, and all other types show the rent
            // group.
            if(item.productType == PropertyItem.ProductType.BUY || item.productType == PropertyItem.ProductType.COMMERCIAL_BUY) {
                holder.rentGroup.visibility = View.GONE
                holder.buyGroup.visibility = View.VISIBLE
            } else {
                holder.rentGroup.visibility = View.VISIBLE
                holder.buyGroup.visibility = View.GONE
            }
            if(item.isActive)
                applyStatusStyle(holder, activeState)
            else{
                // An inactive listing without a real reason is shown as still under process
                if(item.inactiveReasonRaw.isNullOrEmpty() || "null".equals(item.inactiveReasonRaw)) {
                    applyStatusStyle(holder, underProcessState)
                } else {
                    // Only a non-empty reason other than the literal text "null", for example
                    // "Sold", gives the Inactive badge.
                    applyStatusStyle(holder, inactiveState)
                }
            }

        } catch (e: Exception) {
            // Any failure while binding is logged and swallowed, so the card may keep values from
            // its earlier item.
            CrashLogger.logException(e)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Holders read the field when tapped, so calling this again also changes the handler for cards
     * already on screen.
     */
    fun setOnClick(onClick: (PropertyItem, View) -> Unit) {
        this.onClick = onClick
    }
}

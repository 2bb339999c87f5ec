/*
 * Shows schedule slots as radio buttons in a RecyclerView and keeps at most one of them checked by
 * editing the isChecked flags on the shared ScheduleSlotsData objects. selectedPosition records
 * the checked row, so a tap can clear it without scanning the list.
 */
package com.selrezo.app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.R
import com.selrezo.app.models.ScheduleSlotsData

class TimeSlotAdapter(private val slots: List<ScheduleSlotsData>) :
    RecyclerView.Adapter<TimeSlotAdapter.TimeSlotViewHolder>() {

    /**
     * This is -1 when no slot starts checked. If several start checked, the first one wins.
     */
    var selectedPosition: Int = slots.indexOfFirst { it.isChecked }

    /**
     * Reads the flags, so a slot passed in already checked is found.
     */
    val selectedSlot: ScheduleSlotsData?
        get() = slots.find { it.isChecked }

    override fun getItemCount(): Int = slots.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeSlotViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_item_time_slot, parent, false)
        return TimeSlotViewHolder(view)
    }

    override fun onBindViewHolder(holder: TimeSlotViewHolder, position: Int) {
        // This reads bindingAdapterPosition rather than the position parameter.
        val data = slots[holder.bindingAdapterPosition]
        holder.radioButton.text = data.timeSlot
        holder.radioButton.isChecked = data.isChecked
        holder.radioButton.isEnabled = data.isEnabled

        // Suppose slot 2 is checked and slot 5 is tapped. Slot 2 is set false and refreshed,
        // selectedPosition becomes 5, and slot 5 is set true and refreshed. Tapping the checked
        // row sets it false and then true again.
        holder.radioButton.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (selectedPosition != -1) {
                slots[selectedPosition].isChecked = false
                notifyItemChanged(selectedPosition)
            }
            selectedPosition = pos
            slots[pos].isChecked = true
            notifyItemChanged(pos)
        }
    }
    class TimeSlotViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val radioButton: RadioButton = itemView.findViewById(R.id.rbTimeSlot)
    }
}

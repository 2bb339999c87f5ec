/*
 * Fills one row per SubscriptionInfo with a 1-based slot number, the carrier name, and a
 * background that differs for the first two rows.
 */
package com.selrezo.app.adapters

import android.content.Context
import android.telephony.SubscriptionInfo
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.selrezo.app.R

class SimInfoAdapter(private val context: Context, private val subscriptions: List<SubscriptionInfo>) : ArrayAdapter<SubscriptionInfo>(
    context, R.layout.custom_sim_info_row_layout, subscriptions
) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // convertView is reused when given, so the code below must overwrite everything an earlier
        // row set.
        val rowView = convertView ?: inflater.inflate(R.layout.custom_sim_info_row_layout, parent, false)

        if (position >= 0 && position < subscriptions.size) {
            val info = subscriptions.get(position)

            val simSlotView = rowView.findViewById<TextView>(R.id.sim_slot_textview)
            // The slot text is the row index plus one; for example, position 0 shows 1.
            simSlotView.setText("" + (position + 1))

            val simCarrierNameText = rowView.findViewById<TextView>(R.id.sim_carrier_name)
            // A null carrierName shows the fallback text instead.
            if (info.carrierName != null) {
                simCarrierNameText.setText(info.carrierName.toString())
            } else {
                simCarrierNameText.setText("Unknown Carrier")
            }
            // Only rows 0 and 1 get a drawable; resource 0 clears any background left on a reused
            // row.
            if (position == 0) {
                simSlotView.setBackgroundResource(R.drawable.png_topleft)
            } else if (position == 1) {
                simSlotView.setBackgroundResource(R.drawable.png_bottomright)
            } else {
                simSlotView.setBackgroundResource(0)
            }
        }
        return rowView
    }
}

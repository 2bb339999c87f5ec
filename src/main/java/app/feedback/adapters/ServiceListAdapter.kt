/*
 * Shows service items as rows with a toggle and forwards each tap to a NeedHelpListener. A flag
 * keyed by service id picks the arrow and card background, and each tap reports the current value
 * before flipping it. The row bound at position 3 also flips a second flag, keyed by position, and
 * reports it through onOtherServicesClicked.
 */
package app.feedback.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.R
import com.selrezo.app.utilities.AppPreferences
import listeners.NeedHelpListener
import models.ServiceItem

class ServiceListAdapter(
    private val servicesList: ArrayList<ServiceItem>,
    private val listener: NeedHelpListener
) : RecyclerView.Adapter<ServiceListAdapter.ServiceViewHolder>() {

    /**
     * Both maps hold the same ClickState objects that the click listeners capture. Because keys
     * are Any?, items whose id is null share one flag. clickedOtherStates follows the row position
     * rather than the item.
     */
    private val clickedStates = HashMap<Any?, ClickState>()
    private val clickedOtherStates = HashMap<Int, ClickState>()

    /** A row's toggle flag, shared by the state map and the row's click listener. */
    private class ClickState(var isClicked: Boolean)

    class ServiceViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        val container: ConstraintLayout = itemView.findViewById(R.id.service_card)
        val icon: ImageView = itemView.findViewById(R.id.icon)
        val title: TextView = itemView.findViewById(R.id.title)
        val toggle: ImageView = itemView.findViewById(R.id.toggle)

    }

    override fun getItemCount(): Int {
        return servicesList.size
    }

    override fun onBindViewHolder(holder: ServiceViewHolder, position: Int) {
        val service = servicesList[position]
        // Toggle state is kept per item in the adapter, so it survives rebinds and starts at true
        // only for an item that has not been tapped yet.
        val clickState = clickedStates.getOrPut(service.id) { ClickState(true) }
        val otherClickState = clickedOtherStates.getOrPut(position) { ClickState(true) }

        // Only the arrow and background depend on the flag; the icon is the same in both states.
        holder.icon.setImageResource(service.icon)
        holder.title.text = service.title
        holder.toggle.setImageResource(if (clickState.isClicked) R.drawable.ic_arrow_green else R.drawable.ic_arrow_white)
        // When appContext is null, the background is set to null instead of a drawable.
        holder.container.background = AppPreferences.appContext?.let {
            ContextCompat.getDrawable(it, if (clickState.isClicked) R.drawable.ripple_service_card_clicked else R.drawable.ripple_service_card)
        }
        holder.container.setOnClickListener {
            // Example: on an untapped item the first tap reports true and turns the arrow white,
            // and a second tap reports false and turns it green again.
            if (clickState.isClicked) {
                listener.onServiceClicked(clickState.isClicked, service.id)
                clickState.isClicked = false
                holder.toggle.setImageResource(R.drawable.ic_arrow_white)
                // The background is cleared when no application context is available
                holder.container.background =
                    AppPreferences.appContext?.let { ContextCompat.getDrawable(it, R.drawable.ripple_service_card) }
            } else {
                listener.onServiceClicked(clickState.isClicked, service.id)
                clickState.isClicked = true
                holder.toggle.setImageResource(R.drawable.ic_arrow_green)
                holder.container.background =
                    AppPreferences.appContext?.let { ContextCompat.getDrawable(it, R.drawable.ripple_service_card_clicked) }
            }

            // This is the position captured at bind time, not the tap-time position. On the fourth
            // row the first tap calls onOtherServicesClicked(true), the next calls it with false,
            // and so on.
            if (position == 3) {
                if (otherClickState.isClicked) {
                    listener.onOtherServicesClicked(otherClickState.isClicked)
                    otherClickState.isClicked = false
                } else {
                    listener.onOtherServicesClicked(otherClickState.isClicked)
                    otherClickState.isClicked = true
                }
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.row_issue, parent, false)
        return ServiceViewHolder(itemView)
    }


}

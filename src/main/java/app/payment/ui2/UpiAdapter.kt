/*
 * Lists UPI id strings as radio rows in a RecyclerView and reports taps by position through
 * onItemClicked. setSelectedPosition rebinds every row, so the previously checked radio clears as
 * soon as the caller records a new position. The list starts empty and setUpiIds replaces it as a
 * whole.
 */
package app.payment.ui2

import databinding.UpiItemBinding
import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.payment.checkout.CardIconRes

class UpiAdapter(
    onItemClicked: (position: Int) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var selectedPosition: Int = -1
    private var upiIds = listOf<String>()
    private var onItemClicked: (position: Int) -> Unit = onItemClicked

    inner class UpiViewHolder(val itemBinding: UpiItemBinding) : RecyclerView.ViewHolder(itemBinding.root) {

        fun bind(position: Int) {
            // The image is hidden and the background reset on each bind, because rows carry only
            // text.
            itemBinding.image.isVisible = false
            itemView.setBackgroundResource(CardIconRes.upiItemBackground)
            itemBinding.title.text = upiIds[position]
            itemBinding.radio.isChecked = position == selectedPosition
            // Every tap, including one on the row that is already selected, ticks the radio and
            // calls back; selectedPosition changes only through setSelectedPosition.
            itemBinding.root.setOnClickListener {
                itemBinding.radio.isChecked = true
                onItemClicked.invoke(position)
            }
        }
    }

    override fun getItemCount() = upiIds.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as UpiViewHolder).bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = UpiItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return UpiViewHolder(binding)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // A full rebind is needed so that the row selected before gets its radio unticked.
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setUpiIds(upiList: ArrayList<String>) {
        // The selection index is not reset, so it applies to whatever id now sits at that
        // position.
        this.upiIds = upiList
        notifyDataSetChanged()
    }
}

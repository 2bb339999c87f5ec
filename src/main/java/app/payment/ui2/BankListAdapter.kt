/*
 * Shows pay channels as rows with a name, icon and radio, where the radio is checked only for the
 * row whose id equals selectedItem. Tapping a row unchecks the old row and checks the tapped one
 * by redrawing just those two positions, then hands the channel to onItemClicked. setBanks swaps
 * in a new list and resets the selection to empty.
 */
package app.payment.ui2

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import databinding.UpiItemBinding
import app.ui.base.loadImage
import app.payment.model.PayChannel

class BankListAdapter(
    private var selectedItem: String,
    private var bankList: List<PayChannel>,
    private var onItemClicked: (selectedBank: PayChannel) -> Unit,
) : RecyclerView.Adapter<BankListAdapter.BankViewHolder>() {

    constructor(onItemClicked: (selectedBank: PayChannel) -> Unit) : this("", emptyList(), onItemClicked)

    override fun getItemCount() = bankList.size

    @SuppressLint("NotifyDataSetChanged")
    fun setBanks(bankList: List<PayChannel>) {
        selectedItem = ""
        this.bankList = bankList
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BankViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BankViewHolder {
        return BankViewHolder(
            itemsBinding = UpiItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    private fun refreshItem(selectedBank: PayChannel) {
        selectedItem = selectedBank.id
        // If no row has the id, indexOfFirst gives -1 and nothing is redrawn, but selectedItem is
        // still set.
        bankList.indexOfFirst { it.id == selectedItem }.takeUnless { it == -1 }?.also {
            notifyItemChanged(it)
        }
    }

    private fun clearSelection(currentSelectedBankId: String) {
        // Empty means no row was selected, so there is nothing to redraw.
        if (currentSelectedBankId.isEmpty()) return
        selectedItem = ""
        bankList.indexOfFirst { it.id == currentSelectedBankId }.takeUnless { it == -1 }?.also {
            notifyItemChanged(it)
        }
    }

    inner class BankViewHolder(val itemsBinding: UpiItemBinding) : RecyclerView.ViewHolder(itemsBinding.root) {

        fun bind(position: Int) {
            val bank = bankList[position]
            itemsBinding.title.text = bank.name
            // Taps go to the row listener; the radio only mirrors selectedItem.
            itemsBinding.radio.isClickable = false
            itemsBinding.radio.isChecked = selectedItem == bank.id
            itemsBinding.image.loadImage(bank.iconUrl)

            itemView.setOnClickListener {
                // This runs before refreshItem, which overwrites selectedItem, so the previous id
                // can still be used to find and redraw its row.
                clearSelection(selectedItem)
                refreshItem(bank)
                onItemClicked.invoke(bank)
            }
        }
    }
}

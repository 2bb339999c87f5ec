/*
 * Shows a list of PayChannel entries as tappable tiles in a RecyclerView and keeps track of one
 * highlighted position. The list and the click callback come in through the constructor, and
 * setBanks later replaces the whole list. A tap does not change selectedPosition itself. It
 * highlights the tapped tile and reports the position and channel to the caller, which then calls
 * setSelectedPosition so later binds keep the highlight. clearSelection sets the selection back to
 * -1 for a given row.
 */
package app.payment.ui2

import databinding.BankItemBinding
import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.payment.checkout.CardIconRes
import app.payment.model.PayChannel
import app.ui.base.loadImage

class BankAdapter(private var channelList: List<PayChannel>, private var onItemClicked: (position: Int, bank: PayChannel) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * -1 means no row is selected; bind compares each position with this value to choose the tile
     * background.
     */
    private var selectedPosition: Int = -1

    /**
     * Starts with an empty list, so getItemCount is 0 until setBanks supplies channels.
     */
    constructor(onItemClicked: (position: Int, bank: PayChannel) -> Unit) : this(emptyList(), onItemClicked)

    inner class BankViewHolder(val itemBinding: BankItemBinding) : RecyclerView.ViewHolder(itemBinding.root) {

        fun bind(position: Int) {
            if (channelList[position].isInstalled) {
                itemView.alpha = 1F
                itemBinding.title.text = channelList[position].name
                itemBinding.appBankImage.loadImage(channelList[position].iconUrl)
                if (selectedPosition == position) {
                    itemBinding.container.setBackgroundResource(CardIconRes.selectedItemBackground)
                } else {
                    itemBinding.container.setBackgroundResource(CardIconRes.itemBackground)
                }
                // Each bind replaces the listener, so a recycled holder never keeps the click
                // handling of the row it showed before; the lambda captures the position from bind
                // time.
                itemBinding.container.setOnClickListener {
                    // The highlight is drawn at once, before the caller updates selectedPosition;
                    // tapping the row that is already selected only redraws its background and
                    // fires no callback.
                    itemBinding.container.setBackgroundResource(CardIconRes.selectedItemBackground)
                    if (selectedPosition != position) {
                        onItemClicked.invoke(position, channelList[position])
                    }
                }
            } else {
                // Apps that are not installed are shown dimmed and cannot be selected
                itemBinding.title.text = channelList[position].name
                itemBinding.appBankImage.loadImage(channelList[position].iconUrl)
                itemView.alpha = 0.5F
                itemBinding.container.setBackgroundResource(CardIconRes.itemBackground)
                // Clearing the listener matters for holders that were last bound to an installed
                // channel and are reused here.
                itemBinding.container.setOnClickListener(null)
            }
        }
    }

    override fun getItemCount(): Int {
        return channelList.size
    }

    /**
     * Only the given row is notified, so the caller must also refresh the earlier selected row,
     * for example through clearSelection, for its background to revert.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyItemChanged(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BankViewHolder).bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = BankItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BankViewHolder(binding)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setBanks(chList: List<PayChannel>) {
        this.channelList = chList
        notifyDataSetChanged()
    }

    /**
     * Sets the selection to none and redraws only the row passed in, so callers pass the row that
     * was selected.
     */
    fun clearSelection(position: Int) {
        selectedPosition = -1
        notifyItemChanged(position)
    }
}

/*
 * Lists Offer entries in a RecyclerView, and each row can expand to show terms-and-conditions text
 * beneath it. selectedOfferPosition tracks which row is expanded. Tapping a collapsed row marks it
 * as expanded and passes its TNCContent to onTNCClicked. The text that is shown comes from a later
 * setTermsAndCondition call, which stores the TermsAndCondition and rebinds all rows so the
 * expanded one displays its description. Tapping the expanded row again collapses it and resets
 * the position to -1.
 */
package app.payment.ui2

import databinding.OfferItemBinding
import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.payment.checkout.CardIconRes
import app.payment.checkout.StringIds
import app.payment.model.TermsAndCondition
import app.ui.base.loadImage
import com.selrezo.calrador.data.remote.response.Offer

class OfferAdapter(
    private var offers: List<Offer>,
    private var onTNCClicked: (tnc: String) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Public, so callers can read or preset the expanded row; -1 means none.
     */
    var selectedOfferPosition = -1
    /**
     * Starts with empty strings, so an expanded row shows no text until setTermsAndCondition
     * supplies some.
     */
    private var termsAndCondition = TermsAndCondition("", "")
    inner class OfferViewHolder(val itemBinding: OfferItemBinding) : RecyclerView.ViewHolder(itemBinding.root) {

        @SuppressLint("NotifyDataSetChanged")
        fun bind(position: Int) {
            itemBinding.viewMore.text = itemView.resources.getString(StringIds.viewTnc)
            itemBinding.offerTitle.text = offers[position].description
            // The offer's img value is appended to a fixed host prefix to build the image address.
            itemBinding.offerImage.loadImage("https://assets.example${offers[position].img}")

            // Only the row that matches selectedOfferPosition gets the expanded icon and the
            // stored description; every other row is collapsed, which also resets recycled
            // holders.
            if (selectedOfferPosition == position) {
                itemBinding.checkbox.setImageResource(CardIconRes.expandedIcon)
                itemBinding.termsAndCondition.isVisible = true
                itemBinding.termsAndCondition.text = termsAndCondition.description
            } else {
                itemBinding.checkbox.setImageResource(CardIconRes.collapsedIcon)
                itemBinding.termsAndCondition.isVisible = false
            }

            // The handler changes only this row's views. For example, tapping row 2 while row 0 is
            // open sets the position to 2 and sends row 2's TNCContent. Row 0 looks collapsed only
            // after the next full rebind, such as the one setTermsAndCondition triggers.
            binding@ itemBinding.root.setOnClickListener {
                if (position != selectedOfferPosition) {
                    onTNCClicked.invoke(offers[position].TNCContent)
                    selectedOfferPosition = position
                    itemBinding.termsAndCondition.isVisible = true
                } else {
                    selectedOfferPosition = -1
                    itemBinding.checkbox.setImageResource(CardIconRes.collapsedIcon)
                    itemBinding.termsAndCondition.isVisible = false
                }
            }

        }

    }

    override fun getItemCount(): Int {
        return offers.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as OfferViewHolder).bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = OfferItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return OfferViewHolder(binding)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setTermsAndCondition(termAndCondtion: TermsAndCondition) {
        this.termsAndCondition = termAndCondtion
        // The full rebind moves the expanded icon and text onto the currently selected row and
        // collapses all others.
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setOffers(offers: List<Offer>) {
        // Replaces the list without resetting selectedOfferPosition, so an old index stays
        // expanded if it is still in range.
        this.offers = offers
        notifyDataSetChanged()
    }

    fun getTermsAndCondition() = termsAndCondition

}

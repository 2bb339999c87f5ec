/*
 * Renders a mixed list of PaymentModeUI rows in a RecyclerView, with a checkbox that tracks one
 * selected position. bind branches on the row's subtype. Wallet rows show a title and their first
 * offer. Saved instruments that have card details show a masked number, a delete menu and an icon,
 * and when selected they also show a CVV field and an offer message. Taps, deletions, offer links
 * and a completed CVV are reported through the constructor's callbacks. The caller then drives
 * selectedPosition through setSelectedPosition or clearSelection, and each of these redraws only
 * the row it is given.
 */
package app.payment.ui2

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.payment.checkout.CardIconRes
import app.payment.checkout.StringIds
import app.ui.base.loadImage
import com.selrezo.calrador.data.models.PaymentModeUI
import com.selrezo.calrador.data.remote.response.Offer
import databinding.PaymentModeItemBinding

class PaymentModeAdapter(
    cardWalletList: List<PaymentModeUI>,
    private var onItemClicked: (position: Int, paymentModeUI: PaymentModeUI) -> Unit,
    private var onMoreOffersClicked: (tab:String) -> Unit,
    private var onTNCClicked: (tnc: String) -> Unit,
    private var onDeleteClicked: ((tokenKey: String?, position: Int) -> Unit)?,
    private var onCvvComplete: ((cvv: String) -> Unit)?,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * -1 means no row is selected; bind uses this value to tick the checkbox and to decide whether
     * a saved card shows its CVV input.
     */
    private var selectedPosition: Int = -1
    /**
     * Starts with an empty list; setWalletList supplies rows later.
     */
    constructor(
        onItemClicked: (position: Int, paymentModeUI: PaymentModeUI) -> Unit,
        onMoreOffersClicked: (tab: String) -> Unit,
        onTNCClicked: (tnc: String) -> Unit,
        onDeleteClicked: ((tokenKey: String?, position: Int) -> Unit)?,
        onCvvComplete: ((cvv: String) -> Unit)?

        ) : this(
        emptyList(),
        onItemClicked,
        onMoreOffersClicked,
        onTNCClicked,
        onDeleteClicked,
        onCvvComplete
    )
    /**
     * Held in a var so setWalletList can replace the list passed to the constructor.
     */
    private var walletList = cardWalletList
    
    override fun getItemCount() = walletList.size

    inner class PaymentModeViewHolder(val itemsBinding: PaymentModeItemBinding) : RecyclerView.ViewHolder(itemsBinding.root) {
        /**
         * The watcher this holder attached last, or null before its first saved-card bind.
         */
        private var cvvWatcher: TextWatcher? = null

        fun bind(position: Int) {
            val wallet = walletList[position]
            // Hidden by default, so a holder recycled from a saved card does not keep the delete
            // footer on a wallet row.
            itemsBinding.footerRow.visibility = View.GONE
            if (walletList.isNotEmpty() && wallet is PaymentModeUI.Wallet) {
                itemsBinding.title.text = wallet.title
                // Wallet rows show only the first offer's text and image; bindOfferActions sets
                // the view-more link according to how many offers there are.
                wallet.offers.let {
                    if (it.isNotEmpty()) {
                        bindOffer(it[0])
                        bindOfferActions(wallet.id, it)
                    } else {

                        // With no offers the tile is hidden, so an offer from a recycled row does
                        // not stay visible.
                        itemsBinding.offersTile.root.isVisible = false
                    }
                }

            }

            if (walletList.isNotEmpty() && wallet is PaymentModeUI.SavedInstrument && wallet.cardDetails != null) {
                // A saved instrument without card details is left unbound
                val cardDetails = wallet.cardDetails!!
                // Only the last four digits are shown after a fixed masked prefix; for example,
                // lastFourDigit 4242 gives xxxx-xxxx-xxxx-4242.
                itemsBinding.title.text = StringBuilder("xxxx-xxxx-xxxx-").append(cardDetails.lastFourDigit).toString()
                itemsBinding.footerRow.visibility = View.VISIBLE
                // The menu passes the card's tokenKey and the bind-time position to
                // onDeleteClicked; the adapter does not remove the row itself.
                itemsBinding.footerRow.setOnClickListener { view ->
                    val menu = PopupMenu(view.context, view)
                    menu.menu.add("Delete")
                    menu.setOnMenuItemClickListener { menuItem ->
                        onDeleteClicked?.invoke(cardDetails.tokenKey, position)
                        true
                    }
                    menu.show()
                }

                // Trimming first makes a whitespace-only URL count as blank, so it falls back to
                // the default card icon.
                if (cardDetails.fullIconUrl?.trim().isNullOrBlank().not()){
                    itemsBinding.walletImage.loadImage(cardDetails.fullIconUrl!!)
                }else{
                    itemsBinding.walletImage.setImageDrawable(
                        ContextCompat.getDrawable(itemsBinding.root.context, CardIconRes.defaultCardIcon)
                    )
                }
                // The previous watcher is detached before a new one is added, so each holder keeps
                // at most one CVV watcher and a recycled row does not report to listeners from
                // earlier rows.
                cvvWatcher?.let { itemsBinding.cvvInput.removeTextChangedListener(it) }
                cvvWatcher = object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                    override fun afterTextChanged(s: Editable?) {
                        // Report the CVV once three digits have been entered
                        if (s?.length == 3) {
                            // Fires each time the text length becomes exactly three, including
                            // after deleting back down to three; longer input does not fire.
                            onCvvComplete?.invoke(s.toString())
                        }
                    }
                }.also { itemsBinding.cvvInput.addTextChangedListener(it) }
                // A card's offer message is wrapped in an Offer built from empty or zero
                // arguments, so that bindOffer can fill the tile.
                cardDetails.offerMessage?.let { offerMessage ->
                    bindOffer(
                        Offer(
                            "",offerTag = false,offerMessage,null,0,
                            0,"",null, emptyList(),null
                        )
                    )
                }
                // The settings below override what bindOffer just set. A selected card shows the
                // message without the terms text, the view-more link or the checkbox, and cards
                // that are not selected hide the tile.
                if (position == selectedPosition) {
                    // Clearing the field runs the watcher with empty text, which does not pass the
                    // three-character check.
                    itemsBinding.cvvInput.text.clear()
                    // The field is shown only when cvvRequired is exactly true; a null value
                    // counts as not required.
                    itemsBinding.cvvInput.isVisible = cardDetails.cvvRequired == true
                    cardDetails.offerMessage?.let {
                        itemsBinding.offersTile.root.isVisible = true
                        itemsBinding.offersTile.termsAndCondition.isVisible = false
                        itemsBinding.offersTile.viewMore.isVisible = false
                        itemsBinding.offersTile.offerTitle.text = it.toString()
                        itemsBinding.offersTile.checkbox.isVisible = false
                    }?:run {

                        itemsBinding.offersTile.root.isVisible = false
                    }


                } else {
                    itemsBinding.offersTile.root.isVisible = false
                    itemsBinding.cvvInput.text.clear()
                    itemsBinding.cvvInput.isVisible = false
                }

            }
            // Runs for every row type, so after each bind the checkbox matches selectedPosition.
            itemsBinding.checkbox.isChecked = position == selectedPosition
            itemsBinding.selectionRow.setOnClickListener {
                // Tapping the selected row again does nothing. For any other row the checkbox is
                // ticked at once and the caller is told, and selectedPosition changes only when
                // the caller calls setSelectedPosition.
                if (position != selectedPosition) {
                    itemsBinding.checkbox.isChecked = true
                    onItemClicked.invoke(position, walletList[position])
                }
            }
        }

        /**
         * Shows the offer tile in its collapsed form with the offer's description, and loads an
         * image only when img is not blank.
         */
        fun bindOffer(offer: Offer) {
            itemsBinding.offersTile.root.isVisible = true
            itemsBinding.offersTile.termsAndCondition.isVisible = false
            itemsBinding.offersTile.viewMore.isVisible = true
            itemsBinding.offersTile.checkbox.isVisible = true
            itemsBinding.offersTile.offerTitle.text = offer.description
            if (!offer.img.isNullOrBlank()){
                itemsBinding.offersTile.offerImage.loadImage("https://assets.example${offer.img}")
            }

        }

        /**
         * With more than one offer, the link opens the full list for tab, which bind passes as the
         * wallet id. With exactly one offer, the link is relabelled and opens that offer's
         * TNCContent. Callers pass a non-empty list, since offers[0] is read.
         */
        fun bindOfferActions(tab: String, offers: List<Offer>) {
            if (offers.size > 1) {
                itemsBinding.offersTile.viewMore.setOnClickListener {
                    onMoreOffersClicked.invoke(tab)
                }
            } else {
                itemsBinding.offersTile.viewMore.text = itemView.resources.getString(StringIds.viewTnc)
                itemsBinding.offersTile.viewMore.setOnClickListener {
                    onTNCClicked.invoke(offers[0].TNCContent)
                }
            }
        }


    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as PaymentModeViewHolder).bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = PaymentModeItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PaymentModeViewHolder(binding)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setWalletList(list: List<PaymentModeUI>) {
        // The selection is kept as an index, so after a swap it points at whatever row now sits at
        // that position.
        this.walletList = list
        notifyDataSetChanged()
    }

    /**
     * Only the new row is redrawn, so the caller clears the earlier one through clearSelection for
     * its checkbox and CVV field to reset.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyItemChanged(position)
    }

    fun clearSelection(position: Int) {
         // Sets the selection to none and redraws only the row passed in, which hides its CVV
         // field and offer tile.
         selectedPosition = -1
         notifyItemChanged(position)

    }
}

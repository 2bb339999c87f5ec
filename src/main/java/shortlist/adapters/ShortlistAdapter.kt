/*
 * Renders a paged feed of shortlist cards in a RecyclerView that mixes three card kinds, chosen by
 * each wrapper's viewType: shortlisted properties, dynamic ads and a horizontal strip of similar
 * properties. getItemViewType reads viewType, onCreateViewHolder inflates the matching binding,
 * and onBindViewHolder fills it and wires click handlers. Those handlers forward each user action
 * to ShortlistCardsListener, most of them with the holder's adapter position. Binding the last
 * card asks the listener for more data while shouldLoadMore is true. Clicks on a shortlisted
 * property card first pass through isClickAllowed, which turns them into onCardClick when the card
 * shows its inactive info group.
 */
package shortlist.adapters

import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks2.PropertyActionListener
import com.bumptech.glide.Glide
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.adapters.PropertyListAdapter3
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.models.PropertyItem.ProductType
import com.selrezo.app.shortlist_prop_new.data.Data
import com.selrezo.app.shortlist_prop_new.data.DynamicAdData
import com.selrezo.app.shortlist_prop_new.data.ShortlistDataWrapper
import com.selrezo.app.shortlist_prop_new.data.SimilarPropertyData
import com.selrezo.app.utilities.AppUtilities
import com.selrezo.app.utilities.AppUtilities2
import app.databinding.CardItemBinding
import app.databinding.CardItemBinding3
import app.databinding.ListCardBinding

class ShortlistAdapter(
    cardList: List<ShortlistDataWrapper>,
    private val shortlistCardsListener: ShortlistCardsListener,
    var shouldLoadMore: Boolean = true,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Public and reassignable so the owner can swap in a new list. The adapter only reads it, so
     * after a swap RecyclerView redraws only when one of its notify methods is called.
     */
    var cards = cardList
    private val seenIds = HashSet<String>()

    /**
     * Looks the card up by bindingAdapterPosition rather than the position argument. The when has
     * no else branch, so a holder created for an unrecognised view type gets no data or listeners.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val mainCard = cards[holder.bindingAdapterPosition]
        // ask for the next page once the last card is bound
        if(shouldLoadMore && (holder.bindingAdapterPosition == cards.size - 1)){
            // With 10 cards, binding index 9 fires this, and it fires again each time index 9 is
            // rebound. Only shouldLoadMore stops further requests.
            shortlistCardsListener.onLoadMore()
        }

        when (mainCard.viewType) {
            // shortlisted property card
            1 -> {
                // The !! makes viewType 1 require non-null shortlistData; a wrapper that breaks
                // this throws a NullPointerException during binding.
                val data = mainCard.shortlistData!!
                val mainViewHolder = holder as ShortlistCardViewHolder
                mainViewHolder.bind(data)
                // Listeners are reassigned on every bind so that a recycled holder acts on the
                // data it now shows, not on the card it held before.
                mainViewHolder.binding.root.setOnClickListener {
                    onCardClicked(mainViewHolder, data, holder, it)
                }
                mainViewHolder.binding.actionButton.setOnClickListener {
                    onShortlistClicked(mainViewHolder, data, holder, it)
                }
                mainViewHolder.binding.thumbView.setOnClickListener {
                    onShareClicked(mainViewHolder, data, holder, it)
                }
                // callButton and moreButton sit in the header, which updateContactedState shows
                // only for contacted cards, so these two actions are reachable only then.
                mainViewHolder.binding.headerBinding.callButton.setOnClickListener {
                    onCallClicked(mainViewHolder, data, it)
                }
                mainViewHolder.binding.headerBinding.moreButton.setOnClickListener {
                    onMoreClicked(mainViewHolder, data, it)
                }
            }

            // dynamic ad card
            31 -> {
                // viewType 31 requires non-null dynamicAdData, just as type 1 requires
                // shortlistData.
                val data = mainCard.dynamicAdData!!
                val mainViewHolder = holder as DynamicAdViewHolder
                mainViewHolder.bind(data)
                mainViewHolder.binding.root.setOnClickListener {
                    onDynamicAdClicked(data, it)
                }
            }

            // similar properties card
            26 ->{
                val data =  mainCard.similarPropertyData!!
                val mainViewHolder = holder as SimilarPropertiesViewHolder
                // A new inner adapter is built on every bind of this card, so the listener is
                // attached again each time.
                val adapter = mainViewHolder.bindSimilarProperties(data)
                // All three callbacks end in onSimilarPropertyClick and differ only in their
                // flags. A tap sends contacted false and shortlisted false, share sends
                // shortlisted true, and call sends contacted true. A null property is dropped.
                adapter.setListener(object : PropertyActionListener{
                    override fun onPropertyClick(view: View?, property: PropertyItem?) {
                           property?.let {
                               shortlistCardsListener.onSimilarPropertyClick(it , contacted = false , shortlisted = false)
                           }
                    }

                    override fun onPropertyShare(property: PropertyItem?) {
                        property?.let {
                            shortlistCardsListener.onSimilarPropertyClick(it,  contacted = false , shortlisted = true)
                        }
                    }

                    override fun onPropertyCall(property: PropertyItem?) {
                        property?.let {
                            shortlistCardsListener.onSimilarPropertyClick(it,  contacted = true , shortlisted = false)
                        }
                    }
                })
            }
        }
    }

    /**
     * Inflates the binding that matches the value from getItemViewType. Types 1, 31 and 26 must
     * match the holder casts in onBindViewHolder, or binding throws a ClassCastException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            1 -> {
                val binding =
                    CardItemBinding3.inflate(LayoutInflater.from(parent.context), parent, false)
                return ShortlistCardViewHolder(binding)
            }

            31 -> {
                val binding =
                    CardItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return DynamicAdViewHolder(binding)
            }

            26 ->{
                val binding =
                    ListCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return SimilarPropertiesViewHolder(binding)
            }

            else -> {
                // Any other type falls back to the shortlist card layout, so a holder is always
                // returned.
                val binding =
                    CardItemBinding3.inflate(LayoutInflater.from(parent.context), parent, false)
                return ShortlistCardViewHolder(binding)
            }
        }
    }

    override fun getItemCount(): Int = cards.size

    override fun getItemViewType(position: Int): Int {
        return cards[position].viewType
    }

    /**
     * Returns false when infoGroup is visible, after first firing onCardClick itself. bind makes
     * the group visible only for data with active == false. Example: tapping the call button on an
     * inactive card reports onCardClick(data, position) and never reaches onCallClick.
     */
    private fun isClickAllowed(
        mainViewHolder: ShortlistCardViewHolder,
        mainCard: Data
    ): Boolean {
        if (mainViewHolder.binding.infoGroup.visibility == View.VISIBLE) {
            shortlistCardsListener.onCardClick(
                mainCard,
                mainViewHolder.bindingAdapterPosition
            )
            return false
        }
        return true
    }

    /**
     * Ad cards get no isClickAllowed check, so every tap goes straight to onDynamicAdClick.
     */
    private fun onDynamicAdClicked(
        data: DynamicAdData,
        view: View
    ) {
        shortlistCardsListener.onDynamicAdClick(data)
    }

    /**
     * On an inactive card isClickAllowed has already reported the tap, so the early return keeps
     * onCardClick from firing twice.
     */
    private fun onCardClicked(
        mainViewHolder: ShortlistCardViewHolder,
        mainCard: Data,
        holder: RecyclerView.ViewHolder,
        view: View
    ) {
        if (!isClickAllowed(mainViewHolder,mainCard)) {
            return
        }
        // bindingAdapterPosition is read at click time, so it reflects moves made since binding.
        // It is RecyclerView.NO_POSITION (-1) while the item is being removed.
        shortlistCardsListener.onCardClick(
            mainCard,
            (holder as ShortlistCardViewHolder).bindingAdapterPosition
        )
    }

    /**
     * Wired to actionButton, which updateContactedState shows only while the card is not
     * contacted.
     */
    private fun onShortlistClicked(
        mainViewHolder: ShortlistCardViewHolder,
        mainCard: Data,
        holder: RecyclerView.ViewHolder,
        view: View
    ) {
        if (!isClickAllowed(mainViewHolder,mainCard)) {
            return
        }
        shortlistCardsListener.onShortlistClick(
            mainCard,
            (holder as ShortlistCardViewHolder).bindingAdapterPosition
        )
    }

    /**
     * Wired to thumbView, whose icon bind sets to filled or outline from the shortlisted flag.
     */
    private fun onShareClicked(
        mainViewHolder: ShortlistCardViewHolder,
        mainCard: Data,
        holder: RecyclerView.ViewHolder,
        view: View
    ) {
        if (!isClickAllowed(mainViewHolder,mainCard)) {
            return
        }
        shortlistCardsListener.onShareClick(
            mainCard,
            (holder as ShortlistCardViewHolder).bindingAdapterPosition
        )
    }

    private fun onCallClicked(
        mainViewHolder: ShortlistCardViewHolder,
        data: Data,
        view: View
    ) {
        if (!isClickAllowed(mainViewHolder, data)) {
            return
        }
        // A call is reported only when a phone number is present; with null contactedStatusDetails
        // or a null number the tap does nothing.
        if (data.contactedStatusDetails?.phoneNumber != null) {
            shortlistCardsListener.onCallClick(data)
        }
    }

    private fun onMoreClicked(
        mainViewHolder: ShortlistCardViewHolder,
        data: Data,
        view: View
    ) {
        if (!isClickAllowed(mainViewHolder, data)) {
            return
        }
        // Unlike the shortlist, share and card taps, this event carries no position.
        shortlistCardsListener.onMoreClick(data)
    }

    /**
     * Every event from the list leaves through this interface. Position arguments are
     * bindingAdapterPosition values read when the click happens.
     */
    interface ShortlistCardsListener {
        fun onShortlistClick(data: Data, position: Int)
        fun onCardClick(data: Data, position: Int)
        fun onShareClick(data: Data, position: Int)
        fun onDynamicAdClick(dynamicAd: DynamicAdData)
        fun onMoreClick(data: Data)
        fun onCallClick(data: Data)
        fun onLoadMore()
        fun onSimilarPropertyClick(property: PropertyItem ,  contacted: Boolean , shortlisted: Boolean)
    }

    class ShortlistCardViewHolder(val binding: CardItemBinding3) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Shows exactly one of actionButton and the header. An uncontacted card offers the action
         * button, and a contacted one shows the header with its call and more buttons.
         */
        private fun updateContactedState(contacted:Boolean){
            if(!contacted){
                binding.actionButton.visibility = View.VISIBLE
                binding.headerBinding.root.visibility = View.GONE
            }else{
                binding.actionButton.visibility = View.GONE
                binding.headerBinding.root.visibility = View.VISIBLE
            }

        }

        /**
         * Holders are recycled across cards, so each property category branch sets the visibility
         * of both footerBinding and statsBinding. The blocks after it set the inactive overlay,
         * the shortlist icon and the maintenance badge.
         */
        fun bind(shortlistData: Data) {
            val strRs = AppController.getInstance().getString(R.string.Rs)
            // The price reads as the Rs resource, a space, then formattedPrice unchanged.
            binding.subtitleView.text =  strRs + " " + shortlistData.formattedPrice
            // A null or blank thumbnail URL shows the placeholder. Setting it explicitly replaces
            // any image left from the holder's previous card.
            if (!shortlistData.thumbnailImage.isNullOrBlank()) {
                Glide.with(binding.subtitleView.context)
                    .load(shortlistData.thumbnailImage)
                    .into(binding.logoView)
            } else {
                binding.logoView.setImageResource(R.drawable.pdp_cover_placeholder)
            }

            // Title goes to locationView and address to priceView. Null values become empty text
            // so text from a previous card does not remain.
            binding.locationView.text = shortlistData.title ?: ""
            binding.priceView.text = shortlistData.address ?: ""

            val contacted = shortlistData.contactedStatusDetails?.contacted.toBoolean()
            updateContactedState(contacted)

            // A null count counts as 0. With activeViewCount 5, the literal token currentCount in
            // the string resource is replaced by "5"; with 0 or 1 the line is hidden.
            val seenCount = shortlistData.activeViewCount ?: 0
            if(seenCount >= 2){
                binding.titleView.visibility = View.VISIBLE
                binding.titleView.text = binding.priceView.context.getString(R.string.people_have_seen_property).replace("currentCount", seenCount.toString(), false)
            }else{
                binding.titleView.visibility = View.GONE
            }

            // Any ProductType not named in the branches below goes to the else branch, which shows
            // room types and food facility.
            val propertyCat = PropertyItem.getPropertyType(shortlistData.propertyType)

            when (propertyCat) {
                ProductType.BUY, ProductType.COMMERCIAL_BUY -> {
                    binding.arrowView.setImageResource(R.drawable.arrow_up_white)
                    binding.footerBinding.secondaryText.text = "EMI: "
                    binding.footerBinding.primaryText.visibility = View.VISIBLE
                    // Buy listings show the "EMI: " label, then defaultEmi as plain text, then the
                    // formatted carpet area.
                    val emi = shortlistData.defaultEmi
                    binding.footerBinding.primaryText.text =
                        "${emi}"
                    binding.footerBinding.areaText.text =
                        AppUtilities
                            .formatCarpetArea(shortlistData.propertySize.toString())
                    binding.footerBinding.secondaryText.visibility = View.VISIBLE
                    binding.footerBinding.root.visibility = View.VISIBLE
                    binding.statsBinding.root.visibility = View.GONE
                }

                ProductType.RENT, ProductType.COMMERCIAL_RENT, ProductType.FLATMATE -> {
                    binding.arrowView.setImageResource(R.drawable.arrow_up_black)
                    binding.footerBinding.primaryText.visibility = View.VISIBLE
                    binding.footerBinding.primaryText.text =
                        AppUtilities2.formatFurnishing(shortlistData.furnishing)
                    binding.footerBinding.primaryText.typeface = Typeface.SERIF
                    // Shared accommodation puts the bathroom value on the secondary line, and
                    // other rentals put preferred tenants there.
                    if (shortlistData.sharedAccomodation) {
                        binding.footerBinding.secondaryText.text = "${shortlistData.bathroom}"

                    } else {
                        binding.footerBinding.secondaryText.text = shortlistData.preferredTenants
                    }
                    binding.footerBinding.areaText.text =
                        AppUtilities
                            .formatCarpetArea(shortlistData.propertySize.toString())
                    binding.footerBinding.root.visibility = View.VISIBLE
                    binding.statsBinding.root.visibility = View.GONE

                }

                ProductType.PLOT -> {
                    binding.arrowView.setImageResource(R.drawable.arrow_up_white)
                    binding.footerBinding.secondaryText.text = ""
                    binding.footerBinding.primaryText.visibility = View.VISIBLE
                    // pricePerUnit is converted to Double, formatted, and given the suffix "/Sq.
                    // Ft.".
                    binding.footerBinding.primaryText.text =
                        AppUtilities2.formatRupeesWithDecimal(shortlistData.pricePerUnit.toDouble())
                            .toString() + "/Sq. Ft."
                    binding.footerBinding.primaryText.typeface = Typeface.SERIF
                    binding.footerBinding.areaText.text =
                        AppUtilities
                            .formatCarpetArea(shortlistData.propertySize.toString())
                    binding.footerBinding.root.visibility = View.VISIBLE
                    binding.statsBinding.root.visibility = View.GONE

                }

                else -> {
                    binding.arrowView.setImageResource(R.drawable.arrow_up_black)
                    binding.subtitleView.text = strRs + " " + shortlistData.formattedPrice
                    binding.statsBinding.roomTypesText.text = shortlistData.getRoomTypesAvailable()
                    binding.statsBinding.roomTypesText.visibility = View.VISIBLE
                    binding.statsBinding.foodText.text = shortlistData.foodFacility
                    binding.statsBinding.foodText.visibility = View.VISIBLE
                    // This branch shows the stats group and hides the footer, the opposite of
                    // every other branch.
                    binding.statsBinding.root.visibility = View.VISIBLE
                    binding.footerBinding.root.visibility = View.GONE
                }
            }

            // Only an explicit false shows the info group, and null leaves it hidden.
            // isClickAllowed reads this visibility to redirect clicks.
            binding.infoGroup.visibility = if (shortlistData.active == false) View.VISIBLE else View.GONE

            // Only shortlisted == true gets the filled icon; false and null both get the outline.
            if (shortlistData.shortlisted == true) {
                binding.thumbView.setImageResource(R.drawable.ic_share_grey_full_2)
            } else {
                binding.thumbView.setImageResource(R.drawable.ic_share_grey_border_2)
            }
            // The maintenance badge needs listingType other than 203 and maintenance explicitly
            // true. "+ " with an info icon means maintenance is extra, and a tick means it is
            // included.
            if (AppController.getInstance()
                    .listingType != 203 && shortlistData.maintenance == true
            ) {
                if (!shortlistData.isMaintenanceIncluded()) {
                    binding.areaView.text = "+ "
                    binding.iconView.setImageResource(R.drawable.ic_info_circle)
                } else {
                    binding.areaView.text = ""
                    binding.iconView.setImageResource(R.drawable.tick_green_circle)
                }
                binding.areaView.visibility = View.VISIBLE
                binding.iconView.visibility = View.VISIBLE
            } else {
                // This clearing matters for recycled holders that showed a badge for an earlier
                // card.
                binding.areaView.text = ""
                binding.iconView.visibility = View.GONE
                binding.subtitleView.setOnClickListener(null)
            }

        }
    }

    class DynamicAdViewHolder(val binding: CardItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(dynamicAdData: DynamicAdData) {
            // The whole card is hidden when the ad has no image URL, since TextUtils.isEmpty
            // treats null and "" alike.
            if (!TextUtils.isEmpty(dynamicAdData.image)) {
                binding.cardView.visibility = View.VISIBLE
                Glide.with(binding.cardView.context)
                    .load(dynamicAdData.image)
                    .into(binding.imageView)
            } else {
                binding.cardView.visibility = View.GONE
            }

        }
    }

    class SimilarPropertiesViewHolder(private val binding: ListCardBinding) : RecyclerView.ViewHolder(binding.root){
        /**
         * Converts the items with AppUtilities.toPropertyItems and shows them through a new
         * PropertyListAdapter3 in formatted mode on a horizontal list. The adapter is returned so
         * onBindViewHolder can attach the click listener.
         */
        fun bindSimilarProperties(similarPropertyData: List<SimilarPropertyData>) : PropertyListAdapter3 {
            val context = binding.listView.context
            binding.labelView.text = binding.labelView.context.getString(R.string.properties_like_this)
            binding.listView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

            val properties = AppUtilities.toPropertyItems(similarPropertyData)
            val adapter = PropertyListAdapter3()
            adapter.formattedMode = true
            adapter.setProperties(properties)
            binding.listView.adapter = adapter

            return adapter
        }
    }

    companion object
}

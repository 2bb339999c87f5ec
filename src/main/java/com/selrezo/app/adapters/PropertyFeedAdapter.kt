/*
 * Drives a RecyclerView over a mixed list of PypActivityModel entries: section headers, property
 * cards, a show-all/show-few toggle row, and an info card for any other model. getItemViewType
 * maps each entry's runtime class to an ItemType ordinal, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills it. Taps on a property card find the entry through
 * adapterPosition and pass it to OnActionListener. The deactivate link opens a per-card popup
 * whose two options call markSold or markRented, depending on product type. The showingAll flag is
 * shared between the toggle row's click handler, which flips it and asks the listener to expand or
 * collapse, and binding, which picks label and arrow angle from it.
 */
package com.selrezo.app.adapters

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.activities.NBSearchPropertyActivity
import com.selrezo.app.models.ActivityHeaderModel
import com.selrezo.app.models.ActivityShowAllModel
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.models.PypActivityModel
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class PropertyFeedAdapter(
    items: ArrayList<PypActivityModel>,
    val listener: OnActionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the same list reference passed to the constructor, so addItems and removeItemRange
     * also change the caller's list; only the setter is private, not the contents.
     */
    var items: ArrayList<PypActivityModel> = items
        private set

    /**
     * Flipped only by the toggle row's click handler and read in onBindViewHolder; nothing in the
     * adapter resets it when entries are added or removed.
     */
    var showingAll = false;

    // Extra entries are inserted after the first three pinned rows.
    fun addItems(list: ArrayList<PypActivityModel>) {
        // ArrayList.addAll(index, ...) throws IndexOutOfBoundsException when items holds fewer
        // than three entries. An empty list inserts nothing and notifies a range of zero.
        items.addAll(3, list)
        notifyItemRangeInserted(3, list.size)
    }

    // Positions past the first three belong to the expanded ("view all") part of the list.
    private fun trackEvent(position: Int, eventCategory: String, eventAction: String) {
        // Example: an edit tap at position 4 sends "Edit-AlreadyPosted-ViewAll", while the same
        // tap at position 1 sends "Edit-AlreadyPosted-PinnedProp".
        if (position > 2) {
            AppUtilities2.getInstance()
                .trackEvent(eventCategory, eventAction + "-ViewAll")
            return
        }
        AppUtilities2.getInstance().trackEvent(eventCategory, "$eventAction-PinnedProp")
    }


    /**
     * These three codes exist only to choose a branch in applyStatusStyle; onBindViewHolder
     * derives them from isActive and inactiveReasonRaw, not from a model field.
     */
    private val activeStatus = 0
    private val inactiveStatus = 1
    private val underProcessStatus = 2

    /**
     * Each branch sets the text, the text colour, the icon tint and the background together, so a
     * recycled card drops the previous row's status look. Any other status value leaves all four
     * views untouched.
     */
    private fun applyStatusStyle(holder: PropertyViewHolder, status: Int) {
        if (status == activeStatus) {
            // Only the active state takes its colour from resources; the inactive and
            // under-process states use literal hex colours.
            val green =
                holder.statusView.context.resources.getColor(
                    R.color.nb_green
                )
            holder.statusView.setTextColor(green)
            holder.statusView.text = "Active"
            holder.statusIcon.setColorFilter(green)
            holder.statusBackgroundView.setBackgroundResource(R.drawable.bg_round_rect_green_4_outline)
        } else if (status == inactiveStatus) {
            holder.statusView.setTextColor(Color.parseColor("#8d8d8d"))
            holder.statusView.text = "Inactive"
            holder.statusIcon.setColorFilter(Color.parseColor("#bfbfbf"))
            holder.statusBackgroundView.setBackgroundResource(R.drawable.round_grey_background)

        } else if (status == underProcessStatus) {
            holder.statusView.setTextColor(Color.parseColor("#D98F03"))
            holder.statusView.text = "Under Process"
            holder.statusIcon.setColorFilter(Color.parseColor("#D98F03"))
            holder.statusBackgroundView.setBackgroundResource(R.drawable.bg_round_rect_amber_4_outline)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Anything that is not a PropertyItem, ActivityHeaderModel or ActivityShowAllModel falls
        // to INFO_CARD, so every other model subclass renders as the info card.
        return if (items[position] is PropertyItem) {
            ItemType.PROPERTY_ITEM.ordinal
        } else if (items[position] is ActivityHeaderModel) {
            ItemType.HEADER.ordinal
        } else if (items[position] is ActivityShowAllModel) {
            ItemType.VIEW_ALL.ordinal
        } else {
            ItemType.INFO_CARD.ordinal
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any exception during binding is logged and swallowed, which can leave a holder only
        // partly updated instead of crashing the list.
        try {
            // Both the holder class and the model class must match. A mismatched pair skips this
            // branch and is checked against the later branches.
            if (holder is HeaderViewHolder && items[position] is ActivityHeaderModel) {
                items[position].run {
                    val model = this as ActivityHeaderModel
                    holder.headerText.text = model.headerText
                }
            } else if (holder is PropertyViewHolder && items[position] is PropertyItem) {
                items[position].run {
                    val item = this as PropertyItem
                    holder.titleView.text = item.propertyTitle

                    // A null or empty secondary title shows the fixed fallback text, so the
                    // subtitle never keeps a recycled row's locality.
                    if (item.secondaryTitle.isNullOrEmpty()) {
                        holder.subtitleView.text = "No locality mentioned"
                    } else {
                        holder.subtitleView.text = item.secondaryTitle
                    }

                    // BUY, COMMERCIAL_BUY and PLOT count as sale listings. onClick repeats the
                    // same three-way test to choose markSold over markRented and to label the
                    // popup options.
                    if (item.productType == PropertyItem.ProductType.BUY || item.productType == PropertyItem.ProductType.COMMERCIAL_BUY || item.productType == PropertyItem.ProductType.PLOT) {
                        holder.rentTypeView.text = "For Buy"
                        holder.typeIcon.setColorFilter(Color.parseColor("#fff1d6"))
                    } else {
                        holder.rentTypeView.text = "For Rent"
                        holder.typeIcon.setColorFilter(Color.parseColor("#dcefed"))
                    }

                    holder.priceView.text =
                            AppUtilities2.getInstance().normalizeValue(item.price)

                    // When there is no medium image, only the placeholder is made visible and
                    // Glide is not called for this card.
                    val mediumImage = item.getPropertyImage(PropertyItem.ImageType.MEDIUM)

                    if (mediumImage.isNullOrEmpty()) {
                        holder.photoPlaceholder.visibility = View.VISIBLE
                    } else {
                        holder.photoPlaceholder.visibility = View.GONE

                        // The default options show the type image while loading and on failure.
                        // The applied transform then centre-crops the photo and rounds its corners
                        // with a 6-pixel radius.
                        Glide.with(holder.photoView).setDefaultRequestOptions(
                            RequestOptions()
                                .error(item.getTypeImage())
                                .placeholder(item.getTypeImage())
                                .centerCrop()
                        ).load(mediumImage)
                            .apply(
                                RequestOptions()
                                    .transform(
                                        CenterCrop(),
                                        RoundedCorners(6)
                                    )
                            )
                            .into(holder.photoView)
                    }
                    // Active cards show the Deactivate link and hide both activation controls; the
                    // status row is styled green with the "Active" label.
                    if (item.isActive) {
                        applyStatusStyle(holder, activeStatus)
                        holder.deactivateView.visibility = View.VISIBLE
                        holder.activateButton.visibility = View.GONE
                        holder.activationView.visibility = View.GONE
                        holder.deactivateView.text = "Deactivate Ad"

                    } else {
                        holder.deactivateView.visibility = View.GONE

                        // An inactive item whose reason is null, empty, or the literal text "null"
                        // is shown as under process with an info label. Any other reason means
                        // inactive, and the activate button then follows isShowActivate.
                        if (item.inactiveReasonRaw.isNullOrEmpty() || "null".equals(item.inactiveReasonRaw))
                        {
                            applyStatusStyle(holder, underProcessStatus)
                            holder.activateButton.visibility = View.GONE
                            holder.activationView.visibility = View.VISIBLE
                            holder.activationView.text = "Activation in Progress"
                        } else {
                            applyStatusStyle(holder, inactiveStatus)

                            // The visibility is set in both branches because holders are reused.
                            // Setting it only when true would leave a stale button on other rows.
                            if (item.isShowActivate) {
                                holder.activateButton.visibility = View.VISIBLE
                            } else {
                                holder.activateButton.visibility = View.GONE
                            }
                            holder.activationView.visibility = View.GONE
                        }
                    }
                }
            } else if (holder is ShowAllViewHolder) {
                items[position].run {
                    val model = this as ActivityShowAllModel

                    // Binding reapplies the label and arrow angle from showingAll, so a recycled
                    // toggle row matches the current state. Collapsed gives showAllText at 0°;
                    // expanded gives showFewText at 180°.
                    if (!showingAll) {
                        holder.labelView.text = model.showAllText
                        holder.arrowView.animate()
                            .rotation(0f)
                    } else {
                        holder.labelView.text = model.showFewText
                        holder.arrowView.animate()
                            .rotation(180f)
                    }
                }
            } else if (holder is InfoCardViewHolder) {
                //do nothing
            }
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }

    }

    /**
     * viewType is the ItemType ordinal returned by getItemViewType. Any value other than HEADER,
     * PROPERTY_ITEM or VIEW_ALL inflates the info card layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == ItemType.HEADER.ordinal) {
            return HeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.header,
                    parent,
                    false
                )
            );
        } else if (viewType == ItemType.PROPERTY_ITEM.ordinal) {
            return PropertyViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.card_activitiy,
                    parent,
                    false
                )
            );
        } else if (viewType == ItemType.VIEW_ALL.ordinal) {
            return ShowAllViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.show_all_layout,
                    parent,
                    false
                )
            );
        } else {
            return InfoCardViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.add_property_layout,
                    parent,
                    false
                )
            );
        }
    }


    /**
     * Only the first index that indexOf finds is notified. An entry not in the list is ignored
     * without any error.
     */
    fun refreshItem(propertyItem: PropertyItem) {
        if (items.contains(propertyItem)) {
            notifyItemChanged(items.indexOf(propertyItem))
        }
    }

    /**
     * Removes endRange - startRange + 1 entries, always at index 3, so the block right after the
     * three pinned rows is dropped whatever startRange is. Example: (3, 7) removes five entries
     * starting at index 3 and notifies five removals from position 3.
     */
    fun removeItemRange(startRange: Int, endRange: Int) {
        for (i in startRange..endRange) {
            items.removeAt(3)
        }
        notifyItemRangeRemoved(startRange, endRange - startRange + 1)
    }

    /**
     * One instance acts as the click listener for the card, edit button, photo, placeholder,
     * activate button, deactivate link and both popup options. onClick dispatches on the tapped
     * view's id, and each holder owns its own popup menu.
     */
    inner class PropertyViewHolder : RecyclerView.ViewHolder,
        View.OnClickListener {
        private val cardView: ConstraintLayout
        val titleView: TextView
        val subtitleView: TextView
        val priceView: TextView
        private val actionMenu: PopupWindow
        private val editButton: AppCompatButton
        val photoView: ImageView
        val photoPlaceholder: LinearLayout
        val statusIcon: ImageView
        val statusView: TextView
        val statusBackgroundView: View
        val deactivateView: TextView
        val rentTypeView: TextView
        val typeIcon: ImageView
        val activateButton: AppCompatButton
        val activationView: TextView
        private val deactivateWithNoBroker: TextView
        private val deactivateWithOthers: TextView

        constructor(itemView: View) : super(itemView) {
            cardView = itemView.findViewById(R.id.propertyItem)
            titleView = itemView.findViewById(R.id.title)
            subtitleView = itemView.findViewById(R.id.subTitle)
            priceView = itemView.findViewById(R.id.price)
            editButton = itemView.findViewById(R.id.markRented)
            photoView = itemView.findViewById(R.id.image)
            photoPlaceholder = itemView.findViewById(R.id.placeholder)
            statusIcon = itemView.findViewById(R.id.status_icon)
            statusBackgroundView = itemView.findViewById(R.id.status_bg)
            statusView = itemView.findViewById(R.id.status)
            deactivateView = itemView.findViewById(R.id.deactivate)
            activateButton = itemView.findViewById(R.id.activate)
            activationView = itemView.findViewById(R.id.activateInfo)
            typeIcon = itemView.findViewById(R.id.typeIcon)
            rentTypeView = itemView.findViewById(R.id.rentType)

            activateButton.setOnClickListener(this)
            cardView.setOnClickListener(this)
            editButton.setOnClickListener(this)
            photoPlaceholder.setOnClickListener(this)
            photoView.setOnClickListener(this)

            // The popup is built once per holder and reused for every bind. The transparent
            // background and outside-touchable setting let a tap outside the popup dismiss it.
            actionMenu = PopupWindow(itemView.context)

            // The popup content is inflated with no parent because it is not attached to the
            // card's hierarchy but hosted by the PopupWindow.
            val contentView: View =
                LayoutInflater.from(itemView.context).inflate(R.layout.pop_up_drop_down, null)

            actionMenu.setContentView(contentView)
            actionMenu.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            actionMenu.isOutsideTouchable = true

            deactivateWithNoBroker = contentView.findViewById(R.id.optionNoBroker)
            deactivateWithOthers = contentView.findViewById(R.id.optionOthers)

            deactivateWithNoBroker.setOnClickListener(this)
            deactivateWithOthers.setOnClickListener(this)

            deactivateView.setOnClickListener(this)
        }

        override fun onClick(v: View) {

            // The entry is looked up at tap time through adapterPosition, so it reflects inserts
            // and removals that happened after the card was bound.
            val item: PypActivityModel = items[adapterPosition]

            when (v.id) {
                // Sale types call markSold and others call markRented, both with
                // "LETOUT_NOBROKER"; the branch for optionOthers does the same with "LETOUT". Both
                // branches log the same "MarkRented-AlreadyPosted" action and then close the
                // popup.
                R.id.optionNoBroker -> {
                    item.run {
                        if (item is PropertyItem) {

                            if (item.productType == PropertyItem.ProductType.BUY
                                || item.productType == PropertyItem.ProductType.PLOT
                                || item.productType == PropertyItem.ProductType.COMMERCIAL_BUY
                            ) {

                                listener.markSold(item, "LETOUT_NOBROKER")
                            } else {
                                listener.markRented(item, "LETOUT_NOBROKER")
                            }
                            trackEvent(
                                adapterPosition,
                                GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                                "MarkRented-AlreadyPosted"
                            )

                        }
                    }
                    actionMenu.dismiss()
                }

                R.id.optionOthers -> {
                    item.run {
                        if (item is PropertyItem) {
                            if (item.productType == PropertyItem.ProductType.BUY
                                || item.productType == PropertyItem.ProductType.PLOT
                                || item.productType == PropertyItem.ProductType.COMMERCIAL_BUY
                            ) {
                                listener.markSold(item, "LETOUT")
                            } else {
                                listener.markRented(item, "LETOUT")
                            }
                            trackEvent(
                                adapterPosition,
                                GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                                "MarkRented-AlreadyPosted"
                            )
                        }
                    }
                    actionMenu.dismiss()
                }

                // This id belongs to editButton, as set up in the constructor, and it opens the
                // edit flow through editProperty rather than marking anything rented.
                R.id.markRented -> {
                    item.run {
                        if (item is PropertyItem) {
                            listener.editProperty(item)
                        }
                    }
                    trackEvent(
                        adapterPosition,
                        GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                        "Edit-AlreadyPosted"
                    )
                }


                // Both the placeholder and the photo lead to uploadImage, but only a placeholder
                // tap sends an analytics event.
                R.id.placeholder-> {
                    item.run {
                        if (item is PropertyItem) {
                            listener.uploadImage(item)
                        }
                    }

                    trackEvent(
                        adapterPosition,
                        GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                        "UploadImage-AlreadyPosted"
                    )
                }

                R.id.image -> {
                    item.run {
                        if (item is PropertyItem) {
                            listener.uploadImage(item)
                        }
                    }
                }

                R.id.activate -> {
                    item.run {
                        if (item is PropertyItem) {
                            listener.requestActivation(item)
                        }
                    }
                    trackEvent(
                        adapterPosition,
                        GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                        "RequestActivation-AlreadyPosted"
                    )
                }

                // The popup is sized to the link's current width and its labels are set for sale
                // or rent, then it is anchored below the tapped link. Tracking happens only when
                // the popup is shown.
                R.id.deactivate -> {
                    item.run {
                        if (item is PropertyItem) {
                            actionMenu.width = deactivateView.width
                            if (item.productType == PropertyItem.ProductType.BUY
                                || item.productType == PropertyItem.ProductType.PLOT
                                || item.productType == PropertyItem.ProductType.COMMERCIAL_BUY
                            ) {
                                deactivateWithNoBroker.text = "Sold via NoBroker"
                                deactivateWithOthers.text = "Sold via Others"
                            } else {
                                deactivateWithNoBroker.text = "Rented via NoBroker"
                                deactivateWithOthers.text = "Rented via Others"
                            }

                            actionMenu.showAsDropDown(v)

                            trackEvent(
                                adapterPosition,
                                GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                                "DeactivateProperty-AlreadyPosted"
                            )
                        }
                    }
                }

                else -> {
                    // The only other registered view is the card itself, so a tap on the card body
                    // opens editProperty.
                    item.run {
                        if (item is PropertyItem) {
                            listener.editProperty(item)
                        }
                    }
                }
            }
        }
    }

    inner class ShowAllViewHolder : RecyclerView.ViewHolder {
        private val toggleLayout: LinearLayout
        val labelView: TextView
        val arrowView: AppCompatImageView

        constructor(itemView: View) : super(itemView) {
            arrowView = itemView.findViewById(R.id.downArrow)
            labelView = itemView.findViewById(R.id.label)
            toggleLayout = itemView.findViewById(R.id.shobToggleLayout)

            // The flag is flipped before the listener is called, and the arrow is animated here
            // directly, so it turns even if the row is not rebound.
            toggleLayout.setOnClickListener {
                if (showingAll) {
                    showingAll = false
                    listener.collapseList()

                    arrowView.animate()
                        .rotation(0f)

                } else {
                    showingAll = true
                    listener.expandList()

                    arrowView.animate()
                        .rotation(180f)
                }
            }
        }
    }

    inner class HeaderViewHolder : RecyclerView.ViewHolder {
        val headerText: TextView
        private val actionView: TextView

        constructor(itemView: View) : super(itemView) {
            headerText = itemView.findViewById(R.id.header)
            actionView = itemView.findViewById(R.id.addressTV)

            // Tapping the header's action view tracks an event, clears the syncing flag and leaves
            // this screen for the search screen.
            actionView.setOnClickListener(this::onBackClicked)
        }

        private fun onBackClicked(view: View) {
            AppUtilities2.getInstance().trackEvent(
                GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                "Tenant_back_to_home_page"
            )
            // AppController.isSyncing is reset before navigation. The view's context is cast to
            // Activity so the hosting screen can be finished after the new activity starts.
            AppController.isSyncing = false
            val intent: Intent = Intent(view.context, NBSearchPropertyActivity::class.java)
            view.context.startActivity(intent)
            (view.context as Activity).finish()

        }
    }

    /**
     * Holds the fallback card used for any entry type not otherwise matched. Its layout and button
     * each forward to a different listener callback, with no reference to the bound entry.
     */
    inner class InfoCardViewHolder : RecyclerView.ViewHolder {

        private val infoLayout: LinearLayout
        private val primaryButton: AppCompatButton

        constructor(itemView: View) : super(itemView) {
            primaryButton = itemView.findViewById(R.id.primary_action_button)
            primaryButton.setOnClickListener(this::onPrimaryButtonClicked)
            infoLayout = itemView.findViewById(R.id.pypInfoLayout)
            infoLayout.setOnClickListener(this::onInfoLayoutClicked)
        }

        private fun onPrimaryButtonClicked(view: View) {
            listener.onPrimaryActionClicked()
        }

        private fun onInfoLayoutClicked(view: View) {
            listener.onAddPropertyClicked()
        }
    }

    /**
     * The ordinals serve as the view-type integers. Both getItemViewType and onCreateViewHolder
     * compare against ordinal, so the two stay in step even if the order here changes.
     */
    private enum class ItemType {
        HEADER, PROPERTY_ITEM, VIEW_ALL, INFO_CARD
    }

    /**
     * Every list action that affects data is delegated to this listener. The String passed to
     * markSold and markRented is "LETOUT_NOBROKER" from the first popup option or "LETOUT" from
     * the second.
     */
    interface OnActionListener {
        fun markSold(item: PropertyItem, byNoBroker: String)
        fun markRented(item: PropertyItem, byNoBroker: String)
        fun editProperty(item: PropertyItem)
        fun uploadImage(item: PropertyItem)
        fun requestActivation(item: PropertyItem)
        fun onAddPropertyClicked()
        fun onPrimaryActionClicked()
        fun collapseList()
        fun expandList()
    }
}

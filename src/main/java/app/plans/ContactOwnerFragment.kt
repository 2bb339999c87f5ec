/*
 * Shows a contact-owner card for one property, driven by ContactOwnerViewModel LiveData that
 * onCreateView starts observing. Each non-null PropertyItem from propertyLiveData runs
 * bindPropertyItem, which fills the title, image, price lines and seller or owner labels, may
 * place a hybrid web banner, and wires the chat, call, schedule and chat-window buttons. While the
 * chat field is empty, a Main-dispatcher coroutine loop animates its hint; setHintMode starts it
 * and cancels it, and onDestroyView cancels it too. A call tap dials a cached phone number or asks
 * the ViewModel for a contact check, and a successful check dials. Similar properties arrive on
 * their own LiveData and fill a horizontal carousel that opens PropertyInDetailActivity.
 */
package app.plans

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.ProfileCardBinding
import resource.ApiStatus
import resource.Resource
import com.bumptech.glide.Glide
import com.google.android.material.chip.Chip
import com.google.gson.Gson
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.activities.PropertyInDetailActivity
import com.selrezo.app.activities.ScheduleVisitActivity
import com.selrezo.app.activities.SchedulerTenantActivity
import com.selrezo.app.adapters.SimilarPropertiesAdapter2
import com.selrezo.app.contact_owner_new.ContactOwnerViewModel
import com.selrezo.app.fragments.HybridWebFragment
import com.selrezo.app.models.GoogleAnalyticsEventAction
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.models.PropertyItem.ProductType
import com.selrezo.app.models.SimilarNearByProperties
import com.selrezo.app.models.SimilarNearByPropertiesResponse
import com.selrezo.app.models.contactOwnerHybridBanner.ContactOwnerBannerDataList
import com.selrezo.app.shortlist_prop_new.data.ContactCheckResponse
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.PriceFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class ContactOwnerFragment : FragmentInjector() {
    /**
     * Holds the view binding from onCreateView until onDestroyView sets it back to null.
     */
    private var _binding: ProfileCardBinding? = null

    /**
     * The non-null accessor throws if it is read while _binding is null, that is, before
     * onCreateView or after onDestroyView.
     */
    val binding: ProfileCardBinding
        get() = _binding!!

    /**
     * The text the hint animation types out; buildHint indexes into it one character at a time.
     */
    private val defaultHint = "Type your query here"
    /**
     * Records the current hint mode so setHintMode can ignore a call that asks for the mode
     * already shown. It starts false, so the first setHintMode(true) takes effect.
     */
    private var hintShown = false
    /**
     * Owns the hint animation loop. setHintMode creates a new scope each time it switches into
     * hint mode.
     */
    private var hintScope: CoroutineScope? = null
    /**
     * The hybrid web fragment that loadContactBanner places into R.id.frameLayout.
     */
    private var bannerFragment: HybridWebFragment? = null

    /**
     * Reveals the count text and chip group, then adds one Chip for each option from
     * viewModel.getPropertyTypeOptions. Each chip is inflated from item_time_slot with
     * attachToRoot false, so addView is what attaches it.
     */
    private fun showSuggestionChips() {
        binding.countText.visibility = View.VISIBLE
        binding.chipGroup.visibility = View.VISIBLE

        for ((index, option) in viewModel.getPropertyTypeOptions().withIndex()) {
            val chip =
                layoutInflater.inflate(
                    R.layout.item_time_slot,
                    binding.chipGroup,
                    false,
                ) as Chip
            chip.text = option
            // The chip's id is its position in the option list. The chip group listener in
            // bindActions passes checkedId to getChildAt to read the chip's text back.
            chip.id = index
            binding.chipGroup.addView(chip)
        }
    }

    // Types out the default hint one character at a time, restarting once it is complete.
    private fun buildHint(hint: CharSequence?): String =
        if (hint == defaultHint || hint.isNullOrEmpty()) {
            // An empty, null or complete hint restarts the animation from the first character,
            // "T".
            defaultHint[0].toString()
        } else {
            // Example: the hint "Typ" has length 3, so defaultHint[3] is appended and the hint
            // becomes "Type".
            hint.toString() + defaultHint[hint.length]
        }

    /**
     * viewModels() scopes the ViewModel to this fragment and creates it lazily on first access.
     */
    private val viewModel: ContactOwnerViewModel by viewModels()

    /**
     * Runs every time propertyLiveData emits a non-null item. It starts the hint, wires the input
     * field and call button, loads the image and title, then binds prices, the banner and the
     * action buttons, and finally logs the pop-up-open event.
     */
    private fun bindPropertyItem(propertyItem: PropertyItem) {
        // The field starts empty, so hint mode begins here. Because hintShown starts false, this
        // first call is not ignored.
        setHintMode(true)

        binding.searchInput.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) = Unit

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) = Unit

                override fun afterTextChanged(s: Editable?) {
                    // Any typed text stops the animation and switches the icon to send; clearing
                    // the field starts the hint again.
                    setHintMode(s.isNullOrEmpty())
                }
            },
        )

        // Both branches return false, so the field's own touch handling still runs. Suggestion
        // chips appear only on the first touch, because markFirstLoadDone resets the flag.
        binding.searchInput.setOnTouchListener { v, event ->
            if (viewModel.isFirstLoad) {
                viewModel.markFirstLoadDone()
                showSuggestionChips()
                false
            } else {
                false
            }
        }

        // A click only logs the chat analytics event; the field's focus and typing are unaffected.
        binding.searchInput.setOnClickListener {
            AppUtilities.sendPropertyGaEvent(
                propertyItem,
                GoogleAnalyticsEventCategory.EC_POST_CONTACT_POP_UP,
                GoogleAnalyticsEventAction.EA_CLICK_CHAT,
                "",
                "",
            )
        }

        // The default is true, so the overlay is shown unless the stored preference is false.
        if (AppPreferences.getBoolean2("showPostContactChat", true)) {
            binding.overlayLayout.visibility = View.VISIBLE
        } else {
            binding.overlayLayout.visibility = View.GONE
        }

        // When the thumbnail is null or empty, Glide is not called and bannerImage keeps whatever
        // the layout set.
        if (!TextUtils.isEmpty(propertyItem.thumbnailImage)) {
            Glide.with(binding.bannerImage).load(propertyItem.thumbnailImage).into(binding.bannerImage)
        }

        // Limits the property title to a single line.
        binding.descriptionText.maxLines = 1
        binding.descriptionText.text = propertyItem.propertyTitle

        // The avatar acts as the call button. With a cached contactToken it opens the dialer with
        // a tel: URI; ACTION_DIAL only fills in the number and does not place the call. Without a
        // token, fetchContactCheck is called, and the contactCheckLiveData observer caches the
        // phone and dials.
        binding.avatarImage.setOnClickListener {
            if (!TextUtils.isEmpty(viewModel.contactToken)) {
                val intent = Intent(Intent.ACTION_DIAL)
                val phoneNumber = viewModel.contactToken
                intent.data = Uri.parse("tel:$phoneNumber")
                startActivity(intent)
            } else {
                viewModel.fetchContactCheck()
            }
            // The call event is logged on every tap, whether the dialer opened or a contact check
            // started.
            AppUtilities.sendPropertyGaEvent(
                propertyItem,
                GoogleAnalyticsEventCategory.EC_POST_CONTACT_POP_UP,
                GoogleAnalyticsEventAction.EA_CLICK_CALL,
                "",
                "",
            )
        }

        // Price text and labels depend on viewModel.propertyType rather than on fields of the item
        // itself.
        bindPriceInfo(propertyItem)

        // The banner depends on a stored preference and viewModel.planType, not on propertyItem.
        loadContactBanner()

        bindActions(propertyItem)

        AppUtilities.sendPropertyGaEvent(
            propertyItem,
            GoogleAnalyticsEventCategory.EC_POST_CONTACT_POP_UP,
            GoogleAnalyticsEventAction.EA_CONTACT_POP_UP_OPEN,
            "",
            "",
        )
    }

    /**
     * Reads the banner configuration JSON from preferences and parses it into
     * ContactOwnerBannerDataList. The first entry whose propType matches
     * AppUtilities2.getPropertyTypeKey ignoring case, whose enabled is 1, and for which
     * viewModel.planType is "NA" ignoring case, has its URL loaded into a HybridWebFragment. Any
     * exception in this method goes to CrashLogger.logException.
     */
    private fun loadContactBanner() {
        try {
            val banner = AppPreferences.getString2("androidContactOwnerBannerData", "")
            if (!TextUtils.isEmpty(banner)) {
                val gson = Gson()
                var bannerData: ContactOwnerBannerDataList? = null

                // A parse failure is only logged. bannerData then stays null and no banner is
                // shown.
                try {
                    bannerData =
                        gson.fromJson<ContactOwnerBannerDataList?>(
                            banner,
                            ContactOwnerBannerDataList::class.java,
                        )
                } catch (e: Exception) {
                    Log.i("Gson", "Gson error : $e")
                }

                if (bannerData != null &&
                    bannerData.listOfBannerData != null &&
                    !bannerData.listOfBannerData.isEmpty()
                ) {
                    for (i in 0..<bannerData.listOfBannerData.size) {
                        // Scanning stops at the first null entry, so later entries are not
                        // considered.
                        if (bannerData.listOfBannerData.get(i) == null) return
                        val contactOwnerData = bannerData.listOfBannerData.get(i)
                        // An entry missing its URL, propType or enabled value also stops the scan.
                        if (contactOwnerData!!.contactOwnerUrl == null || contactOwnerData.propType == null || contactOwnerData.enabled == null
                        ) {
                            return
                        }

                        val contactOwnerUrl = contactOwnerData.contactOwnerUrl
                        // An entry for another property type is skipped, and the loop moves on to
                        // the next entry.
                        if (contactOwnerData.propType.equals(
                                AppUtilities2.getPropertyTypeKey(),
                                ignoreCase = true,
                            )
                        ) {
                            // If the type matches but enabled is not 1, or planType is not "NA",
                            // the loop continues to later entries.
                            if (contactOwnerData.enabled != null &&
                                contactOwnerData.enabled == 1 &&
                                !TextUtils.isEmpty(viewModel.planType) &&
                                (viewModel.planType).equals("NA", ignoreCase = true)
                            ) {
                                // An empty URL shows nothing, but the return below still ends the
                                // scan.
                                if (contactOwnerUrl!!.length > 0) {
                                    binding.badgeFrame.visibility = View.VISIBLE
                                    val paramsMap =
                                        AppUtilities2.getInstance().extractQueryParams(
                                            contactOwnerUrl,
                                            "viewHeight",
                                        )
                                    // The viewHeight query parameter is a percentage. Example: a
                                    // URL ending in "?viewHeight=20" gives 20f; without the
                                    // parameter the height is 36f. A value that toFloat cannot
                                    // parse throws, and the outer catch logs it.
                                    if (paramsMap.containsKey("viewHeight") &&
                                        paramsMap["viewHeight"] != null
                                    ) {
                                        val h =
                                            paramsMap["viewHeight"]?.toFloat()
                                        h?.let { height -> setBannerHeight(height) }
                                    } else {
                                        setBannerHeight(36f)
                                    }

                                    bannerFragment =
                                        HybridWebFragment.newInstance(contactOwnerUrl)

                                    // replace swaps out any fragment already in frameLayout, so
                                    // binding again does not stack banners. commit is
                                    // asynchronous.
                                    childFragmentManager.beginTransaction()
                                        .apply {
                                            replace(R.id.frameLayout, bannerFragment!!)
                                            commit()
                                        }
                                }
                                // Returning after the first usable entry means at most one banner
                                // is placed.
                                return
                            }
                        }
                    }
                }
            } else {
                // Only an empty preference hides badgeFrame here. The other paths that place no
                // banner leave its visibility as it was.
                binding.badgeFrame.visibility = View.GONE
            }
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    /**
     * Converts a percentage of height to pixels with heightPercentToPixels. It then reassigns the
     * layout params and requests a layout so the new height takes effect.
     */
    private fun setBannerHeight(percentHeight: Float) {
        val containerParams = binding.badgeFrame.layoutParams as ConstraintLayout.LayoutParams
        val pixelHeight = AppUtilities2.getInstance().heightPercentToPixels(percentHeight)
        containerParams.height = pixelHeight
        binding.badgeFrame.layoutParams = containerParams
        binding.badgeFrame.requestLayout()
    }

    /**
     * Shows extrasGroup and logs the carousel-shown event only for a non-empty list. The adapter
     * is set either way, so an empty list yields an empty carousel.
     */
    private fun setupSimilarProperties(similarPropertiesList: List<SimilarNearByProperties>) {
        if (similarPropertiesList.isNotEmpty()) {
            AppUtilities.sendPropertyGaEvent(
                viewModel.property,
                GoogleAnalyticsEventCategory.EC_POST_CONTACT_POP_UP,
                GoogleAnalyticsEventAction.EA_SIMILAR_PROPERTY_CAROUSEL_SHOWN,
                "",
                "",
            )
            binding.extrasGroup.visibility = View.VISIBLE
        }

        // The adapter's callback receives the tapped property and the view. The view's id picks
        // the analytics action, and any tap, including one on an unlisted id, then opens the
        // detail screen.
        val adapter =
            SimilarPropertiesAdapter2(similarPropertiesList) { similarProperty, view ->
                when (view.id) {
                    R.id.principal_action_button -> {
                        AppUtilities.sendPropertyGaEvent(
                            viewModel.property,
                            GoogleAnalyticsEventCategory.EC_POST_CONTACT_POP_UP,
                            GoogleAnalyticsEventAction.EA_SIMILAR_PROPERTY_CAROUSEL_CALL,
                            "",
                            "",
                        )
                    }

                    R.id.root_card -> {
                        AppUtilities.sendPropertyGaEvent(
                            viewModel.property,
                            GoogleAnalyticsEventCategory.EC_POST_CONTACT_POP_UP,
                            GoogleAnalyticsEventAction.EA_SIMILAR_PROPERTY_CAROUSEL_CARD_VIEW,
                            "",
                            "",
                        )
                    }
                }

                // The intent is built with the AppController instance as its context, but it is
                // started through the fragment.
                val intent =
                    Intent(
                        AppController.getInstance(),
                        PropertyInDetailActivity::class.java,
                    )
                val b = Bundle()
                b.putString("propertyId", similarProperty!!.id)
                b.putString("baseType", similarProperty.propertyType)
                // nbFr tags the detail screen's source as the similar-property carousel in the
                // contact pop-up.
                b.putString("nbFr", "owner_contact_similar_carousel")
                intent.putExtras(b)
                startActivity(intent)
            }
        binding.listRecycler.adapter = adapter
        // A horizontal, non-reversed layout makes the list a carousel.
        val horizontalLayoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.listRecycler.layoutManager = horizontalLayoutManager
    }

    /**
     * Wires the chip selection, send, schedule-visit and open-chat controls for the given
     * property.
     */
    private fun bindActions(propertyItem: PropertyItem) {
        binding.chipGroup.setOnCheckedChangeListener { _, checkedId ->
            Log.d("#######", "onViewCreated: $checkedId")
            AppUtilities.sendPropertyGaEvent(
                propertyItem,
                GoogleAnalyticsEventCategory.EC_POST_CONTACT_POP_UP,
                GoogleAnalyticsEventAction.EA_SELECT_CHAT_SUGGESTION,
                "",
                "",
            )
            // A checkedId of -1 means no chip is checked, so the input is cleared. Either setText
            // fires the TextWatcher, which switches the hint mode to match.
            if (checkedId == -1) {
                binding.searchInput.setText("")
            } else {
                binding.searchInput.setText(
                    (binding.chipGroup.getChildAt(checkedId) as? Chip)?.text?.toString() ?: "",
                )
            }
        }

        // photoImage is the send button; setHintMode swaps its icon between audio and send. The
        // event is logged even when the text is empty and nothing is sent.
        binding.photoImage.setOnClickListener {
            AppUtilities.sendPropertyGaEvent(
                propertyItem,
                GoogleAnalyticsEventCategory.EC_POST_CONTACT_POP_UP,
                GoogleAnalyticsEventAction.EA_SEND_MESSAGE,
                "",
                "",
            )
            val text = binding.searchInput.text.toString()
            if (text.isNotEmpty()) {
                viewModel.sendMessage(text)
            }
        }

        binding.emptyText.setOnClickListener {
            // A sponsored BUY, RENT, COMMERCIAL_RENT or COMMERCIAL_BUY property goes to
            // ScheduleVisitActivity with request code 101. Any other property goes to
            // SchedulerTenantActivity with REQUEST_SCHEDULE_VISIT.
            if (propertyItem.isIssponsored &&
                (
                    propertyItem.productType == ProductType.BUY ||
                        propertyItem.productType == ProductType.RENT ||
                        propertyItem.productType == ProductType.COMMERCIAL_RENT ||
                        propertyItem.productType == ProductType.COMMERCIAL_BUY
                )
            ) {
                ScheduleVisitActivity.launchWithVisitId(
                    null,
                    this,
                    propertyItem,
                    101,
                    null,
                    null,
                )
            } else {
                val intent = Intent(activity, SchedulerTenantActivity::class.java)
                intent.putExtra("propertyId", propertyItem.propertyID)
                intent.putExtra("alreadyContacted", propertyItem.contactedStatusDetails)
                intent.putExtra("property_item", propertyItem)
                startActivityForResult(intent, REQUEST_SCHEDULE_VISIT)
            }
            // Both scheduling paths close this pop-up after launching.
            dismiss()
        }
        // Opens the hybrid chat tagged with the pop-up source and the property ID, then closes the
        // pop-up.
        binding.captionText.setOnClickListener {
            AppUtilities.sendPropertyGaEvent(
                propertyItem,
                GoogleAnalyticsEventCategory.EC_POST_CONTACT_POP_UP,
                GoogleAnalyticsEventAction.EA_OPEN_CHAT_WINDOW,
                "",
                "",
            )
            AppUtilities2.openHybridChat(
                activity,
                "owner_contact_popup_chat",
                propertyItem.propertyID,
            )
            dismiss()
        }
    }

    /**
     * Called from onCreateView. All four observers are tied to viewLifecycleOwner, so their
     * callbacks stop once the view is destroyed.
     */
    private fun observeViewModel() {
        // While loading, secondaryGroup is shown and infoGroup is hidden; when loading ends they
        // switch. A null value throws at the !!.
        viewModel.loadingLiveData.observe(viewLifecycleOwner) { loading: Boolean? ->
            binding.secondaryGroup.visibility = if (loading!!) View.VISIBLE else View.GONE
            binding.infoGroup.visibility = if (loading) View.GONE else View.VISIBLE
        }

        viewModel.contactCheckLiveData.observe(
            viewLifecycleOwner,
        ) { b: Resource<ContactCheckResponse?>? ->
            if (b!!.status == ApiStatus.SUCCESS) {
                if (b.data != null && b.data.data != null) {
                    val contactCheckData = b.data.data
                    // contacted is compared as a string with "true", ignoring case. The phone is
                    // cached in contactToken, so later avatar taps dial directly without another
                    // check.
                    if (contactCheckData.contacted.equals("true", ignoreCase = true) &&
                        !TextUtils.isEmpty(contactCheckData.owner_phone)
                    ) {
                        viewModel.contactToken = contactCheckData.owner_phone

                        val intent = Intent(Intent.ACTION_DIAL)
                        val phoneNumber = viewModel.contactToken
                        intent.data = Uri.parse("tel:$phoneNumber")
                        startActivity(intent)
                    }
                }
            }
        }

        viewModel.similarPropertiesLiveData.observe(
            viewLifecycleOwner,
        ) { b: Resource<SimilarNearByPropertiesResponse?>? ->
            if (b!!.status == ApiStatus.SUCCESS) {
                val similarPropertiesResponse = b.data
                if (similarPropertiesResponse != null &&
                    similarPropertiesResponse.data != null
                ) {
                    val similarProperties = similarPropertiesResponse.data
                    setupSimilarProperties(similarProperties)
                }
            }
        }

        // Every non-null emission rebinds the whole card through bindPropertyItem.
        viewModel.propertyLiveData.observe(viewLifecycleOwner) { item: PropertyItem? ->
            if (item != null) {
                bindPropertyItem(item)
            }
        }
    }

    /**
     * Picks the price fields by comparing the lowercased viewModel.propertyType with each
     * ProductType's toString value. A type that matches no branch leaves the price views as the
     * layout set them.
     */
    private fun bindPriceInfo(propertyItem: PropertyItem) {
        val lowerCase = viewModel.propertyType.lowercase()
        if (lowerCase == ProductType.RENT.toString() ||
            lowerCase == ProductType.FLATMATE.toString()
        ) {
            binding.footerTextTwo.text =
                PriceFormatter.formatNumericString(propertyItem.rentRaw.toString())
            binding.actionText.visibility = View.VISIBLE
            // When maintenance is included, the icon is shown and actionText is left as it was;
            // otherwise actionText shows "+ " and the formatted maintenance amount.
            if (propertyItem.isMaintenanceIncluded) {
                binding.iconImage.visibility = View.VISIBLE
            } else {
                binding.actionText.text =
                    "+ " + PriceFormatter.formatNumericString(propertyItem.maintenanceAmountRaw)
            }
            // The deposit line appears only when the property is not for lease, and its prefix has
            // no space after the plus.
            if (!propertyItem.isForLease) {
                binding.subtitleText.visibility = View.VISIBLE
                binding.subtitleText.text =
                    "+" + PriceFormatter.formatNumericString(propertyItem.depositLong.toString())
            }
        } else if (lowerCase == ProductType.BUY.toString()) {
            val emi = propertyItem.emi
            // The EMI line is shown only when emi is non-null and non-empty.
            if (emi != null && emi.isNotEmpty()) {
                binding.priceText.text = "| EMI: " + propertyItem.emi
                binding.priceText.visibility = View.VISIBLE
            }
            binding.footerTextTwo.text =
                PriceFormatter.formatNumericString(propertyItem.cost.toString())
        } else if (lowerCase == ProductType.PG.toString()) {
            binding.footerTextTwo.text =
                PriceFormatter.formatNumericString(propertyItem.minRent.toString())
            binding.subtitleText.text =
                "+ " + PriceFormatter.formatNumericString(propertyItem.minDeposit.toString())
            binding.subtitleText.visibility = View.VISIBLE
        } else if (lowerCase == ProductType.PLOT.toString()) {
            binding.footerTextTwo.text =
                PriceFormatter.formatNumericString(propertyItem.cost.toString())
        } else if (lowerCase == ProductType.COMMERCIAL_BUY.toString() ||
            lowerCase == ProductType.COMMERCIAL_SALE.toString()
        ) {
            // Commercial buy and sale use defaultEmi and price instead of emi and cost.
            val defaultEmi = propertyItem.defaultEmi
            if (defaultEmi != null && defaultEmi.isNotEmpty()) {
                binding.priceText.text = "| EMI: " + propertyItem.defaultEmi
                binding.priceText.visibility = View.VISIBLE
            }
            binding.footerTextTwo.text =
                PriceFormatter.formatNumericString(propertyItem.price)
        } else if (lowerCase == ProductType.COMMERCIAL_RENT.toString()) {
            binding.footerTextTwo.text =
                PriceFormatter.formatNumericString(propertyItem.rentRaw.toString())
            binding.actionText.visibility = View.VISIBLE
            // For commercial rent, the icon needs maintenance to be included and not extra;
            // otherwise the maintenance cost is formatted as a double.
            if (propertyItem.isMaintenanceIncluded && !propertyItem.isMaintenanceExtra) {
                binding.iconImage.visibility = View.VISIBLE
            } else {
                binding.actionText.text =
                    "+ " + PriceFormatter.formatDouble(propertyItem.maintenanceCostDouble)
            }
            binding.subtitleText.visibility = View.VISIBLE
            binding.subtitleText.text =
                "+ " + PriceFormatter.formatNumericString(propertyItem.depositLong.toString())
        }

        // This check uses the same lowercased value as the price branches above. Otherwise the
        // Owner labels are used.
        if (lowerCase == ProductType.BUY.toString() ||
            lowerCase == ProductType.PLOT.toString() ||
            lowerCase == ProductType.COMMERCIAL_BUY.toString() ||
            lowerCase == ProductType.COMMERCIAL_SALE.toString()
        ) {
            // Each label is a format string given "Seller" or "seller" as its argument.
            binding.nameText.text = getString(R.string.owner_id_no, "Seller")
            binding.statusText.text = getString(R.string.owner_online_status, "Seller")
            binding.tagText.text = getString(R.string.chat_hint, "seller")
            binding.footerTextOne.text = getString(R.string.contact_owner_details, "seller")
        } else {
            binding.nameText.text = getString(R.string.owner_id_no, "Owner")
            binding.statusText.text = getString(R.string.owner_online_status, "Owner")
            binding.tagText.text = getString(R.string.chat_hint, "owner")
            binding.footerTextOne.text = getString(R.string.contact_owner_details, "owner")
        }
    }

    /**
     * Does nothing when the mode is unchanged. Entering hint mode sets the audio icon and starts a
     * loop that updates the hint every 100 ms. Leaving hint mode clears the hint, sets the send
     * icon and cancels the loop.
     */
    private fun setHintMode(showHint: Boolean) {
        if (hintShown == showHint) return
        hintShown = showHint
        if (showHint) {
            binding.photoImage.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_audio,
                ),
            )
            // The scope uses Dispatchers.Main, so the loop touches the views on the UI thread.
            // delay suspends instead of blocking, and the while(true) loop ends only when the
            // scope is cancelled.
            hintScope = CoroutineScope(Dispatchers.Main)
            hintScope?.launch {
                while (true) {
                    binding.searchInput.hint = buildHint(binding.searchInput.hint)
                    delay(100)
                }
            }
        } else {
            binding.searchInput.hint = ""
            binding.photoImage.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.send,
                ),
            )
            if (hintScope?.isActive == true) {
                hintScope?.cancel()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The binding is inflated without a parent. The observers are registered before the root
        // view is returned.
        _binding = ProfileCardBinding.inflate(inflater)
        layoutInflater.context.setTheme(R.style.AppTheme)
        observeViewModel()
        return binding.root
    }

    override fun onDestroyView() {
        // The hint loop reads binding, so it is cancelled before _binding is cleared.
        if (hintScope?.isActive == true) {
            hintScope?.cancel()
        }
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
    }

    companion object {
        /**
         * Request code passed with startActivityForResult when SchedulerTenantActivity is
         * launched.
         */
        private const val REQUEST_SCHEDULE_VISIT = 1989

        /**
         * Builds the fragment for a full PropertyItem, storing it with the source tag and plan
         * type in the arguments under "propertyItem", "nbFr" and "planType".
         */
        fun newInstanceForProperty(
            propertyItem: PropertyItem,
            nbfr: String,
            planType: String,
        ): ContactOwnerFragment {
            val h = ContactOwnerFragment()
            val bundle = Bundle()
            bundle.putSerializable("propertyItem", propertyItem)
            bundle.putString("nbFr", nbfr)
            bundle.putString("planType", planType)
            h.arguments = bundle
            return h
        }

        /**
         * Builds the fragment from only an ID and a type. The String ID is stored with
         * putSerializable under "propertyId", with "propertyType" beside the shared "nbFr" and
         * "planType" keys.
         */
        fun newInstanceForPropertyId(
            propertyId: String,
            propertyType: String,
            planType: String,
            nbfr: String,
        ): ContactOwnerFragment {
            val h = ContactOwnerFragment()
            val bundle = Bundle()
            bundle.putSerializable("propertyId", propertyId)
            bundle.putString("nbFr", nbfr)
            bundle.putString("planType", planType)
            bundle.putString("propertyType", propertyType)
            h.arguments = bundle
            return h
        }
    }
}

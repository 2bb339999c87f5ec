/*
 * Shows a bottom sheet where the user picks one of four plan cards (TENANT, LANDLOARD, BUYER,
 * SELLER) and one of two type cards (RESEDENTIAL, COMMERCIAL), then opens the matching plan
 * screen. bindPlanCard wires each of the six rows so that a click goes to selectPlan or
 * selectType. Those methods record the choice and post to a LiveData whose observer resets the
 * other rows of the same group. When the action button is tapped, proceedWithSelection reads the
 * two stored selections. It either starts the native plan screen through tryOpenNativePlan, which
 * is gated on country, remote config and a version number, or opens a web URL, and then dismisses
 * the sheet.
 */
package com.selrezo.app.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.lifecycle.MutableLiveData
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.selrezo.app.R
import com.selrezo.app.activities.HybridGenericActivity
import com.selrezo.app.activities.HybridGenericActivityV2
import com.selrezo.app.activities.NewPlanActivity
import com.selrezo.app.models.PlanPageConfig
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import app.databinding.CheckableRowBinding
import app.databinding.ListingSectionsBinding

class PlanSelectionSheet : BottomSheetDialogFragment() {
    /**
     * Holds one of the four plan values; it stays null until a plan card is clicked, and
     * resetPlanSelections does nothing while it is null.
     */
    private var selectedPlan: PlanType? = null
    /**
     * Holds RESEDENTIAL or COMMERCIAL once a type card is clicked; proceedWithSelection acts only
     * when both this and selectedPlan are set.
     */
    private var selectedType: PlanType? = null
    private var selectedTitle: String? = null

    lateinit var binding: ListingSectionsBinding
    lateinit var sheetDialog: BottomSheetDialog
    lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    /**
     * Loaded in onCreateDialog, which runs before the view exists, so it is already set when a
     * click reaches tryOpenNativePlan.
     */
    private var planPageConfig: PlanPageConfig? = null
    /**
     * The title views are assigned in initPlanCards before any click is simulated, because the
     * reset methods read them to set the unselected titles back to normal weight.
     */
    private lateinit var tenantTitle: TextView
    private lateinit var ownerTitle: TextView

    private lateinit var buyerTitle: TextView
    private lateinit var sellerTitle: TextView

    private lateinit var residentialTitle: TextView
    private lateinit var commercialTitle: TextView


    /**
     * Assigned in every branch of proceedWithSelection that goes on to trackEvent; the fallback
     * branch returns before it is read, so it is never read unassigned.
     */
    private lateinit var eventName: String

    /**
     * Both LiveData objects are created in initPlanCards. Each write of true makes its observer
     * clear every card in that group except the selected one.
     */
    private lateinit var uncheckAll: MutableLiveData<Boolean>
    private lateinit var uncheckAllPlans: MutableLiveData<Boolean>


    /**
     * Returns the country of the activity's configuration locale, or an empty string if the
     * activity is gone or the lookup throws. The exception is logged and not rethrown.
     */
    private fun getLocaleCountry(): String {
        return try {
            activity?.resources?.configuration?.locale?.country.orEmpty()
        } catch (e: Exception) {
            CrashLogger.logException(e)
            ""
        }
    }

    /**
     * Uses the SIM country ISO first and falls back to the network country ISO when the SIM value
     * is null or empty. It returns an empty string if both are empty. If requireActivity throws
     * because the fragment is detached, the exception is logged and the empty string is returned.
     */
    private fun getSimCountry(): String {
        var countryCode = ""
        try {
            val tm = requireActivity().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            if (tm != null) {
                var simCountryIso: String? = tm.simCountryIso
                if (simCountryIso == null || simCountryIso.isEmpty()) {
                    simCountryIso = tm.networkCountryIso
                }
                if (simCountryIso != null && simCountryIso.isNotEmpty()) countryCode = simCountryIso
            }
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
        return countryCode
    }

    /**
     * Chooses the banner heading for a plan card. The two type values fall to the else branch and
     * get the tenant heading, but only plan values are passed in from selectPlan.
     */
    private fun getPlanTitle(planType: PlanType): CharSequence {
        return when (planType) {
            PlanType.TENANT -> {
                getString(R.string.verified_tenants)
            }
            PlanType.LANDLOARD -> {
                getString(R.string.verified_owners)
            }

            PlanType.BUYER -> {
                getString(R.string.verified_buyers)
            }

            PlanType.SELLER -> {
                getString(R.string.verified_seller)
            }

            else -> {
                getString(R.string.verified_tenants)
            }
        }
    }



    /**
     * The four layouts are the TENANT, LANDLOARD, BUYER and SELLER rows, in that order. Every row
     * whose value differs from selectedPlan gets a hidden, unchecked box, a normal-weight title
     * and the non-selectable background. The selected row keeps the bold title and checked box
     * that its click listener and selectPlan set.
     */
    private fun resetPlanSelections(
        tenantLayout: LinearLayout,
        ownerLayout: LinearLayout,
        buyerLayout: LinearLayout,
        sellerLayout: LinearLayout
    ) {
        if (selectedPlan == null) return

        if (PlanType.TENANT != selectedPlan) {
            binding.reviewSection.selectCheckBox.apply {
                visibility = View.INVISIBLE
                isChecked = false
            }
            tenantTitle.setTypeface(null, Typeface.NORMAL)
            tenantLayout.setBackgroundResource(R.drawable.nonselectable)
        }

        if (PlanType.LANDLOARD != selectedPlan) {
            binding.amenitiesSection.selectCheckBox.apply {
                visibility = View.INVISIBLE
                isChecked = false
            }

            ownerTitle.setTypeface(null, Typeface.NORMAL)
            ownerLayout.setBackgroundResource(R.drawable.nonselectable)
        }

        if (PlanType.BUYER != selectedPlan) {
            binding.headerSection.selectCheckBox.apply {
                visibility = View.INVISIBLE
                isChecked = false
            }
            buyerTitle.setTypeface(null, Typeface.NORMAL)
            buyerLayout.setBackgroundResource(R.drawable.nonselectable)
        }

        if (PlanType.SELLER != selectedPlan) {
            binding.agentSection.selectCheckBox.apply {
                visibility = View.INVISIBLE
                isChecked = false
            }
            sellerTitle.setTypeface(null, Typeface.NORMAL)
            sellerLayout.setBackgroundResource(R.drawable.nonselectable)
        }
    }

    /**
     * Works the same way for the type group. The first layout is the RESEDENTIAL row and the
     * second is the COMMERCIAL row, despite the parameter names. Each row whose value differs from
     * selectedType is cleared.
     */
    private fun resetTypeSelections(
        tenantLayout: LinearLayout,
        ownerLayout: LinearLayout
    ) {
        if (selectedType == null) return

        if (PlanType.RESEDENTIAL != selectedType) {
            binding.ownerSection.selectCheckBox.apply {
                visibility = View.INVISIBLE
                isChecked = false
            }
            residentialTitle.setTypeface(null, Typeface.NORMAL)
            tenantLayout.setBackgroundResource(R.drawable.nonselectable)
        }

        if (PlanType.COMMERCIAL != selectedType) {
            binding.detailsSection.selectCheckBox.apply {
                visibility = View.INVISIBLE
                isChecked = false
            }

            commercialTitle.setTypeface(null, Typeface.NORMAL)
            ownerLayout.setBackgroundResource(R.drawable.nonselectable)
        }
    }



    private fun selectPlan(
        planType: PlanType,
        pCard: CheckableRowBinding,
        title: String,
        selectCheckBox: CheckBox
    ) {
        // Set the selected plan
        selectedPlan = planType
        // selectedPlan is assigned before uncheckAll is written because the observer compares each
        // card against selectedPlan. If the order were swapped, the reset could clear the card
        // that was just chosen.
        selectedTitle = title

        // Notify observers so the other plan cards are reset
        uncheckAll.value = true

        // Show relevant UI elements
        selectCheckBox.visibility = View.VISIBLE
        // The box, the background and the bold title set by the click listener mark the chosen
        // card. The reset triggered above only touches the other cards.
        selectCheckBox.isChecked = true
        pCard.root.setBackgroundResource(R.drawable.selectable)



        // Set up banner text and descriptions

        binding.bannerLayout.visibility = View.VISIBLE
        binding.bannerText.clearComposingText()
        // The banner shows the plan's verified heading. The global layout listener in
        // bindClickListeners later replaces any line breaks in this text with spaces.
        binding.bannerText.text = getPlanTitle(planType)


        binding.priceLayout.visibility = View.VISIBLE

        binding.mapLayout.visibility = View.VISIBLE

        // Keep the CTA button disabled until a type is selected
        if (selectedType == null) {
            // While no type has been chosen, the button stays disabled with the generic continue
            // label. Once a type is set, the label selectType wrote is left in place.
            binding.actionButton.isEnabled = false
            binding.actionButton.text = getString(R.string.continueText)
        }
    }

    /**
     * Mirrors selectPlan for the type group. selectedType is assigned before uncheckAllPlans is
     * written so that the reset spares this card.
     */
    private fun selectType(
        planType: PlanType,
        pCard: CheckableRowBinding,
        title: String,
        selectCheckBox: CheckBox
    ) {
        // Set the selected type
        selectedType = planType

        // Notify observers so the other type cards are reset
        uncheckAllPlans.value = true

        // Show relevant UI elements
        selectCheckBox.visibility = View.VISIBLE
        selectCheckBox.isChecked = true
        pCard.root.setBackgroundResource(R.drawable.selectable)

        binding.mapLayout.visibility = View.VISIBLE

        // Enable CTA button if both Plan and Type are selected
        binding.actionButton.isEnabled = true
        // Enables the button even if no plan is chosen; proceedWithSelection still checks that
        // both values are set. For example, the Commercial card produces the label "Show
        // Commercial Plans".
        binding.actionButton.text = "Show " + title + " Plans"
    }

    /**
     * Maps the binding sections to cards: reviewSection is TENANT, amenitiesSection is LANDLOARD,
     * headerSection is BUYER, agentSection is SELLER, ownerSection is RESEDENTIAL and
     * detailsSection is COMMERCIAL. The same mapping must hold in the reset methods and in the
     * observers below.
     */
    private fun initPlanCards(view: View) {

        tenantTitle = binding.reviewSection.nameText
        bindPlanCard(
            binding.reviewSection,
            getString(R.string.review_title),
            R.drawable.ic_review,
            PlanType.TENANT
        )

        ownerTitle = binding.amenitiesSection.nameText
        bindPlanCard(
            binding.amenitiesSection,
            getString(R.string.amenities_title),
            R.drawable.ic_amenities,
            PlanType.LANDLOARD
        )

        buyerTitle = binding.headerSection.nameText
        bindPlanCard(
            binding.headerSection,
            getString(R.string.verified_buyers_title),
            R.drawable.ic_verified,
            PlanType.BUYER
        )
        sellerTitle = binding.agentSection.nameText
        bindPlanCard(
            binding.agentSection,
            getString(R.string.verifed_agents_title),
            R.drawable.ic_agent,
            PlanType.SELLER
        )


        residentialTitle = binding.ownerSection.nameText
        bindPlanCard(
            binding.ownerSection,
            "Residential",
            R.drawable.ic_house,
            PlanType.RESEDENTIAL
        )


        commercialTitle = binding.detailsSection.nameText
        bindPlanCard(
            binding.detailsSection,
            "Commercial",
            R.drawable.ic_other,
            PlanType.COMMERCIAL
        )


        // The LiveData objects and their observers are created before the simulated clicks at the
        // end, because those clicks write to them through selectPlan and selectType. The observers
        // are tied to viewLifecycleOwner, so they stop when the view is destroyed.
        uncheckAll = MutableLiveData()

        uncheckAll.observe(viewLifecycleOwner) { sortingChanged ->
            if (sortingChanged!!) {
                resetPlanSelections(
                    binding.reviewSection.root,
                    binding.amenitiesSection.root,
                    binding.headerSection.root,
                    binding.agentSection.root,


                    )
            }
        }


        uncheckAllPlans = MutableLiveData()

        uncheckAllPlans.observe(viewLifecycleOwner) { sortingChanged ->
            if (sortingChanged!!) {
                resetTypeSelections(
                    binding.ownerSection.root,
                    binding.detailsSection.root,


                    )
            }
        }

        // Selects TENANT and RESEDENTIAL by default. After both clicks the banner is visible and
        // the button is enabled with the label "Show Residential Plans".
        binding.reviewSection.root.performClick()
        binding.ownerSection.root.performClick()
    }


    /**
     * Fills a row's icon and title, and for the two type cards shows an extra value label. It then
     * attaches a click listener that bolds the title and routes to selectType for RESEDENTIAL or
     * COMMERCIAL and to selectPlan for every other value.
     */
    private fun bindPlanCard(
        pCard: CheckableRowBinding,
        title: String,
        @DrawableRes geres: Int,
        planType: PlanType
    ) {


        // This local refers to this card's own name view and hides the field of the same name
        // inside this method.
        val tenantTitle = pCard.nameText
        val reviewImage = pCard.iconImage
        val considerText = pCard.valueText

        reviewImage.setBackgroundResource(geres)
        tenantTitle.text = title
        // Only the two type cards show the value text. The four plan cards leave it as the layout
        // defines it.
        if (planType == PlanType.RESEDENTIAL) {
            considerText.visibility = View.VISIBLE
            considerText.text = getString(R.string.rental)
        } else if (planType == PlanType.COMMERCIAL) {
            considerText.visibility = View.VISIBLE
            considerText.text = getString(R.string.commercial)
        }

        val selectCheckBox = pCard.selectCheckBox



        pCard.root.setOnClickListener {
            tenantTitle.setTypeface(null, Typeface.BOLD)
            when (planType) {
                PlanType.RESEDENTIAL, PlanType.COMMERCIAL -> {
                    selectType(planType, pCard, title, selectCheckBox)

                }
                else -> {
                    selectPlan(planType, pCard, title, selectCheckBox)


                }
            }

        }


    }

    /**
     * initPlanCards runs before the button listener is bound, so the default selections are
     * already in place when the button can first be tapped.
     */
    private fun setupViews(view: View) {
        initPlanCards(view)
        bindClickListeners(view)
    }

    private fun bindClickListeners(view: View) {
        binding.actionButton.setOnClickListener {

            proceedWithSelection()
        }
        // Tapping the hero image closes the sheet without acting on any selection.
        binding.heroImage.setOnClickListener {
            sheetDialog.dismiss()

        }

 // Observe layout changes on the TextView and replace line breaks with spaces
 binding.bannerText.viewTreeObserver.addOnGlobalLayoutListener {
     // The listener runs after every layout pass for the whole view tree. It reads the text held
     // by the banner's layout and checks it for line break characters.
     val newText = binding.bannerText.layout?.text?.toString()
     println(newText)
     // Text is reassigned only when the laid-out text contains a line break, so the layout
     // that follows a reassignment does not keep rewriting it.
     if (newText != null && newText.contains("\n")) {

         binding.bannerText.clearComposingText()
         // Replacing "\n" with a space means the next layout pass finds no line break and leaves
         // the text alone. A heading that contains "Verified\nTenants" would become "Verified
         // Tenants".
         binding.bannerText.text = binding.bannerText.text?.toString()?.replace("\n", " ")

     }
 }

    }



    /**
     * The branch is picked from the eight plan and type pairs. Each branch sets the analytics
     * event name and first tries the native screen when a config is loaded. If tryOpenNativePlan
     * returns false it has already appended the fallback URL, which is why the isEmpty check keeps
     * a branch from appending the URL a second time. When the config is null the branch appends
     * the URL itself.
     */
    private fun proceedWithSelection() {

        if(selectedPlan != null && selectedType != null){
            val urlToOpen = StringBuilder()

            when {
                selectedPlan == PlanType.TENANT && selectedType == PlanType.RESEDENTIAL -> {
                    eventName = getString(R.string.nbselectplan_tenant_residential);
                    if (planPageConfig != null && tryOpenNativePlan(
                            "TENANT",
                            "RESIDENTIAL",
                            urlToOpen,
                            AppPreferences.getPlanUrls().nb_residential_tenant_url,
                            planPageConfig!!.RESIDENTIAL.TENANT
                        )
                    ) {
                        // The native screen was started and the sheet dismissed inside
                        // tryOpenNativePlan, so the URL path is skipped, including event tracking.
                        return
                    }
                    // tryOpenNativePlan already appends the fallback URL when it runs
                    if (urlToOpen.isEmpty()) urlToOpen.append(AppPreferences.getPlanUrls().nb_residential_tenant_url)
                }

                selectedPlan == PlanType.TENANT && selectedType == PlanType.COMMERCIAL -> {
                    eventName = getString(R.string.nbselectplan_tenant_commercial)
                    if (planPageConfig != null && tryOpenNativePlan(
                            "TENANT",
                            "COMMERCIAL",
                            urlToOpen,
                            AppPreferences.getPlanUrls().nb_commercial_tenant_url,
                            planPageConfig!!.COMMERCIAL.TENANT
                        )
                    ) {
                        return
                    }
                    if (urlToOpen.isEmpty()) urlToOpen.append(AppPreferences.getPlanUrls().nb_commercial_tenant_url)
                }

                selectedPlan == PlanType.LANDLOARD && selectedType == PlanType.RESEDENTIAL -> {
                    eventName = getString(R.string.nbselectplan_owner_residential)
                    if (planPageConfig != null && tryOpenNativePlan(
                            "OWNER",
                            "RESIDENTIAL",
                            urlToOpen,
                            AppPreferences.getPlanUrls().nb_residential_owner_url,
                            planPageConfig!!.RESIDENTIAL.OWNER
                        )
                    ) {
                        return
                    }
                    if (urlToOpen.isEmpty()) urlToOpen.append(AppPreferences.getPlanUrls().nb_residential_owner_url)
                }

                selectedPlan == PlanType.LANDLOARD && selectedType == PlanType.COMMERCIAL -> {
                    eventName = getString(R.string.nbselectplan_owner_commercial)
                    if (planPageConfig != null && tryOpenNativePlan(
                            "OWNER",
                            "COMMERCIAL",
                            urlToOpen,
                            AppPreferences.getPlanUrls().nb_commercial_owner_url,
                            planPageConfig!!.COMMERCIAL.OWNER
                        )
                    ) {
                        return
                    }
                    if (urlToOpen.isEmpty()) urlToOpen.append(AppPreferences.getPlanUrls().nb_commercial_owner_url)
                }

                selectedPlan == PlanType.BUYER && selectedType == PlanType.RESEDENTIAL -> {
                    eventName = getString(R.string.nbselectplan_buyer_residential)
                    if (planPageConfig != null && tryOpenNativePlan(
                            "BUYER",
                            "RESIDENTIAL",
                            urlToOpen,
                            AppPreferences.getPlanUrls().nb_residential_buyer_url,
                            planPageConfig!!.RESIDENTIAL.BUYER
                        )
                    ) {
                        return
                    }
                    if (urlToOpen.isEmpty()) urlToOpen.append(AppPreferences.getPlanUrls().nb_residential_buyer_url)
                }

                selectedPlan == PlanType.BUYER && selectedType == PlanType.COMMERCIAL -> {
                    eventName = getString(R.string.nbselectplan_buyer_commercial)
                    if (planPageConfig != null && tryOpenNativePlan(
                            "BUYER",
                            "COMMERCIAL",
                            urlToOpen,
                            AppPreferences.getPlanUrls().nb_commercial_buyer_url,
                            planPageConfig!!.COMMERCIAL.BUYER
                        )
                    ) {
                        return
                    }
                    if (urlToOpen.isEmpty()) urlToOpen.append(AppPreferences.getPlanUrls().nb_commercial_buyer_url)
                }

                selectedPlan == PlanType.SELLER && selectedType == PlanType.RESEDENTIAL -> {
                    eventName = getString(R.string.nbselectplan_seller_residential)
                    if (planPageConfig != null && tryOpenNativePlan(
                            "SELLER",
                            "RESIDENTIAL",
                            urlToOpen,
                            AppPreferences.getPlanUrls().nb_residential_seller_url,
                            planPageConfig!!.RESIDENTIAL.SELLER
                        )
                    ) {
                        return
                    }
                    if (urlToOpen.isEmpty()) urlToOpen.append(AppPreferences.getPlanUrls().nb_residential_seller_url)
                }

                selectedPlan == PlanType.SELLER && selectedType == PlanType.COMMERCIAL -> {
                    eventName = getString(R.string.nbselectplan_seller_commercial)
                    if (planPageConfig != null && tryOpenNativePlan(
                            "SELLER",
                            "COMMERCIAL",
                            urlToOpen,
                            AppPreferences.getPlanUrls().nb_commercial_seller_url,
                            planPageConfig!!.COMMERCIAL.SELLER
                        )
                    ) {
                        return
                    }
                    if (urlToOpen.isEmpty()) urlToOpen.append(AppPreferences.getPlanUrls().nb_commercial_seller_url)
                }

                else -> {
                    // Any pairing the branches above do not name shows a message, when a context
                    // is available, and closes the sheet without navigating.
                    if (context != null) {
                        AppUtilities2.getInstance()
                            .showMessage(getString(R.string.please_select), context, 112)
                    }
                    sheetDialog.dismiss()
                    return
                }
            }

            // The suffix starts with "&", so it is joined directly onto the end of the chosen plan
            // URL.
            urlToOpen.append("&utm_source=bottom_bar")
            AppUtilities2.getInstance()
                .trackEvent(getString(R.string.home_bottom_bar), eventName, HashMap<String, Any>())
            // The event is tracked with an empty property map, and then the URL is opened in the
            // hybrid web screen.
            openUrl(urlToOpen.toString())

            sheetDialog.dismiss()

            // After the user is sent on, the hosting activity is finished only when it is one of
            // these three screens. Any other host stays open.
            if (activity is NewPlanActivity || activity is HybridGenericActivityV2 || activity is HybridGenericActivity) {
                activity?.finish()
            }

        }


    }

    /**
     * Starts the hybrid screen from the hosting activity. The cast expects the fragment to still
     * be attached when this is called.
     */
    fun openUrl(url: String) {
        HybridGenericActivity.start(activity as Activity, url)
    }

    /**
     * Returns true only after starting NewPlanActivity with the planType and planSubType extras,
     * dismissing the sheet and possibly finishing the host. Otherwise it appends fallbackUrl to
     * urlToOpen and returns false.
     */
    private fun tryOpenNativePlan(
        planType: String,
        planSubType: String,
        urlToOpen: StringBuilder,
        fallbackUrl: String,
        platformConfigValue: String
    ): Boolean {

        // The native screen is allowed only when the config's versionCode is at most this value.
        val androidPermissionExportVersionCode = 1337

        // Prefer the SIM/network country and fall back to the locale country
        var country = getSimCountry()
        // The SIM or network ISO is usually lowercase and the locale country usually uppercase, so
        // the comparison below ignores case.
        if (country.isEmpty()) {
            country = getLocaleCountry()
        }

        // An empty country counts the same as "in". The config value for this pair must equal
        // "native", ignoring case. For example, country "IN" with value "Native" passes, while
        // country "us" or the value "web" leads to the fallback URL.
        if ((country.isEmpty() || "in".equals(country, ignoreCase = true)) && planPageConfig != null &&
            platformConfigValue.equals("native", ignoreCase = true)
        ) {
            // With a versionCode of 1200 the native screen opens, and with 1400 the method falls
            // through to the fallback URL.
            if (androidPermissionExportVersionCode >= planPageConfig!!.versionCode) {
                val intent = Intent(activity, NewPlanActivity::class.java)
                intent.putExtra("planType", planType)
                intent.putExtra("planSubType", planSubType)
                startActivity(intent)
                sheetDialog.dismiss()

                if (activity is NewPlanActivity || activity is HybridGenericActivityV2 || activity is HybridGenericActivity) {
                    activity?.finish()
                }
                return true // Successfully opened native plan
            }
        }
        urlToOpen.append(fallbackUrl)
        return false // Fallback content prepared
    }


    /**
     * The first four values are plan cards stored in selectedPlan, and the last two are type cards
     * stored in selectedType. bindPlanCard routes clicks by this split.
     */
    enum class PlanType {
        TENANT, LANDLOARD, BUYER, SELLER, RESEDENTIAL, COMMERCIAL
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // By this point onCreateDialog has already built the dialog, so its window attributes can
        // take the custom enter and exit animation.
        val layoutParams = dialog?.window?.attributes

        if (layoutParams != null) {
            layoutParams.windowAnimations = R.style.DialogPlansAnimation
        }


    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        sheetDialog =
            super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The config is read once per dialog creation. A null result sends every selection to the
        // web URL.
        planPageConfig = AppUtilities2.loadPlanPageConfig()

        // Runs when the dialog is shown, after onCreateView has returned the layout. The layout's
        // parent is the sheet container, and its behavior is only available from that point, which
        // is why bottomSheetBehavior stays unset until then.
        sheetDialog.setOnShowListener { dialog ->

            // In a bottom sheet dialog fragment,
            // we get the view corresponding to the
            // design file and then we get it's
            // parent and from parent, we extract
            // the bottom sheet behaviors.
            (view?.parent as ViewGroup).background = ColorDrawable(Color.TRANSPARENT)
            // Expanding fully means the sheet opens at full height instead of stopping at its peek
            // height.
            bottomSheetBehavior = BottomSheetBehavior.from(view?.parent as View)

            // Expand the bottom sheet fully
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return sheetDialog
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The binding must be set here, because onViewCreated immediately calls setupViews, which
        // reads every section through it.
        binding = ListingSectionsBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews binds the cards and listeners and simulates the default clicks. It relies on
        // viewLifecycleOwner, which exists only from this callback onward.
        setupViews(view)
    }


}

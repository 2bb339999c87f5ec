/*
 * Shows the user's shortlisted or contacted properties, picked by the "is_shortlist" argument,
 * with horizontal filter pills, an active switch, pull-to-refresh, paging and a contact-owner
 * flow. onViewCreated reads the arguments, sets up ContactShortlistViewModel and subscribes to its
 * LiveData. List results go through showShortlist into a ShortlistAdapter, whose card callbacks in
 * adapterListener call back into the view model or start other screens. Contacting runs
 * contactOwner, then dialOwner, then checkContactedStatus, then a view model request whose
 * response observer dials, stores data in LocalDatabase or routes to a plan screen. Click handlers
 * set propertyId, propertyType, propertyTitle, price and nbFr before a request, and the response
 * observers read them afterwards.
 */
package com.selrezo.app.shortlist_prop_new

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import shortlist.adapters.PropertyFilterAdapter
import shortlist.adapters.ShortlistAdapter
import app.contacts.LocalDatabase
import app.databinding.PlansScreenBinding
import app.plans.ContactOwnerFragment
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.FirebaseDatabase
import com.selrezo.app.AppController
import com.selrezo.app.activities.BuyerPlansActivity
import com.selrezo.app.activities.ChangeMobileNumberActivity
import com.selrezo.app.activities.CommercialBuyerPlansActivity
import com.selrezo.app.activities.CommercialTenantPlansActivity
import com.selrezo.app.activities.ContactOwnerSuccessActivity
import com.selrezo.app.activities.HybridGenericActivity
import com.selrezo.app.activities.NBOwnerContactSignupNewFlow
import com.selrezo.app.activities.NBSingleSignUpFlowActivity
import com.selrezo.app.activities.NbMyPlanActivity
import com.selrezo.app.activities.OwnerDetails
import com.selrezo.app.activities.PropertyInDetailActivity
import com.selrezo.app.fragments.ContactOptionsSheet
import com.selrezo.app.models.ContactInterest
import com.selrezo.app.models.GoogleAnalyticsEventAction
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.models.PropertyScheduleData
import com.selrezo.app.shortlist_prop_new.data.Data
import com.selrezo.app.shortlist_prop_new.data.DynamicAdData
import com.selrezo.app.shortlist_prop_new.data.FilterType
import com.selrezo.app.shortlist_prop_new.data.PropertyFilter
import com.selrezo.app.shortlist_prop_new.data.ShortlistDataWrapper
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.LoginSignupEnum
import com.selrezo.app.utilities.ApiUrls
import resource.ApiStatus
import org.json.JSONException
import java.util.Locale
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

/**
 * The lint warning is suppressed because showShortlist and its fallback path call
 * notifyDataSetChanged on the whole list.
 */
@SuppressLint("NotifyDataSetChanged")
class ContactShortlistFragment : PropertyShortListBaseFragment() {

    /**
     * Assigned only in checkContactedStatus, so the Firebase callbacks there are the only code
     * that may touch it. Reading it before the first contact check throws because it is lateinit.
     */
    private lateinit var loader: ProgressDialog
    lateinit var binding: PlansScreenBinding
    /**
     * Stays null until the first showShortlist call creates it. Every observer reaches it through
     * ?., so updates that arrive before that first list are dropped.
     */
    private var adapter: ShortlistAdapter? = null
    private val viewModel by viewModels<ContactShortlistViewModel>()
    /**
     * Built during construction by calling createFilters. Its order is the order of the pills
     * shown by PropertyFilterAdapter.
     */
    private val filters: List<PropertyFilter> = createFilters()
    /**
     * Decides which of the shortlist and contacted-list observers acts, and which analytics
     * category is used. onViewCreated overwrites the default, and a missing argument gives false.
     */
    private var isShortlist: Boolean = true
    /**
     * Source tag sent with detail and contact requests. Click handlers set it. openPropertyDetail
     * and checkContactedStatus reset it to "", so each tag covers one request only.
     */
    private var nbFr:String=""
    /**
     * Handed to PropertyFilterAdapter. A tap logs the pill text first and then applies the filter
     * in the view model.
     */
    private val filterCallback: (PropertyFilter) -> Unit = {
        trackPillClickEvent(it.displayText)
        viewModel.setFilter(it)
    }

    //Current selected data for contact details
    private var propertyId: String? = ""
    /**
     * Only onShortlistClick updates it. The stored ContactInterest label joins it with the title,
     * so a price of 25000 and a title of "2 BHK" give "25000, 2 BHK".
     */
    private var price: Int? = 0
    private var propertyType: String? = ""
    private var propertyTitle: String? = ""




    /**
     * Creates the binding that every later method reads, so no view work may run before this.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates without a parent view, and the fragment machinery attaches the returned root.
        binding = PlansScreenBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * Request code 1 comes from the permission request in onSimilarPropertyClick. The saved
     * propertyId and propertyType are used to retry the contact. grantResults is not examined, so
     * the contact goes ahead whatever the user chose.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            if (!propertyId.isNullOrEmpty() && !propertyType.isNullOrEmpty()) {
                contactOwner(propertyId!!, propertyType!!)
            }
        }
    }


    /**
     * Reads the arguments, configures the view model and then registers every observer. The switch
     * state is set before its listener is attached so that doing so does not cause a reload.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument means contacted mode.
        isShortlist = arguments?.getBoolean("is_shortlist") ?: false
        // The "nbFr" argument becomes the view model's search query. The nbFr field keeps its own
        // value.
        viewModel.setSearchQuery(arguments?.getString("nbFr") ?: "")
        viewModel.setShortlistMode(isShortlist)
        binding.emptyText.text =
            if (isShortlist) "Shortlisted Properties" else "Contacted Properties"

        setupRecyclerView()
        // Shows the shimmer until the first progress or list result arrives.
        setListVisible(false)

        // Opens the contact owner sheet for a property passed in the arguments
        propertyId = arguments?.getString("property_id").orEmpty()
        propertyType = arguments?.getString("property_type").orEmpty()

        // Both values must be non-empty. Otherwise no sheet is opened, for example when
        // newInstance got no property arguments.
        if (!propertyId.isNullOrEmpty() && !propertyType.isNullOrEmpty() && activity != null) {
            // Observed with the activity as lifecycle owner, so this observer is tied to the
            // activity rather than to this view.
            fetchProperty(propertyType!!, propertyId!!).observe(activity!!) { resource ->
                if (resource.status == ApiStatus.SUCCESS && resource.data != null) {
                    // Passes nbFr, which nothing has set at this point, and an empty plan string.
                    // The SENT path passes the user's plan instead.
                    ContactOwnerFragment.newInstanceForProperty(resource.data!!, nbFr, "")
                        .show(activity?.supportFragmentManager!!, ContactOwnerFragment::class.java.canonicalName)
                }
            }
        }

        // Set before setOnCheckedChangeListener below, so the first state does not fire a reload.
        binding.planSwitch.isChecked = true
        // Pull-to-refresh switches to the shimmer and asks the view model for a forced reload.
        binding.refreshLayout.setOnRefreshListener {
            setListVisible(false)
            viewModel.reload(true)
        }

        // A true value means loading, so the list is hidden behind the shimmer. Any value also
        // stops the refresh spinner.
        viewModel.getProgressLiveData().observe(viewLifecycleOwner) {
            binding.refreshLayout.isRefreshing = false
            setListVisible(!it)
        }

        // Each toggle shows the shimmer, passes the new state to the view model as the active flag
        // and reloads.
        binding.planSwitch.setOnCheckedChangeListener { _, isChecked ->
            setListVisible(false)
            viewModel.setActiveFlag(isChecked)
            viewModel.reload(true)
        }

        // Replaces the adapter's cards without any notify call. A null list is ignored.
        viewModel.getUpdatedListLiveData().observe(viewLifecycleOwner) { list ->
            if (list != null) adapter?.cards = list
        }

        // Turns paging back on or off. onLoadMore turns it off until this reports again.
        viewModel.getHasNextLiveData().observe(viewLifecycleOwner) { adapter?.shouldLoadMore = it }
        // Removal and change events come as single positions, so only the affected rows are
        // redrawn.
        viewModel.getRemovedPositionLiveData().observe(viewLifecycleOwner) { adapter?.notifyItemRemoved(it) }
        viewModel.getMarkedPositionLiveData().observe(viewLifecycleOwner) { adapter?.notifyItemChanged(it) }
        viewModel.getHasNextLiveData().observe(viewLifecycleOwner) { adapter?.shouldLoadMore = it }

        // Similar-property results use the same showShortlist path. A position from the view model
        // then marks them as an insert.
        viewModel.getSimilarLiveData().observe(viewLifecycleOwner) {
            if (it.status == ApiStatus.SUCCESS) showShortlist(it.data)
        }

        // Both list observers stay registered. The isShortlist check lets only the one matching
        // the mode act.
        viewModel.getShortlistLiveData().observe(viewLifecycleOwner) {
            if (!isShortlist) return@observe
            when (it.status) {
                ApiStatus.SUCCESS -> {
                    setListVisible(true)
                    binding.refreshLayout.isRefreshing = false
                    showShortlist(it.data)
                }
                // On error the list is shown again without new data, so the cards already there
                // stay visible.
                ApiStatus.ERROR -> {
                    binding.refreshLayout.isRefreshing = false
                    setListVisible(true)
                }
                else -> {}
            }
        }

        // Mirrors the shortlist observer for contacted mode.
        viewModel.getContactedListLiveData().observe(viewLifecycleOwner) {
            if (isShortlist) return@observe
            when (it.status) {
                ApiStatus.SUCCESS -> {
                    setListVisible(true)
                    binding.refreshLayout.isRefreshing = false
                    showShortlist(it.data)
                }
                ApiStatus.ERROR -> {
                    binding.refreshLayout.isRefreshing = false
                    setListVisible(true)
                }
                else -> {}
            }
        }

        // Only LOADING is handled here, and it switches to the shimmer.
        viewModel.getSmartSearchLiveData().observe(viewLifecycleOwner) {
            if (it.status == ApiStatus.LOADING) setListVisible(false)
        }

        // Result of a shortlist toggle. Success with updated == true stays silent. Success without
        // it, an error, or any exception shows the same toast.
        viewModel.getPropertyShortlistLiveData().observe(viewLifecycleOwner) { response ->
            try {
                if (response.status == ApiStatus.SUCCESS && response.data != null) {
                    if (response.data?.data?.updated != true) {
                        showToast("Something went wrong")
                    }
                } else if (response.status == ApiStatus.ERROR) {
                    showToast("Something went wrong")
                }
            } catch (e: Exception) {
                showToast("Something went wrong")
                e.printStackTrace()
            }
        }

        // Dials the owner only when "contacted" contains "true" (case ignored) and
        // redirectToDialler is present. It also needs the current property fields to be non-null.
        viewModel.getContactCheckLiveData().observe(viewLifecycleOwner) { response ->
            if (response.status == ApiStatus.SUCCESS && response.data?.data != null) {
                val data = response.data!!.data
                if (activity != null && propertyId != null && propertyTitle != null && price != null &&
                    AppUtilities2.containsIgnoreCase(data.contacted, "true") &&
                    data.redirectToDialler != null) {
                    AppUtilities2.dialNumber(activity, data.owner_phone)
                }
            }
        }

        // Response to checkAlreadyContacted. For a contacted property it stores the owner details
        // and opens the dialer. Otherwise it sends a fresh contact request with source "contact".
        // Any visit schedule in the response is stored either way.
        viewModel.getAlreadyContactedLiveData().observe(viewLifecycleOwner) { response ->
            if (response.status == ApiStatus.SUCCESS && response.data?.data != null) {
                try {
                    val data = response.data!!.data
                    if (propertyId != null && propertyTitle != null && price != null &&
                        AppUtilities2.containsIgnoreCase(data.contacted, "true")) {
                        // Stores the owner's name, phone and email with the contact time, so a
                        // later dialOwner for this id finds it locally and skips the network
                        // check.
                        val contactedInterest = ContactInterest(
                            propertyId, "$price, $propertyTitle", "", data.owner_name,
                            data.owner_phone, data.owner_email, ContactInterest.PersonType.OWNER,
                            data.contacted_time
                        )
                        // The database is opened for writing, used once and closed again straight
                        // away. Later reads in dialOwner open it themselves.
                        val database = LocalDatabase.getInstance()
                        database.openWriteDatabase()
                        database.insertContactInterest(contactedInterest)
                        database.closeDatabase()

                        // ACTION_DIAL only fills in the dialer, and it is skipped when no SIM is
                        // ready.
                        if (AppUtilities2.isSimReady(activity)) {
                            val intent = Intent(Intent.ACTION_DIAL)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            intent.data = Uri.parse("tel:${data.owner_phone}")
                            startActivity(intent)
                        }
                    } else if (propertyId != null) {
                        viewModel.contactOwner(propertyId!!, "contact")
                    }

                    // A slot counts as booked when "slotBooked" contains "true", ignoring case.
                    val isSlotBooked = AppUtilities2.containsIgnoreCase(data.slotBooked, "true")
                    // The schedule is stored only when all six visit fields are present. One
                    // missing field skips storing and leaves any earlier row as it was.
                    if (data.tenantVisitDate != null && data.visitId != null &&
                        data.tenantVisitTime != null && data.tenantVisitDay != null &&
                        data.timeSlotMessage != null && data.tenantVisitState != null
                    ) {
                        val scheduleData = PropertyScheduleData(
                            data.visitId, data.tenantVisitDate, data.tenantVisitTime,
                            data.tenantVisitDay, data.timeSlotMessage, propertyId,
                            data.tenantVisitState, isSlotBooked
                        )
                        val db = LocalDatabase.getInstance()
                        db.openWriteDatabase()
                        db.insertPropertySchedule(scheduleData)
                        db.closeDatabase()
                    }
                } catch (e: Exception) {
                    // Failures are logged only. The user sees no message from this observer.
                    CrashLogger.logException(e)
                }
            }
        }

        // Handles the contact request's reply. The outer message must contain "success", and then
        // the inner message picks the next screen. An outer "Unknown account" shows a dialog to go
        // back to login.
        viewModel.getContactOwnerLiveData().observe(viewLifecycleOwner) { response ->
            if (response.status == ApiStatus.SUCCESS && response.data?.data != null && propertyId != null) {
                try {
                    val outerResp = response.data!!
                    val resp = outerResp.data
                    // Saved before the "success" check, so the flag is recorded even when the
                    // reply is later ignored.
                    AppPreferences.setAskDetail(resp?.askDetails == true)
                    // The contains check is case-sensitive, so "Success" would not match.
                    if (resp != null && outerResp.message.contains("success") && propertyId != null && activity != null) {
                        val attr: MutableMap<String, String> = HashMap()
                        attr["propertyId"] = propertyId!!
                        attr["userId"] = "" + AppController.getInstance().userId
                        AppUtilities2.getInstance().sendLocalyticsEvent("ContactOwnerSuccess", attr)
                        // Marks the messages that their own branches further down handle. This
                        // keeps the generic BUY and RENT branches from catching them. For example,
                        // "PHONE_NOTVERIFIED" on a RENT property skips the RENT branch and reaches
                        // the mobile-number screen.
                        val handledLater = resp.message == "NO_PLAN_SELECTED" ||
                                resp.message?.contains("BROKER_NOTVERIFIED") == true ||
                                "PHONE_NOTVERIFIED" == resp.message || "PHONE_NOTVERIFIED_NRI" == resp.message

                        // Branches are tried in order and the first match wins, so SENT and
                        // LIMIT_EXCEEDED take precedence over the type-based branches.
                        when {
                            // Success path. It sets activity result 1 with a message, refreshes
                            // the cached contact ids, shows the contact sheet, logs the event and
                            // then asks for the already-contacted check.
                            resp.message == "SENT" -> {
                                AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_sent")
                                val intent = Intent().apply { putExtra("message", "Message Sent") }
                                requireActivity().setResult(1, intent)

                                // When this property is missing from the cached contacts, the
                                // whole cache is cleared and loaded again from the profile
                                // contacts URL.
                                if (!AppController.getInstance().contactedIds.containsKey(propertyId)) {
                                    AppController.getInstance().contactedIds.clear()
                                    AppUtilities2.getInstance().fetchOwnerListForChat(ApiUrls.userProfileContactsUrl)
                                }

                                // This time it is observed with the view's lifecycle, and the
                                // sheet is shown from the child fragment manager with the user's
                                // plan, or "NA" when there is none.
                                fetchProperty(propertyType!!, propertyId!!).observe(viewLifecycleOwner) { r ->
                                    if (r.status == ApiStatus.SUCCESS && r.data != null) {
                                        ContactOwnerFragment.newInstanceForProperty(r.data!!, nbFr, resp.userPlan ?: "NA")
                                            .show(childFragmentManager, ContactOwnerFragment::class.java.canonicalName)
                                    }
                                }

                                // The event label follows listingType: 202 gives "Sent-Buy", 201
                                // "Sent-Rent", 203 "Sent-Pg", and any other value gives
                                // "Sent-Flatmate".
                                when (AppController.getInstance().listingType) {
                                    202 -> AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Buy", HashMap<String, String>())
                                    201 -> AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Rent", HashMap<String, String>())
                                    203 -> AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Pg", HashMap<String, String>())
                                    else -> AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Flatmate", HashMap<String, String>())
                                }

                                // The result of this call arrives in the already-contacted
                                // observer, which then stores the owner details and dials.
                                viewModel.checkAlreadyContacted(propertyId!!, nbFr, true)
                            }
                            // Contact quota reached: logs an event and opens a plan screen that
                            // fits the property type.
                            resp.message == "LIMIT_EXCEEDED" -> {
                                AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_upgradeplan")
                                when (AppController.getInstance().listingType) {
                                    202 -> AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Buy", HashMap<String, String>())
                                    201 -> AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Rent", HashMap<String, String>())
                                    203 -> AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Pg", HashMap<String, String>())
                                    else -> AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Flatmate", HashMap<String, String>())
                                }

                                when {
                                    // Commercial types must be checked before BUY and RENT,
                                    // because the tests are case-insensitive substring checks.
                                    // "commercial_buy" contains "buy" and would otherwise match
                                    // the residential branch.
                                    AppUtilities2.containsIgnoreCase(propertyType, "commercial_buy") -> {
                                        // A configuration flag chooses between a hybrid web page
                                        // from the stored plan URLs and the native plans activity.
                                        if (AppPreferences.getConfiguration().enableHybridCommercialPlans) {
                                            if (activity != null) {
                                                val url = AppPreferences.getPlanUrls().nb_commercial_buyer_url
                                                HybridGenericActivity.start(activity!!, url)
                                            }
                                        } else {
                                            val intent = Intent(activity, CommercialBuyerPlansActivity::class.java)
                                            intent.putExtra("source", "contact_owner")
                                            startActivity(intent)
                                        }
                                    }
                                    AppUtilities2.containsIgnoreCase(propertyType, "commercial_rent") -> {
                                        if (AppPreferences.getConfiguration().enableHybridCommercialPlans) {
                                            if (activity != null) {
                                                // The tenant routes store a "from:contact_owner"
                                                // parameter before the page opens. The buyer routes
                                                // do not.
                                                AppPreferences.setNbParam("from:contact_owner")
                                                val url = AppPreferences.getPlanUrls().nb_commercial_tenant_url
                                                HybridGenericActivity.start(activity!!, url)
                                            }
                                        } else {
                                            val intent = Intent(activity, CommercialTenantPlansActivity::class.java)
                                            intent.putExtra("source", "contact_owner")
                                            startActivity(intent)
                                        }
                                    }
                                    // Residential buy. It is only reached after both commercial
                                    // tests have failed.
                                    AppUtilities2.containsIgnoreCase(propertyType, "BUY") -> {
                                        if (AppPreferences.getConfiguration().enableHybridResidentialPlans) {
                                            if (activity != null) {
                                                val url = AppPreferences.getPlanUrls().nb_residential_buyer_url
                                                HybridGenericActivity.start(activity!!, url)
                                            }
                                        } else {
                                            startActivity(Intent(activity, BuyerPlansActivity::class.java))
                                        }
                                    }
                                    // Any type containing RENT, FLAT or PG, ignoring case, goes to
                                    // the tenant plans.
                                    AppUtilities2.containsIgnoreCase(propertyType, "RENT") ||
                                            AppUtilities2.containsIgnoreCase(propertyType, "FLAT") ||
                                            AppUtilities2.containsIgnoreCase(propertyType, "PG") -> {
                                        if (AppPreferences.getConfiguration().enableHybridResidentialPlans) {
                                            if (activity != null) {
                                                AppPreferences.setNbParam("from:contact_owner")
                                                val url = AppPreferences.getPlanUrls().nb_residential_tenant_url
                                                HybridGenericActivity.start(activity!!, url)
                                            }
                                        } else {
                                            val intent = Intent(activity, NbMyPlanActivity::class.java)
                                            intent.putExtra("source", "contact_owner")
                                            startActivity(intent)
                                        }
                                    }
                                    else -> {
                                        // No type test matched, so the user is offered the generic
                                        // contact options sheet instead.
                                        val sheet = ContactOptionsSheet.newInstance()
                                        sheet.show(childFragmentManager, sheet.javaClass.name)
                                    }
                                }
                            }
                            // These branches are tested for every message other than SENT,
                            // LIMIT_EXCEEDED, NO_PLAN_SELECTED and the verification messages,
                            // which the later branches handle for every property type.
                            !handledLater && AppUtilities2.containsIgnoreCase(propertyType, "BUY") -> {
                                // Covers messages outside SENT, LIMIT_EXCEEDED and the
                                // handledLater set, for example an unrecognised message on a BUY
                                // property.
                                if (AppPreferences.getConfiguration().enableHybridResidentialPlans) {
                                    if (activity != null) {
                                        val url = AppPreferences.getPlanUrls().nb_residential_buyer_url
                                        HybridGenericActivity.start(activity!!, url)
                                    }
                                } else {
                                    startActivity(Intent(activity, BuyerPlansActivity::class.java))
                                }
                            }
                            !handledLater && (AppUtilities2.containsIgnoreCase(propertyType, "RENT") ||
                                    AppUtilities2.containsIgnoreCase(propertyType, "FLAT") ||
                                    AppUtilities2.containsIgnoreCase(propertyType, "PG")) -> {
                                // Same tenant routing as the LIMIT_EXCEEDED branch, for messages
                                // that are not in handledLater.
                                if (AppPreferences.getConfiguration().enableHybridResidentialPlans) {
                                    if (activity != null) {
                                        AppPreferences.setNbParam("from:contact_owner")
                                        val url = AppPreferences.getPlanUrls().nb_residential_tenant_url
                                        HybridGenericActivity.start(activity!!, url)
                                    }
                                } else {
                                    val intent = Intent(activity, NbMyPlanActivity::class.java)
                                    intent.putExtra("source", "contact_owner")
                                    startActivity(intent)
                                }
                            }
                            // No plan chosen. Unlike LIMIT_EXCEEDED, the residential tests here
                            // exclude "commercial" explicitly, so the commercial branches can come
                            // after them.
                            resp.message == "NO_PLAN_SELECTED" -> {
                                AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_chooseplan")
                                when {
                                    !AppUtilities2.containsIgnoreCase(propertyType, "commercial") &&
                                            AppUtilities2.containsIgnoreCase(propertyType, "BUY") -> {
                                        if (AppPreferences.getConfiguration().enableHybridResidentialPlans) {
                                            if (activity != null) {
                                                val url = AppPreferences.getPlanUrls().nb_residential_buyer_url
                                                HybridGenericActivity.start(activity!!, url)
                                            }
                                        } else {
                                            startActivity(Intent(activity, BuyerPlansActivity::class.java))
                                        }
                                    }
                                    !AppUtilities2.containsIgnoreCase(propertyType, "commercial") &&
                                            (AppUtilities2.containsIgnoreCase(propertyType, "RENT") ||
                                            AppUtilities2.containsIgnoreCase(propertyType, "FLAT") ||
                                            AppUtilities2.containsIgnoreCase(propertyType, "PG")) -> {
                                        if (AppPreferences.getConfiguration().enableHybridResidentialPlans) {
                                            if (activity != null) {
                                                AppPreferences.setNbParam("from:contact_owner")
                                                val url = AppPreferences.getPlanUrls().nb_residential_tenant_url
                                                HybridGenericActivity.start(activity!!, url)
                                            }
                                        } else {
                                            val intent = Intent(activity, NbMyPlanActivity::class.java)
                                            intent.putExtra("source", "contact_owner")
                                            startActivity(intent)
                                        }
                                    }
                                    // Reached only for commercial types, since the two branches
                                    // above reject anything that contains "commercial".
                                    AppUtilities2.containsIgnoreCase(propertyType, "commercial_buy") -> {
                                        if (AppPreferences.getConfiguration().enableHybridCommercialPlans) {
                                            if (activity != null) {
                                                val url = AppPreferences.getPlanUrls().nb_commercial_buyer_url
                                                HybridGenericActivity.start(activity!!, url)
                                            }
                                        } else {
                                            val intent = Intent(activity, CommercialBuyerPlansActivity::class.java)
                                            intent.putExtra("source", "contact_owner")
                                            startActivity(intent)
                                        }
                                    }
                                    AppUtilities2.containsIgnoreCase(propertyType, "commercial_rent") -> {
                                        if (AppPreferences.getConfiguration().enableHybridCommercialPlans) {
                                            if (activity != null) {
                                                AppPreferences.setNbParam("from:contact_owner")
                                                val url = AppPreferences.getPlanUrls().nb_commercial_tenant_url
                                                HybridGenericActivity.start(activity!!, url)
                                            }
                                        } else {
                                            val intent = Intent(activity, CommercialTenantPlansActivity::class.java)
                                            intent.putExtra("source", "contact_owner")
                                            startActivity(intent)
                                        }
                                    }
                                    else -> {
                                        // No type matched, so the contact options sheet is
                                        // offered.
                                        val sheet = ContactOptionsSheet.newInstance()
                                        sheet.show(childFragmentManager, sheet.javaClass.name)
                                    }
                                }
                            }
                            else -> {
                                // Gets the verification messages, plus any other message on a
                                // property that matched no type branch. Those other messages only
                                // log the "underprocess" event.
                                AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_underprocess")
                                if (resp.message?.contains("BROKER_NOTVERIFIED") == true) {
                                    when (AppController.getInstance().listingType) {
                                        202 -> AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Buy", HashMap<String, String>())
                                        201 -> AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Rent", HashMap<String, String>())
                                        203 -> AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Pg", HashMap<String, String>())
                                        else -> AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Flatmate", HashMap<String, String>())
                                    }
                                    // Result 1 carries the raw message back to the calling
                                    // activity before the success screen opens.
                                    val intent = Intent().apply { putExtra("message", resp.message) }
                                    activity?.setResult(1, intent)
                                    ContactOwnerSuccessActivity.startWithMessage(
                                        activity, "Owner details will be sent to your email/mobile soon",
                                        resp.message, propertyId, propertyType, resp.userPlan, false
                                    )
                                } else if ("PHONE_NOTVERIFIED" == resp.message) {
                                    val intent = Intent(activity, ChangeMobileNumberActivity::class.java)
                                    startActivity(intent)
                                } else if ("PHONE_NOTVERIFIED_NRI" == resp.message) {
                                    val intent = Intent(activity, ChangeMobileNumberActivity::class.java)
                                    // The NRI variant also hands over the number from the reply
                                    // for the missed-call flow.
                                    intent.putExtra("NRI_MISSED_CALL", resp.nriContactNumber)
                                    startActivity(intent)
                                }
                            }
                        }
                    } else if (outerResp.message?.contains("Unknown account") == true) {
                        // Pressing OK only sets result 12 on the activity. The activity decides
                        // what happens next.
                        AlertDialog.Builder(activity).create().apply {
                            setMessage("Information mismatch,Go to login screen")
                            setButton("OK") { _, _ -> activity?.setResult(12) }
                            show()
                        }
                    }
                    // Runs once the branches above have finished without throwing, whether or not
                    // any screen was opened.
                    activity?.overridePendingTransition(2130772013, 2130772040)
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    CrashLogger.logException(e)
                    showToast("Something went wrong")
                }
            }
        }

        // Requests the ads once each time the view is created, keyed by the stored user id.
        viewModel.fetchDynamicAds(AppPreferences.getUserId())
    }




    /**
     * Each pill's display text is also the value trackPillClickEvent puts into the analytics
     * action.
     */
    private fun createFilters(): List<PropertyFilter> {
        return arrayListOf(
            PropertyFilter("All", FilterType.ALL),
            PropertyFilter("Rent", FilterType.RENT),
            PropertyFilter("Sale", FilterType.SALE),
            PropertyFilter("Commercial-Rent", FilterType.COMMERCIAL_RENT),
            PropertyFilter("Commercial-Sale", FilterType.COMMERCIAL_SALE),
            PropertyFilter("PG/Hostel", FilterType.PG_HOSTEL),
            PropertyFilter("Flatmates", FilterType.FLATMATES),
            PropertyFilter("Land/Plot", FilterType.LAND_PLOT),
        )
    }

    /**
     * Sets up only the horizontal filter pill list. The property list in plansList gets its
     * adapter in showShortlist.
     */
    private fun setupRecyclerView() {
        with(binding) {
            summaryList.layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            // Disabled so that horizontal pill drags do not feed nested scrolling into the parent.
            summaryList.isNestedScrollingEnabled = false
            summaryList.adapter = PropertyFilterAdapter(context, filters, filterCallback)

            // Keeps the parent from intercepting drags while the filter pills can still scroll
            summaryList.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
                // A positive direction asks whether the pills can still scroll toward the end.
                // While they can, a move stops the parent from intercepting and false lets the
                // list handle the drag. Once they cannot, the parent may intercept again, this
                // listener removes itself for good, and it returns false.
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    val action = e.action
                    if (summaryList.canScrollHorizontally(2)) {
                        if (action == MotionEvent.ACTION_MOVE) {
                            rv.parent.requestDisallowInterceptTouchEvent(true)
                        }
                        return false
                    }
                    if (action == MotionEvent.ACTION_MOVE) {
                        rv.parent.requestDisallowInterceptTouchEvent(false)
                    }
                    summaryList.removeOnItemTouchListener(this)
                    return false
                }

                override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                }

                override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
            })
        }

    }


    /**
     * Creates the adapter on the first call and updates it afterwards. It returns early once the
     * fragment is detached, and any failure is logged and swallowed.
     */
    private fun showShortlist(mainShortlistData: List<ShortlistDataWrapper>?) {
        if (activity == null) {
            return
        }
        try {
            // The error text shows only for a list of exactly one item. A null or empty list hides
            // it, one item shows it, and two or more hide it.
            if (mainShortlistData != null && mainShortlistData.isNotEmpty() && mainShortlistData.size < 2) {
                binding.errorText.visibility = View.VISIBLE
            } else {
                binding.errorText.visibility = View.GONE
            }

            // On the first call a null list throws inside the try and is only logged. The adapter
            // then stays null until a later call brings a list.
            if (adapter == null) {
                adapter =
                    ShortlistAdapter(
                        mainShortlistData!!, adapterListener)
                binding.plansList.adapter = adapter
            } else {
                // Stops any running scroll before the card list is replaced under it.
                binding.plansList.stopScroll()
                adapter?.cards = mainShortlistData?: emptyList()
                // A position other than -1 from the view model is treated as a single inserted
                // row. If that notify throws, the code falls back to a full refresh.
                if (viewModel.getPosition() != -1) {
                    try {
                        adapter?.notifyItemInserted(viewModel.getPosition())
                    } catch (e: Exception) {
                        CrashLogger.logException(e)
                        adapter?.notifyDataSetChanged()
                    }
                } else {
                    // When the first page reloads into a non-empty list, the list jumps back to
                    // the top.
                    if (viewModel.getPage() == 1 && binding.plansList.adapter?.itemCount ?: 0 > 0) {
                        binding.plansList.scrollToPosition(0)
                    }
                    adapter?.notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }
    /**
     * true stops the shimmer and shows the list. false hides the list and the error text and
     * starts the shimmer.
     */
    private fun setListVisible(hide: Boolean) {
        if  (hide) {
            binding.loadingShimmer.stopShimmer()
            binding.loadingShimmer.visibility = View.GONE
            binding.plansList.visibility = View.VISIBLE

        } else {
            binding.errorText.visibility = View.GONE
            binding.plansList.visibility = View.GONE
            binding.loadingShimmer.visibility = View.VISIBLE
            binding.loadingShimmer.startShimmer()
        }
    }

    /**
     * requireActivity throws when the fragment is detached. That case is logged instead of
     * crashing.
     */
    private fun showToast(message: String) {
        try {
            Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    /**
     * Records the tapped similar property for the permission retry and the response observers.
     * price is left as it was.
     */
    private fun saveSimilarPropertyContext(property: PropertyItem) {
        nbFr = "contact_similar_shortlist_page"
        propertyId = property.propertyID
        propertyType = property.propertyType
        propertyTitle = property.propertyTitle
    }

    /**
     * Created when the fragment is built and passed to ShortlistAdapter on the first showShortlist
     * call.
     */
    private val adapterListener : ShortlistAdapter.ShortlistCardsListener = object : ShortlistAdapter.ShortlistCardsListener{
        // Paging is switched off straight away so repeated scroll callbacks do not ask for the
        // same page again. The hasNext observer switches it back on.
        override fun onLoadMore() {
            adapter?.shouldLoadMore = false
            viewModel.loadNextPage()
        }

        // A link containing a fixed substring, checked in lower case with the default locale,
        // opens in HybridGenericActivity. Any other link opens in a custom tab.
        override fun onDynamicAdClick(dynamicAd: DynamicAdData) {
            try {
                val dynamicLink = dynamicAd.link
                if (dynamicLink.lowercase(
                        Locale.getDefault()
                    ).contains("acmerealty")
                ) {
                    HybridGenericActivity.start(
                        requireActivity(),
                        dynamicLink
                    )
                } else {
                    // The link goes to the custom tab helper through AppController's pendingUrl,
                    // not as an argument.
                    AppController.getInstance().pendingUrl = dynamicLink
                    AppUtilities2.getInstance()
                        .displayChromeCustomTab(
                            requireActivity(),
                            0
                        )
                }
            } catch (e: Exception) {
                CrashLogger.logException(e)
            }
        }

        // Does nothing when the contacted details carry no phone number.
        override fun onCallClick(data: Data) {
            val phone = data.contactedStatusDetails?.phoneNumber
            if (phone != null) {
                sendDetailEvent(GoogleAnalyticsEventAction.EA_CALL_BUTTON_CLICKED, data)
                AppUtilities2.dialNumber(activity, phone);
            }
        }

        // Three paths: a shortlisted card toggles its shortlist state, a contacted card starts the
        // contact flow after a permission check, and any other card opens its detail page.
        override fun onSimilarPropertyClick(
            property   : PropertyItem,
            isContacted: Boolean,
            isShortlisted: Boolean
        ) {
            // Tested first, so a property that is both shortlisted and contacted only has its
            // shortlist toggled.
            if (isShortlisted) {
                nbFr = "shortlist_similar_shortlist_page"
                viewModel.toggleShortlistFromItem(property)
                return
            }

            if (isContacted) {
                saveSimilarPropertyContext(property)
                // READ_PHONE_STATE is always required. READ_CALL_LOG is only required when the
                // "ask_call_log_on_contact" preference is true.
                val hasPhonePerm = ContextCompat.checkSelfPermission(
                    requireActivity(), Manifest.permission.READ_PHONE_STATE
                ) == PackageManager.PERMISSION_GRANTED

                val askCallLog = AppPreferences.getBoolean2("ask_call_log_on_contact", false)
                // With the preference off, this is true whether or not the call-log permission was
                // granted.
                val hasCallLogPerm =!askCallLog || ContextCompat.checkSelfPermission(
                    requireActivity(), Manifest.permission.READ_CALL_LOG
                ) == PackageManager.PERMISSION_GRANTED

                if (hasPhonePerm && hasCallLogPerm) {
                    saveSimilarPropertyContext(property)
                    contactOwner(property.propertyID, property.propertyType)
                } else {
                    // Asks for both permissions only when the call log is wanted and missing.
                    // Otherwise it asks for the phone-state permission alone.
                    val perms = if (askCallLog && !hasCallLogPerm)
                        arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG)
                    else
                        arrayOf(Manifest.permission.READ_PHONE_STATE)

                    // Code 1 makes onRequestPermissionsResult retry with the property saved just
                    // above.
                    requestPermissions(perms, 1)
                    AppUtilities2.getInstance().logEvent(
                        GoogleAnalyticsEventCategory.EC_PHONE_CALL_LOG,
                        GoogleAnalyticsEventAction.CONTACT_OWNER_PERMISSION_REQUEST,
                        HashMap<String, String>()
                    )
                }
            } else {
                // The source tag depends on the mode and is used up by openPropertyDetail.
                nbFr = if (isShortlist)
                    "shortlist_profile_similar_view"
                else
                    "contact_profile_similar_view"

                openPropertyDetail(property.propertyID, property.propertyType)
            }

        }

        // Toggles the shortlist state for this card and position. Taps before the adapter exists
        // are ignored.
        override fun onShareClick(data: Data, position: Int) {
            if (adapter != null) {
                viewModel.toggleShortlist(data, position)
            }
        }

        // Active cards also load similar properties for their position, and every card then opens
        // its detail page.
        override fun onCardClick(data: Data, position: Int) {
            if (data.active == true) {
                viewModel.fetchSimilarProperties(data, position)
            }
            nbFr = if (isShortlist) "shortlist_profile_view" else "contact_profile_view"
            openPropertyDetail(data.id, data.propertyType)
        }

        // Builds the chat address from a template by replacing @userId and @groupId. Without a
        // stored chat guid, the group id is "<propertyId>_<userId>". For example property "p9" and
        // user "42" give "p9_42", and the result then gets "&isNewHybridChat=true" appended.
        override fun onMoreClick(data: Data) {
            val chatUrl = AppPreferences.getConfiguration().hybridChatUrl
            val guid = data.contactedStatusDetails?.comet_chat_guid

            val groupId = if (!guid.isNullOrEmpty()) {
                guid
            } else {
                "${data.id}_${AppPreferences.getUserId()}"
            }

            val finalUrl = chatUrl
                .replace("@userId", AppPreferences.getUserId())
                .replace("@groupId", groupId) + "&isNewHybridChat=true"

            try {
                CrashLogger.logInfo("mira",finalUrl)
                sendDetailEvent(GoogleAnalyticsEventAction.EA_CHAT_BUTTON_CLICKED, data)
                HybridGenericActivity.start(
                    requireActivity(),
                    finalUrl
                )
            } catch (e: Exception) {
                CrashLogger.logException(e)
            }
        }



        // Saves all four current-property fields, including price, before contacting, because the
        // response observers read them later.
        override fun onShortlistClick(data: Data, position: Int) {
            propertyId = data.id
            price = data.price
            propertyType = data.propertyType
            propertyTitle = data.title
            if (data.active == true) {
                viewModel.fetchSimilarProperties(data, position)
            }
            nbFr = "contact_shortlist_page"
            contactOwner(data.id, data.propertyType)
        }

    }

    /**
     * Passes the current source tag and then clears it, so the tag applies to this one navigation
     * only.
     */
    private fun openPropertyDetail(id: String, propertyType: String) {
        val intent = Intent(activity, PropertyInDetailActivity::class.java)
        intent.putExtra("propertyId", id)
        intent.putExtra("baseType", propertyType)
        intent.putExtra("nbFr", nbFr)
        nbFr = ""
        activity?.startActivity(intent)
    }

    /**
     * A logged-in user goes on to dial. During sign-up the user is sent to a sign-up screen.
     * Anyone else gets the owner details screen.
     */
    private fun contactOwner(id: String, propertyType: String) {
        if (AppController.getInstance().isLoggedIn) {
            dialOwner(id, propertyType)
        } else if (AppController.getInstance().isSignupFlow) {

            AppUtilities2.getInstance().trackEvent(
                GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                "SignIn_Initiated-contactOwner"
            )
            AppUtilities2.getInstance().trackEvent(
                GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                "signup_list_contact_$propertyType"
            )
            if (AppPreferences.isSignupV2()) {
                val loginSignupEnum: LoginSignupEnum = LoginSignupEnum.CONTACT_OWNER
                loginSignupEnum.setLoginGa("ld_search_owner_contact_list");
                val intent = Intent(activity, NBSingleSignUpFlowActivity::class.java)
                intent.putExtra("NBLoginSignupEnum", loginSignupEnum)
                // Started on the activity with request code 6, so the result goes to the activity
                // and not to this fragment.
                requireActivity().startActivityForResult(intent, 6)
            } else {
                val intent = Intent(activity, NBOwnerContactSignupNewFlow::class.java)
                intent.putExtra("propertyId", id)
                startActivity(intent)
            }
        } else { //Owner details
            val ownerDetails = Intent(activity, OwnerDetails::class.java)
            ownerDetails.putExtra("propertyId", id)
            requireActivity().startActivity(ownerDetails)
        }
    }




    /**
     * Owner details already stored locally lead straight to the dialer. Otherwise the remote
     * contacted check runs. While syncing, a chat lead is sent first.
     */
    private fun dialOwner(id: String, propertyType: String) {
        if (AppController.isSyncing) {
            AppUtilities2.getInstance().sendChatLeadWithSource(id, propertyType, "CONTACTED_BY");
        }
        val database = LocalDatabase.getInstance()
        database.openReadDatabase()
        val ownerInterests = database.getOwnerInterest(id)
        database.closeDatabase()
        if (ownerInterests != null) {
            val intent = Intent(Intent.ACTION_DIAL)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.data = Uri.parse("tel:" + ownerInterests.phoneNumber)
            startActivity(intent)
        } else {
            // No local record exists, so the remote check decides between a repeat-contact check
            // and a new contact request.
            checkContactedStatus(id)
        }
    }

    /**
     * Shows a blocking progress dialog and reads the user's contact entry for this id once from
     * Firebase. Every outcome dismisses the dialog, sends one view model request with nbFr or
     * "shortlist" when it is empty, and clears nbFr.
     */
    private fun checkContactedStatus(id: String) {
        // Checks whether the property is already among the user's contacts
        loader = ProgressDialog(activity)
        loader.setMessage(getString(2131952421))
        loader.setCancelable(false)
        loader.show()
        val firebaseDatabase = FirebaseDatabase.getInstance()
        val userId = AppPreferences.getUserId()
        val contactedRef =
            firebaseDatabase.getReference("users/@userID/contacts".replace("@userID", userId))
        contactedRef.child(id)
            .addListenerForSingleValueEvent(object : ValueEventListener {
                // A failed or cancelled read falls back to a plain contact request, so the flow
                // still goes on.
                override fun onCancelled(databaseError: DatabaseError) {
                    if (loader.isShowing) loader.dismiss()
                    viewModel.contactOwner(id, nbFr.ifEmpty { "shortlist" })
                    nbFr = ""
                }

                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    if (loader.isShowing) loader.dismiss()
                    // An existing entry means the property was contacted before, so the
                    // already-contacted check runs. Its observer can then dial at once.
                    if (dataSnapshot.getValue() != null) {
                        viewModel.checkAlreadyContacted(id, nbFr.ifEmpty { "shortlist" })
                        nbFr = ""
                    } else {
                        val attribute: MutableMap<String, String> = HashMap()
                        attribute["source"] = "listFragment"
                        AppUtilities2.getInstance()
                            .logEvent("cne_custom_event", "SKIPPED_IS_CONTACTED_API", attribute)
                        viewModel.contactOwner(id, nbFr.ifEmpty { "shortlist" })
                        nbFr = ""
                    }
                }
            })
    }

    /**
     * Ignores an empty action or a null card. The category follows the shortlist or contacted
     * mode.
     */
    private fun sendDetailEvent(eventActon: String, data: Data?) {
        if (eventActon.isEmpty()) return;
        if (data != null) {
            this.logPropertyEvent(
                if (isShortlist) GoogleAnalyticsEventCategory.EC_PROFILE_SHORTLIST else GoogleAnalyticsEventCategory.EC_PROFILE_CONTACT,
                eventActon,
                data.id,
                data.buildingType,
                data.locality,
                data.propertyType,
                data.city,
                data.formattedPrice,
                data.furnishing
            );
        }
    }

    /**
     * Puts the pill text in place of "propertyType" in the action template. For example, "Rent"
     * yields the action with "Rent" substituted.
     */
    private fun trackPillClickEvent(propertyType: String) {
        if (propertyType.isEmpty()) return;
        AppUtilities2.getInstance().trackEvent(
            if (isShortlist) GoogleAnalyticsEventCategory.EC_PROFILE_SHORTLIST else GoogleAnalyticsEventCategory.EC_PROFILE_CONTACT,
            GoogleAnalyticsEventAction.EA_PROPERTY_PILLS_CLICKED.replace("propertyType", propertyType)
        )
    }








    /**
     * Collects the property attributes through AppUtilities.putIfNotNull and sends them as extra
     * attributes, with an empty first map.
     */
    fun logPropertyEvent(
        eventCat: String?,
        eventName: String,
        propertyId: String?,
        bhkType: String?,
        propertyLocality: String?,
        propertyType: String?,
        city: String?,
        price: String?,
        furnishing: String?
    ) {
        // Shadows the parameter so the status suffix below can be appended.
        var eventName = eventName
        val extraAttributes = HashMap<String, String>()
        with(AppUtilities) { extraAttributes.putIfNotNull("property_id", propertyId) }
        with(AppUtilities) { extraAttributes.putIfNotNull("property_bhk", bhkType) }
        with(AppUtilities) { extraAttributes.putIfNotNull("property_locality", propertyLocality) }
        with(AppUtilities) { extraAttributes.putIfNotNull("property_type", propertyType) }
        with(AppUtilities) { extraAttributes.putIfNotNull("property_city", city) }
        // Removes the rupee sign and trims the ends, so "₹ 25,000 " is sent as "25,000".
        with(AppUtilities) { extraAttributes.putIfNotNull("property_price", price?.replace("₹","")?.trim { it <= ' ' }) }
        with(AppUtilities) { extraAttributes.putIfNotNull("property_furnishing", furnishing) }
        // A name that ends in "_" after trimming gets " no_status" appended. For example "call_"
        // becomes "call_ no_status".
        if (eventName.trim { it <= ' ' }.endsWith("_")) {
            eventName += " no_status"
        }
        AppUtilities2.getInstance().trackAnalyticsEvent(
            eventCat, eventName,
            HashMap<String, String>(), extraAttributes
        )
    }


    companion object{
        /**
         * Property arguments are stored only when non-empty. onViewCreated then reads "", skips
         * the automatic contact sheet and opens the plain list.
         */
        fun newInstance(
            isShortList: Boolean,
            nbFr       : String,
            propertyId : String? = null,
            propertyType: String ?= null
        ): ContactShortlistFragment {
            val f = ContactShortlistFragment()
            val args = Bundle()
            args.putBoolean("is_shortlist", isShortList)
            args.putString("nbFr", nbFr)
            if (!propertyId.isNullOrEmpty()) {
                args.putString("property_id", propertyId)
            }
            if (!propertyType.isNullOrEmpty()) {
                args.putString("property_type", propertyType)
            }
            f.arguments = args
            return f
        }
    }
}

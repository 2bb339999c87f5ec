/*
 * Hosts a property search result screen that swaps, inside one container, between a list fragment
 * and one of three map fragments; the map class is chosen from the global listingType (205 or 206,
 * 207, or any other value). onCreate reuses fragments already registered under their tags.
 * observeViewModel then ties ListingViewModel's LiveData to navigation, sharing, dialing and the
 * note sheet, and initViews loads searchData and sets the click listeners. showView opens one
 * FragmentTransaction in the transaction field; showMapView or showListingView queue add, show and
 * hide steps on it, and only showView commits it. viewModel.shouldRefresh is true while the map is
 * the current mode, and onResume, shareSearch and onActivityResult read it that way.
 */
package com.selrezo.app.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.features.listingPage.ListingViewModel
import com.selrezo.app.features.listingPage.data.models.PropertyMediaItemNew
import com.selrezo.app.fragments.MapResultsFragment
import com.selrezo.app.fragments.PropertyListingFragment
import com.selrezo.app.fragments.PropertyMapFragment
import com.selrezo.app.fragments.SortOptionsDialogFragment
import com.selrezo.app.generic_nudge.activities.BaseNudgeActivity
import com.selrezo.app.models.GoogleAnalyticsEventAction
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.models.PropertySearchData
import com.selrezo.app.shortlist_prop_new.PropertyShortListNewActivity
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.ListingIntentFactory
import com.selrezo.app.utilities.LoginSignupEnum
import com.selrezo.app.utilities.MetroHelper
import com.selrezo.app.utilities.PreferenceHelper
import com.selrezo.app.viewnotes.ViewNotesActivity
import app.notes.NoteEditorSheet
import app.notes.NoteListener
import com.selrezo.app.addnotes.data.model.Note
import app.databinding.AppBarScreenBinding
import androidx.appcompat.content.res.AppCompatResources
import inapp.InAppHelper
import app.model.ActivityRoute
import app.model.ListingViewMode
import java.util.ArrayList
import java.util.HashMap

class NewListingActivity : BaseNudgeActivity(), DialogInterface.OnDismissListener {

    /**
     * Inflated on first access. getContentView, onResume and every listener then use this same
     * view tree.
     */
    private val binding: AppBarScreenBinding by lazy {
        AppBarScreenBinding.inflate(layoutInflater)
    }

    /**
     * Request codes given to startActivityForResult and matched in onActivityResult. The first
     * three also choose the loginGa label in openWithLogin.
     */
    private val notificationRequestCode = 0
    private val shortlistRequestCode = 1
    private val chatRequestCode = 2
    private val propertyRequestCode = 3
    /**
     * Login started from a signed-out card heart. A RESULT_OK under this code makes
     * onActivityResult call viewModel.toggleShortlist.
     */
    private val cardShortlistRequestCode = 4
    /**
     * Used for hybrid pages opened through pageUrlForResult. A result code of 1 whose
     * shouldRefresh extra is true reloads the search data.
     */
    private val refreshRequestCode = 10101010
    /**
     * Holds either a new instance or the fragment restored under the tag
     * NewPropertyListingFragment. showListingView adds it under that same tag, so a recreated
     * activity finds it again.
     */
    private var listingFragment: PropertyListingFragment? = null
    /**
     * Typed as Fragment because it holds one of three map classes. Callers check the concrete type
     * with is before calling a class-specific method.
     */
    private var mapFragment: Fragment? = null
    /**
     * Meaningful only between beginTransaction and commit inside showView; each call to showView
     * replaces it.
     */
    private var transaction: FragmentTransaction? = null
    /**
     * Comes from loadSearchData2 in initViews and is replaced by filter results in
     * onActivityResult. The filter, premium filter, sort, share and note actions all read it.
     */
    private var searchData: PropertySearchData? = null

    private val viewModel: ListingViewModel by viewModels()

    /**
     * Reads the view model once, on first access. Later writes to isPremiumCardShown, such as
     * those in showListingView and onActivityResult, do not change what isPremiumShown returns.
     */
    private val premiumShownCache: Boolean by lazy {
        viewModel.isPremiumCardShown
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.nb_slide_left, R.anim.nb_slide_right)
        AppUtilities2.getInstance().setHostActivity(this)
        // SWITCH_STATUS, when present, replaces the global listingType, as in PropertyListingActivity.
        if (intent.hasExtra("SWITCH_STATUS"))
            AppController.getInstance().listingType = intent.getIntExtra("SWITCH_STATUS", 0)
        // Looks the tag up first, so after recreation the restored fragment is reused instead of a
        // second copy being added to tab_container.
        listingFragment = if (supportFragmentManager.findFragmentByTag(
                "NewPropertyListingFragment"
            ) == null
        ) PropertyListingFragment.newInstance() else supportFragmentManager.findFragmentByTag(
            "NewPropertyListingFragment"
        ) as PropertyListingFragment?
        mapFragment = when (AppController.getInstance()
            .listingType) {
            // listingType 205 or 206 selects MapResultsFragment, 207 selects PlotMapFragment, and
            // any other value selects PropertyMapFragment. Each is reused if a fragment is already
            // registered under its TAG.
            205, 206 -> {
                supportFragmentManager.findFragmentByTag(MapResultsFragment.TAG)
                    ?: MapResultsFragment()
            }

            207 -> {
                supportFragmentManager.findFragmentByTag(
                    PlotMapFragment.TAG
                ) ?: PlotMapFragment()
            }

            else -> {
                supportFragmentManager.findFragmentByTag(
                    PropertyMapFragment.TAG
                ) ?: PropertyMapFragment()
            }
        }
        // LiveData observers owned by this activity receive values only once it is at least
        // started, so values posted while initViews runs reach them after onCreate returns.
        observeViewModel()
        initViews()
    }

    override fun onDestroy() {
        Log.d("######## ", "NewListingActivity#onDestroy: ")
        super.onDestroy()
    }

    /**
     * Runs when a dialog reporting to this listener closes. The orderBy of searchData is copied
     * into the global selectedOrderBy, which becomes null when searchData is null, and then the
     * view model reloads the search data.
     */
    override fun onDismiss(dialog: DialogInterface) {
        AppController.getInstance().selectedOrderBy = searchData?.orderBy
        viewModel.loadSearchData()
    }

    override fun onResume() {
        super.onResume()
        viewModel.updateFilterLabels()
        InAppHelper.getInstance().showInApp(this)
        // The key icon uses the key_icon_yes variant only while searchData exists with
        // premiumFilterApplied set. In every other case, including a null searchData, it shows the
        // plain key_icon.
        if (searchData != null && searchData!!.premiumFilterApplied) binding.tvPremiumFilter.setCompoundDrawablesWithIntrinsicBounds(
            AppCompatResources.getDrawable(
                this,
                R.drawable.key_icon_yes
            ),
            null,
            null,
            null
        ) else binding.tvPremiumFilter.setCompoundDrawablesWithIntrinsicBounds(
            AppCompatResources.getDrawable(
                this,
                R.drawable.key_icon
            ),
            null,
            null,
            null
        )
        // topIcon appears only when the current searchData reports filterApplied.
        if (searchData != null && searchData!!.filterApplied)
            binding.topIcon.visibility = View.VISIBLE
        else
            binding.topIcon.visibility = View.GONE
        // Reset each time the screen comes back to the foreground.
        AppController.getInstance().navigationCount = 0
        // mapFragment is assigned in every branch of onCreate, so the !! holds here. The footer
        // becomes visible only when the map is not visible and shouldRefresh is false, that is, in
        // list mode.
        if (mapFragment!!.isAdded && mapFragment!!.isVisible) {
            binding.bottomFrame.visibility = View.GONE
        } else {
            binding.bottomFrame.visibility = View.GONE
            if (!viewModel.shouldRefresh) {
                binding.footerLayout.visibility = View.VISIBLE
            }
        }
        // Rebuilds the title and locality chips, so the filter labels refreshed above take effect.
        if (searchData?.searchLocationNames != null) {
            setSearchTitle(searchData?.searchLocationNames)
        }
    }

    override fun getScreenName(): String = "NewListingActivity"
    override fun getLayoutResId(): Int? = R.layout.app_bar_screen

    override fun getContentView(): View? = binding.root

    /**
     * When signup V2 is on, the single sign-up flow opens for a result, and onActivityResult later
     * sees the same code. Codes 0, 1 and 2 get their own loginGa label, while any other code, such
     * as -1 from the notes button or 4 from a card heart, uses search_list_page. loginGa is
     * written onto the DEFAULT enum constant, which is a single shared instance, so the label
     * stays there for later users of DEFAULT. When signup V2 is off, the owner signup opens
     * instead and no request code is used.
     */
    fun openWithLogin(requestCode: Int) = if (AppPreferences.isSignupV2()) {
        val loginEnum: LoginSignupEnum = LoginSignupEnum.DEFAULT
        when (requestCode) {
            notificationRequestCode -> loginEnum.loginGa = "ld_notification"
            shortlistRequestCode -> loginEnum.loginGa = "ld_shortlists"
            chatRequestCode -> loginEnum.loginGa = "ld_chat"
            else -> loginEnum.loginGa = "search_list_page"
        }
        val intent = Intent(this, NBSingleSignUpFlowActivity::class.java)
        intent.putExtra("NBLoginSignupEnum", loginEnum)
        val bundle = Bundle()
        bundle.putString("pageSource", "PropertyList")
        bundle.putString("propertyType", AppUtilities2.getPropertyType())
        intent.putExtras(bundle)
        startActivityForResult(intent, requestCode)
    } else {
        AppUtilities2.getInstance().openOwnerSignup(this)
    }

    /**
     * Returns the current search data.
     */
    fun currentSearchData(): PropertySearchData? = searchData

    /** Whether the listing shows the results of a metro station search. */
    fun isMetroFilterApplied(): Boolean = viewModel.fromMetroList

    fun isPremiumShown(): Boolean = premiumShownCache

    /**
     * Begins one transaction, lets showMapView or showListingView queue steps on it, and commits
     * it only while the activity is not finishing. commit applies the queued add, show and hide
     * steps asynchronously, not immediately. The lint suppression covers the beginTransaction
     * whose commit sits at the end of this method.
     */
    @SuppressLint("CommitTransaction")
    fun showView(viewName: ListingViewMode, refresh: Boolean, metroJson: String?) {
        transaction = supportFragmentManager.beginTransaction()
        when (viewName) {
            ListingViewMode.MAP_VIEW -> showMapView(refresh, metroJson)
            ListingViewMode.LISTING_VIEW -> showListingView(refresh)
        }
        if (!this.isFinishing) transaction?.commit()
    }

    /**
     * Marks list mode (shouldRefresh false) and shows the footer before the null check, so those
     * UI changes happen even without a fragment. An already added fragment is shown. When refresh
     * is requested or a premium card was shown, the view model refreshes if idle once and the
     * premium flag is cleared. A fragment not yet added goes into tab_container under its tag.
     * During a metro search, the fromMetro* flags are passed as arguments. An added map fragment
     * gets the new search data only on refresh, and it is hidden.
     */
    private fun showListingView(refresh: Boolean) {
        viewModel.shouldRefresh = false
        binding.bottomFrame.setVisibility(View.GONE)
        binding.footerLayout.setVisibility(View.VISIBLE)
        if (listingFragment == null) return
        if (listingFragment!!.isAdded()) {
            // Called by hand because hiding and showing a fragment does not move it through its
            // lifecycle again.
            listingFragment!!.onResume()
            if (refresh || viewModel.isPremiumCardShown) {
                viewModel.refreshIfIdle()
                viewModel.isPremiumCardShown = false
            }
            // Only the flags that are true are written, so the listing fragment sees a missing key
            // for each false one.
            if (viewModel.fromMetroList) {
                val bundle: Bundle = Bundle()
                bundle.putBoolean("fromMetroSearch", true)
                if (viewModel.fromMetroLastSearch) bundle.putBoolean("fromMetroLastSearch", true)
                if (viewModel.fromMetroHighlight) bundle.putBoolean("fromMetroHighlight", true)
                if (viewModel.fromMetroLastSearchHighlight) bundle.putBoolean(
                    "fromMetroLastSearchHighlight",
                    true
                )
                listingFragment!!.setArguments(bundle)
            }
            transaction?.show(listingFragment!!)
        } else {
            if (viewModel.fromMetroList) {
                val bundle: Bundle = Bundle()
                bundle.putBoolean("fromMetroSearch", true)
                if (viewModel.fromMetroLastSearch) bundle.putBoolean("fromMetroLastSearch", true)
                if (viewModel.fromMetroHighlight) bundle.putBoolean("fromMetroHighlight", true)
                if (viewModel.fromMetroLastSearchHighlight) bundle.putBoolean(
                    "fromMetroLastSearchHighlight",
                    true
                )
                listingFragment!!.setArguments(bundle)
            }
            transaction?.add(R.id.tab_container, listingFragment!!, "NewPropertyListingFragment")
        }
        if (viewModel.fromMetroList) MetroHelper.logAnalyticsEvent(
            GoogleAnalyticsEventCategory.NEW_MAP_VIEW,
            GoogleAnalyticsEventAction.EA_METRO_MAP_LIST_CLICK
        )
        if (mapFragment!!.isAdded) {
            if (refresh) {
                // Each map class has its own update method, so the concrete type is checked first.
                // A map of any other class is only hidden.
                if (mapFragment is PropertyMapFragment) {
                    (mapFragment as PropertyMapFragment).setSearchData(viewModel.searchData)
                } else if (mapFragment is MapResultsFragment) {
                    (mapFragment as MapResultsFragment).updateSearchData(viewModel.searchData)
                } else if (mapFragment is PlotMapFragment) {
                    (mapFragment as PlotMapFragment).updateSearchData(viewModel.searchData)
                }
            }

            transaction?.hide(mapFragment!!)
        }
    }

    /**
     * Counterpart of showListingView for the map. An added map fragment is resumed and shown. It
     * reloads with searchData and metroJson when refresh is true, or when isSearchAllowed is set
     * and there is no metro data, and isSearchAllowed is then cleared so one allowance gives at
     * most one reload. A map not yet added receives the metro flags as arguments, plus the station
     * data when metroJson is non-empty, and is added under its class TAG. When mapFragment is
     * null, the method returns before shouldRefresh is set.
     */
    private fun showMapView(refresh: Boolean, metroJson: String?) {
        binding.bottomFrame.setVisibility(View.GONE)
        if (mapFragment == null) return
        if (mapFragment!!.isAdded()) {
            mapFragment!!.onResume()
            // Example: with refresh false, isSearchAllowed true and metroJson null, the map
            // reloads. The same call with a non-empty metroJson only shows the map.
            if (refresh || (viewModel.isSearchAllowed && TextUtils.isEmpty(metroJson))) {
                if (mapFragment is PropertyMapFragment) {
                    (mapFragment as PropertyMapFragment).refreshDataWithQuery(
                        viewModel.searchData,
                        metroJson,
                        viewModel.fromMetroList
                    )
                } else if (mapFragment is MapResultsFragment) {
                    (mapFragment as MapResultsFragment).refreshData(
                        viewModel.searchData,
                        metroJson,
                        viewModel.fromMetroList
                    )
                } else if (mapFragment is PlotMapFragment) {
                    (mapFragment as PlotMapFragment).applySearch(
                        viewModel.searchData,
                        metroJson,
                        viewModel.fromMetroList
                    )
                }
                viewModel.isSearchAllowed = false
            }
            transaction?.show(mapFragment!!)
        } else {
            val bundle: Bundle = Bundle()
            if (viewModel.fromMetroHighlight) bundle.putBoolean("fromMetroHighlight", true)
            if (viewModel.fromMetroLastSearch) bundle.putBoolean("fromMetroLastSearch", true)
            if (viewModel.fromMetroLastSearchHighlight) bundle.putBoolean(
                "fromMetroLastSearchHighlight",
                true
            )
            if (!TextUtils.isEmpty(metroJson)) {
                bundle.putBoolean("fromMetroSearch", true)
                bundle.putString("metro_map_station_data", metroJson)
            }
            // The tag matches the lookup in onCreate, so the same fragment is found after
            // recreation.
            val mapFragmentTag: String? = when (mapFragment) {
                is PropertyMapFragment -> PropertyMapFragment.TAG
                is MapResultsFragment -> MapResultsFragment.TAG
                is PlotMapFragment -> PlotMapFragment.TAG
                else -> ""
            }
            mapFragment!!.setArguments(bundle)
            transaction?.add(R.id.tab_container, mapFragment!!, mapFragmentTag)
        }
        // Hiding the list fragment goes into the same transaction as showing the map, so both take
        // effect in one commit.
        if (listingFragment != null && listingFragment!!.isAdded()) transaction?.hide(listingFragment!!)
        viewModel.shouldRefresh = true
    }

    /**
     * Registers one ObserverWrapper per LiveData. Observers that call consume() act only when it
     * returns a value. The others, such as mediaItem, pageUrl, dialNumber and uiState, act on
     * every value delivered to them.
     */
    private fun observeViewModel() {
        // A null from consume() skips the launch. Otherwise the login opens with the posted request
        // code.
        viewModel.loginRequestCode.observe(this, ObserverWrapper { requestCodeEvent ->
            requestCodeEvent.consume()?.let { requestCode ->
                val loginEnum: LoginSignupEnum = LoginSignupEnum.DEFAULT
                loginEnum.loginGa = "search_list_page"
                val intent = Intent(this, NBSingleSignUpFlowActivity::class.java)
                intent.putExtra("NBLoginSignupEnum", loginEnum)
                val bundle = Bundle()
                bundle.putString("pageSource", "PropertyList")
                bundle.putString("propertyType", AppUtilities2.getPropertyType())
                intent.putExtras(bundle)

                startActivityForResult(intent, requestCode)
            }
        })
        // The emitted value itself is ignored. The requirement screen for the current listingType
        // receives currentSearchData() with 1 as its second argument, while searchDataUpdate
        // passes its own data with 2.
        viewModel.filteredSearchData.observe(this, ObserverWrapper {
            if (AppController.getInstance()
                    .listingType == 205 || AppController.getInstance()
                    .listingType == 206
            ) NewCommercialPostYourRequirementActivity.launchFromSearch(
                this, 1, currentSearchData()
            ) else if (AppController.getInstance()
                    .listingType == 207
            ) PlotPostYourRequirementActivity.startWithSource(
                this, 1, currentSearchData()
            ) else PostUrRequirementActivity.startWithSearchData(
                this, 1, currentSearchData()
            )
        })
        // The !! needs a non-null posted item. openVideo then does nothing if the item has no
        // mediaUrl.
        viewModel.mediaItem.observe(this, ObserverWrapper { item ->
            openVideo(item!!)
        })
        // A card's note button: the card's property opens in the note sheet. A saved note (not
        // null) marks that card as having notes.
        viewModel.clickedItem.observe(this, ObserverWrapper { event ->
            event.consume()?.let { item ->
                NoteEditorSheet.newInstance(item.id, item.propertyTitle, "", item.hasNotes, searchData?.productType ?: PropertyItem.ProductType.RENT)
                    .also { it.setSaveListener(object : NoteListener {
                        override fun onNoteSaved(note: Note?) { if (note != null) viewModel.markNoteAdded() }
                    }) }
                    .show(supportFragmentManager, NoteEditorSheet::class.java.simpleName)
            }
        })
        // MAP_VIEW goes through applyMapOrList, so the header controls switch just as for a tap.
        // viewModel.getPageTitle() is passed as metroData, so a non-empty value shows the map with
        // refresh true and that string as metroJson. LISTING_VIEW only switches fragments, with no
        // refresh and no header change.
        viewModel.viewMode.observe(this, ObserverWrapper { viewMode ->
            when (viewMode) {
                ListingViewMode.MAP_VIEW -> applyMapOrList(
                    true,
                    viewModel.getPageTitle()
                )

                ListingViewMode.LISTING_VIEW -> showView(ListingViewMode.LISTING_VIEW, false, null)
            }
        })
        viewModel.shortlistCoachMarkTrigger.observe(this, ObserverWrapper { _ ->
            showShortlistCoachMark()
        })
        viewModel.pageUrl.observe(this, ObserverWrapper { url ->
            HybridGenericActivity.start(this, url!!)
        })
        // Opened for a result under refreshRequestCode, which the last branch of onActivityResult
        // handles.
        viewModel.pageUrlForResult.observe(this, ObserverWrapper { url ->
            HybridGenericActivity.startForResult(
                this,
                refreshRequestCode,
                url!!
            )
        })
        // A short URL that is empty or equals the text null, in any case, is replaced by a fixed
        // fallback link. A logged-in user sharing a property that has a building id goes to the
        // service page instead, and shareUrl is used only by the chooser path.
        viewModel.shareItemLive.observe(this, ObserverWrapper { data ->
            val source = viewModel.getNbFrSource()
            val rawUrl = data.shortUrl
            val shareUrl = if (rawUrl.equals("null", ignoreCase = true) || rawUrl.equals(
                    "",
                    ignoreCase = true
                )
            ) "http://www.homes.example" else rawUrl
            if (data.buildingDetails?.buildingId != null && AppPreferences.isLoggedIn()) {
                AppUtilities2.openServicePage(
                    this, AppUtilities.buildShareMessage(data), "",
                    "Share Property", data.buildingDetails.buildingId, "SHARED_BY"
                )
            } else AppUtilities2.shareStartChooser(
                this,
                AppUtilities.buildShareMessage(data),
                "",
                "Share Property",
                true,
                shareUrl,
                "ShareProperty",
                source,
                null,
                null
            )
        })
        // Opens a fresh NewListingActivity for the nearby search after first clearing the stored
        // metro stations.
        viewModel.nearbySearchJson.observe(this, ObserverWrapper { json ->
            val searchIntent = Intent(this, NewListingActivity::class.java)
            searchIntent.putExtra("property_search_data", AppUtilities2.toSearchDataFromJson(json))
            searchIntent.putExtra("flow", "NEAR_BY")
            MetroHelper.clearMetroStations()
            startActivity(searchIntent)
        })
        viewModel.searchDataUpdate.observe(this, ObserverWrapper { data ->
            if (AppController.getInstance()
                    .listingType == 205 || AppController.getInstance()
                    .listingType == 206
            ) NewCommercialPostYourRequirementActivity.launchFromSearch(
                this, 2, data
            ) else if (AppController.getInstance()
                    .listingType == 207
            ) PlotPostYourRequirementActivity.startWithSource(
                this, 2, data
            ) else PostUrRequirementActivity.startWithSearchData(
                this, 2, data
            )
        })
        // Each state starts another NewListingActivity on top of this one, with the state's search
        // data and flow name.
        viewModel.uiState.observe(this, ObserverWrapper { state ->
            val intent = Intent(this, NewListingActivity::class.java)
            intent.putExtra("property_search_data", state.propertySearchData)
            intent.putExtra("flow", state.flow)
            startActivity(intent)
        })
        // The view model builds the intent, and only its target class is set here: the plot detail
        // screen for listingType 207, the general detail screen otherwise. The result returns
        // under propertyRequestCode.
        viewModel.getIntentEvent().observe(this, ObserverWrapper { intent ->
            if (AppController.getInstance()
                    .listingType == 207
            ) intent.setClass(
                this,
                PlotInDetailActivity::class.java
            ) else intent.setClass(this, PropertyInDetailActivity::class.java)
            startActivityForResult(intent, propertyRequestCode)
        })
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        // A null number is ignored.
        viewModel.dialNumber.observe(this, ObserverWrapper { number ->
            if (number != null) {
                val callIntent = Intent(Intent.ACTION_DIAL)
                callIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                callIntent.data = Uri.parse("tel:$number")
                startActivity(callIntent)
            }
        })
        viewModel.dialogState.observe(this, ObserverWrapper { navEvent ->
            navEvent.consume()?.let { event ->
                when (event.name) {
                    ActivityRoute.NBSearchPropertyActivity -> {
                        // city and propertyType are read from the event URL's parameters. The
                        // metro extras are added only when both are non-empty; otherwise the
                        // search screen opens without them.
                        val urlParams = AppUtilities2.getInstance().getMetroParams(
                            event.url
                        )
                        var city: String? = ""
                        var propertyType: String? = ""
                        if (urlParams != null) city = urlParams["city"]
                        if (urlParams != null) propertyType =
                            urlParams["propertyType"]
                        val intent = Intent(
                            this,
                            NBSearchPropertyActivity::class.java
                        )
                        if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(
                                propertyType
                            )
                        ) {
                            intent.putExtra("isMetro", true)
                            intent.putExtra("city", city)
                            intent.putExtra("propertyType", propertyType)
                        }
                        startActivity(intent)
                    }

                    ActivityRoute.NBPostPropertyDetailStep1 -> {
                        val buyerAdIntent = Intent(
                            this,
                            NBPostPropertyDetailStep1::class.java
                        )
                        buyerAdIntent.putExtra("fromListing", true)
                        startActivity(buyerAdIntent)
                    }

                    ActivityRoute.HybridGenericActivity -> {
                        // With no network, the event has already been consumed, so nothing opens
                        // and it is not retried.
                        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) return@ObserverWrapper
                        event.url?.let { url -> HybridGenericActivity.start(this, url) }
                    }
                    // event.url is passed as the source extra here, not as a page to load.
                    ActivityRoute.BuyerPlansActivity -> {
                        val buyer_ad = Intent(this, BuyerPlansActivity::class.java)
                            .putExtra("source", event.url)

                        startActivity(buyer_ad)
                    }
                    ActivityRoute.NbMyPlanActivity -> {
                        val buyer_ad =
                            Intent(this, NbMyPlanActivity::class.java).putExtra(
                                "source",
                                event.url
                            )
                        startActivity(buyer_ad)
                    }
                    else -> {}
                }
            }
        })
        // Only whether the consumed payload is null is checked; its contents are not used.
        viewModel.getPremiumPrompt().observe(this, ObserverWrapper { event ->
            if (event.consume() != null)
                AppUtilities2.getInstance().displayChromeCustomTab(this, 0)
        })
        // A signed-out card's heart: the login opens, and once logged in the heart's shortlist is made (onActivityResult).
        viewModel.clickEvent.observe(this, ObserverWrapper { event ->
            event.consume()?.takeIf { it.loginEnum != LoginSignupEnum.DEFAULT }?.let { openWithLogin(cardShortlistRequestCode) }
        })
        // A card's contact: the page the event names opens with its extras (chat or contact success).
        for (contact in listOf(viewModel.chatIntentEvent, viewModel.contactSuccessEvent)) contact.observe(this, ObserverWrapper { event ->
            event.consume()?.let { startActivity(Intent(this, it.clazz).putExtras(it.bundle)) }
        })
    }

    /**
     * Rebuilds the chip row from scratch. A non-null title becomes chip 0 at the front of a
     * mutable copy of itemList, so the caller's list is not changed. The other chips get a
     * trailing arrow and show in red_card_text when selectedList lacks them, or when selectedList
     * is null. Every chip opens the filter scrolled to its own text. A null itemList leaves the
     * row empty even when there is a title. The header and notes button listeners are set again on
     * every call.
     */
    private fun renderLocalityChips(
        title: CharSequence?,
        itemList: List<String>?,
        selectedList: Set<String>?
    ) {
        val localityContainer = findViewById<LinearLayout>(R.id.localityContainer)
        localityContainer.removeAllViews()
        val items = (itemList?.toMutableList())
        if (title != null) {
            items?.add(0, title.toString())
        }

        items?.forEach { item ->
            val textView = TextView(this)
            textView.text = item
            textView.background = ContextCompat.getDrawable(
                AppController.getInstance(),
                R.drawable.home_button
            )
            textView.gravity = Gravity.CENTER
            textView.textSize = 14f

            // The first chip is the title; the rest are filter values.
            if (items.indexOf(item) != 0)
                if (selectedList == null || !selectedList.contains(item)) {
                    textView.setTextColor(resources.getColor(R.color.red_card_text))
                } else {
                    textView.setTextColor(resources.getColor(R.color.English_Text_Default))
                }
            else
                textView.setTextColor(resources.getColor(R.color.English_Text_Default))
            if (items.indexOf(item) != 0) {
                textView.setPadding(dpToPx(10), dpToPx(5), dpToPx(10), dpToPx(5))
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_down, 0, 0, 0)
                textView.setPadding(dpToPx(5), dpToPx(5), dpToPx(10), dpToPx(5))
            }
            textView.setOnClickListener(View.OnClickListener {
                openFilter(item!!)
            })
            if (items.indexOf(item) != 0) textView.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_white_down,
                0
            )
            // Drawable padding is in raw pixels, unlike the text padding, which goes through
            // dpToPx.
            textView.setCompoundDrawablePadding(16)
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            if (items.indexOf(item) != 0) {
                // These margins are raw pixels and are not converted through dpToPx.
                layoutParams.setMargins(12, 0, 12, 0)
            } else layoutParams.setMargins(8, 0, 12, 0)
            textView.layoutParams = layoutParams
            localityContainer.addView(textView)
        }

        // Set OnClickListener for headerButton
        binding.includedRow.headerButton.setOnClickListener(View.OnClickListener {
            // Opens the filter with an empty scroll target, the same as a tap on headerLayout.
            openFilter("")
            viewModel.trackEvent(
                "list_page_header",
                "list_page_header"
            )
        })

        // Set OnClickListener for a notes button
        binding.includedRow.notesButton.setOnClickListener(View.OnClickListener { v: View? ->
            val map: MutableMap<String, String> =
                HashMap()
            val propertyType: String = AppUtilities2.getPropertyType()
            map["propertyType"] = propertyType
            // A signed-out user goes to login with -1, which openWithLogin labels
            // search_list_page. A logged-in user opens the notes list directly. Both paths log the
            // property type.
            if (!AppController.getInstance().isLoggedIn) {
                AppUtilities2.getInstance().trackEventWithExtras(
                    GoogleAnalyticsEventCategory.EC_NB_NOTES,
                    GoogleAnalyticsEventAction.EA_LIST_HEADER_NOTES_CLICK_LOGIN,
                    HashMap<String, Any>(), map
                )
                openWithLogin(-1)
            } else {
                AppUtilities2.getInstance().trackEventWithExtras(
                    GoogleAnalyticsEventCategory.EC_NB_NOTES,
                    GoogleAnalyticsEventAction.EA_LIST_HEADER_NOTES_CLICK,
                    HashMap<String, Any>(), map
                )
                val intent = Intent(this, ViewNotesActivity::class.java)
                startActivity(intent)
            }
        })
    }

    /**
     * Picks the filter screen from searchData's productType: PLOT, the three commercial types, or
     * anything else, including a null searchData. It passes searchData and the chip text to scroll
     * to, then starts the screen with request code 1. onActivityResult handles it when the result
     * code is 1.
     */
    private fun openFilter(clickedText: String) {
        val filterActivityClass: Class<*> = when (searchData?.productType) {
            PropertyItem.ProductType.PLOT -> NBFilterForPlotsActivity::class.java
            PropertyItem.ProductType.COMMERCIAL_RENT, PropertyItem.ProductType.COMMERCIAL_BUY, PropertyItem.ProductType.COMMERCIAL_SALE -> CommercialFilterActivity::class.java
            else -> NBFilterForProperties::class.java
        }
        val intent = Intent(this, filterActivityClass)
        intent.putExtra("property_search_data", searchData)
        intent.putExtra("scrollTo", clickedText)
        intent.putExtra(
            "isFilterFromPropertiesMapView",
            viewModel.fromMetroList
        )
        startActivityForResult(intent, 1)
    }

    private fun openVideo(propertyMediaItemNew: PropertyMediaItemNew) {
        if (propertyMediaItemNew.mediaUrl == null) return
        val intent = Intent(this, VideoViewActivity::class.java)
        intent.putExtra("url", propertyMediaItemNew.mediaUrl)
        intent.putExtra("propertyId", propertyMediaItemNew.propertyId)
        intent.putExtra("from", "PropertyInDetailImagePagerAdapter")
        intent.putExtra("isOwnerProperty", propertyMediaItemNew.isOwnerProperty)
        startActivity(intent)
    }

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel. Example: 10 dp at
     * density 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26.
     */
    private fun dpToPx(dp: Int): Int {
        val scale = resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt() // Convert dp to pixels
    }

    private fun setupClickListeners() {
        binding.includedRow.homeIcon.setOnClickListener(View.OnClickListener {
            onBackPressed()
        })
        // The switch calls showView without refresh and sets shouldRefresh to match. Unlike
        // applyMapOrList, it leaves the header buttons as they are.
        binding.includedRow.mapSwitch.setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                showView(
                    if (isChecked) ListingViewMode.MAP_VIEW else ListingViewMode.LISTING_VIEW,
                    false,
                    null
                )
                viewModel.shouldRefresh = isChecked
            }
        })
        binding.includedRow.shareButton.setOnClickListener(View.OnClickListener { v ->
            shareSearch()
        })
        // The title forwards its tap to headerLayout, whose listener from setupViewClickListeners
        // opens the filter. Because the forwarding happens at click time, the order in which the
        // two setup methods run does not matter.
        val listener = View.OnClickListener { v -> binding.headerLayout.performClick() }
        binding.includedRow.searchTitle.setOnClickListener(listener)
        binding.includedRow.backButton.setOnClickListener(View.OnClickListener { v ->
            onBackPressed()
        })
    }

    /**
     * shouldRefresh true means map mode, so the query comes from the map fragment's own field, or
     * is empty for an unlisted map class. In list mode it comes from the list fragment's
     * currentSearchText. Nothing is shared when that fragment or searchData is null, but the
     * analytics event is logged in every case.
     */
    private fun shareSearch() {
        if (viewModel.shouldRefresh) {
            val fragment = mapFragment

            if (fragment != null && searchData != null) {
                val query: String? = when (fragment) {
                    is PropertyMapFragment -> fragment.queryParams
                    is MapResultsFragment -> fragment.locationQuery
                    is PlotMapFragment -> fragment.filterParams
                    else -> ""
                }

                AppUtilities2.sharePropertyDetails(
                    this@NewListingActivity,
                    searchData!!,
                    AppUtilities2.buildMultiSearchUrl(query, searchData!!.selectedCity)
                )
            }
        } else {
            if (listingFragment != null && searchData != null) {
                val flowName = listingFragment!!.currentSearchText()
                AppUtilities2.sharePropertyDetails(
                    this@NewListingActivity,
                    searchData!!,
                    AppUtilities2.buildMultiSearchUrl(flowName, searchData!!.selectedCity)
                )
            }
        }
        AppUtilities2.getInstance().trackEvent("cne_custom_event", "ShareSearchResult")
    }

    private fun setupViewClickListeners() {
        binding.extraLayout.setOnClickListener(View.OnClickListener { v ->
            AppUtilities2.getInstance().trackEvent(
                GoogleAnalyticsEventCategory.EC_PROPERTY,
                "showMapView-" + AppUtilities2.getPropertyType()
            )
            // extraLayout switches to the map, and titleText and listViewButton switch back to the
            // list.
            showMapOrList(
                true
            )
        })
        binding.titleText.setOnClickListener(View.OnClickListener { v ->
            AppUtilities2.getInstance().trackEvent(
                GoogleAnalyticsEventCategory.EC_PROPERTY,
                "showListView-" + AppUtilities2.getPropertyType()
            )
            showMapOrList(false)
        })
        binding.headerLayout.setOnClickListener(View.OnClickListener {
            AppUtilities2.getInstance().trackEventWithParams(
                GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER,
                "BasicFilter",
                HashMap<String, Any>()
            )
            openFilter("")
        })
        // Premium eligibility only changes the analytics label. listingType 205 and 206 open the
        // resale premium filter and every other type opens the general one. Both use request code
        // 2, so their results share the filter branch of onActivityResult.
        binding.actionsLayout.setOnClickListener(View.OnClickListener { view: View? ->
            if (viewModel.isEligibleForPremium()) {
                AppUtilities2.getInstance().trackEventWithParams(
                    GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER,
                    "PremiumFilter-enabled-open",
                    HashMap<String, Any>()
                )
            } else {
                AppUtilities2.getInstance().trackEventWithParams(
                    GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER,
                    "PremiumFilter-disabled",
                    HashMap<String, Any>()
                )
            }
            if (AppController.getInstance().listingType != 205 && AppController.getInstance().listingType != 206) {
                val intent = Intent(this, NBPremiumFilterForProperties::class.java)
                intent.putExtra("property_search_data", searchData)
                startActivityForResult(intent, 2)
            } else {
                val intent = Intent(this, NBPremiumFilterForPropertiesResale::class.java)
                intent.putExtra("property_search_data", searchData)
                startActivityForResult(intent, 2)
            }
        })
        // Does nothing offline. The sort dialog receives the current searchData before it is
        // shown.
        binding.bodyLayout.setOnClickListener(View.OnClickListener { view: View? ->
            if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) return@OnClickListener
            AppUtilities2.getInstance().trackEventWithParams(
                GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER,
                "Sort-open",
                HashMap<String, Any>()
            )
            val sortDialog = SortOptionsDialogFragment()
            sortDialog.setSearchData(searchData)
            sortDialog.setStyle(0, 2132017562)
            sortDialog.show(fragmentManager, "SortDialogFragment")
        })
        binding.titleText.setOnClickListener(View.OnClickListener { v ->
            AppUtilities2.getInstance().trackEvent(
                GoogleAnalyticsEventCategory.EC_PROPERTY,
                "showListView-" + AppUtilities2.getPropertyType()
            )
            showMapOrList(false)
        })
        // A logged-in user's tap is logged as coming from the list or the map, then the shortlist
        // page opens. A signed-out user gets the login under shortlistRequestCode.
        binding.includedRow.shortlistButton.setOnClickListener(View.OnClickListener { view: View? ->
            if (AppController.getInstance().isLoggedIn) {
                if (viewModel.isListingShown()) {
                    AppUtilities2.getInstance().trackEventWithParams(
                        GoogleAnalyticsEventCategory.EC_SHORTLIST,
                        GoogleAnalyticsEventAction.EA_LIST_MY_SHORTLIST,
                        HashMap<String, Any>()
                    )
                } else {
                    AppUtilities2.getInstance().trackEventWithParams(
                        GoogleAnalyticsEventCategory.EC_SHORTLIST,
                        GoogleAnalyticsEventAction.EA_MAP_MY_SHORTLIST,
                        HashMap<String, Any>()
                    )
                }
                val intent =
                    PropertyShortListNewActivity.createIntent(
                        this,
                        "shortlist_page", "1", null
                    )
                startActivity(intent)
            } else {
                openWithLogin(shortlistRequestCode)
            }
        })
        // A signed-out user goes to login with chatRequestCode, which openWithLogin labels
        // ld_chat.
        binding.includedRow.feedbackButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                AppUtilities2.getInstance().trackEvent(
                    GoogleAnalyticsEventCategory.EC_HOMEPAGE_NEW,
                    "Notification"
                )
                if (AppController.getInstance().isLoggedIn) {
                    startActivity(Intent(this@NewListingActivity, FeedbackActivity::class.java))
                } else {
                    openWithLogin(chatRequestCode)
                }
            }
        })
        binding.includedRow.listViewButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                AppUtilities2.getInstance().trackEvent(
                    GoogleAnalyticsEventCategory.EC_PROPERTY,
                    "showListView-" + AppUtilities2.getPropertyType()
                )
                showMapOrList(false)
            }
        })
    }

    private fun showMapOrList(isMapClicked: Boolean) {
        applyMapOrList(isMapClicked, null)
    }

    /**
     * Metro data forces a refreshed view that carries that data. Without it, the map opens
     * unrefreshed and the list refreshes only when viewModel.filtersApplied is true. For example,
     * applyMapOrList(false, null) with filtersApplied true calls showView(LISTING_VIEW, true,
     * null). Afterwards shouldRefresh records the mode, and the header controls swap: map mode
     * hides extraLayout, the divider, the map button and bodyLayout, and shows the list button and
     * titleText; list mode does the reverse. isLoginPromptShown is true only in list mode.
     */
    private fun applyMapOrList(isMapClicked: Boolean, metroData: String?) {
        if (!TextUtils.isEmpty(metroData)) {
            showView(
                if (isMapClicked) ListingViewMode.MAP_VIEW else ListingViewMode.LISTING_VIEW,
                true,
                metroData
            )
        } else {
            showView(
                if (isMapClicked) ListingViewMode.MAP_VIEW else ListingViewMode.LISTING_VIEW,
                if (isMapClicked) false else viewModel.filtersApplied,
                null
            )
        }
        viewModel.shouldRefresh = isMapClicked
        if (isMapClicked) {
            viewModel.isLoginPromptShown = false
            binding.extraLayout.visibility = View.GONE
            binding.dividerView.visibility = View.GONE
            binding.includedRow.mapViewButton.visibility = View.GONE
            binding.includedRow.listViewButton.visibility = View.VISIBLE
            binding.titleText.visibility = View.VISIBLE
            binding.bodyLayout.visibility = View.GONE
        } else {
            viewModel.isLoginPromptShown = true
            binding.extraLayout.visibility = View.VISIBLE
            binding.dividerView.visibility = View.VISIBLE
            binding.includedRow.listViewButton.visibility = View.GONE
            binding.titleText.visibility = View.GONE
            binding.includedRow.mapViewButton.visibility = View.VISIBLE
            binding.bodyLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Shows the coach mark only while the SHORTLIST_COACH_SHOWN preference is unset. The flag is
     * written before the overlay appears, so leaving early still counts it as shown. The frame
     * gets one foreground drawable while the coach mark is visible and another once the 5000 ms
     * runnable posted on the main looper runs.
     */
    fun showShortlistCoachMark() {
        val shown: Boolean = PreferenceHelper.getInstance().getBoolean3("SHORTLIST_COACH_SHOWN", false)
        if (shown) return
        PreferenceHelper.getInstance().putBoolean("SHORTLIST_COACH_SHOWN", true)
        binding.coachMarkLayout.visibility = View.VISIBLE
        AppUtilities2.getInstance().trackEvent(
            GoogleAnalyticsEventCategory.EC_SHORTLIST,
            GoogleAnalyticsEventAction.EA_SHORTLIST_COACHMARK
        )
        binding.frameContainer.foreground =
            ContextCompat.getDrawable(AppController.getInstance(), 2131099898)
        // Hide the coach mark again after five seconds.
        Handler(Looper.getMainLooper()).postDelayed({
            binding.coachMarkLayout.visibility = View.GONE
            binding.frameContainer.foreground = ContextCompat.getDrawable(
                AppController.getInstance(),
                2131101225
            )
        }, 5000)
    }

    /**
     * The first two if blocks are checked on their own, and the final chain takes at most one
     * branch. Codes 1 and 2 come from openFilter and the premium filter, both answering with
     * result code 1.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For 987 with RESULT_OK, the plan page close is logged and the owner contact is retried.
        if (requestCode == 987 && resultCode == RESULT_OK) {
            val map: MutableMap<String, String> =
                HashMap<String, String>()
            map["deferBasicPlan"] = "planpage_close"
            AppUtilities2.getInstance().trackEventWithExtras(
                GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                GoogleAnalyticsEventAction.EA_PLAN_PAGE_CLOSED,
                HashMap<String, Any>(),
                map
            )
            viewModel.retryContactOwner()
        }
        if (requestCode == PropertyListingFragment.requestCode() && resultCode == RESULT_OK) {
            viewModel.refreshListings()
        }
        if (((requestCode == 1) || (requestCode == 2)) && resultCode == 1 && data != null) {
            // A locality search result leaves metro mode and allows one map reload; see
            // isSearchAllowed in showMapView.
            if (data.hasExtra("fromLocalitySearch") && data.getBooleanExtra("fromLocalitySearch", false)) {
                viewModel.fromMetroList = false
                viewModel.isSearchAllowed = true
            }
            // The returned search data replaces searchData and is passed to the view model. The !!
            // needs the extra to be non-null.
            if (data.hasExtra("property_search_data")) {
                searchData = data.getSerializableExtra("property_search_data") as PropertySearchData?
                viewModel.onSearchDataChanged(searchData!!)
            }
            // A metro map request switches to a refreshed map with the station data and sets
            // isPremiumCardShown, so the next list display refreshes. Otherwise, when the map is
            // already the current mode, it reloads with the new data.
            if (data.hasExtra("shouldNavigateToMetroMap") && data.getBooleanExtra(
                    "shouldNavigateToMetroMap",
                    false
                )
            ) {
                viewModel.fromMetroList = true
                viewModel.isPremiumCardShown = true
                applyMapOrList(true, data.getStringExtra("metro_map_station_data"))
            } else if (viewModel.shouldRefresh) {
                binding.extraLayout.visibility = View.GONE
                showView(ListingViewMode.MAP_VIEW, true, null)
            }
        } else if (requestCode == 101) {
            // Under 101, a cancel opens the launcher screen and closes this one. Any other result
            // loads the next page with both flags true.
            if (resultCode == RESULT_CANCELED) {
                startActivity(
                    Intent(this, NBLauncherActivity::class.java)
                )
                finish()
            } else {
                viewModel.loadNextPage(true, true)
            }
        } else if (requestCode == cardShortlistRequestCode && resultCode == RESULT_OK) {
            // The card heart login succeeded, so the pending shortlist toggle runs.
            viewModel.toggleShortlist()
        } else if (requestCode == 7 && resultCode == 101) {
            viewModel.getHasMore().let { viewModel.updateSelectedItem(it) }
        } else if (requestCode == refreshRequestCode && resultCode == 1 && data != null) {
            // Only a true shouldRefresh extra reloads; a missing or false extra leaves the results
            // as they are.
            if (data.hasExtra("shouldRefresh") && data.getBooleanExtra("shouldRefresh", false))
                viewModel.loadSearchData()
        }
    }


    /**
     * finish() does not leave this method, so the listeners below are still set even when
     * searchData is null. actionsLayout, the premium filter entry, is visible only for listingType
     * 201, 202, 205 and 206.
     */
    private fun initViews() {
        searchData = viewModel.loadSearchData2()
        if (searchData == null) {
            finish()
        }
        setupClickListeners()
        setupViewClickListeners()
        val footer_string: String = getString(R.string.search_more_plots_id)
        // Paints the footer text with a gradient between the two given hex colors.
        applyGradientText(footer_string, binding.tvPremiumFilter, "#363636", "#AE8440")
        if (AppController.getInstance()
                .listingType == 201 || AppController.getInstance()
                .listingType == 202 || AppController.getInstance()
                .listingType == 205 || AppController.getInstance()
                .listingType == 206
        ) binding.actionsLayout.visibility = View.VISIBLE else binding.actionsLayout.visibility =
            View.GONE
    }

    /**
     * Sets the text and paints it with a left-to-right gradient from startColor to endColor.
     */
    private fun applyGradientText(text: String, textView: TextView, startColor: String, endColor: String) {
        // The gradient runs from (0, 0) to (measured width, text size), so it is diagonal, not
        // purely horizontal. CLAMP keeps the end colors past those bounds. For example, text 40 px
        // wide at text size 42 gives a line from (0, 0) to (40, 42). The shader is set on the
        // TextView's own paint, so it applies to everything that view draws.
        textView.text = text
        val width = textView.paint.measureText(text)
        textView.paint.shader = LinearGradient(
            0f, 0f, width, textView.textSize,
            Color.parseColor(startColor), Color.parseColor(endColor), Shader.TileMode.CLAMP
        )
    }

    /**
     * Rebuilds the chips with this title as chip 0, using the view model's filter list and labels,
     * and hides the older title row and the home icon.
     */
    fun setSearchTitle(result: String?) {
        binding.includedRow.searchTitle.text = result
        renderLocalityChips(result, viewModel.filterList, viewModel.filterLabels)
        binding.includedRow.llSearchTitleOld.visibility = View.GONE
        binding.includedRow.homeIcon.visibility = View.GONE
    }

    companion object IntentFactory {

        @JvmStatic
        fun newIntent(
            activity: Activity,
            propertySearchData: PropertySearchData?
        ): Intent {
            return ListingIntentFactory.buildNewListingIntent(
                activity,
                propertySearchData
            )
        }
    }
}

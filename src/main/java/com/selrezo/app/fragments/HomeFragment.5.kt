package com.selrezo.app.fragments

import android.annotation.SuppressLint
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.compose.ui.platform.ComposeView
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.imageview.ShapeableImageView
import com.google.gson.Gson
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.activities.HybridGenericActivity
import com.selrezo.app.activities.NewListingActivity
import com.selrezo.app.adapters.ActivityCardHomeAdapter
import com.selrezo.app.models.Conversation
import com.selrezo.app.models.GoogleAnalyticsEventAction
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.models.HomeScreenGridItemV2
import com.selrezo.app.models.PropertySearchData
import com.selrezo.app.models.RecentSearchItem
import com.selrezo.app.models.UserMultiSearchFireBase
import com.selrezo.app.models.UserSearchFireBase
import com.selrezo.app.models.metro.station.Location
import com.selrezo.app.models.metro.station.MetroStation
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.CustomTextView
import com.selrezo.app.utilities.MetroHelper
import app.contacts.LocalDatabase
import callbacks2.GridItemClickListener
import callbacks2.HomeScreenGridListener
import callbacks2.SimpleEventListener
import converters.LogDumper

/**
 * This fragment is the listener for clicks, app-bar offset changes, activity cards and grid items
 * on the home screen.
 */
@SuppressLint("NewApi")
class HomeFragment : BaseHomeFragment(), View.OnClickListener, AppBarLayout.OnOffsetChangedListener,
    SimpleEventListener, ActivityCardHomeAdapter.ActivityCardListener, GridItemClickListener,
    HomeScreenGridListener {


    private var continueLabel: CustomTextView? = null

    /**
     * lateinit means that reading this before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var homeScreenGridItems: List<HomeScreenGridItemV2>
    private var composeView: ComposeView? = null
    private var cardView: CardView? = null
    private var bottomNavIcon: LottieAnimationView? = null
    private var secondaryCardView: CardView? = null

    private var headingText: TextView? = null
    private var searchHintView: TextView? = null
    private var titleText: TextView? = null
    private var avatarImage: ShapeableImageView? = null


    private var iconView: ImageView? = null
    private var backIcon: ImageView? = null
    private var conversation: Conversation? = null
    /**
     * Source of the "continue last search" banner; when null, or when it has no search type, the
     * banner stays hidden.
     */
    private var userMultiSearch: UserMultiSearchFireBase? = null


    private var chatBannerLayout: LinearLayout? = null

    private var allRadio: RadioButton? = null
    private var buyRadioButton: RadioButton? = null

    private var bannerLayout: LinearLayout? = null
    private var clearIcon: ImageView? = null
    private var containerLayout: LinearLayout? = null
    private var bottomBar: LinearLayout? = null
    private var headerLayout: RelativeLayout? = null
    private var bannerLayout2: RelativeLayout? = null
    /**
     * When true, showLastSearch also opens the given recent search.
     */
    private var bottomSheetExpanded = false
    private var contentLayout: RelativeLayout? = null
    private var slideAnimation: Animation? = null
    private var divider: View? = null
    private var indicatorBuy: View? = null
    private val CHAT_HEAD_REQUEST_CODE: Int
    private val gson: Gson
    private var homeTabFragment: HomeTabFragment? = null


    // Restores the saved multi-search state and sets up the "continue last search" banner.
    private fun showLastSearch(recentSearchItem: RecentSearchItem?) {
        // Any exception during setup is only printed, so the banner can be left with whatever was
        // set before the failure.
        try {
            // The recent search opens only while the bottom sheet is expanded and an item was
            // given. Banner setup below runs either way.
            if (bottomSheetExpanded) {
                if (recentSearchItem != null) {
                    openRecentSearch(recentSearchItem)
                }
            }
            // The banner is set up only when a saved multi-search exists and has a search type.
            // Otherwise it is hidden below.
            if (userMultiSearch != null && userMultiSearch?.searchType != null) {
                val uri = Uri.parse(userMultiSearch?.webUrl)
                val searchParam = uri?.getQueryParameter("searchParam")
                AppController.getInstance().searchParam = searchParam
                val localities = AppUtilities2.getLocalitiesByPlaceId(searchParam)
                AppController.getInstance().setLocalityMap(localities)

                // With exactly one locality, the search is single and its placeId becomes the
                // current one. Any other size marks it as multi.
                if (AppController.getInstance().locationMap.size == 1) {
                    AppController.getInstance().isMultiSearch = false
                    AppController.getInstance().placeId =
                        AppController.getInstance().locationMap.values.iterator().next().placeId
                } else {
                    AppController.getInstance().isMultiSearch = true
                }

                val lastSearch = AppController.getInstance().locationMap
                var displayText = StringBuilder()

                // The first entry decides whether the banner is labelled as a metro search. An
                // empty locationMap makes next() throw, which the outer catch handles.
                val search = lastSearch.values.iterator().next()
                val isMetro = search.isMetro == "true"

                if (isMetro) {
                    // Continue Last Metro Search
                    backIcon?.setImageResource(R.drawable.ic_metro_logo_red)
                    continueLabel?.text = "Continue Last Metro Search"
                } else {
                    // Continue Last Search
                    backIcon?.setImageResource(R.drawable.ic_last_serarch)
                    continueLabel?.text = "Continue Last Search"
                }

                // The station list is emptied at setup so that only localities from this saved
                // search are added on tap.
                MetroHelper.clearMetroStations()
                if (lastSearch.size == 1) {
                    displayText = StringBuilder(search.text)
                    // The map is walked in iteration order, and only the first comma-separated
                    // part of each entry is kept. For example, "A, City" and "B, City" give "A,
                    // B". Text with no comma is used whole.
                    AppController.getInstance().isMultiSearch = false
                } else if (lastSearch.size > 1) {
                    val iterator = lastSearch.values.iterator()
                    while (iterator.hasNext()) {
                        val entry = iterator.next()
                        if (iterator.hasNext()) {
                            displayText.append(entry.text.split(",")[0] + ", ")
                        } else {
                            displayText.append(entry.text.split(",")[0])
                        }
                    }
                    AppController.getInstance().isMultiSearch = true
                } else {
                    AppController.getInstance().isMultiSearch = false
                }

                // The hint uses the built locality text only when a recent item was passed and the
                // text is not empty. Otherwise it falls back to the saved searchText.
                searchHintView!!.text = if (recentSearchItem != null && displayText.isNotEmpty())
                    displayText.toString()
                else
                    userMultiSearch!!.searchText

                // A metro search with more than one station shows the first name plus the rest as
                // a count. For example, three stations "A, B, C" show "A + 2".
                if (isMetro) {
                    val count = lastSearch.size - 1
                    if (count > 0) {
                        searchHintView!!.text = displayText.split(",")[0] + " + " + (count)
                    }
                }
                // The banner and the clear icon are shown only when the hint ended up with text.
                if (searchHintView!!.text.isNotEmpty()) {
                    clearIcon?.visibility = View.VISIBLE
                    bannerLayout!!.visibility = View.VISIBLE
                } else {
                    clearIcon?.visibility = View.GONE
                    bannerLayout!!.visibility = View.GONE
                }
                // This listener runs later, on tap, so the try/catch around showLastSearch does
                // not cover it. An exception thrown in here, such as from toInt() or get(1), is
                // not caught by that block.
                bannerLayout!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // When offline, this returns before any search state is changed.
                        if (AppUtilities2.showNoInternetIfOffline()) return
                        CrashLogger.logVerbose(
                            TAG,
                            "onclick userMultiSearchFireBase: ${getMultiSearchData()}"
                        )
                        val propertySearchData = PropertySearchData()
                        // searchParam is cleared so that only a searchParam pair in the saved URL
                        // sets it again.
                        AppController.getInstance().searchParam = ""
                        // The last searched city is restored before the recent searches are saved,
                        // because saveRecentSearch records
                        // AppPreferences.getSelectedCity().getName().
                        val lastCity = AppPreferences.getString("lastSearchCity", "")
                        if (lastCity.isNotEmpty()) {
                            val matchedCity = AppPreferences.getSupportedCityByName(lastCity)
                            AppPreferences.saveSelectedCity(matchedCity)
                            propertySearchData.selectedCity = matchedCity
                        }
                        // Metro localities are appended to the station list, which was cleared
                        // when the banner was set up. The list is serialized into the intent extra
                        // for metro searches.
                        for (localityObjForSearch in AppController.getInstance().locationMap.values) {
                            if (localityObjForSearch.isMetro == "true") {
                                MetroHelper.getMetroStations().add(
                                    MetroStation(
                                        localityObjForSearch.groupCode,
                                        null,
                                        Location(
                                            localityObjForSearch.latitude,
                                            localityObjForSearch.longitude
                                        ),
                                        localityObjForSearch.text,
                                        localityObjForSearch.placeId,
                                        localityObjForSearch.position.toInt(),
                                        false
                                    )
                                )
                            }
                        }
                        // Only localities that have a search token are stored. The database is
                        // opened and closed around each single save.
                        for (localityObjForSearch in getMultiSearchData()!!.localities) {
                            if (!TextUtils.isEmpty(localityObjForSearch.getSearchToken())) {
                                val localDatabase = LocalDatabase.getInstance()
                                localDatabase.openWriteDatabase()
                                localDatabase.saveRecentSearch(
                                    localityObjForSearch.getPlaceId(), AppUtilities2.getSelectedBhkString(),
                                    localityObjForSearch.getSearchToken(), localityObjForSearch.getLatitude(),
                                    localityObjForSearch.getLongitude(),
                                    AppPreferences.getSelectedCity().getName(),
                                    AppController.getInstance().switchStatus.toString() + "",
                                    getMultiSearchData()!!.getWebUrl(), "false", "", ""
                                )
                                localDatabase.closeDatabase()
                            }
                        }
                        // This starts true when the web URL contains "commercial" in any case. The
                        // commercial rent and buy types below also force it to true.
                        var isCommercialSearch = AppUtilities2.containsIgnoreCase(
                            getMultiSearchData()!!.getWebUrl(),
                            "commercial"
                        )
                        // The saved search type is compared against both the lower-case and
                        // upper-case enum names. The type is checked before the
                        // sharedAccomodation=1 URL test, so a typed search never falls through to
                        // it. Any unmatched type gets 201 with appVersion "0".
                        if (getMultiSearchData()!!
                                .getSearchType() == UserSearchFireBase.SearchType.flatmates.toString() || getMultiSearchData()!!.getSearchType() == UserSearchFireBase.SearchType.FLATMATES.toString()
                        ) {
                            AppController.getInstance().switchStatus = 204
                            AppController.appVersion = "1"
                        } else if (getMultiSearchData()!!.getSearchType() == UserSearchFireBase.SearchType.buy.toString() ||
                            getMultiSearchData()!!.getSearchType() == UserSearchFireBase.SearchType.BUY.toString()
                        ) {
                            AppController.getInstance().switchStatus = 202
                        } else if (getMultiSearchData()!!
                                .getSearchType() == UserSearchFireBase.SearchType.pg.toString() || getMultiSearchData()!!.getSearchType() == UserSearchFireBase.SearchType.PG.toString()
                        ) {
                            AppController.getInstance().switchStatus = 203
                        } else if (getMultiSearchData()!!
                                .getSearchType() == UserSearchFireBase.SearchType.plot.toString() ||  getMultiSearchData()!!
                                .getSearchType() == UserSearchFireBase.SearchType.PLOT.toString()
                        ) {
                            AppController.getInstance().switchStatus = 207
                        } else if (getMultiSearchData()!!.getSearchType() == UserSearchFireBase.SearchType.COMMERCIAL_RENT.toString() ||
                            getMultiSearchData()!!.getSearchType() == UserSearchFireBase.SearchType.commercial_rent.toString()
                        ) {
                            AppController.getInstance().switchStatus = 205
                            isCommercialSearch = true
                        } else if (getMultiSearchData()!!.getSearchType() == UserSearchFireBase.SearchType.COMMERCIAL_BUY.toString() ||
                            getMultiSearchData()!!.getSearchType() == UserSearchFireBase.SearchType.COMMERCIAL_SALE.toString() ||
                            getMultiSearchData()!!.getSearchType() == UserSearchFireBase.SearchType.commercial_buy.toString() ||
                            getMultiSearchData()!!.getSearchType() == UserSearchFireBase.SearchType.commercial_sale.toString()
                        ) {
                            AppController.getInstance().switchStatus = 206
                            isCommercialSearch = true
                        } else if (getMultiSearchData()!!.getWebUrl().contains("sharedAccomodation=1")) {
                            AppController.getInstance().switchStatus = 204
                            AppController.appVersion = "1"
                        } else {
                            AppController.getInstance().switchStatus = 201
                            AppController.appVersion = "0"
                        }
                        // This calls the fragment's isCommercialSearch(), not the local
                        // isCommercialSearch variable. When it returns true, it replaces the
                        // switchStatus chosen above with searchType read as an Int, and appVersion
                        // becomes "1" only for 204.
                        if (this@HomeFragment.isCommercialSearch()) {
                            AppController.getInstance().switchStatus = getMultiSearchData()!!.searchType.toInt()
                            if (AppController.getInstance().switchStatus == 204) {
                                AppController.appVersion = "1"
                            } else {
                                AppController.appVersion = "0"
                            }
                        }
                        CrashLogger.logError(
                            "rowan",
                            "residential switch showLastSearchFromFireBase userMultiSearchFireBase: " + getMultiSearchData()!!.webUrl
                        )
                        // A saved search without a web URL gets one built from its searchParam, so
                        // the split below always has a "?" and a query part.
                        if (getMultiSearchData()!!.webUrl == null || getMultiSearchData()!!.webUrl.isEmpty()) {
                            if (getMultiSearchData() != null) {
                                getMultiSearchData()!!.webUrl =
                                    "https://www.homes.example?searchParam=" + getMultiSearchData()?.searchParam
                            }
                        }
                        // Copy each query parameter of the saved search URL into the search state
                        val searchParam = getMultiSearchData()!!.webUrl.split("\\?".toRegex())
                        val json = searchParam.get(1).split("&")
                        var isAreaSeekbar = 0
                        var plotAreaSeekbar = 0
                        var siteParams: List<String>
                        var price: List<String>? = null
                        var area: List<String>? = null
                        // Each pair is matched by a case-insensitive substring test on the whole
                        // "key=value" text, so the value can match too. Only the first branch that
                        // matches is taken, which makes the order a rule: "gfloor" must stay
                        // before "floor", and "tenantType", "propType" and "accomodationtype" must
                        // stay before the bare "type" test. Otherwise those pairs would be caught
                        // by the shorter key.
                        for (site in json) {
                            siteParams = site.split("=".toRegex())
                            if (siteParams.size >= 2) {
                                // Only the text between the first and second "=" is used as the
                                // value. Pairs with no "=" are skipped by the size check.
                                val param = siteParams.get(1)
                                if (AppUtilities2.containsIgnoreCase(site, "tenantType")) {
                                    AppController.tenantType_property = param
                                } else if (AppUtilities2.containsIgnoreCase(site, "price")) {
                                    AppController.sale_price = param
                                } else if (AppUtilities2.containsIgnoreCase(site, "propertyage")) {
                                    AppController.propertyAge = param
                                } else if (AppUtilities2.containsIgnoreCase(site, "exclusiveProperty")) {
                                    AppController.isSyncing = param.toBoolean()
                                } else if (AppUtilities2.containsIgnoreCase(site, "topPropertyId")) {
                                    AppController.topPropertyID = param
                                } else if (AppUtilities2.containsIgnoreCase(site, "propType")) {
                                    AppController.propType = param
                                } else if (AppUtilities2.containsIgnoreCase(site, "sharedaccomodation")) {
                                    // A sharedaccomodation pair replaces the appVersion set from
                                    // the search type above, because parsing runs after that
                                    // mapping. appVersion is later passed on as
                                    // sharedAccomodation_property.
                                    AppController.appVersion = param
                                } else if (AppUtilities2.containsIgnoreCase(site, "accomodationtype")) {
                                    AppController.accomodationType_property = param
                                } else if (AppUtilities2.containsIgnoreCase(site, "gender")) {
                                    AppController.getInstance().gender = param
                                } else if (AppUtilities2.containsIgnoreCase(site, "availablefor")) {
                                    AppController.getInstance().availableFor = param
                                } else if (AppUtilities2.containsIgnoreCase(site, "occupancy")) {
                                    AppController.getInstance().occupancy = param
                                } else if (AppUtilities2.containsIgnoreCase(site, "nbFr")) {
                                    AppController.lastTarget = param
                                } else if (AppUtilities2.containsIgnoreCase(site, "availability")) {
                                    AppController.availability = param
                                } else if (AppUtilities2.containsIgnoreCase(site, "leaseType")) {
                                    AppController.getInstance().leaseType = param
                                } else if (AppUtilities2.containsIgnoreCase(site, "furnishing")) {
                                    AppController.getInstance().furnishing = param
                                } else if (AppUtilities2.containsIgnoreCase(site, "parking")) {
                                    AppController.getInstance().parking = param
                                } else if (AppUtilities2.containsIgnoreCase(site, "security")) {
                                    // The security value is kept as text and applied later only if
                                    // it contains "true" or "false".
                                    AppController.lastState = param
                                } else if (AppUtilities2.containsIgnoreCase(site, "gfloor")) {
                                    AppController.gfloor = param
                                } else if (AppUtilities2.containsIgnoreCase(site, "floor")) {
                                    AppController.getInstance().floors = param
                                } else if (AppUtilities2.containsIgnoreCase(site, "hideAlreadySeen")) {
                                    AppController.hideAlreadySeen = param
                                } else if (AppUtilities2.containsIgnoreCase(site, "withPics")) {
                                    AppController.getInstance().withPics = param
                                } else if (AppUtilities2.containsIgnoreCase(site, "food")) {
                                    AppController.getInstance().food = param
                                } else if (AppUtilities2.containsIgnoreCase(site, "searchParam")) {
                                    // This has its own catch, so a failure while rebuilding
                                    // localities, such as an empty locationMap, is logged and the
                                    // remaining pairs are still parsed.
                                    try {
                                        AppController.getInstance().searchParam = param
                                        AppController.getInstance().searchLocationNames =
                                            AppUtilities2.getLocalityLabel(AppController.getInstance().searchParam)
                                        AppController.getInstance().setLocalityMap(
                                            AppUtilities2.getLocalitiesByPlaceId(AppController.getInstance().searchParam)
                                        )
                                        AppController.getInstance().latitude =
                                            AppController.getInstance().locationMap.values.iterator().next().latitude
                                        AppController.getInstance().longitude =
                                            AppController.getInstance().locationMap.values.iterator().next().longitude
                                        if (AppController.getInstance().locationMap.size == 1) {
                                            AppController.getInstance().isMultiSearch = false
                                            AppController.getInstance().placeId =
                                                AppController.getInstance().locationMap.values.iterator().next().placeId
                                        } else {
                                            AppController.getInstance().isMultiSearch = true
                                        }
                                        val lastSearch = AppController.getInstance().locationMap
                                        var displayText: String
                                        val search = lastSearch.values.iterator().next()
                                        // One locality shows its full text. Several show the
                                        // shortened first text plus the count of the rest; for
                                        // example, three entries give "<first> + 2". An empty map
                                        // leaves the text as "", though next() above would already
                                        // have thrown.
                                        if (lastSearch.size == 1) {
                                            displayText = search.text
                                            AppController.getInstance().isMultiSearch = false
                                        } else if (lastSearch.size > 1) {
                                            displayText =
                                                AppUtilities2.shortenText(search.text) + " + " + (lastSearch.size - 1)
                                            AppController.getInstance().isMultiSearch = true
                                        } else {
                                            AppController.getInstance().isMultiSearch = false
                                            displayText = ""
                                        }
                                        // These write the first entry's values again, so placeId
                                        // is set even for a multi-locality search. They repeat the
                                        // latitude and longitude set above from the same entry.
                                        AppController.getInstance().latitude = search.latitude
                                        AppController.getInstance().longitude = search.longitude
                                        AppController.getInstance().placeId = search.placeId
                                        AppController.getInstance().search_token = search.searchToken
                                        AppController.getInstance().searchLocationNames = displayText
                                    } catch (e: Exception) {
                                        CrashLogger.logException(e)
                                    }
                                } else if (param.isNotEmpty() && AppUtilities2.containsIgnoreCase(
                                        site,
                                        "type"
                                    )
                                ) {
                                    AppController.type_property = param
                                }
                                // This runs independently of the chain above, so one pair can set
                                // both a filter field and an area. Of carpetArea and farea, only
                                // the first one seen fills area (area == null guard). A plotArea
                                // pair always replaces it.
                                if (AppUtilities2.containsIgnoreCase(site, "carpetArea") && area == null) {
                                    area = site.split("=").get(1).also { AppController.carpetArea = it }.split(",")
                                    isAreaSeekbar = 1
                                } else if (AppUtilities2.containsIgnoreCase(site, "plotArea")) {
                                    area = site.split("=").get(1).also { AppController.plotArea = it }.split(",")
                                    plotAreaSeekbar = 1
                                } else if (AppUtilities2.containsIgnoreCase(site, "farea") && area == null) {
                                    area = site.split("=").get(1).also { AppController.farea = it }.split(",")
                                    isAreaSeekbar = 1
                                }
                                // Both "price" and "rent" pairs write rent_property and price, so
                                // the last matching pair in the URL wins. A "price" pair also set
                                // sale_price in the chain above.
                                if (AppUtilities2.containsIgnoreCase(site, "price")) {
                                    propertySearchData.rent_property = site.split("=").get(1)
                                    price = propertySearchData.rent_property.split(",")

                                } else if (AppUtilities2.containsIgnoreCase(site, "rent")) {
                                    propertySearchData.rent_property = site.split("=").get(1)
                                    price = propertySearchData.rent_property.split(",")
                                }
                                if (AppUtilities2.containsIgnoreCase(site, "exclusiveProperty")) {
                                    propertySearchData.setExclusivePropertySelected(true)
                                }
                            }
                        }
                        propertySearchData.commercialPropertyMap =
                            AppUtilities2.getInstance().buildCommercialPropertyMap(getMultiSearchData()?.getWebUrl(), true)
                        propertySearchData.residentPropertyMap =
                            AppUtilities2.getInstance().buildResidentPropertyMap(getMultiSearchData()?.getWebUrl(), true)
                        // Any commercial property-type key marks the PropertyType filter as
                        // active. The next check marks BuildingType for building keys.
                        if (propertySearchData.commercialPropertyMap
                                .containsKey("OFFICE_SPACE") || propertySearchData.commercialPropertyMap
                                .containsKey("COWORKING") || propertySearchData.commercialPropertyMap
                                .containsKey("SHOP") || propertySearchData.commercialPropertyMap
                                .containsKey("SHOWROOM") || propertySearchData.commercialPropertyMap
                                .containsKey("GODOWN_WAREHOUSE") || propertySearchData.commercialPropertyMap
                                .containsKey("INDUSTRIAL_SHED") || propertySearchData.commercialPropertyMap
                                .containsKey("INDUSTRIAL_BUILDING") || propertySearchData.commercialPropertyMap
                                .containsKey("OTHER_BUSINESS") || propertySearchData.commercialPropertyMap
                                .containsKey("RESTAURANT_OR_CAFE") || propertySearchData.commercialPropertyMap
                                .containsKey("OFFICE") || propertySearchData.commercialPropertyMap
                                .containsKey("RETAIL")
                        ) {
                            propertySearchData.selectedFilterMap
                                .put("PropertyType", true)
                        }
                        if (propertySearchData.commercialPropertyMap
                                .containsKey("INDEPENDENT_HOUSE") || propertySearchData.commercialPropertyMap
                                .containsKey("BUSINESS_PARK") || propertySearchData.commercialPropertyMap
                                .containsKey("MALL") || propertySearchData.commercialPropertyMap
                                .containsKey("STANDALONE_BUILDING") || propertySearchData.commercialPropertyMap
                                .containsKey("INDEPENDENT_SHOP")
                        ) {
                            propertySearchData.selectedFilterMap
                                .put("BuildingType", true)
                        }
                        // Residential map values are read as Boolean?, so a missing key counts as
                        // not selected.
                        if (propertySearchData.residentPropertyMap
                                .get("apartmentRent") as Boolean? == true || propertySearchData.residentPropertyMap
                                .get("independentHouseRent") as Boolean? == true || propertySearchData.residentPropertyMap
                                .get("independentFloorRent") as Boolean? == true || propertySearchData.residentPropertyMap
                                .get("standaloneBuilding") as Boolean? == true
                        ) {
                            propertySearchData.selectedFilterMap.put("BuildingType", true)
                        }
                        if (propertySearchData.residentPropertyMap
                                .get("bhk1") as Boolean? == true || propertySearchData.residentPropertyMap
                                .get("bhk2") as Boolean? == true || propertySearchData.residentPropertyMap
                                .get("bhk3") as Boolean? == true || propertySearchData.residentPropertyMap
                                .get("bhk4") as Boolean? == true || propertySearchData.residentPropertyMap
                                .get("bhk4plus") as Boolean? == true || propertySearchData.residentPropertyMap
                                .get("rk1") as Boolean? == true
                        ) {
                            propertySearchData.selectedFilterMap.put("BHK", true)
                        }
                        if (propertySearchData.residentPropertyMap
                                .get("single") as Boolean? == true || propertySearchData.residentPropertyMap
                                .get("double") as Boolean? == true || propertySearchData.residentPropertyMap
                                .get("triple") as Boolean? == true || propertySearchData.residentPropertyMap
                                .get("four") as Boolean? == true || propertySearchData.residentPropertyMap
                                .get("roomShared") as Boolean? == true || propertySearchData.residentPropertyMap
                                .get("roomSingle") as Boolean? == true
                        ) {
                            propertySearchData.selectedFilterMap.put("RoomType", true)
                        }
                        if (propertySearchData.residentPropertyMap
                                .get("male") as Boolean? == true || propertySearchData.residentPropertyMap
                                .get("female") as Boolean? == true || propertySearchData.residentPropertyMap
                                .get("both") as Boolean? == true
                        ) {
                            propertySearchData.selectedFilterMap.put("PgFor", true)
                        }
                        if (propertySearchData.residentPropertyMap
                                .get("filter_male") as Boolean? == true || propertySearchData.residentPropertyMap
                                .get("filter_female") as Boolean? == true
                        ) {
                            propertySearchData.selectedFilterMap.put("TenantType", true)
                        }
                        // Any entry in either map counts as an applied filter, even without a
                        // price or area range.
                        if (propertySearchData.commercialPropertyMap.isNotEmpty() || propertySearchData.residentPropertyMap.isNotEmpty()) {
                            propertySearchData.filterApplied = true;
                        }
                        // The price range is used only when it has exactly two all-digit parts,
                        // such as "10000,50000". Otherwise min is 0 and max is the commercial or
                        // rent default.
                        if (price != null && price.size == 2 && AppUtilities
                                .isDigitsOnly(price.get(0)) && AppUtilities
                                .isDigitsOnly(price.get(1))
                        ) {
                            propertySearchData.filterApplied = true
                            propertySearchData.minValue = propertySearchData.getMinFromActualValue(price.get(0).toInt())
                            if (isCommercialSearch && AppController.getInstance().switchStatus == 205) {
                                propertySearchData.commercialPropertyMap.put(
                                    "carpetArea",
                                    AppController.carpetArea
                                )
                                propertySearchData.commercialPropertyMap.put("rent", propertySearchData.rent_property)
                            } else if (isCommercialSearch && AppController.getInstance().switchStatus == 206) {
                                propertySearchData.commercialPropertyMap.put(
                                    "carpetArea",
                                    AppController.carpetArea
                                )
                                propertySearchData.commercialPropertyMap.put("price", propertySearchData.rent_property)
                            }
                            propertySearchData.sale_price = propertySearchData.rent_property
                            propertySearchData.maxValue = propertySearchData.getMaxFromActualValue(price.get(1).toInt())
                        } else {
                            propertySearchData.minValue = 0
                            if (isCommercialSearch) {
                                propertySearchData.maxValue = AppPreferences.BUY_MAX_COMM_RANGE.toInt()
                            } else {
                                propertySearchData.maxValue = AppPreferences.RENT_MAX_RANGE.toInt()
                            }
                        }
                        if (isAreaSeekbar != 0) {
                            propertySearchData.setAreaSeekbar(true)
                        }
                        if (plotAreaSeekbar != 0) {
                            propertySearchData.setPlotAreaSeekbar(true)
                        }
                        // Budget is flagged only when the range differs from the default for the
                        // current status. For 201 the default is "0,500000", so "0,400000" is
                        // flagged and "0,500000" is not. For 202 the default is "0,100000000".
                        // Plot (207) flags PriceRange against that same default. These checks run
                        // after the switchStatus override above.
                        if (price != null && price.size > 1) {
                            if (AppController.getInstance().switchStatus == 201 && (price.get(0) != "0" || price.get(1) != "500000")) {
                                propertySearchData.selectedFilterMap.put("Budget", true)
                            } else if (AppController.getInstance().switchStatus == 202 && (price.get(0) != "0" || price.get(1) != "100000000")) {
                                propertySearchData.selectedFilterMap.put("Budget", true)
                            } else if (AppController.getInstance().switchStatus == 207 && (price.get(0) != "0" || price.get(1) != "100000000")) {
                                propertySearchData.selectedFilterMap.put("PriceRange", true)
                            }
                        }
                        // The area range follows the same rule as price. For a plot search,
                        // PlotArea is flagged when the converted range is anything other than 0 to
                        // 74.
                        if (area != null && area.size == 2 && AppUtilities
                                .isDigitsOnly(area.get(0)) && AppUtilities
                                .isDigitsOnly(area.get(1))
                        ) {
                            propertySearchData.filterApplied = true
                            propertySearchData.setFArea(AppController.farea)
                            propertySearchData.minArea = propertySearchData.getMinFromActualValue(area.get(0).toInt())
                            propertySearchData.maxArea = propertySearchData.getMaxFromActualValue(area.get(1).toInt())
                            if (propertySearchData.plotAreaSeekbar) {
                                propertySearchData.plotMinArea = propertySearchData.minArea
                                propertySearchData.plotMaxArea = propertySearchData.maxArea
                                propertySearchData.plotArea = AppController.plotArea
                                if (propertySearchData.minArea != 0 || propertySearchData.maxArea != 74) {
                                    propertySearchData.selectedFilterMap.put("PlotArea", true)
                                }
                            }
                            if (isCommercialSearch) {
                                propertySearchData.maxAreaComm = propertySearchData.maxArea
                            }
                        } else {
                            // The non-plot default max is AREA_MAX_RANGE, but maxAreaComm always
                            // takes PLOT_AREA_MAX_RANGE here.
                            propertySearchData.minArea = 0
                            if (propertySearchData.plotAreaSeekbar) {
                                propertySearchData.maxArea = AppPreferences.PLOT_AREA_MAX_RANGE.toInt()
                            } else {
                                propertySearchData.maxArea = AppPreferences.AREA_MAX_RANGE.toInt()
                            }
                            propertySearchData.maxAreaComm = AppPreferences.PLOT_AREA_MAX_RANGE
                        }
                        // The params start from propertySearchData, and then every field below is
                        // overwritten from the AppController values parsed from the URL. All of
                        // these reads sit above resetSearchParams(). Only switchStatus and
                        // isSyncing are still read from AppController after that call.
                        val buildCommercialSearchParams =
                            AppUtilities2.getInstance().getCommercialQueryParams(propertySearchData)
                        buildCommercialSearchParams.food = AppController.getInstance().food
                        buildCommercialSearchParams.setLocalityMap(AppController.getInstance().locationMap)
                        buildCommercialSearchParams.searchParams = AppUtilities
                            .nullToEmpty(AppController.getInstance().searchParam)
                        buildCommercialSearchParams.latitude = AppController.getInstance().latitude
                        buildCommercialSearchParams.longitude = AppController.getInstance().longitude
                        buildCommercialSearchParams.placeId = AppUtilities
                            .nullToEmpty(AppController.getInstance().placeId)
                        buildCommercialSearchParams.searchToken = AppController.getInstance().search_token
                        buildCommercialSearchParams.searchLocationNames = AppUtilities
                            .nullToEmpty(AppController.getInstance().searchLocationNames)
                        buildCommercialSearchParams.switchStatus = AppController.getInstance().switchStatus
                        buildCommercialSearchParams.sharedAccomodation_property = AppUtilities
                            .nullToEmpty(AppController.appVersion)
                        buildCommercialSearchParams.tenantType_property = AppController.tenantType_property
                        buildCommercialSearchParams.accomodationType_property = AppController.accomodationType_property
                        buildCommercialSearchParams.sale_price = AppController.sale_price
                        buildCommercialSearchParams.propertyStatus = AppController.propertyAge
                        buildCommercialSearchParams.type_property = AppController.type_property
                        buildCommercialSearchParams.topPropertyID = AppController.topPropertyID
                        buildCommercialSearchParams.propType = AppController.propType
                        buildCommercialSearchParams.gender = AppUtilities
                            .nullToEmpty(AppController.getInstance().gender)
                        buildCommercialSearchParams.pgFor = AppUtilities
                            .nullToEmpty(AppController.getInstance().availableFor)
                        buildCommercialSearchParams.pgRoomType = AppUtilities
                            .nullToEmpty(AppController.getInstance().occupancy)
                        buildCommercialSearchParams.gFloor = AppController.gfloor
                        if (AppUtilities2.containsIgnoreCase(
                                AppController.lastState,
                                "true"
                            ) || AppUtilities2.containsIgnoreCase(
                                AppController.lastState,
                                "false"
                            )
                        ) {
                            buildCommercialSearchParams.security = AppController.lastState.toBoolean()
                        }
                        buildCommercialSearchParams.floors = AppController.getInstance().floors
                        buildCommercialSearchParams.hideAlreadySeen = AppController.hideAlreadySeen
                        buildCommercialSearchParams.availability = AppController.availability
                        buildCommercialSearchParams.leaseType = AppController.getInstance().leaseType
                        buildCommercialSearchParams.furnishing = AppController.getInstance().furnishing
                        buildCommercialSearchParams.parking = AppController.getInstance().parking

                        resetSearchParams()

                        var newListingWebUrl = AppUtilities2.getInstance().addQueryParam(
                            "https://www.homes.example/new-projects?",
                            "type",
                            buildCommercialSearchParams.type_property
                        )
                        newListingWebUrl = AppUtilities2.getInstance()
                            .addQueryParam(newListingWebUrl, "price", buildCommercialSearchParams.sale_price)
                        newListingWebUrl = newListingWebUrl + "&searchParam=" + AppController.getInstance().searchParam
                        newListingWebUrl = AppUtilities2.getInstance().addQueryParam(
                            newListingWebUrl,
                            "city",
                            AppPreferences.getSelectedCity().getKeyWithNullCheck()
                        )
                        if (!TextUtils.isEmpty(buildCommercialSearchParams.propType)) {
                            newListingWebUrl = AppUtilities2.getInstance()
                                .addQueryParam(newListingWebUrl, "propType", buildCommercialSearchParams.propType)
                        }
                        newListingWebUrl = AppUtilities2.getInstance()
                            .addQueryParam(newListingWebUrl, "hybridActionBar", "false")
                        // When both "ready" and "underCons" are true, READY is used.
                        if (buildCommercialSearchParams.residentPropertyMap.get("ready") as Boolean?
                                == true
                        ) {
                            newListingWebUrl = AppUtilities2.getInstance()
                                .addQueryParam(newListingWebUrl, "propertyStatus", "READY")
                        } else if (buildCommercialSearchParams.residentPropertyMap.get("underCons") as Boolean?
                                == true
                        ) {
                            newListingWebUrl = AppUtilities2.getInstance()
                                .addQueryParam(newListingWebUrl, "propertyStatus", "UNDER_CONSTRUCTION")
                        }
                        newListingWebUrl = AppUtilities2.getInstance()
                            .addQueryParam(newListingWebUrl, "nbFr", "search_builder_list")

                        // An exclusiveProperty=true pair sets isSyncing, which opens the hybrid
                        // web screen instead of the listing screen. The new-projects URL is used
                        // only here, with encoded commas turned back into ",".
                        if (AppController.isSyncing) {
                            newListingWebUrl = newListingWebUrl.replace("%2C", ",")
                            HybridGenericActivity.start(requireActivity(), newListingWebUrl)
                        } else if (AppController.getInstance().switchStatus == 205 || AppController.getInstance().switchStatus == 206) {
                            // search is the first locality captured when the banner was set up,
                            // not the one re-parsed from searchParam during this click.
                            if (search.isMetro == "true") {
                                AppUtilities2.getInstance().trackEvent(
                                    GoogleAnalyticsEventCategory.EC_HOMEPAGE_NEW,
                                    GoogleAnalyticsEventAction.EA_CONTINUE_METRO_SEARCH +
                                        "_" + getSearchSourceName()
                                )
                                val intent = NewListingActivity.FACTORY
                                    .createIntent(requireActivity(), buildCommercialSearchParams)
                                intent.putExtra("shouldNavigateToMetroMap", true)
                                intent.putExtra("fromMetroLastSearch", true)
                                intent.putExtra("metro_map_station_data", LogDumper.serialize(
                                    MetroHelper.getMetroStations()))
                                startActivity(intent)
                            } else {
                                startActivity(
                                    NewListingActivity.FACTORY
                                        .createIntent(requireActivity(), buildCommercialSearchParams)
                                )
                            }
                        } else if (AppController.getInstance().switchStatus == 207) {
                            if (search.isMetro == "true") {
                                AppUtilities2.getInstance().trackEvent(
                                    GoogleAnalyticsEventCategory.EC_HOMEPAGE_NEW,
                                    GoogleAnalyticsEventAction.EA_CONTINUE_METRO_SEARCH +
                                        "_" + getSearchSourceName()
                                )
                                val intent = NewListingActivity.FACTORY
                                    .createIntent(requireActivity(), buildCommercialSearchParams)
                                intent.putExtra("shouldNavigateToMetroMap", true)
                                intent.putExtra("fromMetroLastSearch", true)
                                intent.putExtra("metro_map_station_data", LogDumper.serialize(MetroHelper.getMetroStations()))
                                startActivity(intent)
                            } else {
                                startActivity(
                                    NewListingActivity.FACTORY
                                        .createIntent(requireActivity(), buildCommercialSearchParams)
                                )
                            }
                        } else {
                            if (search.isMetro == "true") {
                                AppUtilities2.getInstance().trackEvent(
                                    GoogleAnalyticsEventCategory.EC_HOMEPAGE_NEW,
                                    GoogleAnalyticsEventAction.EA_CONTINUE_METRO_SEARCH +
                                        "_" + getSearchSourceName()
                                )
                                val intent = NewListingActivity.FACTORY
                                    .createIntent(requireActivity(), buildCommercialSearchParams)
                                intent.putExtra("shouldNavigateToMetroMap", true)
                                intent.putExtra("fromMetroLastSearch", true)
                                intent.putExtra("metro_map_station_data", LogDumper.serialize(MetroHelper.getMetroStations()))
                                startActivity(intent)
                            } else {
                                startActivity(
                                    NewListingActivity.FACTORY
                                        .createIntent(requireActivity(), buildCommercialSearchParams)
                                )
                            }
                        }
                    }
                })
            } else {

                // There is no saved multi-search with a type, so the continue banner is hidden.
                bannerLayout!!.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }



}

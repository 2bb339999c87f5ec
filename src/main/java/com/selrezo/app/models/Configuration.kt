/*
 * Holds the app's default settings as one object: feature flags, web addresses, bottom-bar tab
 * lists, list-page card positions, cooling periods and lookup tables. Every value is filled in by
 * a field initializer when the no-arg constructor runs, so each new instance calls
 * AppUtilities2.getDefaultServicesJson() and builds fresh tab lists and a fresh
 * ListPageDynamicCardConfig. Most members are read-only vals; a few vars have private setters, and
 * several private flags are exposed only through get functions. Two members also read
 * AppPreferences: feedbackCategories parses stored JSON with Gson when its own field is null, and
 * getHomeBottomTabItemsV1New picks a tab list from the stored Configuration.
 */
package com.selrezo.app.models

import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.AppPreferences
import java.util.concurrent.TimeUnit

@Suppress("ConstructorParameterNaming", "ktlint:standard:function-naming")
class Configuration {
    /**
     * These const vals are compile-time constants that live on the class rather than on any
     * instance.
     */
    companion object {
        const val KEY = "configuration"
        const val TAG = "Configuration"
    }

    val enableHomeBottomBar: Boolean = true

    val enableStoryView: Boolean = true

    val isBottomSheetNative = true

    val isBottomSheetNativev2 = true

    val zopimChatDelay = 20

    val bottomFabLottieRepeatCount: Int = 1

    val bottomFabLottiEnabled: Boolean = true

    /**
     * The V1 and V2 defaults are the same resource-name string, so both variants show the same
     * icon unless one is replaced.
     */
    val bottomFabLottieUrlV2: String = "ic_runtime_fab_bottom_icon"

    val bottomFabLottieUrlV1: String = "ic_runtime_fab_bottom_icon"

    val bottomNavExpandedIcon = "ic_fb_cancel_icon"

    val bottomNavCollapsedIcon: String = "ic_runtime_fab_bottom_icon"

    val bottomNavTintColor = "#FFDC3553"

    val bottomBarCurveV1: Boolean = true

    val navBottomSheetUrl = "https://www.propertyapp.example/home/hs-service-filter"

    val navBottomSheetUrlv2 = "https://www.propertyapp.example/promotional-jacket/banner"

    val feedbackPopupMaxCount = 3

    /**
     * TimeUnit.DAYS.toMillis(1) gives a Long of 86,400,000 milliseconds.
     */
    val feedbackPopupDisplayDuration = TimeUnit.DAYS.toMillis(1)

    val homePageSwitchIsEnabled: Boolean = true

    val homePageHomeServiceWebUrl =
        "https://www.propertyapp.example/home-services?isHybrid=true&hybridActionBar=false&fromToggle=true"

    /**
     * Nothing in this class assigns this property after initialization, so with only the shown
     * code it stays false. The same holds for the other private-set properties below.
     */
    var isSearchPageHomeServiceAvailable: Boolean = false
        private set

    var isSearchPageHomeServiceAvailableV2: Boolean = false
        private set

    val searchPageHomeServiceUrl = "https://www.propertyapp.example/home/hs-service-filter"

    val cpmsCardUrl: String =
        "https://www.propertyapp.example/my-property-manager?hybridActionBar=false&headerFalse=true&isHybrid=true"

    var hybridChatUrl: String =
        "https://chat-comet.residentapp.example/explorechat?nativeLoader=loader_explore_chat&openInHybrid=true&userId=@userId&contextId=@groupId&business=nb&isHybridClose=true&isHybrid=true&hybridActionBar=false"

    /**
     * These flags are private, so Kotlin generates no JVM getters for them. That leaves room for
     * the hand-written get functions further down; making a flag public would create a getX
     * accessor that clashes with its function of the same name.
     */
    private var enableFbInShareForAndroid10 = false

    private var enableWalletIgFeature = false

    private var showNeedAssistance = false

    var shouldDisplayHybridChat = false

    /**
     * hashMapOf builds a HashMap, so iterating it does not follow the order written here. Lookups
     * must use the exact plan codes, such as BUYER_ASSURE.
     */
    val buyerPlansDescriptionMap = hashMapOf(
        "BUYER_ASSURE" to "Get Guaranteed home or 100% Refund",
        "BUYER_POWER" to "Choose your home from lots of options",
        "BUYER_RELAX" to "Dedicated Property Expert to guide you through your complete journey",
    )

    var isOldUrlForPremiumProp: Boolean = false
        private set

    /**
     * Keys are lowercase and HashMap lookup is case-sensitive, so looking up Mumbai finds nothing
     * while mumbai returns the single string "buy, rent". Each value is one comma-and-space
     * separated string, not a list.
     */
    val nbEstimateCities: HashMap<String, String> =
        hashMapOf(
            "bangalore" to "buy",
            "mumbai" to "buy, rent",
            "pune" to "buy, rent",
            "hyderabad" to "buy",
        )

    val nbEstimatePropertyType: String =
        "Apartment, Gated Community Villa, Independent House/Villa, Standalone Building"

    /**
     * This call runs again for every new Configuration, because it is a field initializer rather
     * than a constant.
     */
    val nobrokerServicesCard_V2: String = AppUtilities2.getDefaultServicesJson()

    private var overridePaymentGateway: Boolean = false

    val redirectUserToRMPageOnFeedback: Boolean = true

    val homeBottomTabItemsV1: List<HomeBottomTab> =
        listOf(
            HomeBottomTab(
                iconUrl = "services",
                actionUrl = "https://www.propertyapp.example/home-services?nbFr=@nbfr&headerFalse=false&isHybrid=true&hybridActionBar=false",
                title = "Services",
                action = "hybrid",
                selected = false,
                GaCategory = "HomePage_new",
                GaEvent = "Service_bottom_bar",
            ),
            HomeBottomTab(
                iconUrl = "plans",
                actionUrl = "",
                title = "Plans",
                action = "native_fragment",
                selected = false,
                GaCategory = "HomePage_new",
                GaEvent = "Plans_bottom_bar",
            ),
            HomeBottomTab(
                iconUrl = "payments",
                actionUrl = "https://www.propertyapp.example/pay-property-rent-online?nbFr=@nbfr&headerFalse=false&isHybrid=true&hybridActionBar=false",
                title = "Rent Pay",
                action = "hybrid",
                selected = false,
                GaCategory = "HomePage_new",
                GaEvent = "PayRent_bottom_bar",
            ),
            HomeBottomTab(
                iconUrl = "rewards",
                actionUrl = "https://www.propertyapp.example/wallet?hybridActionBar=false&headerFalse=true&isHybrid=true",
                title = "Rewards",
                action = "hybrid",
                selected = false,
                GaCategory = "HomePage_new",
                GaEvent = "Rewards_bottom_bar",
            ),
        )
    /**
     * Also four tabs, but the second slot has an empty icon, title, action and address, and
     * carries only its analytics category and the event Footer_Profile.
     */
    val homeBottomTabItemsTabEnabled: List<HomeBottomTab> =
        listOf(
            HomeBottomTab(
                iconUrl = "services",
                actionUrl = "https://www.propertyapp.example/home-services?nbFr=@nbfr&headerFalse=false&isHybrid=true&hybridActionBar=false",
                title = "Services",
                action = "hybrid",
                selected = false,
                GaCategory = "HomePage_new",
                GaEvent = "Service_bottom_bar",
            ),
            HomeBottomTab(
                iconUrl = "",
                actionUrl = "",
                title = "",
                action = "",
                selected = false,
                GaCategory = "HomePage_new",
                GaEvent = "Footer_Profile",
            ),
            HomeBottomTab(
                iconUrl = "payments",
                actionUrl = "https://www.propertyapp.example/pay-property-rent-online?nbFr=@nbfr&headerFalse=false&isHybrid=true&hybridActionBar=false",
                title = "Rent Pay",
                action = "hybrid",
                selected = false,
                GaCategory = "HomePage_new",
                GaEvent = "PayRent_bottom_bar",
            ),
            HomeBottomTab(
                iconUrl = "plans",
                actionUrl = "",
                title = "Plans",
                action = "native_fragment",
                selected = false,
                GaCategory = "HomePage_new",
                GaEvent = "Plans_bottom_bar",
            ),
        )

    /**
     * Five tabs: the V1-style blank-slot layout with an extra Property tab in front. That first
     * tab uses a full image address as its icon, sets titleColor explicitly and has an empty
     * action. It reuses the Services tab's actionUrl and GaEvent.
     */
    val homeBottomTabItemsTabEnabledV2: List<HomeBottomTab> =
        listOf(
            HomeBottomTab(
                iconUrl = "https://firebasestorage.googleapis.com/v0/b/example-app.appspot.com/o/android_app_images%2Fproperty_filled_3x.png?alt=media&token=YOUR_FIREBASE_TOKEN&_gl=1*ddzy83*_ga*MzM4NTUxMC4xNjc4MzQ1MzQx*_ga_CW55HF8NVT*MTY5ODM5OTU4My4yMDAuMS4xNjk4NDAwNDI0LjYwLjAuMA..",
                actionUrl = "https://www.propertyapp.example/home-services?nbFr=@nbfr&headerFalse=false&isHybrid=true&hybridActionBar=false",
                title = "Property",
                action = "",
                selected = false,
                GaCategory = "HomePage_new",
                GaEvent = "Service_bottom_bar",
                titleColor = "#000000",
            ),
            HomeBottomTab(
                iconUrl = "services",
                actionUrl = "https://www.propertyapp.example/home-services?nbFr=@nbfr&headerFalse=false&isHybrid=true&hybridActionBar=false",
                title = "Services",
                action = "hybrid",
                selected = false,
                GaCategory = "HomePage_new",
                GaEvent = "Service_bottom_bar",
            ),
            HomeBottomTab(
                iconUrl = "",
                actionUrl = "",
                title = "",
                action = "",
                selected = false,
                GaCategory = "HomePage_new",
                GaEvent = "Footer_Profile",
            ),
            HomeBottomTab(
                iconUrl = "payments",
                actionUrl = "https://www.propertyapp.example/pay-property-rent-online?nbFr=@nbfr&headerFalse=false&isHybrid=true&hybridActionBar=false",
                title = "Rent Pay",
                action = "hybrid",
                selected = false,
                GaCategory = "HomePage_new",
                GaEvent = "PayRent_bottom_bar",
            ),
            HomeBottomTab(
                iconUrl = "plans",
                actionUrl = "",
                title = "Plans",
                action = "native_fragment",
                selected = false,
                GaCategory = "HomePage_new",
                GaEvent = "Plans_bottom_bar",
            ),
        )

    /**
     * This value and the next one are plain Ints with no unit attached, unlike
     * coolingPeriodForCommEnumsSync, which is converted to milliseconds.
     */
    val coolingPeriodForSubmittedReview: Int = 30

    val coolingPeriodForShownReview: Int = 7

    /**
     * The 3L argument gives 259,200,000 milliseconds as a Long.
     */
    val coolingPeriodForCommEnumsSync = TimeUnit.DAYS.toMillis(3L)

    val homeInteriorTagOnHomeScreen = ""

    val homeServicesTagOnHomeScreen = "New"

    val isPageCachingEnabled = true

    val trmVersion = "HYBRID"

    val trmHybridUrl =
        "https://premium.propertyapp.example/rm-page/tenant?isHybrid=true&hybridActionBar=false&initialLoader=rm_loader"

    val ormVersion = "NATIVE"

    val ormHybridUrl =
        "https://premium.propertyapp.example/rm-page/owner?isHybrid=true&hybridActionBar=false&initialLoader=rm_loader"

    val cpmsHybridUrl =
        "https://www.propertyapp.example/my-property-manager?isHybrid=true&hybridActionBar=false&initialLoader=rm_loader"

    val listingCarouseEnable = true

    var enableZopimForCommListing: Boolean = false
        private set

    var enableZopimForCommDetail: Boolean = false
        private set

    val listPageCardsConfig = ListPageDynamicCardConfig()

    val newPlansCheckoutActive = true

    val showPaintingPypConfirmation = true

    val isAbleToStarMarkImage = true

    val isRecCarouselShow = true

    val isDetailFeedbackShow = true

    /**
     * The buy positions for recommended, premium and top societies are 2, 4 and 5, and the rent
     * positions are 2, 6 and 4, so the two card orders differ.
     */
    val topBuildersCardPosition = 2

    val premiumPropertiesCardPositionBuy = 4

    val topSocietiesCardPositionBuy = 5

    val recommendedCardPositionBuy = 2

    val topBuildersCardPositionIfNotReco = 3

    val premiumPropertiesCardPositionRent = 6

    val topSocietiesCardPositionRent = 4

    val recommendedCardPositionRent = 2

    val recommendedCardPositionPg = 3

    val enableHybridCommercialPlans = true

    val enableHybridResidentialPlans = true

    val enable_v3 = true

    val requestPhotosUpperLimit = 2

    val showGetOwnerDetailsAlert = true

    val getOwnerDetailsAlertTime = 2000

    val titleForLastImageAlert = "Now, that You've seen all photos, do you want the owner details ?"

    val leaveIntentDaysDifference = 30

    val splashLottieDelayWithoutLogin = 3920

    val splashLottieDelayWithLogin = 1000

    val countAnimatedSplash = 1

    val plotHomeLoanCardName = "PropertyApp Home Loans"

    val plotLegalServicesName = "Legal Service"

    /**
     * This value equals Int.MAX_VALUE, the largest value an Int can hold.
     */
    val newListingAfterVersion = 2147483647

    val loginThreshold = 7

    /**
     * Because this is a List rather than a Set, the entries keep their written order and any
     * repeats. A contains check returns the same answer either way.
     */
    val blackListedLocations = listOf(
        "ChIJwe1EZjDG5zsRaYxkjY_tpF0",
        "ChIJbU60yXAWrjsR4E9-UejD3_g",
        "ChIJARFGZy6_wjsRQ-Oenb9DjYI",
        "ChIJYTN9T-plUjoRM9RjaAunYW4",
        "ChIJWYjjgtUZDTkRHkvG5ehfzwI",
        "ChIJx9Lr6tqZyzsRwvu6koO3k64",
        "ChIJL_P_CXMEDTkRw0ZdG-0GVvw",
        "ChIJezVzMaTlDDkRP8B8yDDO_zc",
        "ChIJ75r4uGTqDDkRLpYXU7vKDOw",
        "ChIJ3w_FQbvxDDkRuph3atJv8OY",
        "ChIJsSSk9RXcDDkR8uBQyHYF9eQ",
        "ChIJQ97RPE_AwjsR5zbDDbo3wHI",
        "ChIJQ97RPE_AwjsR5zbDDbo3wHI",
    )

    val newInterior = "https://www.propertyapp.example/prophub/interior-designers/home-interior-designers/?nbFr="

    // Falls back to the categories stored in preferences when none were deserialized.
    var feedbackCategories: List<FeedbackCategory>? = null
        get() {
            // A local copy is used so that the parsed list can be returned without writing it into
            // the backing field.
            var cachedCategories = field

            if (cachedCategories == null) {
                // The anonymous TypeToken subclass captures List<FeedbackCategory> as a full
                // generic Type. A plain class literal would lose the element type to erasure, and
                // Gson would not know to build FeedbackCategory objects.
                val type = object : TypeToken<List<FeedbackCategory>>() {}.type
                // Gson returns null when given a null JSON string and throws JsonSyntaxException
                // on malformed JSON. In either case no default list is supplied here.
                cachedCategories =
                    Gson().fromJson<List<FeedbackCategory>>(
                        AppPreferences.getFeedbackCategoriesJson(),
                        type,
                    )
            }

            // The parsed list is never stored back into the field, so while the field is null
            // every read parses the preferences JSON again and returns a new list.
            return cachedCategories
        }
        private set

    /**
     * Each of these get functions only returns its private flag and never changes it.
     */
    fun getEnableFbInShareForAndroid10(): Boolean = enableFbInShareForAndroid10

    fun getOverridePaymentGateway(): Boolean = overridePaymentGateway

    /**
     * When the stored flag is true this returns the five-tab V2 list, otherwise the four-tab V1
     * list. The stored Configuration is read again from AppPreferences on every call.
     */
    fun getHomeBottomTabItemsV1New(): List<HomeBottomTab> {
        // The choice follows bottomBarCurveV1 of the configuration held in AppPreferences, not this
        // instance's own field, so two Configuration objects always return the same list.
        return if (AppPreferences.getConfiguration().bottomBarCurveV1) {
            homeBottomTabItemsTabEnabledV2
        } else {
            homeBottomTabItemsV1
        }
    }

    fun getEnableWalletIgFeature(): Boolean = enableWalletIgFeature

    /**
     * This returns null unless upiConfig has been given a value, because it starts as null and
     * nothing in this class assigns it.
     */
    fun getUpiConfig(): String? = upiConfig

    fun getShowNeedAssistance(): Boolean = showNeedAssistance

    /**
     * Declaring this property after the function that reads it is allowed in Kotlin, since
     * function bodies can refer to any member of the class.
     */
    private var upiConfig: String? = null
}

/*
 * Holds analytics event category names as fixed strings on a companion object, each exposed to
 * Java as a static field through @JvmField. The code has no behaviour; only the string values
 * matter, and they are compared as exact text. Because they are plain vals and not const, Kotlin
 * does not treat them as compile-time constants, so they cannot be used where a constant
 * expression is required, such as annotation arguments.
 */
package com.selrezo.app.models

/**
 * The class has no members of its own beyond the companion, so every value is reached as
 * GoogleAnalyticsEventCategory.NAME from Kotlin and Java alike.
 */
class GoogleAnalyticsEventCategory {
    companion object {
        // Event Category Constants
        @JvmField val EC_USER_SIGNUP = "user_signup"
        @JvmField val EC_USER_SIGNIN = "user_signin"
        /**
         * "signUp" is a different string from EC_USER_SIGNUP's "user_signup", so the two never
         * match each other.
         */
        @JvmField val EC_SIGNUP = "signUp"
        @JvmField val EC_NEW_USER = "NewUser"
        /**
         * This name mixes case unlike its neighbours and must be referenced exactly as written.
         */
        @JvmField val EC_PageOpen = "PageOpen"
        /**
         * CONTACT_OWNER further down holds the same "ContactOwner" text, so events tagged with
         * either cannot be told apart; changing one value without the other splits them.
         */
        @JvmField val EC_CONTACT_OWNER = "ContactOwner"
        /**
         * EC_HOMEPAGENEW near the end holds "homepage_new", which differs from this value only in
         * letter case, so exact comparisons treat them as two categories.
         */
        @JvmField val EC_HOMEPAGE_NEW = "HomePage_new"
        @JvmField val EC_HOMEPAGE = "HomePage"
        @JvmField val EC_FCM_PUSH = "fcm_push"
        @JvmField val EC_POST_PROPERTY = "PostProperty"
        @JvmField val EC_OWNER_PREMIUM = "owner_premium"
        @JvmField val EC_PROPERTY_FILTER = "PropertyFilter"
        @JvmField val EC_RENTED_OUT_MISSED_CALL = "Rented_out_Missed_call"
        @JvmField val EC_REQUIREMENT = "Requirement"
        @JvmField val EC_NO_PHOTOS_CONFIRMATION_PAGE = "No_Photos_Confirmation_page"
        @JvmField val EC_PAYMENT = "Payment"
        @JvmField val EC_VOICE_NOTE_FOR_RM = "Voice_Note_For_RM"
        @JvmField val EC_HOMESERVICES = "HomeServices"
        @JvmField val EC_PUSH = "push"
        /**
         * This value contains a space, as do the values for corporate plans, the general web view,
         * the permission page and the search filter; any code that splits on spaces would break
         * them apart.
         */
        @JvmField val EC_PAYMENT_STAYEASY = "Payment Stayeasy"
        @JvmField val EC_SCHEDULER = "Scheduler"
        @JvmField val EC_INCOMINGVIDEOCALL = "IncomingVideoCall"
        @JvmField val EC_PROPERTY = "Property"
        @JvmField val EC_RENTED_OUT_NOTIFICATION = "Rented_out_Notification"
        @JvmField val EC_LOCALITY = "Locality"
        @JvmField val EC_LOCATION_TRACKING = "LocationTracking"
        @JvmField val EC_LIST_PLAN_CARD = "listPlanCard"
        @JvmField val EC_DETAILS_CONTACTED_FEEDBACK = "details_contacted_feedback"
        @JvmField val EC_CORPORATE_PLANS = "Corporate Plans"
        @JvmField val EC_HYBRID_VIDEO_CALL = "HybridVideoCall"
        @JvmField val EC_POST_UR_REQUIREMENTS = "POST_UR_REQUIREMENTS"
        @JvmField val EC_GETALETRS = "GETALETRS"
        @JvmField val EC_PREMIUM_FILTER_RESALE = "PremiumFilterRESALE"
        /**
         * EC_PREMIUM_FILTER_RESALE is this text with "RESALE" appended directly, with no
         * separator, but it is written as its own literal and does not change if this one does.
         */
        @JvmField val EC_PREMIUM_FILTER = "PremiumFilter"
        @JvmField val EC_TRIGGER_ZOPIM = "triggerZopim"
        @JvmField val EC_PACKERS_MOVERS = "PackersMovers"
        @JvmField val EC_SEARCHBAR_TOGGLE = "SearchBarToggle"
        @JvmField val EC_CONTACT_POPUP = "ContactPopup"
        @JvmField val EC_ABUSE_REPORT = "AbuseReport"
        @JvmField val EC_TENANT_BASIC_INITIATE = "TENANT_BASIC_INITIATE"
        @JvmField val EC_TENANT_BASIC_SUCCESS = "TENANT_BASIC_SUCCESS"
        @JvmField val EC_CALLERID_RECEIVER = "CallerIdReceiver"
        /**
         * The hyphen is part of the value and sets it apart from EC_POST_PROPERTY's
         * "PostProperty".
         */
        @JvmField val EC_COMMERCIAL_POST_PROPERTY = "Commercial-PostProperty"
        @JvmField val EC_CHECKOUT = "Checkout"
        @JvmField val EC_WALLET_GRATIFICATION_DIALOG = "WalletGratificationDialog"
        @JvmField val EC_GET_ALERT_CLICK = "get-alert-click"
        @JvmField val EC_RELATIONSHIP_MANAGER_ACTIVITY = "RelationshipManagerActivity"
        @JvmField val EC_NB_PAY = "NBPay"
        @JvmField val EC_GENERAL_WEBVIEW = "GENERAL WEBVIEW"
        @JvmField val EC_DETAIL_PAGE = "DetailPage"
        @JvmField val EC_CLICK_SUBMISSION_NB = "click_submission_NB"
        @JvmField val EC_CHOOSE_PLAN = "ChoosePlan"
        @JvmField val EC_FURLENCO = "FURLENCO"
        @JvmField val EC_FILTER = "Filter"
        /**
         * "filters" and EC_FILTER's "Filter" differ in case and in the trailing s, so they are
         * separate categories.
         */
        @JvmField val EC_FILTERS = "filters"
        @JvmField val EC_NB_APPLY_LOAN = "NBApplyLoan"
        @JvmField val EC_OWNER_RELATIONSHIP_MANAGER_ACTIVITY = "OwnerRelationshipManagerActivity"
        @JvmField val EC_GEOFENCE_ENTER_EXIT = "Geofence_Enter_Exit"
        @JvmField val EC_GEOFENCING = "Geofencing"
        @JvmField val EC_HOME_SERVICES_PARTNER_RATING_FEEDBACK = "HOME_SERVICES_PARTNER_RATING_FEEDBACK"
        @JvmField val EC_APP_REFRER = "APP_REFRER"
        @JvmField val EC_APP_REVIEW = "AppReview"
        @JvmField val EC_PROPERTY_FEEDBACK = "PropertyFeedback"
        @JvmField val EC_NOTIFICATION = "Notification"
        @JvmField val EC_WALLET_PLAN_BREAKUP_DIALOG_OPEN = "Wallet_PlanBreakupDialog_Open"
        @JvmField val EC_WALLET_INFO_DIALOG_OPEN = "Wallet_InfoDialog_Open"
        @JvmField val EC_BUILDER = "BUILDER"
        @JvmField val EC_GEO = "GEO"
        @JvmField val EC_PROPERTY_VISIT_FEEDBACK = "Property_Visit_Feedback"
        @JvmField val EC_NULL_PROPERTY_ID = "NULL_PROPERTY_ID"
        @JvmField val EC_RC = "RC"
        @JvmField val EC_RIA = "RIA"
        @JvmField val EC_PROPERTY_LISTING="PropertyListing"
        /**
         * "PropertyList" is a prefix of EC_PROPERTY_LISTING's "PropertyListing", so a prefix match
         * on this value also matches that one.
         */
        @JvmField val EC_PROPERTY_LIST="PropertyList"
        @JvmField val EC_COMM_PROPERTY_LISTING="CommPropertyListing"
        /**
         * "Signin" is distinct from EC_USER_SIGNIN, EC_LOGIN and EC_TRUE_LOGIN; each is its own
         * string.
         */
        @JvmField val EC_SIGN_IN="Signin"
        @JvmField val EC_LIST_PAGE="list_page"
        @JvmField val EC_SHORTLIST="shortlist"
        @JvmField val EC_COMMERCIAL_PROPERTY_LISTING_ACTIVITY = "CommercialPropertyListingActivity"
        @JvmField val EC_CLICK_N_EARN = "ClickNEarn"
        @JvmField val EC_SLP_USER_CHECK="slp_user_check"
        @JvmField val EC_APP_HOME="app_home"
        @JvmField val EC_CHAT_NOTIFICATION="ChatNotification"
        @JvmField val EC_NOTIFICATION_STATUS="NotificationStatus"
        @JvmField val EC_NB_FIREBASEAUTH="NBFirebaseAuth"
        @JvmField val EC_PERMISSION_PAGE="Permission Page"
        @JvmField val EC_INSTALL_REF_PLAY = "INSTALL_REF_PLAY"
        @JvmField val EC_APP_DOWNLOAD = "APP_DOWNLOAD"
        @JvmField val EC_PAGE_HEADER = "PageHeader"
        @JvmField val EC_LOGIN = "Login"
        @JvmField val EC_REQUEST_PHOTOS = "RequestPhotos"
        @JvmField val EC_DONATE = "Donate"
        /**
         * This constant and the next use the EWC_ prefix rather than EC_, so a search for names
         * starting with EC_ misses them.
         */
        @JvmField val EWC_CONTACT_OWNER_SIGNIN_INITIATED = "ContactOwner_SignIn_Initiated"
        @JvmField val EWC_PYP_SCHEDULER = "PYP_Scheduler"
        @JvmField val EC_USER_REGISTRATION = "UserRegistration"
        /**
         * The value is EC_HOMEPAGE_NEW's "HomePage_new", a slash and EC_LIST_PAGE's "list_page",
         * but it is a literal, so editing either of those constants leaves this one unchanged.
         */
        @JvmField val EC_HOME_PAGE_NEW_LIST_PAGE ="HomePage_new/list_page"
        @JvmField val EC_APP_LAUNCH = "app_launch"
        /**
         * Same "HomePage_new/" literal prefix as the list page value, with "detail_page_plot"
         * after the slash.
         */
        @JvmField val EC_HOME_PAGE_NEW_DETAIL_PAGE_PLOT = "HomePage_new/detail_page_plot"
        @JvmField val EC_ABUSE_REPORT_DETAIL_PAGE = "Abuse_Report_Detail_Page"
        @JvmField val EC_PROPERTY_DETAILS_LIST_PAGE = "propertyDetailsListPage"
        @JvmField val EC_SEARCH = "Search"
        @JvmField val EC_RMCHAT = "RmChat"
        @JvmField val EC_REQUEST_ACTIVATION = "RequestActivation"
        /**
         * Residential counterpart of the plot detail value, built the same way as a single
         * literal.
         */
        @JvmField val EC_HOMEPAGE_NEW_DETAIL_PAGE_RESIDENTIAL = "HomePage_new/detail_page_residential"
        @JvmField val EC_OWNER_DETAIL_SENT = "owner_detail_sent"
        @JvmField val EC_COMMERCIAL_PROPERTY_DETAIL = "CommercialPropertyDetail"
        @JvmField val EC_SEARCH_FILTER= "Search Filter"
        @JvmField val EC_MAP_DETAIL_PAGE = "Map-detail-page"
        @JvmField val EC_MAP_VIEW = "MapView"
        @JvmField val EC_HYBRID_DEEPLINK = "HybridDeeplink"
        @JvmField val EC_AUTOLOGIN_REFFERER="Autologin_Refferer"
        @JvmField val EC_OWNER_CHAT="Owner_chat"
        @JvmField val EC_LIST_SIDE_BAR = "ListSideBar"
        @JvmField val EC_INCORRECT_PROPERTY_ID = "INCORRECT_PROPERTY_ID"
        @JvmField val EC_CALLING_CARD = "calling_card"
        /**
         * The value is "calling_card_detail", singular, although the constant's name ends in
         * DETAILS.
         */
        @JvmField val EC_CALLING_CARD_DETAILS = "calling_card_detail"
        @JvmField val EC_CALL_LOG = "call_log"
        @JvmField val EC_JACKET_GA = "jacket_ga"
        @JvmField val EC_SMARTLOOK_GA = "smart_look_ga"
        @JvmField val EC_GEM_GA = "gem_ga"
        @JvmField val EC_HIGH_RENT_CAROUSEL = "high_rent_carousel"
        /**
         * The name lacks the EC_ prefix, and its value is separate from EC_MAP_VIEW's "MapView".
         */
        @JvmField val NEW_MAP_VIEW = "new_map_view"
        @JvmField val EC_KEY_HIGHLIGHT = "key_highlight"
        @JvmField val EC_RCL = "RCL"
        @JvmField val EC_PHONE_CALL_LOG = "phone_call_log"
        @JvmField val EC_TRUE_LOGIN = "true_login"
        /**
         * Same value as EC_CONTACT_OWNER; either name yields the identical string.
         */
        @JvmField val CONTACT_OWNER= "ContactOwner"
        @JvmField val EC_LIST_PAGE_CARD ="listpagecard"
        @JvmField val EC_SCHEDULE_VISIT ="schedule_visit"
        @JvmField val EC_SKYNET_AH ="skynet_AH"
        @JvmField val EC_POST_CONTACT ="postContact"
        /**
         * "post_contact" differs from EC_POST_CONTACT's "postContact" only by the underscore and
         * case, and the value has no popup part even though the name does.
         */
        @JvmField val EC_POST_CONTACT_POP_UP ="post_contact"
        @JvmField val EC_CONTACTED_PROP ="contacted_prop"
        @JvmField val EC_PROFILE_CONTACT = "profile_contact_page"
        @JvmField val EC_PROFILE_SHORTLIST = "profile_shortlist_page"
        @JvmField val EC_SIGNUP_OTP_MANDATE = "signup_otp_mandate"
        @JvmField val EC_ADD_NOTES = "add_notes"
        @JvmField val EC_NB_NOTES = "nb_notes"
        @JvmField val EC_NOTES_LIST = "notes_list"
        @JvmField val EC_PROPERTY_LIST_CARD = "property_list_card"
        @JvmField val EC_SIGNUP_OTP_PYP = "signup_otp_pyp"
        @JvmField val EC_MY_APPOINTMENT_SECTION = "my_appointment_section"
        /**
         * Lower-case form of EC_HOMEPAGE_NEW's text; exact comparisons keep the two apart.
         */
        @JvmField val EC_HOMEPAGENEW = "homepage_new"
        @JvmField val EC_HOME_OFFER_ZONE = "home_offer_zone"

    }
}

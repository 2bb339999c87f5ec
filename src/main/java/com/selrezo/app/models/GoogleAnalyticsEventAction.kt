/*
 * Holds a flat set of string values, each naming one analytics event action, so that calling code
 * can refer to an action by constant name instead of typing the literal. Every value lives in the
 * companion object of an otherwise empty class. That includes the entries indented as if they were
 * plain class members, because the companion's braces only close at the very end of the file. Most
 * entries carry @JvmField, so Java code reads them as static fields. A run of tenant entries lacks
 * it and must be read through the Companion from Java. There are no methods, no shared mutable
 * state and no required call order: each value is a read-only val, set once when the companion is
 * initialised.
 */
package com.selrezo.app.models

class GoogleAnalyticsEventAction {
    /**
     * The companion holds every value in the file. None is declared const, so none can be used
     * where Kotlin demands a compile-time constant, such as an annotation argument, even though
     * each is a fixed literal.
     */
    companion object {
        @JvmField
        val EA_OWNER_CREATE_POPUP_OPEN = "owner_create_popup_open"
        @JvmField
        val EA_OWNER_CREATE_GO_PREMIUM = "owner_create_go_premium"
        @JvmField
        val EA_OWNER_CREATE_POPUP_CLOSE = "owner_create_popup_close"
        @JvmField
        val EA_CONTACT_SUCCESS_DETAIL_PAGE_BUY = "contact_success_detail_page_buy"
        @JvmField
        val EA_CONTACT_SUCCESS_DETAIL_PAGE_PLOT = "contact_success_detail_page_plot"
        @JvmField
        val EA_CONTACT_SUCCESS_DETAIL_PAGE_RENT = "contact_success_detail_page_rent"
        @JvmField
        val EA_CONTACT_SUCCESS_DETAIL_PAGE_PG = "contact_success_detail_page_pg"
        @JvmField
        val EA_CONTACT_SUCCESS_DETAIL_PAGE_FLATMATE = "contact_success_detail_page_flatmate"
        @JvmField
        val EA_CONTACT_SUCCESS_DETAIL_PAGE_COMM_BUY = "contact_success_detail_page_comm_buy"
        @JvmField
        val EA_CONTACT_SUCCESS_DETAIL_PAGE_COMM_RENT = "contact_success_detail_page_comm_rent"
        @JvmField
        val EA_OWNER_REACTIVATE_POPUP_OPEN = "owner_reactivate_popup_open"
        @JvmField
        val EA_OWNER_REACTIVATE_GO_PREMIUM = "owner_reactivate_go_premium"
        @JvmField
        val EA_OWNER_REACTIVATE_POPUP_CLOSE = "owner_reactivate_popup_close"
        @JvmField
        val EA_ORM_OPEN = "orm_open"
        @JvmField
        val EA_TRM_OPEN = "trm_open"
        @JvmField
        val EA_ORM_CHAT = "orm_chat"
        @JvmField
        val EA_TRM_CHAT = "trm_chat"
        @JvmField
        val EA_CMPS_OPEN = "cpms_open"
        @JvmField
        val EA_RENT_PAYMENT_OPEN = "rent_payment_open"
        @JvmField
        val EA_HS_BOOKING_CARD = "hs_booking_card"
        @JvmField
        val EA_GENERIC = "generic_card"
        @JvmField
        val EA_DETAIL_PAGE_OPEN_ = "detail_page_open_"
        @JvmField
        val EA_DETAIL_PAGE_OPEN_ONLY = "detail_page_open"
        @JvmField
        val EA_DETAIL_BUY = "detail_buy"
        @JvmField
        val EA_DETAIL_RENT = "detail_rent"
        @JvmField
        val EA_DETAIL_PG = "detail_pg"
        @JvmField
        val EA_DETAIL_FLATMATES = "detail_flatmates"
        @JvmField
        val EA_PLAN_DETAIL_CONTACT_PLOT_BUY = "plan_detail_contact_Plot-Buy"
        @JvmField
        val EA_CLICK_N_EARN = "Click-N-Earn"
        @JvmField
        val EA_SELECT_PHOTO = "select_photo"
        @JvmField
        val EA_SELECT_OWNER_DETAILS = "select_owner_details"
        @JvmField
        val EA_DETAIL_SENT = "DetailSent"
        @JvmField
        val EA_VIEW_DETAILS_SUCCESSFULLY = "view_details_successfully"
        @JvmField
        val EA_MY_REWARDS_HOME = "my_rewards_home"
        @JvmField
        val EA_LOGIN_INITIATED = "login_initiated"
        @JvmField
        val EA_LOGIN_SUCCESS = "login_success"
        @JvmField
        val EA_LOGIN_SUCCESS_OTP = "login_success_otp"
        @JvmField
        val EA_LOGIN_SUCCESS_PASSWORD = "login_success_password"
        @JvmField
        val EA_BACK_LOGIN_SCREEN = "back_loginScreen"
        @JvmField
        val EA_NEW_PHONE_SIGNUP = "newPhone_signup"
        @JvmField
        val EA_RESEND_OTP_LOGIN = "resend_otp_login"
        @JvmField
        val EA_TOGGLE_PASSWORD_LOGIN = "toggle_password_login"
        @JvmField
        val EA_TOGGLE_OTP_LOGIN = "toggle_otp_login"
        @JvmField
        val EA_SIGNUP_POPUP = "signup_popup"
        @JvmField
        val EA_LOGIN_FAILED_PASSWORD = "login_failed_password"
        @JvmField
        val EA_LOGIN_FAILED_OTP = "login_failed_otp"
        @JvmField
        val EA_CONTACT_OWNER_EMAIL = "ContactOwner-email"
        @JvmField
        val EA_DETAILS_PAGE_CONTACT_OWNER_ = "details_page_contact_owner_"
        @JvmField
        val EA_CONTACT_OWNER_ATTEMPTED = "contact_owner_attempted"
        @JvmField
        val EA_CONTACT_OWNER_ = "contact_owner_"
        @JvmField
        val EA_CONTACT_OWNER_LOGIN = "contact_owner_login"
        @JvmField
        val EA_LIST_PAGE_CONTACT_OWNER_ = "listpage_contact_owner_"
        @JvmField
        val EA_LIST_PAGE_LOAD = "list_page_load"
        @JvmField
        val EA_CONTACT_SUCCESS_LIST_BUY = "contact_success_list_buy"
        @JvmField
        val EA_CONTACT_SUCCESS_LIST_RENT = "contact_success_list_rent"
        @JvmField
        val EA_CONTACT_SUCCESS_LIST_PG = "contact_success_list_pg"
        @JvmField
        val EA_CONTACT_SUCCESS_LIST_FLATMATE = "contact_success_list_flatmate"
        @JvmField
        val EA_CONTACT_SUCCESS_LIST_COMM_BUY = "contact_success_list_comm_buy"
        @JvmField
        val EA_CONTACT_SUCCESS_LIST_PLOT = "contact_success_list_plot"
        @JvmField
        val EA_CONTACT_SUCCESS_LIST_COMM_RENT = "contact_success_list_comm_rent"
        @JvmField
        val EA_SIGNUP_SUCCESS = "signup_success"
        @JvmField
        val EA_PUSH_RECEIVED = "Push_received"
        @JvmField
        val EA_PUSH_OPENED_COMMERCIAL_RENT = "Push_open_commercial_rent"
        @JvmField
        val EA_PUSH_OPENED_COMMERCIAL_BUY = "Push_open_commercial_buy"
        @JvmField
        val EA_PUSH_OPENED_PLOT = "Push_open_plot"
        @JvmField
        val EA_PUSH_HOME_OPENED = "Push_home_opened"
        @JvmField
        val EA_PUSH_OPENED_SALE = "Push_opened_sale"
        @JvmField
        val EA_PUSH_OPENED_RENT = "Push_opened_rent"
        @JvmField
        val EA_PROPERTY_DETAILS = "property_details"
        @JvmField
        val EA_LOCALITY_DETAILS = "locality_details"
        @JvmField
        val EA_PRICE_DETAILS = "price_details"
        @JvmField
        val EA_PROPERTY_AMENITIES_DETAILS = "property_amenities_details"
        @JvmField
        val EA_PROPERTY_IMAGES = "property_images"
        @JvmField
        val EA_PROPERTY_VIDEOS = "property_videos"
        @JvmField
        val EA_PROPERTY_LISTING_CONFIRMATION = "property_listing_confirmation"
        @JvmField
        val EA_SCHEDULE_DETAILS = "schedule_details"
        @JvmField
        val EA_ADDITIONAL_INFO = "additional_info"
        @JvmField
        val EA_PG_ROOM_TYPE_SELECTION = "pg_room_type_selection"
        @JvmField
        val EA_ROOM_TYPE_SELECTION = "room_type_selection"
        @JvmField
        val EA_PG_ROOM_DETAILS = "pg_room_details"
        @JvmField
        val EA_ROOM_DETAILS = "room_details"
        @JvmField
        val EA_PG_DETAILS = "pg_details"
        @JvmField
        val EA_PUSH_ONGOING_CALL_NOTIFICATION = "ongoingCallNotification"
        @JvmField
        val EA_PROPERTY_AMENITIES_DETAILS_PG = "property_amenities_details_pg"
        @JvmField
        val EA_GALLERY_LOAD_PG = "gallery_load_pg"
        @JvmField
        val EA_GALLERY_LOAD = "gallery_load"
        @JvmField
        val EA_PYP_CALLBACK_PG = "pyp_callback_pg"
        @JvmField
        val EA_OPEN_REQUIREMENTS_FORM_ = "open_requirements_form_"
        @JvmField
        val EA_SHOW_PRICE_SCHEDULE_PAINTING = "show_price_schedule_painting"
        @JvmField
        val EA_SHOW_PRICE_SCHEDULE_CLEANING = "show_price_schedule_cleaning"
        @JvmField
        val EA_NOT_INTERESTED_PRICE_SCHEDULE_PAINTING = "not_interested_price_schedule_painting"
        @JvmField
        val EA_NOT_INTERESTED_PRICE_SCHEDULE_CLEANING = "not_interested_price_schedule_cleaning"
        @JvmField
        val EA_OPEN_NOTIF_INCOMING_CALL_ = "open_notif_incoming_call"
        @JvmField
        val EA_ATTEMPT_CALL_ = "attempt_call"
        @JvmField
        val EA_OPEN_CHAT_ = "open_chat"
        @JvmField
        val EA_PROPERTY_OPEN_ = "property_open"
        @JvmField
        val EA_CALL_LOG_ = "call_log"
        @JvmField
        val EA_OPEN_NOTIF_MISSED_ = "open_notif_missed_call"
        @JvmField
        val EA_EXPLORE_NEIGHBOURHOOD = "explore_neighbourhood"
        @JvmField
        val EA_SMARTLOOK_RECORDING_STARTED = "smartlook_recording_started"
        @JvmField
        val EA_SMARTLOOK_RECORDING_STOPPED = "smartlook_recording_stopped"
        @JvmField
        val EA_METRO_STATION_CONFIRM = "metro_station_confirm"
        @JvmField
        val EA_LOCALITY_TO_TOGGLE = "locality_to_toggle"
        @JvmField
        val EA_METRO_TO_TOGGLE = "metro_to_toggle"
        @JvmField
        val CONTACT_OWNER_PERMISSION_GRANTED = "contact_owner_permission_granted"
        @JvmField
        val CONTACT_OWNER_PERMISSION_REQUEST = "contact_owner_permission_req"
        @JvmField
        val CONTACT_OWNER_PERMISSION_DENIED = "contact_owner_permission_denied"
        @JvmField
        val EA_METRO_SEARCHBAR_CLICK = "metro_searchbar_click"
        @JvmField
        val EA_METRO_LINE_CLICK = "metro_line_click"
        @JvmField
        val EA_METRO_STATION_CLICK = "metro_station_click"
        @JvmField
        val EA_ADD_ALONG_METRO = "add_along_metro"
        @JvmField
        val EA_METRO_DETAIL_CONTACT_OWNER_CLICK = "metro_detail_contact_owner_click"
        @JvmField
        val EA_METRO_LIST_CONTACT_OWNER_CLICK = "metro_list_contact_owner_click"
        @JvmField
        val EA_METRO_DETAIL_PAGE_OPEN = "metro_detail_page_open"
        @JvmField
        val EA_METRO_PROPERTY_CARD_CLICK = "metro_property_card_click"
        @JvmField
        val EA_METRO_DETAIL_SHORTLIST_CLICK = "metro_detail_shortlist_click"
        @JvmField
        val EA_METRO_LIST_SHORTLIST_CLICK = "metro_list_shortlist_click"
        @JvmField
        val EA_METRO_MAP_SHORTLIST_CLICK = "metro_map_shortlist_click"
        @JvmField
        val EA_PRICE_MARKER_METRO_CLICK = "price_marker_metro_click"
        @JvmField
        val EA_DOT_MARKER_METRO_CLICK = "dot_marker_metro_click"
        @JvmField
        val EA_METRO_MAP_LIST_CLICK = "metro_map_list_click"
        @JvmField
        val EA_METRO_MAP_PAGE_LOAD = "metro_map_page_load"
        @JvmField
        val EA_METRO_KEY_HIGHLIGHT = "metro_key_highlight"
        @JvmField
        val EA_OPENED_HIGH_RENT_PROPERTY = "opened_high_rent_property_"
        @JvmField
        val EA_SHORTLISTED_HIGH_RENT_PROPERTY = "shortlist_high_rent_property_"
        @JvmField
        val EA_CHAT_FILE_SHARE_TO_NOBROKER = "cs_to_nb_clicked"
        @JvmField
        val EA_CHAT_FILE_SHARE_NO_INTENT = "cs_no_intent"
        @JvmField
        val EA_CHAT_FILE_SHARE_NO_INTERNET = "cs_no_internet"
        @JvmField
        val EA_CLICK_TOAST_LIST = "click_toast_list"
        @JvmField
        val EA_CLICK_TOAST_DETAIL = "click_toast_detail"
        @JvmField
        val EA_CLICK_TOAST_MAP = "click_toast_map"
        @JvmField
        val EA_CLICK_TOAST_IMAGE_CAROUSEL = "click_toast_image_carousel"
        @JvmField
        val EA_CHAT_FILE_SHARE_NOT_LOGGED_IN = "cs_user_not_logged_in"
        @JvmField
        val EA_CHAT_FILE_SHARE_PERMISSION_MISSING = "cs_permission_missing"
        @JvmField
        val EA_CHAT_FILE_SHARE_ACTION_NOT_MATCHED = "cs_action_not_matched"
        @JvmField
        val EA_UNSHORTLISTED_HIGH_RENT_PROPERTY = "unshortlist_high_rent_property_"
        @JvmField
        val EA_CONTACTED_HIGH_RENT_PROPERTY = "contact_high_rent_property_"
        @JvmField
        val EA_LIST_MY_SHORTLIST = "list_my_shortlist"
        @JvmField
        val EA_MAP_MY_SHORTLIST = "map_my_shortlist"
        @JvmField
        val EA_SHORTLIST_COACHMARK = "shortlist_coachmark"
        @JvmField
        val EA_MY_SHORTLISTS = "my_shortlists"
        @JvmField
        val TENTANT_INFO_PAGE_SHOWN = "tenant_info_page_shown"
        val TENTANT_INFO_PAGE_CLOSE = "tenant_info_page_close"
        val TENANT_FOOD_PREFERENCE_VEG = "tenant_food_preference_veg"
        val TENANT_FOOD_PREFERENCE_NON_VEG = "tenant_food_preference_non_veg"
        val TENANT_PET_YES = "tenant_pet_yes"
        val TENANT_PET_NO = "tenant_pet_no"
        val TENANT_BACK = "tenant_back"
        val TENANT_DETAILS_SAVED = "tenant_details_saved"
        val TENANT_API_FAIL = "tenant_api_fail"
        @JvmField
        val EA_NO_LOCALITY_FOUND = "no_locality_found"
        @JvmField
        val EA_DIFFERENT_LOCALITY_FOUND = "different_locality_found"
        @JvmField
        val EA_DISCOVER_CAROUSAL_SHOWN = "discover_carousel_shown"
        @JvmField
        val EA_SELF_CLONE_CLICK_CONFIRMATION = "self_clone_click_confirmation"
        @JvmField
        val EA_SELF_CLONE_CLOSE_CONFIRMATION = "self_clone_close_confirmation"
        @JvmField
        val EA_SELF_CLONE_SUBMIT_CONFIRMATION = "self_clone_submit_confirmation"
        @JvmField
        val EA_WATCHED_SCHEDULE_CARD = "watched_schedule_card"
        @JvmField
        val EA_CLICKED_JOIN_VISIT_LOGGED_IN = "clicked-loggedIn-"
        @JvmField
        val EA_CLICKED_JOIN_VISIT_NON_LOGGED_IN = "clicked-non-loggedIn-"
        @JvmField
        val EA_CLICKED_JOIN_VISIT_ALL = "clicked-All-"
        @JvmField
        val EA_CLICKED_JOIN_VISIT_DETAIL = "clicked-detail-"
        @JvmField
        val EA_CLICK_PENDING_CALL_ICON = "click_pending_call_icon"
        @JvmField
        val EA_CLICK_PENDING_CALL_CARD = "click_pending_call_card"
        @JvmField
        val EA_POST_CONTACT_PAGE_OPEN = "page_open"
        @JvmField
        val EA_POST_CONTACT_CLICK_CALL = "click_call"
        @JvmField
        val EA_POST_CONTACT_CLICK_VISIT = "click_visit"
        @JvmField
        val EA_POST_CONTACT_CLICK_CHAT = "click_chat"
        @JvmField
        val EA_POST_CONTACT_CLICK_SERVICES = "click_services"
        @JvmField
        val EA_POST_CONTACT_CLICK_LOCATION = "click_location"
        @JvmField
        val EA_POST_CONTACT_CLICK_CROSS = "click_cross"
        @JvmField
        val EA_CONTINUE_METRO_SEARCH = "ContinueMetroSearch"
    @JvmField
    val EA_CONTACTED_CALL = "contacted_call"
    @JvmField
    val EA_CONTACTED_CHAT = "contacted_chat"
    @JvmField
    val EA_CHAT_BUTTON_CLICKED = "chat_button_clicked"
    @JvmField
    val EA_CALL_BUTTON_CLICKED = "call_button_clicked"
    @JvmField
    val EA_PROPERTY_PILLS_CLICKED = "propertyType_pill_clicked"
    @JvmField
    val EA_CONTACT_POP_UP_OPEN = "contact_popup_open"
    @JvmField
    val EA_CLICK_CALL = "click_call"
    @JvmField
    val EA_CLICK_CHAT = "click_chat"
    @JvmField
    val EA_SELECT_CHAT_SUGGESTION = "select_chat_suggestion"
    @JvmField
    val EA_SEND_MESSAGE = "send_message"
    @JvmField
    val EA_OPEN_CHAT_WINDOW = "open_chat_window"
    @JvmField
    val EA_SIMILAR_PROPERTY_CAROUSEL_SHOWN = "similar_property_carousel_shown"
    @JvmField
    val EA_SIMILAR_PROPERTY_CAROUSEL_CALL = "similar_property_carousel_call"
    @JvmField
    val EA_SIMILAR_PROPERTY_CAROUSEL_CARD_VIEW = "similar_property_carousel_card_view"
    @JvmField
    val EA_FILTER_LIST_PAGE = "filter_list_page"
    @JvmField
    val EA_CHECKED_VISIT_FILTER = "checked_visit_filter"
    @JvmField
    val EA_UNCHECKED_VISIT_FILTER = "unchecked_visit_filter"
    @JvmField
    val EA_APPLIED_FILTER = "applied_filter"
    @JvmField
    val EA_NOTES_BUTTON_CLICKED = "notes_button_clicked"
    @JvmField
    val EA_NOTES_SAVED = "notes_saved"
    @JvmField
    val EA_NOTES_COLLABORATOR = "notes_collaborator_added"
    @JvmField
    val EA_NOTES_CLICK_LIST_PAGE = "notes_click_list_page_card"
    @JvmField
    val EA_NOTES_CLICK_LOGIN = "notes_click_login_list_page_card"
    @JvmField
    val EA_LIST_HEADER_NOTES_CLICK = "list_header_notes_click"
    @JvmField
    val EA_LIST_HEADER_NOTES_CLICK_LOGIN = "list_header_notes_click_login"
    @JvmField
    val EA_NOTES_ENTERING_DETAILS = "notes_entering_details"
    @JvmField
    val EA_NOTES_COLLABORATOR_NAME = "notes_collaborator_name"
    @JvmField
    val EA_NOTES_OWN_NAME = "notes_own_name"
    @JvmField
    val EA_NOTES_TASK_ADDED = "notes_task_added"
    @JvmField
    val EA_NOTES_TASK_COMPLETE = "notes_task_complete"
    @JvmField
    val EA_NOTES_SELECT_SUGGESTION = "notes_select_suggestion"
    @JvmField
    val EA_NOTES_REMOVE_SUGGESTION = "notes_remove_suggestion"
    @JvmField
    val EA_NOTES_SET_REMINDER_CLICK = "notes_set_reminder_click"
    @JvmField
    val EA_NOTES_REMINDER_REASON_OPTION = "notes_reminder_reason_option"
    @JvmField
    val EA_NOTES_REMINDER_SAVE = "notes_reminder_save"
    @JvmField
    val EA_NOTES_SET_PRIORITY_CLICK = "notes_set_priority_click"
    @JvmField
    val EA_NOTES_SET_PRIORITY_RATING = "notes_set_priority_rating"
    @JvmField
    val EA_NOTES_ADD_COLLABORATOR_CLICK = "notes_add_collaborator_click"
    @JvmField
    val EA_NOTES_COLLABORATOR_PHONE_BOOK = "notes_collaborator_phone_book"
    @JvmField
    val EA_NOTES_ADD_COLLABORATOR = "notes_add_collaborator"
    @JvmField
    val EA_NOTES_REMOVE_COLLABORATOR = "notes_remove_collaborator"
    @JvmField
    val EA_NOTES_CLOSE = "notes_close"
    @JvmField
    val EA_NOTES_LIST_EDIT = "notes_list_edit"
    @JvmField
    val EA_DETAIL_SUBMIT = "detail_submit"
    @JvmField
    val EA_OTP_SUBMIT = "otp_submit"
    @JvmField
    val EA_OTP_FAIL = "otp_fail"
    @JvmField
    val EA_OTP_SUCCESS = "otp_success"
    @JvmField
    val EA_OTP_POPUP_VIEW = "otp_popup_view"


    @JvmField
    val EA_NOTES_COLLABORATOR_NAME_LIST = "notes_collaborator_name_list"
    @JvmField
    val EA_NOTES_TASK_COMPLETE_LIST = "notes_task_complete_list"
    @JvmField
    val EA_ADD_NOTES_SHOWN = "add_notes_shown"
    @JvmField
    val EA_VIEW_NOTES_SHOWN = "view_notes_shown"
    @JvmField
    val EA_NOTES_PROPERTY_VIEW = "notes_property_view"

    /**
     * These user-state values are complete strings, not prefixes. user_exists_logged_in is
     * exact-matched, so it stays distinct from its _verified and _not_verified extensions, but a
     * prefix search on it returns three values.
     */
    @JvmField
    val EA_USER_NOT_REGISTERED = "user_not_registered"
    @JvmField
    val EA_USER_EXISTS_LOGGED_IN_NOT_VERIFIED = "user_exists_logged_in_not_verified"
    @JvmField
    val EA_USER_EXISTS_LOGGED_OUT = "user_exists_logged_out"
    @JvmField
    val EA_USER_EXISTS_LOGGED_OUT_VERIFIED = "user_exists_logged_out_verified"
    @JvmField
    val EA_USER_EXISTS_LOGGED_OUT_NOT_VERIFIED = "user_exists_logged_out_not_verified"
    @JvmField
    val EA_USER_EXISTS_LOGGED_IN_VERIFIED = "user_exists_logged_in_verified"
    @JvmField
    val EA_USER_REGISTERED = "user_registered"

    @JvmField
    val EA_USER_EXISTS_LOGGED_IN = "user_exists_logged_in"

    /**
     * ChoosePlan is in Pascal case, and the next value writes planpage with no separator. Both
     * must be matched exactly as written.
     */
    @JvmField
    val EA_CHOOSE_PLAN = "ChoosePlan"
    @JvmField
    val EA_PLAN_PAGE_CLOSED = "planpage_closed"


    @JvmField
    val EA_MY_APPOINTMENT_RESCHEDULE = "my_appointment_reschedule"
    /**
     * The value is lowercase with no separators, toggletohs, unlike the snake_case entries around
     * it.
     */
    @JvmField
    val EA_TOGGLE_TO_HS = "toggletohs"
    @JvmField
    val EA_EXPLORE_HS_OFFERS = "explore_hs_offers"
    /**
     * Only three section-shown variants exist: rent, buy and commercial. Any other category name
     * appended in the same style would form a string with no constant here.
     */
    @JvmField
    val EA_SERVICES_SECTION_SHOWN_RENT = "services_section_shown_rent"
    @JvmField
    val EA_SERVICES_SECTION_SHOWN_BUY = "services_section_shown_buy"
    @JvmField
    val EA_SERVICES_SECTION_SHOWN_COMMERCIAL = "services_section_shown_commercial"
    /**
     * This is the last entry before the companion object and the class close. New values added
     * after it stay companion members as long as they sit above those two braces.
     */
    @JvmField
    val EA_OFFER_ZONE_CLOSED = "offer_zone_closed"

        }
    }

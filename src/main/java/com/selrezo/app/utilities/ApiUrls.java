/*
 * Holds the app's server endpoints and static-resource addresses as string constants, all
 * evaluated once when the class is first initialized. Most values are baseUrl followed by a path,
 * so whichever server baseUrl resolves to decides the host of those endpoints. The image and
 * resource addresses start instead from AppPreferences.getImageSourceUrl(). Many strings are
 * templates rather than finished URLs: some carry @-prefixed tokens, some carry %s slots for
 * String.format, and some end in an open query or a '/' so a value can be appended. Fields read
 * earlier fields, so declaration order matters, because Java rejects a static initializer that
 * reads a later static field by its simple name.
 */
package com.selrezo.app.utilities;

/**
 * Has only static members and no instance state; every field except rentReceiptUrl is final.
 */
public class ApiUrls{
	// Base server URL; may be overridden by the stored "server" preference
	public static final String baseUrl = AppUtilities2.isFeatureDisabled() ? AppPreferences.getString2("server", "https://www.app-server.example/") : "https://www.app-server.example/";
	public static final String httpBaseUrl = baseUrl.contains("https")?baseUrl.replace("https", "http"):baseUrl;
	/**
	 * Ends in '/', so a value appended directly becomes the last path segment, giving baseUrl +
	 * "api/v1/insights/property/" + id.
	 */
	public static final String insightsPropertyUrl = baseUrl + "api/v1/insights/property/";
	public static final String v2ImagesUrl = baseUrl + "api/v2/images/";
	public static final String v1ImagesUrl = baseUrl + "api/v1/images/";
	public static final String v2ImagesPathUrl = baseUrl + "api/v2/images/";
	/**
	 * The four similar-listing endpoints are versioned separately, with plot on v2 and the others
	 * on v1, so a version change for one property type does not carry over to the rest.
	 */
	public static final String similarPropertyUrl = baseUrl + "api/v1/property/similar/";
	public static final String similarSaleUrl = baseUrl + "api/v1/property/sale/similar/";
	public static final String similarPlotUrl = baseUrl + "api/v2/property/plot/similar/";
	public static final String similarPgUrl = baseUrl + "api/v1/property/pg/similar/";
	/**
	 * The manage-activity family mixes API versions (v3 here, v2 for sale and plot, v1 and v2 for
	 * pg), and each constant has to be updated on its own.
	 */
	public static final String manageActivityUrl = baseUrl + "api/v3/activity/manage/";
	public static final String manageSaleActivityUrl = baseUrl + "api/v2/activity/manage/sale/";
	public static final String managePgActivityUrl = baseUrl + "api/v1/activity/manage/pg/";
	public static final String managePgActivityV2Url = baseUrl + "api/v2/activity/manage/pg/";
	public static final String managePlotActivityUrl = baseUrl + "api/v2/activity/manage/plot/";
	public static final String chatBotBookedTimeUrl = baseUrl + "api/v1/chat_bot/booked/time";
	public static final String leadBookedTimeUrl = baseUrl + "api/v2/common/lead/booked/time";
	public static final String leadBookTenantUrl = baseUrl + "api/v2/common/lead/book/tenant";
	public static final String leadInstantBookUrl = baseUrl + "api/v1/common/lead/instantbook";
	public static final String userProfileListingsUrl = baseUrl + "api/v3/user/profiles/listings";
	public static final String userProfileContactsUrl = baseUrl + "api/v2/user/profile/contacts";
	public static final String feedbackContactsUrl = baseUrl + "api/v1/feedback/contacts/";
	public static final String feedbackContactsSubmitUrl = baseUrl + "api/v1/feedback/contacts/submit";
	public static final String crowdLeadCreateUrl = baseUrl + "api/v1/public/crowd/lead/create";
	/**
	 * Ends in "?phone=", so the number is concatenated as the query value; nothing here encodes
	 * it, so a value containing '&', '+' or a space has to be encoded before it is appended.
	 */
	public static final String crowdLeadSummaryUrl = baseUrl + "api/v2/crowdlead/summary/?phone=";
	public static final String crowdLeadPaymentUrl = baseUrl + "api/v1/crowdlead/payment";
	public static final String userProfileEnquiriesUrl = baseUrl + "api/v2/user/profile/enquires";
	public static final String contactedUserUrl = baseUrl + "api/v3/user/contacted/";
	/**
	 * Same open "?phone=" query as crowdLeadSummaryUrl, but under the public v1 crowd lead path.
	 */
	public static final String crowdLeadByPhoneUrl = baseUrl + "api/v1/public/crowd/lead/?phone=";
	public static final String publicUrl = baseUrl + "api/v1/public/";
	public static final String abuseReportNewUrl = baseUrl + "api/v1/abuseReport/new_report";
	public static final String abuseReportUploadUrl = baseUrl + "api/v1/images/abuse-report/@propertyId/upload";
	public static final String abuseReportDeleteUrl = baseUrl + "api/v1/images/abuse_report/delete/@propertyId";
	public static final String pgEnabledUrl = baseUrl + "api/v1/property/pg/enabled/";
	public static final String crowdLeadUpdateUrl = baseUrl + "api/v1/public/crowd/lead/update";
	public static final String updatePhoneUrl = baseUrl + "api/v1/user/update/phone";
	public static final String deviceRegisterUrl = baseUrl + "api/v2/device_info/android/register";
	public static final String userBasicProfileUrl = baseUrl + "api/v1/user/profile/basic";
	public static final String userInfoUrl = baseUrl + "api/v1/user/info";
	public static final String userInfoV3Url = baseUrl + "api/v3/user/info";
	public static final String citiesUrl = baseUrl + "api/v1/localities/cities";
	public static final String localitiesUrl = baseUrl + "api/v1/localities/";
	public static final String createPropertyV2Url = baseUrl + "api/v2/public/property/create";
	public static final String createSalePropertyUrl = baseUrl + "api/v1/public/property/create/sale";
	public static final String createPgPropertyUrl = baseUrl + "api/v1/public/property/create/pg";
	public static final String createPlotPropertyUrl = baseUrl + "api/v1/public/property/create/plot";
	/**
	 * Ends in '?', so query pairs are appended without another '?', for example "a=1&b=2";
	 * participateResultPlainUrl has the same path with no '?'.
	 */
	public static final String participateResultUrl = baseUrl + "swagger/v1/participate/result?";
	public static final String participateConvertUrl = baseUrl + "swagger/v1/participate/convert?";
	public static final String smartRecommenderUrl = baseUrl + "falcon/smart-search-v2/smart_recommender";
	public static final String sessionHistoryUrl = baseUrl + "falcon/smart-search-v2/session_history";
	/**
	 * Built from the image source preference rather than baseUrl, so the server setting does not
	 * move it. The suffix begins with '/', so a source value that already ends in '/' gives a
	 * double slash: "x/" becomes "x//images/".
	 */
	public static final String imagesPathUrl = AppPreferences.getImageSourceUrl() + "/images/";
	/**
	 * Unlike the other static images, which are built on appResourceBaseUrl, this one is served
	 * from baseUrl.
	 */
	public static final String noImagesUrl = baseUrl + "mobile/app/styles/images/no_images.png";
	public static final String userInsightsUrl = baseUrl + "api/v1/insights/user/";
	public static final String subscribedRequirementUrl = baseUrl + "api/v1/requirement/getSubscribed/";
	public static final String unsubscribeRequirementUrl = baseUrl + "api/v1/requirement/unsubscribe/";
	public static final String migrateAccountUrl = baseUrl + "twilio/migrateUserAccount";
	public static final String feedbackRequestUrl = baseUrl + "api/v1/user/contacted/property/feedback/request/";
	public static final String feedbackSaveUrl= baseUrl + "api/v1/user/contacted/property/feedback/save/";
	public static final String hsServicesLeadUrl = baseUrl + "api/v1/hs/create/services/lead";
	public static final String pypIntentSaveUrl = baseUrl + "api/v1/pyp/intent/save";
	/**
	 * Ends in "userId=", so the id is concatenated straight after it as the query value.
	 */
	public static final String paymentPreferenceInfoUrl = baseUrl + "api/v1/user/payment/preference/info?userId=";
	public static final String paymentPreferenceUpdateUrl = baseUrl + "api/v1/user/payment/preference/update";
	public static final String validateVpaUrl = baseUrl + "api/v1/cashback/validate/vpa";
	public static final String crowdLeadPaymentV2Url = baseUrl + "api/v2/crowdlead/payment";
	public static final String otpSendUrl = baseUrl + "api/v1/account/otp/send";
	public static final String otpValidateUrl = baseUrl + "api/v1/account/otp/validate";
	public static final String otpSendV2Url = baseUrl + "api/v2/account/otp/send";
	public static final String sendEmailOtpUrl = baseUrl + "api/v2/public/sendOTP/email/";
	public static final String validateEmailOtpUrl = baseUrl + "api/v1/account/otp/validateEmailOtp/";
	public static final String secondaryPhoneConflictUrl = baseUrl + "api/v1/account/conflict/update/phone/secondary/";
	public static final String sendPhoneOtpUrl = baseUrl + "api/v1/public/user/sendOTP/@phone_no?type=verification";
	public static final String otpSendPathUrl = baseUrl + "api/v2/account/otp/send/";
	public static final String otpValidateAltUrl = baseUrl + "api/v1/account/otp/validate";
	public static final String verifyOtpUrl = baseUrl + "api/v1/public/user/verifyOTP";
	public static final String verifyOtpUserUrl = baseUrl + "api/v1/user/verify/otp";
	public static final String loginUrl = baseUrl + "api/v1/user/login";
	/**
	 * The social sign-in paths exist in v1, v2 and v4 forms, each ending in '/' so a value can be
	 * appended as the final segment.
	 */
	public static final String socialSigninUrl = baseUrl + "api/v1/social/signin/";
	public static final String socialSigninV2Url = baseUrl + "api/v2/social/signin/";
	public static final String socialSigninV4Url = baseUrl + "api/v4/social/signin/";
	public static final String truecallerSigninUrl = baseUrl + "api/v1/app/truecaller/signin/";
	public static final String loginOtpUrl = baseUrl + "api/v2/account/login/otp";
	public static final String loginPasswordUrl = baseUrl + "api/v1/account/login/password";
	public static final String publicLoginUrl = baseUrl + "api/v1/public/login";
	public static final String referCheckUrl = baseUrl + "api/v1/app/refer/check";
	public static final String signupUrl = baseUrl + "api/v1/user/signup";
	public static final String shortlistUrl = baseUrl + "api/v1/activity/shortlist/";
	/**
	 * Ends in '/'; the sale and pg v3 variants below add a type segment before the appended value.
	 */
	public static final String propertyV3Url = baseUrl + "api/v3/property/";
	public static final String propertyV3AltUrl = baseUrl + "api/v3/property/";
	public static final String salePropertyV3Url = baseUrl + "api/v3/property/sale/";
	public static final String pgPropertyV3Url = baseUrl + "api/v3/property/pg/";
	public static final String commercialRentV2Url = baseUrl + "api/v2/property/commercial/rent/";
	public static final String commercialBuyV2Url = baseUrl + "api/v2/property/commercial/buy/";
	public static final String saleV2Url = baseUrl + "api/v2/property/sale/";
	public static final String plotV2Url = baseUrl + "api/v2/property/plot/";
	public static final String pgV1Url = baseUrl + "api/v1/property/pg/";
	public static final String commercialRentV1Url = baseUrl + "api/v1/property/commercial/rent/";
	public static final String commercialBuyV1Url = baseUrl + "api/v1/property/commercial/buy/";
	public static final String nullRejectUrl = baseUrl + "api/v1/property/nullreject/@propertyId";
	public static final String getShortUrl = baseUrl + "api/v1/admin/shorturl/getShortUrl";
	public static final String getFullUrl = baseUrl + "api/v1/admin/shorturl/getFullUrl";
	public static final String alertCardDetailsUrl = baseUrl + "api/v1/skynet/call/alert-card/details";
	public static final String callLogsUrl = baseUrl + "api/v1/skynet/call/logs";
	public static final String contactActivityUrl = baseUrl + "api/v3/activity/contact/";
	public static final String missedCallOtpUrl = baseUrl + "api/v1/account/otp/validate/missedcall";
	public static final String requirementAlertUrl = baseUrl + "api/v1/requirement/alert";
	public static final String requirementSubscribeUrl = baseUrl + "api/v1/requirement/app/subscribe";
	public static final String additionalAttributeSaveUrl = baseUrl + "api/v1/admin/additional-attribute/entity/save";
	public static final String additionalAttributeGetUrl = baseUrl + "api/v1/admin/additional-attribute/entity/get/app";
	public static final String saleEstablishmentFilterUrl = baseUrl + "api/v1/property/sale/filter/establishment/";
	public static final String establishmentFilterUrl = baseUrl + "api/v1/property/filter/establishment/";
	public static final String pgEstablishmentFilterUrl = baseUrl + "api/v1/property/pg/filter/establishment/";
	public static final String commercialRentEstablishmentFilterUrl = baseUrl + "api/v1/property/commercial/rent/filter/establishment/";
	public static final String commercialBuyEstablishmentFilterUrl = baseUrl + "api/v1/property/commercial/buy/filter/establishment/";
	public static final String regionFilterV3Url = baseUrl + "api/v3/property/filter/region/";
	public static final String pgRegionFilterUrl = baseUrl + "api/v1/property/pg/filter/region/";
	public static final String saleRegionFilterUrl = baseUrl + "api/v2/property/sale/filter/region/";
	public static final String commercialRentRegionFilterUrl = baseUrl + "api/v1/property/commercial/rent/filter/region/";
	public static final String commercialBuyRegionFilterUrl = baseUrl + "api/v1/property/commercial/buy/filter/region/";
	public static final String pointFilterUrl = baseUrl + "api/v1/property/filter/point/";
	public static final String pgPointFilterUrl = baseUrl + "api/v1/property/pg/filter/point/";
	public static final String plotPointFilterUrl = baseUrl + "api/v1/property/plot/filter/point/";
	public static final String salePointFilterUrl = baseUrl + "api/v1/property/sale/filter/point/";
	public static final String commercialBuyPointFilterUrl = baseUrl + "api/v1/property/commercial/buy/filter/point";
	public static final String commercialRentPointFilterUrl = baseUrl + "api/v1/property/commercial/rent/filter/point/";
	public static final String nearbyMultiPropertyUrl = baseUrl + "api/v3/multi/property/@propertyType/filter/nearby";
	public static final String plotNearbyUrl = baseUrl + "api/v3/multi/property/PLOT/filter/nearby";
	public static final String rentFilterUrl = baseUrl + "api/v3/multi/property/RENT/filter/";
	public static final String saleNearbyUrl = baseUrl + "api/v3/multi/property/SALE/filter/nearby";
	/**
	 * After the type segment comes an extra "rent/" (or "buy/" in the next line) before "filter/",
	 * unlike rentFilterUrl, which goes straight to "filter/".
	 */
	public static final String commercialRentMultiUrl = baseUrl + "api/v3/multi/property/COMMERCIAL_RENT/rent/filter/";
	public static final String commercialBuyMultiUrl = baseUrl + "api/v3/multi/property/COMMERCIAL_BUY/buy/filter/";
	public static final String pgFilterUrl = baseUrl + "api/v1/property/pg/filter/";
	public static final String filterUrl = baseUrl + "api/v1/property/filter/";
	public static final String saleFilterUrl = baseUrl + "api/v1/property/sale/filter/";
	public static final String pgFilterAltUrl = baseUrl + "api/v1/property/pg/filter/";
	public static final String commercialRentNearbyUrl = baseUrl + "api/v1/property/commercial/rent/filter/@placeId/nearby/";
	public static final String commercialBuyNearbyUrl = baseUrl + "api/v1/property/commercial/buy/filter/@placeId/nearby/";
	public static final String multiFilterUrl = baseUrl + "api/v3/multi/property/@propertyType/filter";
	public static final String discoveryFilterUrl = baseUrl + "api/v5/discovery/@propertyType/filter";
	public static final String multiPropertyFilterUrl = baseUrl + "api/v1/multi/property/filter";
	public static final String saleMultiFilterUrl = baseUrl + "api/v1/multi/property/sale/filter";
	public static final String pgMultiFilterUrl = baseUrl + "api/v1/multi/property/pg/filter";
	public static final String plotMultiFilterUrl = baseUrl + "api/v1/multi/property/plot/filter";
	public static final String commercialRentMultiFilterUrl = baseUrl + "api/v1/multi/property/commercial/rent/filter";
	public static final String commercialBuyMultiFilterUrl = baseUrl + "api/v1/multi/property/commercial/buy/filter";
	public static final String nearbyPropertyUrl = baseUrl + "api/v2/property/@propertyID/nearby/";
	public static final String sendLocationSmsUrl = baseUrl + "api/v2/localities/sendLocationSms/@propertyId";
	public static final String loanApplyUrl = baseUrl + "api/v5/loan/apply";
	/**
	 * Sits at the server root rather than under "api/", so it is built straight on baseUrl.
	 */
	public static final String signoutUrl = baseUrl + "signout";
	/**
	 * Read from preferences at class initialization. It is the prefix of the image addresses
	 * further down, which is why it is declared above them: Java forbids a static initializer from
	 * reading a later static field by its simple name.
	 */
	public static final String appResourceBaseUrl = AppPreferences.getImageSourceUrl();
	public static final String tenantPlanInitiateUrl = baseUrl + "api/v1/plan_payment/tenant/initiate";
	public static final String rentalAgreementInitiateUrl = baseUrl + "api/v1/plan_payment/rental-agreement/initiate";
	public static final String tenantUpgradeInitiateUrl = baseUrl + "api/v1/plan_payment/tenant/upgrade/initiate";
	public static final String ownerUpgradeInitiateUrl = baseUrl + "api/v1/plan_payment/owner/upgrade/initiate";
	public static final String planOrderUrl = baseUrl + "api/v1/plan_payment/order/";
	public static final String propertyLeadUrl = baseUrl + "api/v1/property/lead/";
	public static final String deviceMessagingUrl = baseUrl + "api/v1/device_info/android/messaging";
	public static final String deviceMessagingUnsecureUrl = baseUrl + "api/v2/device_info/android/messaging/unsecure";
	public static final String contactsUrl = baseUrl + "api/v1/contact/contacts";
	public static final String enquiriesUrl = baseUrl + "api/v1/contact/enquires";
	public static final String rentTrendsUrl = baseUrl + "api/v2/property/@propertyID/rent/trends";
	public static final String requestImageUrl = baseUrl + "api/v1/property/requestImage/@propertyID";
	public static final String callerDataSaveUrl = baseUrl + "api/v1/app/caller/data/save";
	public static final String callDetailsUrl = baseUrl + "api/v1/app/call-details";
	public static final String rentReceiptNewUrl = baseUrl + "api/v1/rent_receipt/new";
	public static final String slotAddUrl = baseUrl + "api/v1/slot/@propertyID/add";
	/**
	 * The size=20 value is fixed in the string, and the three testimonial URLs differ only in the
	 * type value, which is Manage, TenantPayment or OwnerPayment.
	 */
	public static final String testimonialManageUrl = baseUrl + "api/v1/testimonial?type=Manage&size=20";
	public static final String testimonialTenantPaymentUrl = baseUrl + "api/v1/testimonial?type=TenantPayment&size=20";
	public static final String testimonialOwnerPaymentUrl = baseUrl + "api/v1/testimonial?type=OwnerPayment&size=20";
	/**
	 * Ends in "pageNo=", so the page number is concatenated as the query value.
	 */
	public static final String managedPgPropertiesUrl = baseUrl + "api/v1/property/pg/managed-property?pageNo=";
	public static final String slotSaveUrl = baseUrl + "api/v1/slot/@slotID/save";
	public static final String slotUrl = baseUrl + "api/v1/slot/@slotID";
	public static final String slotAvailableUrl = baseUrl + "api/v1/slot/@propertyID/available";
	public static final String slotAvailableTenantUrl = baseUrl + "api/v1/slot/@propertyID/available/tenant";
	public static final String slotBookUrl = baseUrl + "api/v1/slot/@propertyID/book";
	public static final String slotVisitsAllUrl = baseUrl + "api/v1/slot/visits/all";
	public static final String slotAcceptUrl = baseUrl + "api/v1/slot/@visitID/accept";
	public static final String slotRejectUrl = baseUrl + "api/v1/slot/@visitID/reject";
	public static final String bookingSelfUrl = baseUrl + "api/v1/managed_property/booking/self";
	public static final String bookingFlatmatesUrl = baseUrl + "api/v1/managed_property/booking/flatmates";
	public static final String bookingPaymentsUrl = baseUrl + "api/v1/managed_property/booking/payments";
	public static final String bookingDocsUrl = baseUrl + "api/v1/managed_property/booking/docs";
	public static final String zopimStatusUrl = baseUrl + "api/v1/admin/zopim/setting/getZopimStatus";
	public static final String supportRequestGetUrl = baseUrl + "api/v1/support/request/get";
	public static final String bookingOwnerUrl = baseUrl + "api/v1/managed_property/booking/owner";
	public static final String supportRequestCreateUrl = baseUrl + "api/v1/support/request/create";
	public static final String adminSettingsUrl = baseUrl + "api/v1/admin/nb_setting/all";
	public static final String planPaymentResponseV2Url = baseUrl + "api/v2/plan_payment/payment/response";
	public static final String managedPaymentResponseUrl = baseUrl + "api/v1/managed_property_payment/payment/response";
	public static final String planPaymentInitiateUrl = baseUrl + "api/v1/plan_payment/payment/initiate";
	public static final String managedPaymentInitiateUrl = baseUrl + "api/v1/managed_property_payment/payment/initiate";
	public static final String ownerPlanInitiateUrl = baseUrl + "api/v1/plan_payment/owner/initiate";
	public static final String paymentGatewayUrl = baseUrl + "api/v1/plan_payment/payment-gateway";
	public static final String deeplinkDetailUrl = baseUrl + "api/v1/app/deeplink/detail";
	/**
	 * Ends in '?', so the query is appended without a leading '?'.
	 */
	public static final String autoLoginUrl = baseUrl + "user/auto-login?";
	public static final String marketingLeadUrl = baseUrl + "api/v1/payment_lead/add/marketingLead";
	public static final String paymentLeadAddUrl = baseUrl + "api/v1/payment_lead/add";
	public static final String deactivateProfileUrl = baseUrl + "profile/deactivate/@propertyID";
	public static final String verificationEmailUrl = baseUrl + "generateVerificationEmail?userId=@userID";
	public static final String closebyLocalitiesUrl = baseUrl + "api/v2/localities/closeby?lat_lng=@lat,@lng" + "&localityId=@localityID";
	public static final String corpOffersUrl = baseUrl + "api/v1/corp/offers/";
	public static final String corpOfferRegisterUrl = baseUrl + "api/v1/corp/offer/register";
	public static final String corpOfferVerifyUrl = baseUrl + "api/v1/corp/offer/register/verify";
	public static final String corpOfferSendOtpUrl = baseUrl + "api/v1/corp/offer/sendotp/mail";
	public static final String rmCustomerUrl = baseUrl + "api/v1/rm_customer/rm";
	public static final String rmDetailsChatUrl = baseUrl + "api/v1/rm_customer/getRMDetailsForChat";
	public static final String publicActivitiesUrl = baseUrl + "api/v2/public/activities/";
	public static final String rmFeedbackSaveUrl = baseUrl + "api/v1/rm_customer/feedback/save";
	/**
	 * Ends in "city=", like metroAutocompleteUrl, so the city value is concatenated directly;
	 * metroStationsUrl has no query at all.
	 */
	public static final String metroLinesUrl = baseUrl + "places/api/metro/v1/lines?city=";
	public static final String metroAutocompleteUrl = baseUrl + "places/api/metro/v1/autocomplete?city=";
	public static final String metroStationsUrl = baseUrl + "places/api/metro/v1/stations";
	public static final String rmRequestCallBackUrl = baseUrl + "api/v1/rm_customer/requestCallBack";
	public static final String rmNewLeadsUrl = baseUrl + "api/v1/rm_customer/rmLeads/newLeads";
	public static final String rmInProgressLeadsUrl = baseUrl + "api/v1/rm_customer/rmLeads/inProgressLeads";
	public static final String rmRejectedLeadsUrl = baseUrl + "api/v1/rm_customer/rmLeads/rejectedLeads";
	public static final String rmWishListedLeadsUrl = baseUrl + "api/v1/rm_customer/rmLeads/wishListedLeads";
	public static final String rmLeadCountsUrl = baseUrl + "api/v1/rm_customer/rmLeadCounts";
	public static final String rmLeadResponseSaveUrl = baseUrl + "api/v1/rm_customer/@leadID/response/save";
	/**
	 * Already carries "?showAssure=true", so any further parameter has to start with '&';
	 * buyerPlansUrl has the same fixed query.
	 */
	public static final String tenantPlansUrl = baseUrl + "api/v3/plan_payment/tenant/plans?showAssure=true";
	public static final String tenantCurrentDetailUrl = baseUrl + "api/v1/plan_payment/tenant/current/detail";
	public static final String ownerPlansV2Url = baseUrl + "api/v2/plan_payment/owner/plans";
	public static  final String ownerCurrentDetailUrl = baseUrl + "api/v1/plan_payment/owner/current/detail";
	public static final String accountUrl = baseUrl + "api/v1/account/";
	public static final String accountCreateUrl = baseUrl + "api/v1/account/create";
	public static final String geofencingSaveUrl = baseUrl + "api/v1/geofencing/save";
	public static final String visitDataSaveUrl = baseUrl + "api/v1/app/visit/data/save";
	public static final String rmRequestMoreLeadsUrl = baseUrl + "api/v1/rm_customer/requestMoreLeads";
	public static final String localitiesV4Url = baseUrl + "api/v4/localities/";
	public static final String establishmentLocalitiesUrl = baseUrl + "api/v2/localities/establishment/";
	public static final String storedFileStoreUrl = baseUrl + "api/v2/stored_file_data/store";
	public static final String rmOwnerStoreUrl = baseUrl + "api/v1/rm_owner_customer/store";
	public static final String propertyEnquiriesUrl = baseUrl + "api/v1/property/@propertyID/enquiries";
	public static final String visitFeedbackQaUrl = baseUrl + "api/v1/property-visit-feedback/qa";
	public static final String polygonLocalitiesUrl = baseUrl + "api/v1/localities/polygon/";
	public static final String visitFeedbackAddUrl = baseUrl + "api/v1/property-visit-feedback/add";
	public static final String propertyVisitSaveUrl = baseUrl + "api/v1/property/visit/save";
	public static final String visitFeedbackInteractionUrl = baseUrl + "api/v1/property-visit-feedback/property-interaction";
	public static final String contactProcessUrl = baseUrl + "api/v1/contact/process";
	public static final String poiSaveUrl = baseUrl + "api/v1/user/poi/save";
	public static final String nriLeadSaveUrl = baseUrl + "api/v1/nri_lead/save";
	public static final String checkExistingUrl = baseUrl + "api/v1/app/check-existing";
	public static final String notificationWebhookUrl = baseUrl + "notification-api/webhook/app";
	public static final String nriPremiumUrl = baseUrl + "api/v1/nri_lead/app/cpms/premium";
	public static final String leaveFeedbackCheckUrl = baseUrl + "leave/intent/feedback/check";
	public static final String leaveFeedbackSaveUrl = baseUrl + "leave/intent/feedback/save";
	/**
	 * Built on appResourceBaseUrl, so it follows the image source preference rather than the
	 * server setting.
	 */
	public static final String stayEasyBannerUrl = appResourceBaseUrl + "/mobile/app/styles/images/stayEasy/banner.png";
	public static final String bulkPropertyUrl = baseUrl + "api/v1/property/_bulk";
	public static final String additionalInfoUrl = baseUrl + "nb/api/v4/user/additional/info/";
	public static final String createEventUrl = baseUrl + "createEvent";
	public static final String userFeedbackCreateEventUrl = baseUrl + "api/v1/user/feedback/createEvent";
	public static final String builderBannerUrl = baseUrl + "api/v1/admin/builder_dashboard/addLead/banner";
	/**
	 * Ends in "city=", so the city is concatenated as the query value without encoding here.
	 */
	public static final String builderProjectsUrl = baseUrl + "api/v1/builder/external/projects?city=";
	public static final String builderLeadStateUrl = baseUrl + "api/v1/builder/external/updateOpenLeadState";
	public static final String closurePriceUrl = baseUrl + "api/v1/property/capture/closure/price";
	public static final String hsCreateServicesLeadUrl = baseUrl + "api/v1/hs/create/services/lead";
	public static final String companyAutocompleteUrl = baseUrl + "auto-complete/esn?i=auto_suggest&d=company&sg=name&v=@query&s=10&c=Company&ff=&fv=";
	public static final String userFeedbackAppUrl = baseUrl + "api/v1/user/feedback/app";
	public static final String placesAutocompleteUrl = baseUrl + "places/api/v1/autocomplete?hint=@hint&city=@city";
	public static final String placeDetailUrl = baseUrl + "places/api/v1/detail/@placeId";
	public static final String nearbyLocalitiesUrl = baseUrl + "v5/localities/nearby?localityIds=@placeId";
	public static final String fuzzySearchUrl = baseUrl + "auto-complete/fuzzy-search?i=auto_suggest&d=amenity&sg=name&v=@apartment&s=1&c=Building&ff=city&fv=@city&locality=@locality";
	public static final String fuzzySearchLogUrl = baseUrl + "auto-complete/fuzzy-search/log-response?userText=@userText&userResponse=@response&fuzzySuggestion=@suggestion&propertyId=@propertyId&locality=@locality";
	public static final String rentalAgreementUrl = baseUrl + "rental-agreement?nbFr=@nbfr&headerFalse=false&utm_medium=app&utm_source=@source&utm_campaign=rentalAgreement&isHybrid=true&hybridActionBar=false&hybridV2=true";
	public static final String imageByIdUrl = baseUrl + "api/v1/images/@propertyID/@imageID";
	public static final String crowdLeadCreateV1Url = baseUrl + "api/v1/crowdlead/create";
	public static final String crowdMultipleUrl = baseUrl + "api/v1/crowdlead/crowd-multiple/@leadId";
	public static final String crowdLeadUpdateV1Url = baseUrl + "api/v1/crowdlead/update/@leadId";
	/**
	 * Served from appResourceBaseUrl under "/static/" rather than the "/mobile/app/styles/images/"
	 * tree used by the neighbouring images.
	 */
	public static final String assureImageUrl = appResourceBaseUrl + "/static/img/paymentModal/assure_new.png";
	public static final String handshakeImageUrl = appResourceBaseUrl + "/mobile/app/styles/images/postProperty/handshake.png";
	/**
	 * The five how-it-works images differ only in the trailing digit, 1 to 5, so adding a step
	 * means adding another constant in the same form.
	 */
	public static final String howItWorks1ImageUrl = appResourceBaseUrl + "/mobile/app/styles/images/tenantPlan/howItWorks_1.png";
	public static final String howItWorks2ImageUrl = appResourceBaseUrl + "/mobile/app/styles/images/tenantPlan/howItWorks_2.png";
	public static final String howItWorks3ImageUrl = appResourceBaseUrl + "/mobile/app/styles/images/tenantPlan/howItWorks_3.png";
	public static final String howItWorks4ImageUrl = appResourceBaseUrl + "/mobile/app/styles/images/tenantPlan/howItWorks_4.png";
	public static final String howItWorks5ImageUrl = appResourceBaseUrl + "/mobile/app/styles/images/tenantPlan/howItWorks_5.png";
	/**
	 * The six owner-plan images follow one pattern, ownerplanN_2.png with N from 1 to 6.
	 */
	public static final String ownerPlan1ImageUrl = appResourceBaseUrl + "/mobile/app/styles/images/ownerplan/ownerplan1_2.png";
	public static final String ownerPlan2ImageUrl = appResourceBaseUrl + "/mobile/app/styles/images/ownerplan/ownerplan2_2.png";
	public static final String ownerPlan3ImageUrl = appResourceBaseUrl + "/mobile/app/styles/images/ownerplan/ownerplan3_2.png";
	public static final String ownerPlan4ImageUrl = appResourceBaseUrl + "/mobile/app/styles/images/ownerplan/ownerplan4_2.png";
	public static final String ownerPlan5ImageUrl = appResourceBaseUrl + "/mobile/app/styles/images/ownerplan/ownerplan5_2.png";
	public static final String ownerPlan6ImageUrl = appResourceBaseUrl + "/mobile/app/styles/images/ownerplan/ownerplan6_2.png";
	public static final String lifeScoreUrl = baseUrl + "life-score";
	public static final String rmOwnerRmUrl = baseUrl + "api/v1/rm_owner_customer/rmOwner/rm";
	public static final String rmOwnerLeadCountsUrl = baseUrl + "api/v2/rm_owner_customer/rmOwnerLeadCounts";
	public static final String rmOwnerCallBackUrl = baseUrl + "api/v1/rm_owner_customer/requestCallBack";
	public static final String rmOwnerMoreLeadsUrl = baseUrl + "api/v1/rm_owner_customer/requestMoreLeads";
	public static final String rmOwnerFeedbackSaveUrl = baseUrl + "api/v1/rm_owner_customer/feedback/save";
	public static final String rmOwnerLeadsUrl = baseUrl + "api/v2/rm_owner_customer/rmOwnerLeads";
	/**
	 * Derived from rmOwnerLeadsUrl rather than baseUrl, so a change to that path or version moves
	 * all five lead lists together; this one resolves to baseUrl +
	 * "api/v2/rm_owner_customer/rmOwnerLeads/newLeads".
	 */
	public static final String rmOwnerNewLeadsUrl = rmOwnerLeadsUrl + "/newLeads";
	public static final String rmOwnerRejectedLeadsUrl = rmOwnerLeadsUrl + "/rejectedLeads";
	public static final String rmOwnerFeedbackLeadsUrl = rmOwnerLeadsUrl + "/feedbackLeads";
	public static final String rmOwnerInProgressLeadsUrl = rmOwnerLeadsUrl + "/inProgressLeads";
	public static final String rmOwnerFreshLeadsUrl = rmOwnerLeadsUrl + "/freshLeads";
	/**
	 * Filled with String.format rather than a token: String.format(rmOwnerResponseSaveFormatUrl,
	 * "42") gives ".../rm_owner_customer/42/response/save".
	 */
	public static final String rmOwnerResponseSaveFormatUrl = baseUrl + "api/v1/rm_owner_customer/%s/response/save";
	public static final String userProfileContactsV3Url = baseUrl + "api/v3/user/profile/contacts";
	/**
	 * Two %s slots, one in the path and one in the query: String.format(chatPartnerFormatUrl, "a",
	 * "b") gives ".../chat/partner/a?partnerId=b". Passing only one argument makes String.format
	 * throw MissingFormatArgumentException.
	 */
	public static final String chatPartnerFormatUrl = baseUrl + "api/v1/chat/partner/%s?partnerId=%s";
	public static final String buyerPlansUrl = baseUrl + "api/v2/plan_payment/buyer/plans?showAssure=true";
	public static final String buyerInitiateUrl = baseUrl + "api/v1/plan_payment/buyer/initiate";
	public static final String sellerPlansUrl = baseUrl + "api/v1/plan_payment/seller/plans";
	public static final String sellerInitiateUrl = baseUrl + "api/v1/plan_payment/seller/initiate";
	/**
	 * One %s slot as the seekerType value; commercialCurrentDetailFormatUrl takes its argument the
	 * same way.
	 */
	public static final String commercialPlansFormatUrl = baseUrl + "api/v1/commercial/plans/get?seekerType=%s" ;
	public static final String commercialPlansAndroidInitiateUrl = baseUrl + "api/v1/commercial/plans/android/initiate";
	public static final String commercialUpgradeInitiateUrl = baseUrl + "api/v1/commercial/plans/android/upgrade/initiate";
	public static final String commercialCurrentDetailFormatUrl = baseUrl + "api/v1/commercial/plans/current/detail?seekerType=%s";
	public static final String quoteServiceAddUrl = baseUrl + "api/v1/quote_service/add";
	public static final String homestoreAddUrl = baseUrl + "api/v1/homestore/public/add";
	public static final String homestoreTokenPaymentUrl = baseUrl + "api/v1/homestore/initTokenPayment";
	public static final String quoteDetailedCostUrl = baseUrl + "api/v2/quote_service/detailed/cost";
	public static final String homestoreLastSearchUrl = baseUrl + "api/v1/homestore/public/last-search";
	public static final String homestoreUpdateUrl = baseUrl + "api/v1/homestore/public/update";
	public static final String miscLeadAddUrl = baseUrl +  "api/v1/misc/lead/add";

	private static final String[] stagingUrlPatterns = {"https:\\/\\/stage.app-server.example\\/.*"};
	private static final String[] productionUrlPatterns = {"https:\\/\\/www.app-server.example\\/.*"};
	/**
	 * Fixed to the default host; when baseUrl comes from the stored server preference with a
	 * different host, the URLs built here do not match these patterns.
	 */
	public static final String[] urlPatterns = productionUrlPatterns;



	public static final String paymentParamsUrl = baseUrl + "api/v3/plan_payment/getPaymentParams";
	public static final String planPaymentResponseV3Url = baseUrl + "api/v3/plan_payment/payment/response";
	public static final String commercialCreateFormatUrl = baseUrl + "api/v1/public/property/create/commercial/%s";
	/**
	 * Two %s slots, both in the path, filled in order by String.format;
	 * commercialPropertyFormatUrl below has the same two-slot shape.
	 */
	public static final String commercialActivityFormatUrl = baseUrl + "api/v2/activity/manage/commercial/%s/%s";
	public static final String idealForFormatUrl = baseUrl + "api/v1/autocomplete/idealFor?suggestion=%s";
	public static final String commercialPropertyFormatUrl = baseUrl + "api/v2/property/commercial/%s/%s";
	/**
	 * A %s form for String.format. commercialRentSimilarUrl below has the same path ending in '/',
	 * so a value can be appended to it directly.
	 */
	public static final String commercialRentSimilarFormatUrl = baseUrl + "api/v1/property/commercial/rent/similar/%s";
	public static final String commercialBuySimilarFormatUrl = baseUrl + "api/v1/property/commercial/buy/similar/%s";
	public static final String commercialRentSimilarUrl = baseUrl + "api/v1/property/commercial/rent/similar/" ;
	public static final String commercialBuySimilarUrl = baseUrl + "api/v1/property/commercial/buy/similar/";
	public static final String abuseReportNewV1Url = baseUrl + "api/v1/abuseReport/new";
	public static final String buildingLeadUrl = baseUrl + "api/v2/building/@buildingProjectId/createLead?utm_source=builder-projects-page";
	public static final String nriLeadAddUrl = baseUrl + "api/v1/nri_lead/add";
	public static final String discriptiveValueValidateUrl = baseUrl + "api/v2/public/validate/discriptive-value/via-sia";
	public static final String whatsappOptUrl = baseUrl + "api/v1/whatsapp/opt";
	public static final String whatsappOptStatusUrl = baseUrl + "api/v1/whatsapp/opt/status";
	public static final String rentPaymentSaveUrl = baseUrl + "api/v1/rent_payment/user/save";
	public static final String rentDataUrl = baseUrl + "api/v1/rent_payment/get_data/";
	public static final String rentSaveDataUrl = baseUrl + "api/v5/rent_payment/save_data/app";
	public static final String rentSuccessCallbackUrl = baseUrl + "api/v1/rent_payment/success/callback/app/";
	public static final String rentCancelSubscriptionUrl = baseUrl + "api/v1/rent_payment/cancel/subscription/@subscriptionId";
	/**
	 * The only non-final field in the class, so any code can reassign it at run time and later
	 * reads see the new value. No other field is derived from it, so a reassignment changes
	 * nothing else here.
	 */
	public static String rentReceiptUrl = baseUrl + "api/v1/rent_payment/rent_receipt/";
	public static final String homeServicesUrl = baseUrl + "home-services";
	public static final String acRepairServicesUrl = baseUrl + "ac-repair-services";
	public static final String participateResultPlainUrl = baseUrl + "swagger/v1/participate/result";
	/**
	 * A root-level page carrying a fixed query, so extra parameters have to be added with '&'.
	 */
	public static final String knowYourRentUrl = baseUrl + "know-your-rent?customChrome=true&headerFalse=true";
	/**
	 * Both values come from Keys at class initialization rather than from baseUrl, so the server
	 * preference does not affect them.
	 */
	public static final String apiKeyPrimary = Keys.getPaytmMidForPlans();
	public static final String apiKeySecondary = Keys.getPaytmMidForRent();
	public static final String contextListingDetailsUrl = baseUrl + "api/space/group/details?context=Listing";
	/**
	 * Root-level wallet page with its query fixed in the string, unlike walletUrl, which is the
	 * bare API path.
	 */
	public static final String walletUpgradePlanUrl = baseUrl + "wallet/?nb_experiment_show_upgrade_plan=true&hybridActionBar=false&headerFalse=true";
	public static final String walletUrl = baseUrl + "api/v1/wallet";
	public static final String walletClaimBestUrl = baseUrl + "api/v1/wallet/claim/best?target_service=@planId";
	public static final String walletInstantGratificationUrl = baseUrl + "api/v1/wallet/instant/gratification";
	public static final String metadataByTypeUrl = baseUrl + "api/v1/public/metadata/@propertyType";
	/**
	 * The four commercial plan pages share the same hybrid query suffix and differ only in the
	 * segment after "commercial/".
	 */
	public static final String commercialOwnerPlansUrl = baseUrl + "commercial/owner/plans?isHybrid=true&hybridActionBar=false&hybridV2=true";
	public static final String commercialBuyerPlansUrl = baseUrl + "commercial/buyer/plans?isHybrid=true&hybridActionBar=false&hybridV2=true";
	public static final String commercialSellerPlansUrl = baseUrl + "commercial/seller/plans?isHybrid=true&hybridActionBar=false&hybridV2=true";
	public static final String commercialTenantPlansUrl = baseUrl + "commercial/tenant/plans?isHybrid=true&hybridActionBar=false&hybridV2=true";
	public static final String requirementUrl = baseUrl + "api/v1/requirement/";
	public static final String videoUploadUrl = baseUrl + "api/v1/video/@propertyId/upload";
	public static final String videoByIdUrl = baseUrl + "api/v1/video/@propertyId/@videoId";
	public static final String videoUrl = baseUrl + "api/v1/video/@propertyId";
	public static final String commentNoPhotosUrl = baseUrl + "api/v1/admin/comment/updateNoPhotos/";
	public static final String builderCustomerLeadUrl = baseUrl + "api/v1/admin/builder_customer/addLead";
	public static final String localitiesV4AltUrl = baseUrl + "api/v4/localities/";
	public static final String storiesGetAllUrl = baseUrl + "api/v1/stories/get/all/";
	public static final String storiesMarkSeenUrl = baseUrl + "api/v1/stories/mark/seen";
	public static final String analyticsUrl = baseUrl + "analytics/sc";
	/**
	 * Two %s slots in the path: String.format(newProjectsUrl, "a", "b") gives baseUrl +
	 * "new-projects-in-a-b?nbFr=carousal_view_all_android&...". The nbFr value is fixed here,
	 * while newProjectsSharedUrl takes it as an argument.
	 */
	public static final String newProjectsUrl = baseUrl + "new-projects-in-%s-%s?nbFr=carousal_view_all_android&isHybrid=true&hybridActionBar=false";
	/**
	 * Three slots: the first two fill the path as in newProjectsUrl, and the third becomes the
	 * nbFr value at the end of the query.
	 */
	public static final String newProjectsSharedUrl = baseUrl + "new-projects-in-%s-%s?isHybrid=true&hybridActionBar=false&nbFr=%s";
	public static final String pgRecommendationUrl = baseUrl + "api/v1/property/pg/recommendation/";
	public static final String metroLineUrl = baseUrl + "places/api/metro/v1/line/@line";
	public static final String metroStationsCityUrl = baseUrl + "places/api/metro/v1/stations/all?city=@city";
	public static final String groupDetailsServicesUrl = baseUrl + "api/space/group/details?context=MyServices&src=Mobile";
	public static final String activityCardsUrl = baseUrl + "api/v1/activity/cards/";
	/**
	 * Ends with an open query, so callers append "&entityid=..." and the other parameters directly.
	 */
	public static final String dynamicAdsUrl = baseUrl + "api/v1/dynamic_ads/get?platform=android";
	/**
	 * Ends in '/' like polygonLocalitiesUrl, with an extra "cluster" segment before "polygon".
	 */
	public static final String clusterPolygonUrl = baseUrl + "api/v1/localities/cluster/polygon/";
	public static final String streetCheckUrl = baseUrl + "api/v1/localities/street/check";
	public static final String ownerDetailsUrl = baseUrl + "api/v1/user/owner/details";
	public static final String paymentStatusUrl = baseUrl + "api/v1/rent_payment/payment/status";

}

package com.selrezo.app.utilities;

import static com.selrezo.app.utilities.AppUtilities2.containsIgnoreCase;
import static com.selrezo.app.utilities.AppUtilities2.getLocalitiesByPlaceId;
import static com.selrezo.app.utilities.AppUtilities2.getLocalityLabel;

import android.app.Activity;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.AssurePlanActivity;
import com.selrezo.app.activities.BuyerPlansActivity;
import com.selrezo.app.activities.CommercialBuyerPlansActivity;
import com.selrezo.app.activities.CommercialOwnerPlansActivity;
import com.selrezo.app.activities.CommercialSellerPlansActivity;
import com.selrezo.app.activities.CommercialTenantPlansActivity;
import com.selrezo.app.activities.CorporatePlanOfferActivity;
import com.selrezo.app.activities.FeedbackActivity;
import com.selrezo.app.activities.HybridVideoCallActivity;
import com.selrezo.app.activities.MyAppointmentsActivity;
import com.selrezo.app.activities.MyListingsActivity;
import com.selrezo.app.activities.NBClickNEarnUploadPhotos;
import com.selrezo.app.activities.NBLauncherActivity;
import com.selrezo.app.activities.NBManagePropertyLanding;
import com.selrezo.app.activities.NBMyProfileActivity;
import com.selrezo.app.activities.NBMyRewards;
import com.selrezo.app.activities.NBSearchPropertyActivity;
import com.selrezo.app.activities.NbMyFreePlanActivity;
import com.selrezo.app.activities.NbMyOwnerPlanActivity;
import com.selrezo.app.activities.NbMyPlanActivity;
import com.selrezo.app.activities.NewListingActivity;
import com.selrezo.app.activities.NewPostYourPropertyActivity;
import com.selrezo.app.activities.ProjectPageActivity;
import com.selrezo.app.activities.PropertyInDetailActivity;
import com.selrezo.app.activities.PropertySelectionSheetActivity;
import com.selrezo.app.activities.RentedOutFeedbackFromOwner;
import com.selrezo.app.activities.SellerPlansActivity;
import com.selrezo.app.features.call_logs_list.activities.CallLogsActivity;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PropertySearchData;
import com.selrezo.app.shortlist_prop_new.PropertyShortListNewActivity;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeeplinkHandler {
    boolean deeplinkHandled = false;
    private String rmLeadId = "";

    String activityType = "";
    String hybridUrl;
    private boolean chatRequested = false;
    private static DeeplinkHandler instance;

    public void processDeepLink(Intent intent, Activity activity) {

        if (!AppPreferences.isUserDisguised()) {
            try {
                PropertySearchData obj;
                AppController.sharedAccomodation = "0";
                AppController.accomodationType = "";
                AppController.tenantType = "";
                AppController.typeProperty = "";
                String url = intent.getStringExtra("deeplink");
                String type = intent.getStringExtra("messageType");
                if (AppUtilities2.getReferrerUri(activity) != null) {
                    AppPreferences.setUtmSource(AppUtilities2.getReferrerUri(activity).toString());
                }

                if (url == null || url.equalsIgnoreCase("null") || TextUtils.isEmpty(url)) {
                    deeplinkHandled = false;
                    return;
                }

                if ("deeplink".equalsIgnoreCase(url)) {
                    url = "";
                }


                if ("NB_PUSH".equalsIgnoreCase(type)) {
                    if (!AppController.getInstance().isLoggedIn && url.contains("/myrewards")) {
                        Intent rewardsIntent = new Intent(activity, NBClickNEarnUploadPhotos.class);
                        launchWithBackStack(rewardsIntent, null, activity);
                        return;
                    } else if (AppController.getInstance().isLoggedIn && url.contains("/myrewards")) {
                        Intent rewardsIntent = new Intent(activity, NBMyRewards.class);

                        if (url.contains("setUpi=true")) {
                            rewardsIntent.putExtra("setUpi", true);
                        }
                        launchWithBackStack(rewardsIntent, null, activity);
                        return;
                    }
                }
                if ("TENANT_REQUIREMENT_PUSH".equalsIgnoreCase(type)) {
                    launchWithBackStack(null, url, activity);
                    return;
                } else if ("RM_WEEK_OFF".equalsIgnoreCase(type)) {
                    AppUtilities.openRelationshipManager(activity);
                    return;
                } else if ("GUEST_LOGIN".equalsIgnoreCase(type)) {
                    if (!AppPreferences.isLoggedIn()) {
                        startSignUpIfNeeded(activity);
                    }
                    return;
                } else if ("ASK_FACEBOOK_REVIEW".equalsIgnoreCase(type) && !TextUtils.isEmpty(url)) {
                    AppController.getInstance().pendingUrl = url;
                    routeToWebView(activity);
                    return;
                } else if ("RM_TENANT_NC".equalsIgnoreCase(type)) {
                    try {
                        if (!TextUtils.isEmpty(url) && (url.contains("+") || TextUtils.isDigitsOnly(url))) {
                            Intent intentCall = new Intent(Intent.ACTION_DIAL);
                            intentCall.setData(Uri.parse("tel:" + url));
                            activity.startActivity(intentCall);
                        } else {
                            AppUtilities.openRelationshipManager(activity);
                        }
                    } catch (Exception e) {
                        CrashLogger.logException(e);
                    }
                    return;
                } else if (containsIgnoreCase(url, "www.homes-app.example/su/")) {
                    url = url.replace("http://www.homes-app.example/su/", "").replace("https://www.homes-app.example/su/", "");
                    resolveShortUrl(url, activity);
                    return;
                } else if (containsIgnoreCase(url, "short-link.example/")) {
                    url = url.replace("http://short-link.example/", "").replace("https://short-link.example/", "");
                    resolveShortUrl(url, activity);
                    return;
                } else if (AppUtilities2.isFeatureDisabled() && containsIgnoreCase(url, "sv")) {
                    url = url.replace(ApiUrls.baseUrl, "");
                    resolveShortUrl(url, activity);
                    return;
                }

                if (containsIgnoreCase(url, "gclid") || containsIgnoreCase(url, "gclsrc")) {
                    AppPreferences.setUtmSource("google");
                    AppPreferences.setUtmMedium("cpc");
                    AppPreferences.setUtmCampaign("adwords");
                }

                if (!url.equals("")) {
                    Uri uri = Uri.parse(URLDecoder.decode(url, "utf-8"));
                    if (uri.getQueryParameter("utm_campaign") != null && !uri.getQueryParameter("utm_campaign").equals("")) {
                        String utmCampaign = uri.getQueryParameter("utm_campaign");
                        AppPreferences.setUtmCampaign(utmCampaign);
                        AppPreferences.putConfigurationString("nb_campaign", utmCampaign);
                        if (utmCampaign.contains("nb-offer")) {
                            List<String> offerCampaignList = AppPreferences.getOfferCookie();
                            offerCampaignList.add(utmCampaign);
                            AppPreferences.saveOfferCookie(offerCampaignList);
                        }
                    }

                    if (uri.getQueryParameter("utm_medium") != null && !uri.getQueryParameter("utm_medium").equals("")) {
                        String utmMedium = uri.getQueryParameter("utm_medium");
                        AppPreferences.setUtmMedium(utmMedium);
                        AppPreferences.putConfigurationString("nb_campaign_utm_medium", utmMedium);
                    }

                    if (uri.getQueryParameter("utm_source") != null && !uri.getQueryParameter("utm_source").equals("")) {
                        String utmSource = uri.getQueryParameter("utm_source");
                        AppPreferences.setUtmSource(utmSource);
                        AppPreferences.putConfigurationString("nb_campaign_utm_source", utmSource);
                    }

                    if (uri.getQueryParameter("utm_param") != null && !uri.getQueryParameter("utm_param").equals("")) {
                        AppPreferences.setUtmParam(uri.getQueryParameter("utm_param"));
                    }

                    if (uri.getQueryParameter("utm_content") != null && !uri.getQueryParameter("utm_content").equals("")) {
                        AppPreferences.putConfigurationString("nb_campaign_utm_content", uri.getQueryParameter("utm_content"));
                    }

                    if (uri.getQueryParameter("utm_term") != null && !uri.getQueryParameter("utm_term").equals("")) {
                        AppPreferences.putConfigurationString("nb_campaign_utm_Term", uri.getQueryParameter("utm_term"));

                    }

                    if (uri.getQueryParameter("gclid") != null && !uri.getQueryParameter("gclid").equals("")) {
                        String gClid = uri.getQueryParameter("gclid");
                        AppPreferences.setGclid(gClid);
                        AppPreferences.putConfigurationString("nb_campaign_gclid", gClid);

                    }

                    if (uri.getQueryParameter("referrer_code") != null && !uri.getQueryParameter("referrer_code").equals("")) {
                        AppPreferences.setReferralCode(uri.getQueryParameter("referrer_code"));
                    }

                    if (uri.getQueryParameter("referral_flow_type") != null && !uri.getQueryParameter("referral_flow_type").equals("")) {
                        AppPreferences.setReferralType(uri.getQueryParameter("referral_flow_type"));
                    }

                    Uri referrerUri = AppUtilities2.getReferrerUri(activity);
                    if (referrerUri != null && !containsIgnoreCase(referrerUri.toString(), "homes-app")) {
                        AppPreferences.setUtmSource(referrerUri.toString());
                        AppPreferences.setUtmMedium("organic");
                        AppPreferences.setUtmCampaign(referrerUri.toString());
                    }
                }

                AppUtilities2.flushCampaignValues();


                if (containsIgnoreCase(url, "alog") || containsIgnoreCase(url, "nblog") && !containsIgnoreCase(url, "list-your-property-for-rent-sale")) {
                    handleDeeplinkResponse(url, activity);
                    if (url.contains("property/manage")) {
                        return;
                    }
                }

                if (containsIgnoreCase(url, "ptk")) {
                    verifyPtkThenFinish(url, activity);
                }

                Map<String, String> urlParams = AppUtilities.parseQueryParams(url);
                if (urlParams.containsKey("rmlead")) {
                    rmLeadId = urlParams.get("rmlead");
                    url = url.replace("?rmlead=" + rmLeadId, "");
                }

                if (!url.equals("") && containsIgnoreCase(url, "manage/tenant/services")) {
                    return;

                } else if (!url.equals("") && containsIgnoreCase(url, "payment/initiatePayment")) {
                    handleDeeplinkResponse(url, activity);
                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "property_feedback")) {
                    try {
                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(AppController.getInstance());
                        stackBuilder.addParentStack(NBLauncherActivity.class);
                        stackBuilder.addNextIntent(new Intent(activity, NBLauncherActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("showFeedbackBottomSheet", true).putExtra("urlData", url));
                        stackBuilder.startActivities();
                    } catch (Exception e) {
                        CrashLogger.logException(e);
                    }

                    return;

                } else if (!url.equals("") && containsIgnoreCase(url, "homes-app.example/packers-and-movers")) {

                    AppUtilities2.getInstance().openHomePackersMovers(activity, url);
                    return;
                } else if (!TextUtils.isEmpty(url) && containsIgnoreCase(url, "know-your-rent")) {

                    AppUtilities2.openKnowYourRentUrl(activity, url);
                    return;
                } else if (!TextUtils.isEmpty(url) && containsIgnoreCase(url, "socialSignIn?login=true")) {
                    if (!AppPreferences.isLoggedIn()) {
                        startSignUpIfNeeded(activity);
                    }
                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "tenant/plans/basic")) {
                    Intent freePlan = new Intent(activity, NbMyFreePlanActivity.class);
                    launchWithBackStack(freePlan, null, activity);
                    return;

                } else if (!url.equals("") && containsIgnoreCase(url, "corporate/offers/")) {
                    String[] values = url.split("offers/");
                    Intent corporatePlanOfferActivity = new Intent(activity, CorporatePlanOfferActivity.class);
                    if (values.length > 1) {
                        corporatePlanOfferActivity.putExtra("company", values[1]);
                    }
                    launchWithBackStack(corporatePlanOfferActivity, null, activity);
                    return;

                } else if (!url.equals("") && containsIgnoreCase(url, "commercial/tenant/plan")) {
                    hybridUrl = appendUtmParams(url);
                    if (hybridUrl == null) {
                        hybridUrl = AppPreferences.getPlanUrls().getNb_commercial_tenant_url();
                    }
                    runAfterUtmTracking(url, new Runnable() {
                        @Override
                        public void run() {
                            if (AppPreferences.getConfiguration().getEnableHybridCommercialPlans()) {
                                AppPreferences.setUtmParam("from:deeplink");
                                launchWithBackStack(null, hybridUrl, activity);

                            } else {
                                Intent tenantPlan = new Intent(activity, CommercialTenantPlansActivity.class);
                                tenantPlan.putExtra("source", "deeplink");
                                launchWithBackStack(tenantPlan, null, activity);
                            }
                        }
                    }, activity);

                    return;

                } else if (!url.equals("") && containsIgnoreCase(url, "commercial/owner/plan")) {
                    runAfterUtmTracking(url, new Runnable() {
                        @Override
                        public void run() {
                            if (AppPreferences.getConfiguration().getEnableHybridCommercialPlans()) {
                                AppPreferences.setUtmParam("from:deeplink");
                                launchWithBackStack(null, AppPreferences.getPlanUrls().getNb_commercial_owner_url(), activity);

                            } else {
                                Intent ownerPlan = new Intent(activity, CommercialOwnerPlansActivity.class);
                                ownerPlan.putExtra("source", "deeplink");
                                launchWithBackStack(ownerPlan, null, activity);
                            }
                        }
                    }, activity);

                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "commercial/seller/plan")) {
                    runAfterUtmTracking(url, new Runnable() {
                        @Override
                        public void run() {
                            if (AppPreferences.getConfiguration().getEnableHybridCommercialPlans()) {
                                launchWithBackStack(null, AppPreferences.getPlanUrls().getNb_commercial_seller_url(), activity);

                            } else {
                                Intent sellerPlan = new Intent(activity, CommercialSellerPlansActivity.class);
                                sellerPlan.putExtra("source", "deeplink");
                                launchWithBackStack(sellerPlan, null, activity);
                            }
                        }
                    }, activity);

                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "commercial/buyer/plan")) {
                    runAfterUtmTracking(url, new Runnable() {
                        @Override
                        public void run() {
                            if (AppPreferences.getConfiguration().getEnableHybridCommercialPlans()) {
                                launchWithBackStack(null, AppPreferences.getPlanUrls().getNb_commercial_buyer_url(), activity);

                            } else {
                                Intent buyerPlan = new Intent(activity, CommercialBuyerPlansActivity.class);
                                buyerPlan.putExtra("source", "deeplink");
                                launchWithBackStack(buyerPlan, null, activity);
                            }
                        }
                    }, activity);

                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "owner/plans/relaxplan")) {
                    if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                        AppPreferences.setUtmParam("from:deeplink");
                        launchWithBackStack(null, AppPreferences.getPlanUrls().getNb_residential_owner_url(), activity);

                    } else {
                        Intent ownerRelaxPlan = new Intent(activity, NbMyOwnerPlanActivity.class);
                        ownerRelaxPlan.putExtra("source", "deeplink");
                        launchWithBackStack(ownerRelaxPlan, null, activity);
                    }

                    return;

                } else if (!url.equals("") && containsIgnoreCase(url, "owner/plan")) {
                    runAfterUtmTracking(url, new Runnable() {
                        @Override
                        public void run() {
                            if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                                AppPreferences.setUtmParam("from:deeplink");
                                launchWithBackStack(null, AppPreferences.getPlanUrls().getNb_residential_owner_url(), activity);

                            } else {
                                Intent ownerplan = new Intent(activity, NbMyOwnerPlanActivity.class);
                                ownerplan.putExtra("source", "deeplink");
                                launchWithBackStack(ownerplan, null, activity);
                            }
                        }
                    }, activity);

                    return;

                } else if (!url.equals("") && containsIgnoreCase(url, "seller/plan")) {
                    runAfterUtmTracking(url, new Runnable() {
                        @Override
                        public void run() {
                            if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                                AppPreferences.setUtmParam("from:deeplink");
                                launchWithBackStack(null, AppPreferences.getPlanUrls().getNb_residential_seller_url(), activity);

                            } else {
                                Intent sellerPlan = new Intent(activity, SellerPlansActivity.class);
                                sellerPlan.putExtra("source", "deeplink");
                                launchWithBackStack(sellerPlan, null, activity);
                            }
                        }
                    }, activity);

                    return;

                } else if (!url.equals("") && containsIgnoreCase(url, "buyer/plan")) {
                    runAfterUtmTracking(url, new Runnable() {
                        @Override
                        public void run() {
                            if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                                AppPreferences.setUtmParam("from:deeplink");
                                launchWithBackStack(null, AppPreferences.getPlanUrls().getNb_residential_buyer_url(), activity);

                            } else {
                                Intent plans = new Intent(activity, BuyerPlansActivity.class);
                                plans.putExtra("source", "deeplink");
                                launchWithBackStack(plans, null, activity);
                            }
                        }
                    }, activity);

                    return;


                } else if (!url.equals("") && containsIgnoreCase(url, "property/manage/commercial/buy")) {
                    String propertyID = url.replace(ApiUrls.baseUrl + "property/manage/commercial/buy/", "").replace(ApiUrls.httpBaseUrl + "property/manage/commercial/buy/", "");
                    AppController.getInstance().isManagedProperty = true;
                    AppController.getInstance().propertyId = propertyID.split("/")[0];
                    openPropertyForEdit("property_details", "COMMERCIAL_BUY", activity);
                    return;

                } else if (!url.equals("") && containsIgnoreCase(url, "property/manage/commercial/sale")) {
                    String propertyID = url.replace(ApiUrls.baseUrl + "property/manage/commercial/buy/", "").replace(ApiUrls.httpBaseUrl + "property/manage/commercial/buy/", "");
                    AppController.getInstance().isManagedProperty = true;
                    AppController.getInstance().propertyId = propertyID.split("/")[0];
                    openPropertyForEdit("property_details", "COMMERCIAL_BUY", activity);
                    return;

                } else if (!url.equals("") && containsIgnoreCase(url, "property/manage/commercial/rent")) {

                    String propertyID = url.replace(ApiUrls.baseUrl + "property/manage/commercial/rent/", "").replace(ApiUrls.httpBaseUrl + "property/manage/commercial/rent/", "");
                    AppController.getInstance().isManagedProperty = true;
                    AppController.getInstance().propertyId = propertyID.split("/")[0];
                    openPropertyForEdit("property_details", "comm_rent", activity);
                    return;

                } else if (!url.equals("") && containsIgnoreCase(url, "property/manage/rent")) {

                    String propertyID = url.replace(ApiUrls.baseUrl + "property/manage/rent/", "").replace(ApiUrls.httpBaseUrl + "property/manage/rent/", "");
                    AppController.getInstance().isManagedProperty = true;
                    AppController.getInstance().propertyId = propertyID.split("/")[0];
                    openPropertyForEdit("property_details", "RENT", activity);
                    return;

                } else if (!url.equals("") && containsIgnoreCase(url, "property/manage/sale")) {

                    String propertyID = url.replace(ApiUrls.baseUrl + "property/manage/sale/", "").replace(ApiUrls.httpBaseUrl + "property/manage/sale/", "");
                    AppController.getInstance().isManagedProperty = true;
                    AppController.getInstance().propertyId = propertyID.split("/")[0];
                    openPropertyForEdit("property_details", "BUY", activity);
                    return;

                } else if (!url.equals("") && containsIgnoreCase(url, "property/manage/pg")) {
                    String propertyID = url.replace(ApiUrls.baseUrl + "property/manage/pg/", "").replace(ApiUrls.httpBaseUrl + "property/manage/pg/", "");
                    AppController.getInstance().isManagedProperty = true;
                    AppController.getInstance().propertyId = propertyID.split("/")[0];
                    openPropertyForEdit("property_details", "PG", activity);
                    return;

                } else if (!url.equals("") && containsIgnoreCase(url, "property/manage/flatmate")) {
                    String propertyID = url.replace(ApiUrls.baseUrl + "property/manage/flatmate/", "").replace(ApiUrls.httpBaseUrl + "property/manage/flatmate/", "");
                    AppController.getInstance().isManagedProperty = true;
                    AppController.getInstance().propertyId = propertyID.split("/")[0];
                    openPropertyForEdit("property_details", "flatmate", activity);
                    return;

                } else if (!url.equals("") && containsIgnoreCase(url, "property/manage/")) {
                    String propertyID = url.replace(ApiUrls.baseUrl + "property/manage/", "").replace(ApiUrls.httpBaseUrl + "property/manage/", "");
                    AppController.getInstance().isManagedProperty = true;
                    AppController.getInstance().propertyId = propertyID.split("/")[0];
                    AppUtilities2.openPostYourProperty(activity);
                    return;

                } else if (!url.equals("") && containsIgnoreCase(url, "list-your-property-for-rent-sale/reactivate")) {
                    String temp = url.replace(ApiUrls.baseUrl + "list-your-property-for-rent-sale/reactivate", "").replace(ApiUrls.httpBaseUrl + "list-your-property-for-rent-sale/reactivate", "");
                    AppController.getInstance().propertyId = temp.split("\\?")[0];
                    String[] params = temp.split("&");
                    if (params.length > 1) {
                        String code[] = params[0].split("=");
                        String id[] = params[1].split("=");
                        if (code.length > 1 && id.length > 1) {
                            AppController.getInstance().propertyId = code[1];
                            openReactivationProperty(id[1], activity);
                            return;
                        }
                    }
                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "nb-call-log")) {
                    AppUtilities.instance.saveRememberMeCookie();
                    Intent intent5 = new Intent(activity, CallLogsActivity.class);
                    launchWithBackStack(intent5, null, activity);
                    return;

                } else if (!url.equals("") && containsIgnoreCase(url, "myrewards")) {
                    Intent intent5 = new Intent(activity, NBMyRewards.class);
                    launchWithBackStack(intent5, null, activity);
                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "online-rental-agreements")) {
                    AppUtilities2.openAgreement(activity, "deeplink", "HOME", "", url);
                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "online-rent-receipt")) {
                    startLauncherWithScreen(9, "deeplink", url, activity);
                    return;
                }
                if (!url.equals("") && containsIgnoreCase(url, "property/pg") && containsIgnoreCase(url, "detail")) {

                    AppController.getInstance().productCode = 203;
                    String urlTest = "";
                    String propertyId = "";

                    urlTest = url.replace(ApiUrls.baseUrl + "/", "");
                    urlTest = urlTest.replace(ApiUrls.httpBaseUrl + "/", "");

                    propertyId = url.replace(ApiUrls.baseUrl, "");
                    propertyId = propertyId.replace(ApiUrls.httpBaseUrl, "");
                    String[] splitted = propertyId.split("/");

                    if (splitted.length >= 4) {
                        AppController.getInstance().propertyId = propertyId.split("/")[3];
                        AppController.getInstance().searchActive = true;
                    } else {
                        return;
                    }
                    String detailUrl = ApiUrls.pgV1Url + AppController.getInstance().propertyId;

                    if (AppController.getInstance().propertyId != null && !AppController.getInstance().propertyId.equals("")) {

                        PropertyItem.ProductType productType = PropertyItem.ProductType.RENT;
                        switch (AppController.getInstance().productCode) {
                            case 201:
                                productType = PropertyItem.ProductType.RENT;
                                break;
                            case 202:
                                productType = PropertyItem.ProductType.BUY;
                                break;
                            case 203:
                                productType = PropertyItem.ProductType.PG;
                                break;
                            case 204:
                                productType = PropertyItem.ProductType.FLATMATE;
                                break;
                        }
                        openPropertyDeeplink(detailUrl, productType, url, activity);

                    }


                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "property/pg/")) {

                    deeplinkHandled = true;
                    AppController.getInstance().productCode = 203;
                    String queryParams = url.split("\\?")[1];
                    obj = new PropertySearchData();
                    if (!TextUtils.isEmpty(queryParams)) {
                        String[] values = queryParams.split("&");
                        applyCityFromUrl(url);
                        for (int i = 0; i < values.length; i++) {
                            if (containsIgnoreCase(values[i], "nbplace")) {
                                String[] name = values[i].split("=");
                                AppController.getInstance().placeId = name[1];
                            } else if (containsIgnoreCase(values[i], "lat_lng")) {
                                String[] name = values[i].split("=");
                                AppController.getInstance().latitude = Double.parseDouble(name[1].split(",")[0]);
                                AppController.getInstance().longitude = Double.parseDouble(name[1].split(",")[1]);
                            } else if (containsIgnoreCase(values[i], "gender")) {
                                String[] name = values[i].split("=");
                                AppController.getInstance().gender = name[1];
                            } else if (containsIgnoreCase(values[i], "availablefor")) {
                                String[] name = values[i].split("=");
                                AppController.getInstance().pgFor = name[1];
                            } else if (containsIgnoreCase(values[i], "occupancy")) {
                                String[] name = values[i].split("=");
                                AppController.getInstance().pgRoomType = name[1];
                            } else if (containsIgnoreCase(values[i], "topPropertyId")) {
                                String[] name = values[i].split("=");
                                AppController.topPropertyId = name[1];
                            } else if (containsIgnoreCase(values[i], "orderBy")) {
                                String[] name = values[i].split("=");
                                AppController.getInstance().orderBy = name[1];
                            } else if (containsIgnoreCase(values[i], "searchParam")) {
                                try {
                                    String[] name = values[i].split("=");
                                    AppController.getInstance().searchParams = name[1];
                                    AppController.getInstance().searchLocationNames = getLocalityLabel(AppController.getInstance().searchParams);
                                    AppController.getInstance().setLocalities(getLocalitiesByPlaceId(AppController.getInstance().searchParams));

                                    AppController.getInstance().latitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLatitude();
                                    AppController.getInstance().longitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLongitude();

                                    if (AppController.getInstance().getLocalityMap().size() == 1) {
                                        AppController.getInstance().multiLocality = false;
                                        AppController.getInstance().placeId = AppController.getInstance().getLocalityMap().values().iterator().next().getPlaceId();
                                    } else {
                                        AppController.getInstance().multiLocality = true;
                                    }
                                } catch (Exception e) {
                                    CrashLogger.logException(e);
                                }
                            }
                        }
                        String rent[] = null;
                        String areaR[] = null;
                        for (int i = 0; i < values.length; i++) {
                            if (containsIgnoreCase(values[i], "carpetArea")) {
                                String[] name = values[i].split("=");
                                areaR = name[1].split(",");
                                obj.setAreaSeekbar(true);
                            } else if (containsIgnoreCase(values[i], "plotArea")) {

                                String[] name = values[i].split("=");
                                areaR = name[1].split(",");
                                obj.setPlotAreaSeekbar(true);
                            }
                            if (containsIgnoreCase(values[i], "price")) {
                                String[] name = values[i].split("=");
                                obj.setRent_property(name[1]);
                                rent = name[1].split(",");
                            } else if (containsIgnoreCase(values[i], "rent")) {
                                String[] name = values[i].split("=");
                                obj.setRent_property(name[1]);
                                rent = name[1].split(",");
                            } else if (containsIgnoreCase(values[i], "farea")) {
                                String[] name = values[i].split("=");
                                areaR = name[1].split(",");
                            }

                            if (containsIgnoreCase(values[i], "exclusiveProperty")) {
                                obj.setExclusivePropertySelected(true);
                            }
                        }

                        obj.setPlaceId(AppController.getInstance().placeId);
                        obj.setLatitude(AppController.getInstance().latitude);
                        obj.setLongitude(AppController.getInstance().longitude);
                        obj.setOrderBy(AppController.getInstance().orderBy);
                        obj.setGender(AppUtilities.nullToEmpty(AppController.getInstance().gender));
                        obj.setPgFor(AppUtilities.nullToEmpty(AppController.getInstance().pgFor));
                        obj.setPgRoomType(AppUtilities.nullToEmpty(AppController.getInstance().pgRoomType));
                        obj.setTopPropertyID(AppUtilities.nullToEmpty(AppController.topPropertyId));
                        obj.setSearchParams(AppController.getInstance().searchParams);
                        obj.setSearchLocationNames(AppController.getInstance().searchLocationNames);
                        obj.setLocalityMap(AppController.getInstance().getLocalityMap());

                        if (AppController.getInstance().placeId == null || AppController.getInstance().placeId.equals("")) {
                            if (AppController.getInstance().searchParams == null || AppController.getInstance().searchParams.isEmpty()) {
                                return;
                            }
                        }
                        AppController.getInstance().searchActive = true;

                        HashMap<String, Boolean> residentProperty = AppUtilities2.getInstance().parseFilterParams(url, true);
                        obj.setResidentPropertyMap(residentProperty);

                        if (rent != null && rent.length == 2 && AppUtilities.instance.isDigitsOnly(rent[0]) && AppUtilities.instance.isDigitsOnly(rent[1])) {
                            obj.setFilterApplied(true);
                            obj.setMinValue(obj.getMinFromActualValue(Integer.parseInt(rent[0])));
                            obj.setMaxValue(obj.getMaxFromActualValue(Integer.parseInt(rent[1])));
                        } else {
                            obj.setMinValue(0);
                            obj.setMaxValue(AppPreferences.threshold62);
                        }
                        if (areaR != null && areaR.length == 2 && AppUtilities.instance.isDigitsOnly(areaR[0]) && AppUtilities.instance.isDigitsOnly(areaR[1])) {
                            obj.setFilterApplied(true);
                            obj.setAreaSeekbar(true);
                            obj.setMinArea(obj.getMinFromActualValue(Integer.parseInt(areaR[0])));
                            obj.setMaxArea(obj.getMaxFromActualValue(Integer.parseInt(areaR[1])));
                        }
                        if (residentProperty.size() > 0) {
                            obj.setFilterApplied(true);
                        }
                        CrashLogger.logDebug("DeeplinkUtils", "Rent: " + rent);
                        Intent intent6 = NewListingActivity.FACTORY.newIntent(activity, obj);
                        intent6.putExtra("SWITCH_STATUS", 203);

                        launchWithBackStack(intent6, null, activity);


                    } else {
                        CrashLogger.logDebug("DeeplinkUtils", "empty required url");
                    }

                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "property/buy") && containsIgnoreCase(url, "detail")) {
                    deeplinkHandled = true;
                    AppController.getInstance().productCode = 202;
                    String urlTest = "";
                    String propertyId = "";

                    urlTest = url.replace(ApiUrls.baseUrl + "/", "");
                    urlTest = urlTest.replace(ApiUrls.httpBaseUrl + "/", "");

                    propertyId = url.replace(ApiUrls.baseUrl, "");
                    propertyId = propertyId.replace(ApiUrls.httpBaseUrl, "");
                    String[] splitted = propertyId.split("/");
                    if (splitted.length >= 4) {
                        AppController.getInstance().propertyId = propertyId.split("/")[3];
                        AppController.getInstance().searchActive = true;
                    } else {
                        return;
                    }
                    String detailUrl = ApiUrls.saleV2Url + AppController.getInstance().propertyId;

                    if (AppController.getInstance().propertyId != null && !AppController.getInstance().propertyId.equals("")) {

                        PropertyItem.ProductType productType = PropertyItem.ProductType.RENT;
                        switch (AppController.getInstance().productCode) {
                            case 201:
                                productType = PropertyItem.ProductType.RENT;
                                break;
                            case 202:
                                productType = PropertyItem.ProductType.BUY;
                                break;
                            case 203:
                                productType = PropertyItem.ProductType.PG;
                                break;
                            case 204:
                                productType = PropertyItem.ProductType.FLATMATE;
                                break;
                        }
                        openPropertyDeeplink(detailUrl, productType, url, activity);

                    }


                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "property/sale") && containsIgnoreCase(url, "detail")) {
                    deeplinkHandled = true;
                    AppController.getInstance().productCode = 202;
                    String propertyPath = url.replace("" + ApiUrls.baseUrl, "");
                    propertyPath = propertyPath.replace("" + ApiUrls.httpBaseUrl, "");
                    String[] splitted = propertyPath.split("/");
                    if (splitted.length >= 4) {
                        AppController.getInstance().propertyId = propertyPath.split("/")[3];
                        AppController.getInstance().searchActive = true;
                    } else {
                        return;
                    }
                    String detailUrl = ApiUrls.saleV2Url + AppController.getInstance().propertyId;

                    if (AppController.getInstance().propertyId != null && !AppController.getInstance().propertyId.equals("")) {

                        PropertyItem.ProductType productType = PropertyItem.ProductType.RENT;
                        switch (AppController.getInstance().productCode) {
                            case 201:
                                productType = PropertyItem.ProductType.RENT;
                                break;
                            case 202:
                                productType = PropertyItem.ProductType.BUY;
                                break;
                            case 203:
                                productType = PropertyItem.ProductType.PG;
                                break;
                            case 204:
                                productType = PropertyItem.ProductType.FLATMATE;
                                break;
                        }
                        openPropertyDeeplink(detailUrl, productType, url, activity);

                    }


                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "property/sale/")) {
                    deeplinkHandled = true;
                    AppController.getInstance().productCode = 202;
                    String[] value = url.split("\\?")[1].split("&");
                    obj = new PropertySearchData();
                    applyCityFromUrl(url);
                    for (int i = 0; i < value.length; i++) {
                        if (containsIgnoreCase(value[i], "nbplace")) {
                            String[] name = value[i].split("=");
                            AppController.getInstance().placeId = name[1];
                        } else if (containsIgnoreCase(value[i], "lat_lng")) {
                            String[] name = value[i].split("=");
                            AppController.getInstance().latitude = Double.parseDouble(name[1].split(",")[0]);
                            AppController.getInstance().longitude = Double.parseDouble(name[1].split(",")[1]);
                        } else if (containsIgnoreCase(value[i], "tenantType")) {
                            String[] name = value[i].split("=");
                            AppController.tenantType = name[1];
                        } else if (containsIgnoreCase(value[i], "orderBy")) {
                            String[] name = value[i].split("=");
                            AppController.getInstance().orderBy = name[1];
                        } else if (containsIgnoreCase(value[i], "nearby")) {
                            String[] nearBy = value[i].split("=");
                            AppController.getInstance().nearby = nearBy[1].equalsIgnoreCase("true") ? true : false;
                        } else if (containsIgnoreCase(value[i], "price")) {
                            String[] name = value[i].split("=");
                            AppController.salePrice = name[1];
                        } else if (containsIgnoreCase(value[i], "propertyage")) {
                            String[] name = value[i].split("=");
                            AppController.propertyAge = name[1];
                        } else if (containsIgnoreCase(value[i], "exclusiveProperty")) {
                            String[] name = value[i].split("=");
                            AppController.exclusiveProperty = Boolean.parseBoolean(name[1]);
                        } else if (value[i].split("=").length > 0 && value[i].split("=")[0].equalsIgnoreCase("type")) {
                            String[] name = value[i].split("=");
                            AppController.typeProperty = name[1];
                        } else if (containsIgnoreCase(value[i], "topPropertyId")) {
                            String[] name = value[i].split("=");
                            AppController.topPropertyId = name[1];
                        } else if (containsIgnoreCase(value[i], "propType")) {
                            String[] name = value[i].split("=");
                            AppController.propType = name[1];
                        } else if (containsIgnoreCase(value[i], "nbFr")) {
                            String[] name = value[i].split("=");
                            AppController.frFilter = name[1];
                        } else if (containsIgnoreCase(value[i], "furnishing")) {
                            String[] name = value[i].split("=");
                            AppController.getInstance().furnishing = name[1];
                        } else if (containsIgnoreCase(value[i], "parking")) {
                            String[] name = value[i].split("=");
                            AppController.getInstance().parking = name[1];
                        } else if (containsIgnoreCase(value[i], "security")) {
                            String[] name = value[i].split("=");
                            AppController.security = name[1];
                        } else if (containsIgnoreCase(value[i], "gfloor")) {
                            String[] name = value[i].split("=");
                            AppController.gFloor = name[1];
                        } else if (containsIgnoreCase(value[i], "floor")) {
                            String[] name = value[i].split("=");
                            AppController.getInstance().floor = name[1];
                        } else if (containsIgnoreCase(value[i], "hideAlreadySeen")) {
                            String[] name = value[i].split("=");
                            AppController.hideAlreadySeen = name[1];
                        } else if (containsIgnoreCase(value[i], "withPics")) {
                            String[] name = value[i].split("=");
                            AppController.getInstance().withPics = name[1];
                        } else if (containsIgnoreCase(value[i], "property_age") || containsIgnoreCase(value[i], "propertyage")) {

                            String[] name = value[i].split("=");
                            AppController.propertyAgeParam = name[1];
                            AppController.propertyAge = name[1];
                        } else if (containsIgnoreCase(value[i], "searchParam")) {
                            try {
                                String[] name = value[i].split("=");
                                AppController.getInstance().searchParams = name[1];
                                AppController.getInstance().searchLocationNames = getLocalityLabel(AppController.getInstance().searchParams);
                                AppController.getInstance().setLocalities(getLocalitiesByPlaceId(AppController.getInstance().searchParams));

                                AppController.getInstance().latitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLatitude();
                                AppController.getInstance().longitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLongitude();

                                if (AppController.getInstance().getLocalityMap().size() == 1) {
                                    AppController.getInstance().multiLocality = false;
                                    AppController.getInstance().placeId = AppController.getInstance().getLocalityMap().values().iterator().next().getPlaceId();
                                } else {
                                    AppController.getInstance().multiLocality = true;
                                }
                            } catch (Exception e) {
                                CrashLogger.logException(e);
                            }
                        }
                    }
                    String rent[] = null;
                    String areaR[] = null;

                    for (int i = 0; i < value.length; i++) {
                        if (containsIgnoreCase(value[i], "carpetArea")) {
                            obj.setAreaSeekbar(true);
                            String[] name = value[i].split("=");
                            areaR = name[1].split(",");
                        } else if (containsIgnoreCase(value[i], "plotArea")) {
                            obj.setPlotAreaSeekbar(true);
                            String[] name = value[i].split("=");
                            areaR = name[1].split(",");
                        }

                        if (containsIgnoreCase(value[i], "price")) {
                            String[] name = value[i].split("=");
                            obj.setRent_property(name[1]);
                            rent = name[1].split(",");

                        } else if (containsIgnoreCase(value[i], "farea")) {
                            String[] name = value[i].split("=");
                            areaR = name[1].split(",");
                        }
                        if (containsIgnoreCase(value[i], "exclusiveProperty")) {
                            obj.setExclusivePropertySelected(true);
                        }
                    }
                    if (AppController.getInstance().placeId == null || AppController.getInstance().placeId.equals("")) {
                        if (AppController.getInstance().searchParams == null || AppController.getInstance().searchParams.isEmpty()) {
                            return;
                        }
                    }
                    AppController.getInstance().searchActive = true;
                    obj.setGFloor(AppController.gFloor);
                    if (containsIgnoreCase(AppController.security, "true") || containsIgnoreCase(AppController.security, "false")) {
                        obj.setSecurity(Boolean.parseBoolean(AppController.security));
                    }
                    obj.setFloors(AppController.getInstance().floor);
                    obj.setHideAlreadySeen(AppController.hideAlreadySeen);
                    obj.setAvailability(AppController.availability);
                    obj.setOrderBy(AppController.getInstance().orderBy);
                    obj.setLeaseType(AppController.getInstance().leaseType);
                    obj.setFurnishing(AppController.getInstance().furnishing);
                    obj.setParking(AppController.getInstance().parking);
                    obj.setShowNearByPropertiesFromFilter(AppController.getInstance().nearby);
                    obj.setPropertyAge(AppController.propertyAge);
                    obj.setPlaceId(AppController.getInstance().placeId);
                    obj.setLatitude(AppController.getInstance().latitude);
                    obj.setLongitude(AppController.getInstance().longitude);
                    obj.setTenantType_property(AppController.tenantType);
                    obj.setSale_price(AppController.salePrice);
                    obj.setPropertyStatus(AppController.propertyAge);
                    obj.setType_property(AppController.typeProperty);
                    obj.setTopPropertyID(AppController.topPropertyId);
                    obj.setPropType(AppController.propType);
                    obj.setSearchParams(AppController.getInstance().searchParams);
                    obj.setSearchLocationNames(AppController.getInstance().searchLocationNames);
                    obj.setLocalityMap(AppController.getInstance().getLocalityMap());

                    HashMap<String, Boolean> residentProperty = AppUtilities2.getInstance().parseFilterParams(url, true);
                    obj.setResidentPropertyMap(residentProperty);

                    if (rent != null && rent.length == 2 && AppUtilities.instance.isDigitsOnly(rent[0]) && AppUtilities.instance.isDigitsOnly(rent[1])) {
                        obj.setFilterApplied(true);
                        obj.setMinValue(obj.getMinFromActualValue(Integer.parseInt(rent[0])));
                        obj.setMaxValue(obj.getMaxFromActualValue(Integer.parseInt(rent[1])));
                    } else {
                        obj.setMinValue(0);
                        obj.setMaxValue(AppPreferences.threshold38);
                    }


                    if (areaR != null && areaR.length == 2 && AppUtilities.instance.isDigitsOnly(areaR[0]) && AppUtilities.instance.isDigitsOnly(areaR[1])) {
                        obj.setFilterApplied(true);
                        obj.setMinArea(obj.getMinFromActualValue(Integer.parseInt(areaR[0])));
                        obj.setMaxArea(obj.getMaxFromActualValue(Integer.parseInt(areaR[1])));
                    } else {
                        obj.setMinArea(0);
                        obj.setMaxArea(AppPreferences.threshold59);
                    }

                    if (residentProperty.size() > 0) {
                        obj.setFilterApplied(true);
                    }

                    Intent intent6 = NewListingActivity.FACTORY.newIntent(activity, obj);
                    AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_FCM_PUSH, GoogleAnalyticsEventAction.EA_PUSH_OPENED_SALE, new HashMap<>());
                    launchWithBackStack(intent6, null, activity);

                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "property/plot/")
                        && containsIgnoreCase(url, "detail")) {
                    deeplinkHandled = true;
                    AppController.getInstance().productCode = 207;
                    String propertyId = "";

                    propertyId = url.replace("" + ApiUrls.baseUrl, "");
                    propertyId = propertyId.replace("" + ApiUrls.httpBaseUrl, "");
                    String[] splitted = propertyId.split("/");
                    if (splitted.length >= 4) {
                        AppController.getInstance().propertyId = propertyId.split("/")[4];
                        AppController.getInstance().searchActive = true;
                    } else {
                        return;
                    }

                    String detailUrl = ApiUrls.plotV2Url + AppController.getInstance().propertyId;

                    if (AppController.getInstance().propertyId != null
                            && !AppController.getInstance().propertyId.equals("")) {

                        openPropertyDeeplink(detailUrl,
                                PropertyItem.ProductType.PLOT,
                                url, activity);

                    }
                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "property/plot/")) {

                    deeplinkHandled = true;
                    AppController.getInstance().productCode = 207;
                    Uri uri = Uri.parse(URLDecoder.decode(url, "utf-8"));
                    if (uri.getQueryParameter("searchParam") != null) {
                        try {
                            AppController.getInstance().searchParams = uri.getQueryParameter("searchParam");
                            AppController.getInstance().searchLocationNames = getLocalityLabel(AppController.getInstance().searchParams);
                            AppController.getInstance().setLocalities(getLocalitiesByPlaceId(AppController.getInstance().searchParams));

                            AppController.getInstance().latitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLatitude();
                            AppController.getInstance().longitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLongitude();

                            if (AppController.getInstance().getLocalityMap().size() == 1) {
                                AppController.getInstance().multiLocality = false;
                                AppController.getInstance().placeId = AppController.getInstance().getLocalityMap().values().iterator().next().getPlaceId();
                            } else {
                                AppController.getInstance().multiLocality = true;
                            }

                        } catch (Exception e) {
                            CrashLogger.logException(e);
                        }

                    }

                    if (uri.getQueryParameter("lat_lng") != null) {
                        String lat_lng = uri.getQueryParameter("lat_lng");
                        AppController.getInstance().latitude = Double.parseDouble(lat_lng.split(",")[0]);
                        AppController.getInstance().longitude = Double.parseDouble(lat_lng.split(",")[1]);
                    }
                    if (uri.getQueryParameter("nbplace") != null) {
                        AppController.getInstance().placeId = uri.getQueryParameter("nbplace");
                    }


                    obj = new PropertySearchData();
                    AppController.getInstance().searchActive = true;
                    obj.setPlaceId(AppController.getInstance().placeId);
                    obj.setLatitude(AppController.getInstance().latitude);
                    obj.setLongitude(AppController.getInstance().longitude);

                    obj.setSearchParams(AppController.getInstance().searchParams);
                    obj.setSearchLocationNames(AppController.getInstance().searchLocationNames);
                    obj.setLocalityMap(AppController.getInstance().getLocalityMap());

                    HashMap<String, Boolean> residentProperty = AppUtilities2.getInstance().parseFilterParams(url, true);
                    obj.setResidentPropertyMap(residentProperty);

                    if (uri.getQueryParameter("withPics") != null) {
                        obj.setAmenities(uri.getQueryParameter("withPics"));
                    }
                    if (uri.getQueryParameter("orderBy") != null) {
                        obj.setOrderBy(uri.getQueryParameter("orderBy"));
                    }
                    if (uri.getQueryParameter("amenities") != null) {
                        obj.setAmenities(uri.getQueryParameter("amenities"));
                    }
                    if (uri.getQueryParameter("ownershipType") != null) {
                        obj.setOwnerShiptype(uri.getQueryParameter("ownershipType"));
                    }
                    if (uri.getQueryParameter("boundaryWall") != null) {
                        obj.setBoundaryOnly(uri.getQueryParameter("boundaryWall"));
                    }
                    if (uri.getQueryParameter("include_parent") != null) {
                        obj.setShowNearByPropertiesFromFilter(Boolean.parseBoolean(uri.getQueryParameter("include_parent")));
                    }
                    if (uri.getQueryParameter("price") != null) {
                        obj.setSale_price(uri.getQueryParameter("price"));
                        String[] temp = uri.getQueryParameter("price").split(",");
                        obj.setMinValue(obj.getMinFromActualValue(Integer.parseInt(temp[0])));
                        obj.setMaxValue(obj.getMaxFromActualValue(Integer.parseInt(temp[1])));
                    }
                    if (uri.getQueryParameter("plotArea") != null) {
                        obj.setPlotArea(uri.getQueryParameter("plotArea"));
                        obj.setPlotAreaSeekbar(true);
                        String[] temp = uri.getQueryParameter("plotArea").split(",");
                        obj.setPlotMinArea(obj.getMinFromActualValue(Integer.parseInt(temp[0])));
                        obj.setPlotMaxArea(obj.getMaxFromActualValue(Integer.parseInt(temp[1])));
                    }

                    if (residentProperty.size() > 0) {
                        obj.setFilterApplied(true);
                    }

                    Intent intent6 = NewListingActivity.FACTORY.newIntent(activity, obj);
                    intent6.putExtra("SWITCH_STATUS", 207);
                    launchWithBackStack(intent6, null, activity);
                    AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_FCM_PUSH, GoogleAnalyticsEventAction.EA_PUSH_OPENED_PLOT, new HashMap<>());
                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "property/commercial/rent")
                        && containsIgnoreCase(url, "detail")) {

                    AppController.getInstance().productCode = 205;
                    deeplinkHandled = true;
                    String propertyId = "";

                    propertyId = url.replace(ApiUrls.baseUrl + "/", "");
                    propertyId = propertyId.replace(ApiUrls.httpBaseUrl + "/", "");

                    propertyId = url.replace(ApiUrls.baseUrl, "");
                    propertyId = propertyId.replace(ApiUrls.httpBaseUrl, "");
                    String[] splitted = propertyId.split("/");
                    if (splitted.length >= 5) {
                        AppController.getInstance().propertyId = propertyId.split("/")[4];
                        AppController.getInstance().searchActive = true;
                        String detailUrl = ApiUrls.commercialRentV1Url + AppController.getInstance().propertyId;

                        if (AppController.getInstance().propertyId != null && !AppController.getInstance().propertyId.equals("")) {

                            openPropertyDeeplink(detailUrl, PropertyItem.ProductType.COMMERCIAL_RENT, url, activity);
                        }
                    }
                    AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_FCM_PUSH, GoogleAnalyticsEventAction.EA_PUSH_OPENED_COMMERCIAL_RENT, new HashMap<>());

                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "property/commercial/buy")
                        && containsIgnoreCase(url, "detail")) {

                    AppController.getInstance().productCode = 206;
                    deeplinkHandled = true;
                    String propertyId = "";

                    propertyId = url.replace(ApiUrls.baseUrl + "/", "");
                    propertyId = propertyId.replace(ApiUrls.httpBaseUrl + "/", "");

                    propertyId = url.replace(ApiUrls.baseUrl, "");
                    propertyId = propertyId.replace(ApiUrls.httpBaseUrl, "");
                    String[] splitted = propertyId.split("/");
                    if (splitted.length >= 5) {
                        AppController.getInstance().propertyId = propertyId.split("/")[4];
                        AppController.getInstance().searchActive = true;
                        String detailUrl = ApiUrls.commercialBuyV1Url + AppController.getInstance().propertyId;

                        if (AppController.getInstance().propertyId != null && !AppController.getInstance().propertyId.equals("")) {

                            openPropertyDeeplink(detailUrl, PropertyItem.ProductType.COMMERCIAL_BUY, url, activity);
                        }
                    }
                    AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_FCM_PUSH, GoogleAnalyticsEventAction.EA_PUSH_OPENED_COMMERCIAL_BUY, new HashMap<>());

                    return;

                } else if (!url.equals("") && containsIgnoreCase(url, "property") && containsIgnoreCase(url, "detail")) {
                    deeplinkHandled = true;
                    AppController.getInstance().productCode = 201;
                    String propertyId = "";

                    propertyId = url.replace(ApiUrls.baseUrl + "/", "");
                    propertyId = propertyId.replace(ApiUrls.httpBaseUrl + "/", "");

                    propertyId = url.replace(ApiUrls.baseUrl, "");
                    propertyId = propertyId.replace(ApiUrls.httpBaseUrl, "");
                    String[] splitted = propertyId.split("/");
                    if (splitted.length >= 3) {
                        AppController.getInstance().propertyId = propertyId.split("/")[2];
                        AppController.getInstance().searchActive = true;
                    } else {
                        return;
                    }
                    String detailUrl = ApiUrls.propertyV3Url + AppController.getInstance().propertyId;

                    if (AppController.getInstance().propertyId != null && !AppController.getInstance().propertyId.equals("")) {
                        PropertyItem.ProductType productType = PropertyItem.ProductType.RENT;

                        switch (AppController.getInstance().productCode) {
                            case 201:
                                productType = PropertyItem.ProductType.RENT;
                                break;
                            case 202:
                                productType = PropertyItem.ProductType.BUY;
                                break;
                            case 203:
                                productType = PropertyItem.ProductType.PG;
                                break;
                            case 204:
                                productType = PropertyItem.ProductType.FLATMATE;
                                break;
                        }

                        openPropertyDeeplink(detailUrl, productType, url, activity);
                    }
                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "property/commercial/rent")) {
                    AppController.getInstance().productCode = 205;
                    deeplinkHandled = true;

                    String[] value = url.split("\\?")[1].split("&");
                    applyCityFromUrl(url);
                    obj = new PropertySearchData();
                    for (int i = 0; i < value.length; i++) {
                        if (containsIgnoreCase(value[i], "nbplace")) {
                            String[] name = value[i].split("=");
                            AppController.getInstance().placeId = name[1];
                        } else if (containsIgnoreCase(value[i], "lat_lng")) {
                            String[] name = value[i].split("=");
                            AppController.getInstance().latitude = Double.parseDouble(name[1].split(",")[0]);
                            AppController.getInstance().longitude = Double.parseDouble(name[1].split(",")[1]);
                        } else if (containsIgnoreCase(value[i], "topPropertyId")) {
                            String[] name = value[i].split("=");
                            AppController.topPropertyId = name[1];
                        } else if (containsIgnoreCase(value[i], "buildingType")) {
                            String[] name = value[i].split("=");
                            AppController.propType = name[1];
                        } else if (containsIgnoreCase(value[i], "availability")) {
                            String[] name = value[i].split("=");
                            AppController.availability = name[1];
                        } else if (containsIgnoreCase(value[i], "furnishing")) {
                            String[] name = value[i].split("=");
                            AppController.getInstance().furnishing = name[1];
                        } else if (containsIgnoreCase(value[i], "parking")) {
                            String[] name = value[i].split("=");
                            AppController.getInstance().parking = name[1];
                        } else if (containsIgnoreCase(value[i], "security")) {
                            String[] name = value[i].split("=");
                            AppController.security = name[1];
                        } else if (containsIgnoreCase(value[i], "gfloor")) {
                            String[] name = value[i].split("=");
                            AppController.gFloor = name[1];
                        } else if (containsIgnoreCase(value[i], "floor")) {
                            String[] name = value[i].split("=");
                            AppController.getInstance().floor = name[1];
                        } else if (containsIgnoreCase(value[i], "hideAlreadySeen")) {
                            String[] name = value[i].split("=");
                            AppController.hideAlreadySeen = name[1];
                        } else if (containsIgnoreCase(value[i], "withPics")) {
                            String[] name = value[i].split("=");
                            AppController.getInstance().withPics = name[1];
                        } else if (containsIgnoreCase(value[i], "orderBy")) {
                            String[] name = value[i].split("=");
                            AppController.getInstance().orderBy = name[1];
                        } else if (containsIgnoreCase(value[i], "property_age") || containsIgnoreCase(value[i], "propertyage")) {
                            String[] name = value[i].split("=");
                            AppController.propertyAgeParam = name[1];
                            AppController.propertyAgeParam = name[1];
                        } else if (containsIgnoreCase(value[i], "searchParam")) {
                            try {
                                String[] name = value[i].split("=");
                                AppController.getInstance().searchParams = name[1];
                                AppController.getInstance().searchLocationNames = getLocalityLabel(AppController.getInstance().searchParams);
                                AppController.getInstance().setLocalities(getLocalitiesByPlaceId(AppController.getInstance().searchParams));
                                AppController.getInstance().latitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLatitude();
                                AppController.getInstance().longitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLongitude();

                                if (AppController.getInstance().getLocalityMap().size() == 1) {
                                    AppController.getInstance().multiLocality = false;
                                    AppController.getInstance().placeId = AppController.getInstance().getLocalityMap().values().iterator().next().getPlaceId();
                                } else {
                                    AppController.getInstance().multiLocality = true;
                                }
                            } catch (Exception e) {
                                CrashLogger.logException(e);
                            }
                        }
                    }
                    String rent[] = null;
                    String areaR[] = null;
                    for (int i = 0; i < value.length; i++) {
                        if (containsIgnoreCase(value[i], "carpetArea")) {
                            String[] name = value[i].split("=");
                            areaR = name[1].split(",");
                        } else if (containsIgnoreCase(value[i], "plotArea")) {
                            obj.setPlotAreaSeekbar(true);
                            String[] name = value[i].split("=");
                            areaR = name[1].split(",");
                        }
                        if (containsIgnoreCase(value[i], "rent")) {
                            String[] name = value[i].split("=");
                            obj.setRent_property(name[1]);
                            rent = name[1].split(",");
                        } else if (containsIgnoreCase(value[i], "farea")) {
                            String[] name = value[i].split("=");
                            areaR = name[1].split(",");
                        }
                    }

                    if (AppController.getInstance().placeId == null || AppController.getInstance().placeId.equals("")) {
                        if (AppController.getInstance().searchParams == null || AppController.getInstance().searchParams.isEmpty()) {
                            return;
                        }
                    }

                    AppController.getInstance().searchActive = true;
                    obj.setPropertyAge(AppController.propertyAge);
                    obj.setGFloor(AppController.gFloor);
                    if (containsIgnoreCase(AppController.security, "true") || containsIgnoreCase(AppController.security, "false")) {
                        obj.setSecurity(Boolean.parseBoolean(AppController.security));
                    }
                    obj.setFloors(AppController.getInstance().floor);
                    obj.setHideAlreadySeen(AppController.hideAlreadySeen);
                    obj.setOrderBy(AppController.getInstance().orderBy);
                    obj.setAvailability(AppController.availability);
                    obj.setLeaseType(AppController.getInstance().leaseType);
                    obj.setFurnishing(AppController.getInstance().furnishing);
                    obj.setParking(AppController.getInstance().parking);
                    obj.setTopPropertyID(AppController.topPropertyId);
                    obj.setPlaceId(AppController.getInstance().placeId);
                    obj.setLatitude(AppController.getInstance().latitude);
                    obj.setLongitude(AppController.getInstance().longitude);
                    obj.setSearchParams(AppController.getInstance().searchParams);
                    obj.setSearchLocationNames(AppController.getInstance().searchLocationNames);
                    obj.setLocalityMap(AppController.getInstance().getLocalityMap());

                    HashMap<String, String> commercialProperty = AppUtilities2.getInstance().parseSearchFilters(url, true);

                    if (rent != null && rent.length == 2 && AppUtilities.instance.isDigitsOnly(rent[0]) && AppUtilities.instance.isDigitsOnly(rent[1])) {
                        obj.setFilterApplied(true);
                        commercialProperty.put("rent", obj.getRent_property());
                        obj.setMinValue(obj.getMinFromActualValue(Integer.parseInt(rent[0])));
                        obj.setMaxValue(obj.getMaxFromActualValue(Integer.parseInt(rent[1])));
                    } else {
                        obj.setMaxValue(0);
                        obj.setMaxValue(AppPreferences.threshold87);
                    }

                    if (areaR != null && areaR.length == 2 && AppUtilities.instance.isDigitsOnly(areaR[0]) && AppUtilities.instance.isDigitsOnly(areaR[1])) {
                        obj.setFilterApplied(true);
                        obj.setAreaSeekbar(true);
                        obj.setMinArea(obj.getMinFromActualValue(Integer.parseInt(areaR[0])));
                        int max = obj.getMaxFromActualValue(Integer.parseInt(areaR[1]));
                        obj.setMaxArea(max);
                        obj.setMaxAreaComm(max);

                    } else {
                        obj.setMinArea(0);
                        if (obj.getPlotAreaSeekbar()) {
                            obj.setMaxAreaComm(AppPreferences.threshold75);
                        } else {
                            obj.setMaxAreaComm(AppPreferences.threshold59);
                        }
                    }

                    if (commercialProperty.size() > 0) {
                        obj.setFilterApplied(true);
                    }

                    obj.setCommercialPropertyMap(commercialProperty);
                    PropertySearchData data = AppUtilities2.getInstance().buildCommercialSearchParams(obj);
                    Intent intent6 = NewListingActivity.FACTORY.newIntent(activity, data);
                    launchWithBackStack(intent6, null, activity);


                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "property/commercial/buy")) {
                    AppController.getInstance().productCode = 206;
                    deeplinkHandled = true;

                    applyCityFromUrl(url);
                    String[] value = url.split("\\?")[1].split("&");
                    obj = new PropertySearchData();
                    for (int i = 0; i < value.length; i++) {
                        if (containsIgnoreCase(value[i], "nbplace")) {
                            String[] name = value[i].split("=");
                            AppController.getInstance().placeId = name[1];
                        } else if (containsIgnoreCase(value[i], "lat_lng")) {
                            String[] name = value[i].split("=");
                            AppController.getInstance().latitude = Double.parseDouble(name[1].split(",")[0]);
                            AppController.getInstance().longitude = Double.parseDouble(name[1].split(",")[1]);
                        } else if (containsIgnoreCase(value[i], "topPropertyId")) {
                            String[] name = value[i].split("=");
                            AppController.topPropertyId = name[1];
                        } else if (containsIgnoreCase(value[i], "buildingType")) {
                            String[] name = value[i].split("=");
                            AppController.propType = name[1];
                        } else if (containsIgnoreCase(value[i], "availability")) {
                            String[] name = value[i].split("=");
                            AppController.availability = name[1];
                        } else if (containsIgnoreCase(value[i], "furnishing")) {
                            String[] name = value[i].split("=");
                            AppController.getInstance().furnishing = name[1];
                        } else if (containsIgnoreCase(value[i], "parking")) {
                            String[] name = value[i].split("=");
                            AppController.getInstance().parking = name[1];
                        } else if (containsIgnoreCase(value[i], "security")) {
                            String[] name = value[i].split("=");
                            AppController.security = name[1];
                        } else if (containsIgnoreCase(value[i], "gfloor")) {
                            String[] name = value[i].split("=");
                            AppController.gFloor = name[1];
                        } else if (containsIgnoreCase(value[i], "floor")) {
                            String[] name = value[i].split("=");
                            AppController.getInstance().floor = name[1];
                        } else if (containsIgnoreCase(value[i], "hideAlreadySeen")) {
                            String[] name = value[i].split("=");
                            AppController.hideAlreadySeen = name[1];
                        } else if (containsIgnoreCase(value[i], "withPics")) {
                            String[] name = value[i].split("=");
                            AppController.getInstance().withPics = name[1];
                        } else if (containsIgnoreCase(value[i], "orderBy")) {
                            String[] name = value[i].split("=");
                            AppController.getInstance().orderBy = name[1];
                        } else if (containsIgnoreCase(value[i], "property_age") || containsIgnoreCase(value[i], "propertyage")) {
                            String[] name = value[i].split("=");
                            AppController.propertyAgeParam = name[1];
                            AppController.propertyAgeParam = name[1];
                        } else if (containsIgnoreCase(value[i], "searchParam")) {
                            try {
                                String[] name = value[i].split("=");
                                AppController.getInstance().searchParams = name[1];
                                AppController.getInstance().searchLocationNames = getLocalityLabel(AppController.getInstance().searchParams);
                                AppController.getInstance().setLocalities(getLocalitiesByPlaceId(AppController.getInstance().searchParams));

                                AppController.getInstance().latitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLatitude();
                                AppController.getInstance().longitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLongitude();

                                if (AppController.getInstance().getLocalityMap().size() == 1) {
                                    AppController.getInstance().multiLocality = false;
                                    AppController.getInstance().placeId = AppController.getInstance().getLocalityMap().values().iterator().next().getPlaceId();
                                } else {
                                    AppController.getInstance().multiLocality = true;
                                }

                            } catch (Exception e) {
                                CrashLogger.logException(e);
                            }
                        }
                    }
                    String rent[] = null;
                    String areaR[] = null;
                    for (int i = 0; i < value.length; i++) {
                        if (containsIgnoreCase(value[i], "carpetArea")) {
                            String[] name = value[i].split("=");
                            areaR = name[1].split(",");
                        } else if (containsIgnoreCase(value[i], "plotArea")) {
                            obj.setPlotAreaSeekbar(true);
                            String[] name = value[i].split("=");
                            areaR = name[1].split(",");
                        } else if (containsIgnoreCase(value[i], "farea")) {
                            String[] name = value[i].split("=");
                            areaR = name[1].split(",");
                        }
                        if (containsIgnoreCase(value[i], "price")) {
                            String[] name = value[i].split("=");
                            obj.setRent_property(name[1]);
                            rent = name[1].split(",");
                        } else if (containsIgnoreCase(value[i], "rent")) {
                            String[] name = value[i].split("=");
                            obj.setRent_property(name[1]);
                            rent = name[1].split(",");
                        }
                    }

                    if (AppController.getInstance().placeId == null || AppController.getInstance().placeId.equals("")) {
                        if (AppController.getInstance().searchParams == null || AppController.getInstance().searchParams.isEmpty()) {
                            return;
                        }
                    }

                    AppController.getInstance().searchActive = true;
                    obj.setPropertyAge(AppController.propertyAge);
                    obj.setGFloor(AppController.gFloor);
                    if (containsIgnoreCase(AppController.security, "true") || containsIgnoreCase(AppController.security, "false")) {
                        obj.setSecurity(Boolean.parseBoolean(AppController.security));
                    }
                    obj.setFloors(AppController.getInstance().floor);
                    obj.setHideAlreadySeen(AppController.hideAlreadySeen);
                    obj.setOrderBy(AppController.getInstance().orderBy);
                    obj.setAvailability(AppController.availability);
                    obj.setLeaseType(AppController.getInstance().leaseType);
                    obj.setFurnishing(AppController.getInstance().furnishing);
                    obj.setParking(AppController.getInstance().parking);
                    obj.setTopPropertyID(AppController.topPropertyId);
                    obj.setPlaceId(AppController.getInstance().placeId);
                    obj.setLatitude(AppController.getInstance().latitude);
                    obj.setLongitude(AppController.getInstance().longitude);
                    obj.setSearchParams(AppController.getInstance().searchParams);
                    obj.setSearchLocationNames(AppController.getInstance().searchLocationNames);
                    obj.setLocalityMap(AppController.getInstance().getLocalityMap());

                    HashMap<String, String> commercialProperty = AppUtilities2.getInstance().parseSearchFilters(url, true);

                    if (rent != null && rent.length == 2 && AppUtilities.instance.isDigitsOnly(rent[0]) && AppUtilities.instance.isDigitsOnly(rent[1])) {
                        obj.setFilterApplied(true);
                        commercialProperty.put("price", obj.getRent_property());
                        obj.setMinValue(obj.getMinFromActualValue(Integer.parseInt(rent[0])));
                        obj.setMaxValue(obj.getMaxFromActualValue(Integer.parseInt(rent[1])));
                    } else {
                        obj.setMaxValue(0);
                        obj.setMaxValue(AppPreferences.threshold71);
                    }

                    if (areaR != null && areaR.length == 2 && AppUtilities.instance.isDigitsOnly(areaR[0]) && AppUtilities.instance.isDigitsOnly(areaR[1])) {
                        obj.setFilterApplied(true);
                        obj.setAreaSeekbar(true);
                        obj.setMinArea(obj.getMinFromActualValue(Integer.parseInt(areaR[0])));
                        int max = obj.getMaxFromActualValue(Integer.parseInt(areaR[1]));
                        obj.setMaxArea(max);
                        obj.setMaxAreaComm(max);

                    } else {
                        obj.setMinArea(0);
                        if (obj.getPlotAreaSeekbar()) {
                            obj.setMaxAreaComm(AppPreferences.threshold75);
                        } else {
                            obj.setMaxAreaComm(AppPreferences.threshold59);
                        }
                    }

                    if (commercialProperty.size() > 0) {
                        obj.setFilterApplied(true);
                    }

                    obj.setCommercialPropertyMap(commercialProperty);
                    PropertySearchData data = AppUtilities2.getInstance().buildCommercialSearchParams(obj);

                    Intent intent6 = NewListingActivity.FACTORY.newIntent(activity, data);
                    launchWithBackStack(intent6, null, activity);


                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "property/rent/")) {

                    if (url.contains("sharedAccomodation=1")) {
                        AppController.getInstance().productCode = 204;
                    } else {
                        AppController.getInstance().productCode = 201;
                    }
                    deeplinkHandled = true;
                    obj = new PropertySearchData();
                    String[] value = url.split("\\?")[1].split("&");

                    applyCityFromUrl(url);
                    for (int i = 0; i < value.length; i++) {
                        if (containsIgnoreCase(value[i], "nbplace")) {
                            String[] name = value[i].split("=");
                            AppController.getInstance().placeId = name[1];
                        } else if (containsIgnoreCase(value[i], "lat_lng")) {
                            String[] name = value[i].split("=");
                            AppController.getInstance().latitude = Double.parseDouble(name[1].split(",")[0]);
                            AppController.getInstance().longitude = Double.parseDouble(name[1].split(",")[1]);
                        } else if (containsIgnoreCase(value[i], "tenantType")) {
                            String[] name = value[i].split("=");
                            AppController.tenantType = name[1];
                        } else if (containsIgnoreCase(value[i], "sharedaccomodation")) {
                            String[] name = value[i].split("=");
                            AppController.sharedAccomodation = name[1];
                        } else if (containsIgnoreCase(value[i], "accomodationtype")) {
                            String[] name = value[i].split("=");
                            AppController.accomodationType = name[1];
                        } else if (value[i].split("=").length > 0 && value[i].split("=")[0].equalsIgnoreCase("type")) {
                            String[] name = value[i].split("=");
                            AppController.typeProperty = name[1];
                        } else if (containsIgnoreCase(value[i], "topPropertyId")) {
                            String[] name = value[i].split("=");
                            AppController.topPropertyId = name[1];
                        } else if (containsIgnoreCase(value[i], "buildingType")) {
                            String[] name = value[i].split("=");
                            AppController.propType = name[1];
                        } else if (containsIgnoreCase(value[i], "nbFr")) {
                            String[] name = value[i].split("=");
                            AppController.frFilter = name[1];
                        } else if (containsIgnoreCase(value[i], "availability")) {
                            String[] name = value[i].split("=");
                            AppController.availability = name[1];
                        } else if (containsIgnoreCase(value[i], "leaseType")) {
                            String[] name = value[i].split("=");
                            AppController.getInstance().leaseType = name[1];
                        } else if (containsIgnoreCase(value[i], "furnishing")) {
                            String[] name = value[i].split("=");
                            AppController.getInstance().furnishing = name[1];
                        } else if (containsIgnoreCase(value[i], "parking")) {
                            String[] name = value[i].split("=");
                            AppController.getInstance().parking = name[1];
                        } else if (containsIgnoreCase(value[i], "security")) {
                            String[] name = value[i].split("=");
                            AppController.security = name[1];
                        } else if (containsIgnoreCase(value[i], "gfloor")) {
                            String[] name = value[i].split("=");
                            AppController.gFloor = name[1];
                        } else if (containsIgnoreCase(value[i], "floor")) {
                            String[] name = value[i].split("=");
                            AppController.getInstance().floor = name[1];
                        } else if (containsIgnoreCase(value[i], "hideAlreadySeen")) {
                            String[] name = value[i].split("=");
                            AppController.hideAlreadySeen = name[1];
                        } else if (containsIgnoreCase(value[i], "withPics")) {
                            String[] name = value[i].split("=");
                            AppController.getInstance().withPics = name[1];
                        } else if (containsIgnoreCase(value[i], "property_age") || containsIgnoreCase(value[i], "propertyage")) {
                            String[] name = value[i].split("=");
                            AppController.propertyAgeParam = name[1];
                            AppController.propertyAgeParam = name[1];
                        } else if (containsIgnoreCase(value[i], "nearby")) {
                            String[] nearBy = value[i].split("=");
                            AppController.getInstance().nearby = nearBy[1].equalsIgnoreCase("true") ? true : false;
                        } else if (containsIgnoreCase(value[i], "orderBy")) {
                            String[] name = value[i].split("=");
                            AppController.getInstance().orderBy = name[1];
                        } else if (containsIgnoreCase(value[i], "leaseOnly")) {
                            String[] name = value[i].split("=");
                            AppController.leaseOnly = name[1];
                        } else if (containsIgnoreCase(value[i], "searchParam")) {
                            try {
                                applyCityFromUrl(url);
                                String[] name = value[i].split("=");
                                AppController.getInstance().searchParams = name[1];
                                AppController.getInstance().searchLocationNames = getLocalityLabel(AppController.getInstance().searchParams);
                                AppController.getInstance().setLocalities(getLocalitiesByPlaceId(AppController.getInstance().searchParams));

                                AppController.getInstance().latitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLatitude();
                                AppController.getInstance().longitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLongitude();
                                if (AppController.getInstance().getLocalityMap().size() == 1) {
                                    AppController.getInstance().multiLocality = false;
                                    AppController.getInstance().placeId = AppController.getInstance().getLocalityMap().values().iterator().next().getPlaceId();
                                } else {
                                    AppController.getInstance().multiLocality = true;
                                }
                            } catch (Exception e) {
                                CrashLogger.logException(e);
                                e.printStackTrace();
                            }
                        }
                    }
                    String rent[] = null;
                    String areaR[] = null;
                    for (int i = 0; i < value.length; i++) {
                        if (containsIgnoreCase(value[i], "carpetArea")) {
                            obj.setAreaSeekbar(true);
                            String[] name = value[i].split("=");
                            areaR = name[1].split(",");
                        } else if (containsIgnoreCase(value[i], "plotArea")) {
                            obj.setPlotAreaSeekbar(true);
                            String[] name = value[i].split("=");
                            areaR = name[1].split(",");
                        }
                        if (containsIgnoreCase(value[i], "rent")) {
                            String[] name = value[i].split("=");
                            obj.setRent_property(name[1]);
                            rent = name[1].split(",");
                        } else if (containsIgnoreCase(value[i], "farea")) {
                            String[] name = value[i].split("=");
                            areaR = name[1].split(",");
                        }
                    }
                    if (AppController.getInstance().placeId == null || AppController.getInstance().placeId.equals("")) {
                        if (AppController.getInstance().searchParams == null || AppController.getInstance().searchParams.isEmpty()) {
                            return;
                        }
                    }
                    AppController.getInstance().searchActive = true;
                    obj.setPropertyAge(AppController.propertyAge);
                    obj.setGFloor(AppController.gFloor);
                    if (containsIgnoreCase(AppController.security, "true") || containsIgnoreCase(AppController.security, "false")) {
                        obj.setSecurity(Boolean.parseBoolean(AppController.security));
                    }
                    obj.setFloors(AppController.getInstance().floor);
                    obj.setOrderBy(AppController.getInstance().orderBy);
                    obj.setShowNearByPropertiesFromFilter(AppController.getInstance().nearby);
                    obj.setHideAlreadySeen(AppController.hideAlreadySeen);
                    obj.setAvailability(AppController.availability);
                    obj.setLeaseType(AppController.getInstance().leaseType);
                    obj.setRentLeaseOnly(AppController.leaseOnly);

                    obj.setFurnishing(AppController.getInstance().furnishing);
                    obj.setParking(AppController.getInstance().parking);
                    obj.setPlaceId(AppController.getInstance().placeId);
                    obj.setLatitude(AppController.getInstance().latitude);
                    obj.setLongitude(AppController.getInstance().longitude);
                    obj.setTenantType_property(AppController.tenantType);
                    obj.setSharedAccomodation_property(AppController.sharedAccomodation);
                    obj.setAccomodationType_property(AppController.accomodationType);
                    obj.setType_property(AppController.typeProperty);
                    obj.setTopPropertyID(AppController.topPropertyId);
                    obj.setPropType(AppController.propType);
                    obj.setSearchParams(AppController.getInstance().searchParams);
                    obj.setSearchLocationNames(AppController.getInstance().searchLocationNames);
                    obj.setLocalityMap(AppController.getInstance().getLocalityMap());

                    HashMap<String, Boolean> residentProperty = AppUtilities2.getInstance().parseFilterParams(url, true);
                    obj.setResidentPropertyMap(residentProperty);

                    if (residentProperty.size() > 0) {
                        obj.setFilterApplied(true);
                    }


                    if (rent != null && rent.length == 2 && AppUtilities.instance.isDigitsOnly(rent[0]) && AppUtilities.instance.isDigitsOnly(rent[1])) {
                        obj.setFilterApplied(true);
                        obj.setMinValue(obj.getMinFromActualValue(Integer.parseInt(rent[0])));
                        obj.setMaxValue(obj.getMaxFromActualValue(Integer.parseInt(rent[1])));
                    } else {
                        obj.setMinValue(0);
                        obj.setMaxValue(AppPreferences.threshold70);
                    }
                    if (areaR != null && areaR.length == 2 && AppUtilities.instance.isDigitsOnly(areaR[0]) && AppUtilities.instance.isDigitsOnly(areaR[1])) {
                        obj.setFilterApplied(true);
                        obj.setMinArea(obj.getMinFromActualValue(Integer.parseInt(areaR[0])));
                        obj.setMaxArea(obj.getMaxFromActualValue(Integer.parseInt(areaR[1])));
                    } else {
                        obj.setMinArea(0);
                        obj.setMaxArea(AppPreferences.threshold59);
                    }

                    Intent intent6 = NewListingActivity.FACTORY.newIntent(activity, obj);
                    AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_FCM_PUSH, GoogleAnalyticsEventAction.EA_PUSH_OPENED_RENT, new HashMap<>());
                    launchWithBackStack(intent6, null, activity);

                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "myprofile")) {
                    if (AppController.getInstance().isLoggedIn) {
                        Intent intent5 = new Intent(activity, NBMyProfileActivity.class);
                        launchWithBackStack(intent5, null, activity);
                    }
                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "shortlists")) {
                    if (AppController.getInstance().isLoggedIn) {
                        Intent intent5 = PropertyShortListNewActivity.createIntent(activity, "shortlist_page", "1", null);
                        launchWithBackStack(intent5, null, activity);
                    }
                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "ownercontacts")) {
                    if (AppController.getInstance().isLoggedIn) {
                        Map<String, String> parsedUrl = AppUtilities.parseQueryParams(url);
                        String propertyId = "", base_type = "";
                        if (parsedUrl.containsKey("propertyID") && parsedUrl.containsKey("baseType")) {
                            propertyId = parsedUrl.get("propertyID");
                            base_type = parsedUrl.get("baseType");
                            Intent intent5 = new Intent(activity, PropertyInDetailActivity.class);
                            intent5.putExtra("propertyId", propertyId);
                            intent5.putExtra("baseType", base_type);
                            intent5.putExtra("source", "deeplink");
                            launchWithBackStack(intent5, null, activity);
                            return;
                        }
                        Intent intent5 = PropertyShortListNewActivity.createIntent(activity, "contacted_page", "10", null);
                        launchWithBackStack(intent5, null, activity);
                    } else {
                        AppUtilities2.getInstance().showToast(activity.getString(R.string.signup_to_review_property), activity, 112);
                    }
                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "mylisting")) {
                    if (AppController.getInstance().isLoggedIn) {
                        String propertyId = url.replace(ApiUrls.baseUrl + "mylisting/property/", "").replace(ApiUrls.httpBaseUrl + "mylisting/property/", "").replace("contacted/", "");
                        Intent intent5 = new Intent(activity, MyListingsActivity.class);
                        intent5.putExtra("propertyID", propertyId);
                        launchWithBackStack(intent5, null, activity);
                    }
                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "clicknearn")) {

                    Intent intent5 = new Intent(activity, NBClickNEarnUploadPhotos.class);
                    launchWithBackStack(intent5, null, activity);
                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "app_deeplink_msg")) {

                    Intent intent5 = new Intent(activity, FeedbackActivity.class);
                    intent5.putExtra("inbox", true);
                    launchWithBackStack(intent5, null, activity);
                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "stayeasy")) {

                    Intent intent5 = new Intent(activity, NBManagePropertyLanding.class);
                    launchWithBackStack(intent5, null, activity);
                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "tenant/plans/assurePlan")) {
                    Intent freePlan = new Intent(activity, AssurePlanActivity.class);
                    launchWithBackStack(freePlan, null, activity);
                    return;

                } else if (!url.equals("") && containsIgnoreCase(url, "tenant/plans")) {
                    if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                        AppPreferences.setUtmParam("from:deeplink");
                        launchWithBackStack(null, AppPreferences.getPlanUrls().getNb_residential_tenant_url(), activity);

                    } else {
                        Intent freePlan = new Intent(activity, NbMyPlanActivity.class);
                        freePlan.putExtra("source", "deeplink");
                        launchWithBackStack(freePlan, null, activity);
                    }

                    return;

                } else if (!url.equals("") && containsIgnoreCase(url, "list-your-property-for-rent-sale")) {
                    // Links carrying btk or ptk log the user out and reopen the link.
                    if (containsIgnoreCase(url, "btk") || containsIgnoreCase(url, "ptk")) {
                        AppController.getInstance().hybridActionBar = true;
                        AppPreferences.setLoginStatus(false);
                        NBMyProfileActivity.logout(activity);
                        launchWithBackStack(null, url + "&hybridActionBar=false", activity);
                    } else {
                        if (url.contains("OWNER_CONTACT_PUSH")) {
                            AppUtilities2.openPostPropertyPage(activity, url);
                            return;
                        }
                        if (containsIgnoreCase(url, "nblog")) {
                            launchWithBackStack(null, url, activity);
                            return;
                        }
                        Intent nbPostPropertyActivity = new Intent(activity, NewPostYourPropertyActivity.class).putExtra("url", url);
                        launchWithBackStack(nbPostPropertyActivity, null, activity);
                    }
                    return;
                } else if (!url.equals("") && (containsIgnoreCase(url, "property/visits/tenant") || containsIgnoreCase(url, ApiUrls.baseUrl + "property/visits/owner"))) {
                    Intent myAppointmentIntent = new Intent(activity, MyAppointmentsActivity.class);
                    launchWithBackStack(myAppointmentIntent, null, activity);
                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "nbpay")) {
                    if (AppController.getInstance().isLoggedIn) {
                        AppController.getInstance().pendingUrl = url;
                        AppUtilities.openHybridUrl(activity, url);
                    } else {
                        startSignUpIfNeeded(activity);
                    }
                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "owner/nri-plans")) {
                    launchWithBackStack(null, url, activity);
                    return;
                } else if (!url.equals("") && containsIgnoreCase(url, "nri")) {
                    TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(AppController.getInstance());
                    taskStackBuilder.addParentStack(NBLauncherActivity.class);
                    Intent parentOfParentIntent = new Intent(activity, NBLauncherActivity.class);
                    taskStackBuilder.addNextIntent(parentOfParentIntent);
                    Intent parentIntent = new Intent(activity, NBLauncherActivity.class);
                    taskStackBuilder.addNextIntent(parentIntent);
                    taskStackBuilder.startActivities();
                    AppUtilities2.openNriHome(activity, url);
                    return;
                } else if (!TextUtils.isEmpty(url) && containsIgnoreCase(url, "plans/sell")) {
                    if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                        launchWithBackStack(null, AppPreferences.getPlanUrls().getNb_residential_seller_url(), activity);

                    } else {
                        Intent freePlan = new Intent(activity, SellerPlansActivity.class);
                        launchWithBackStack(freePlan, null, activity);
                    }

                    return;
                } else if (!TextUtils.isEmpty(url) && containsIgnoreCase(url, "plans/buyer")) {
                    if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                        launchWithBackStack(null, AppPreferences.getPlanUrls().getNb_residential_buyer_url(), activity);

                    } else {
                        Intent freePlan = new Intent(activity, BuyerPlansActivity.class);
                        launchWithBackStack(freePlan, null, activity);
                    }
                    return;

                } else if (!url.equals("") && (containsIgnoreCase(url, "pay-rent") || containsIgnoreCase(url, "pay-property-rent-online"))) {
                    AppUtilities2.openPayRentPage(activity, "deeplink", "PayRent", "deeplink", url);
                    return;

                } else if (!TextUtils.isEmpty(url) && containsIgnoreCase(url, "rental-agreement-activity")) {
                    AppUtilities2.openAgreement(activity, "shortcut", "HOME", "RentalAgreement", url);
                    return;
                } else if (!TextUtils.isEmpty(url) && containsIgnoreCase(url, "property_rented_out")) {
                    try {
                        String params[] = url.split("\\?")[1].split("&");
                        String propertyId = "";
                        String propertyType = "";
                        for (String param : params) {
                            if (containsIgnoreCase(param, "propertyId")) {
                                String[] name = param.split("=");
                                propertyId = name[1];
                            } else if (containsIgnoreCase(param, "propertyType")) {
                                String[] name = param.split("=");
                                propertyType = name[1];
                            }
                        }
                        if (!TextUtils.isEmpty(propertyId) && !TextUtils.isEmpty(propertyType)) {
                            Intent feedbackIntent = new Intent(activity, RentedOutFeedbackFromOwner.class);
                            feedbackIntent.putExtra("propertyId", propertyId);
                            feedbackIntent.putExtra("propertyType", propertyType);
                            launchWithBackStack(feedbackIntent, null, activity);
                        }
                    } catch (Exception e) {
                        CrashLogger.logException(e);
                    }
                    return;

                } else if (!TextUtils.isEmpty(url) && containsIgnoreCase(url, "-prjt-")) {
                    Intent intent1 = new Intent(activity, ProjectPageActivity.class);
                    intent1.putExtra("url", url);
                    launchWithBackStack(intent1, null, activity);
                    return;

                } else if (!TextUtils.isEmpty(url) && containsIgnoreCase(url, "showAlert")) {
                    if (!containsIgnoreCase(url, "aLog") && !containsIgnoreCase(url, "nbLog")) {
                        openPostRequirementFromLink(url, activity);
                    }
                    return;
                } else if (!TextUtils.isEmpty(url) && url.contains("zoom")) {
                    openExternalUrl(url, activity);
                    return;
                } else if (!TextUtils.isEmpty(url) && "www.homes-app.example/app/".contains(AppPreferences.getUrlHostPath(url))) {
                    restartLauncher(activity);
                    return;
                } else if (!TextUtils.isEmpty(url) && containsIgnoreCase(url, "home-services")) {
                    AppUtilities2.openServiceUrl(activity, "deeplink", "HomeServices", "deeplink", url);
                    return;
                } else if (!TextUtils.isEmpty(url) && containsIgnoreCase(url, AppPreferences.getUrlHostPath(AppPreferences.getString("blog_web_url", "https://www.homes-app.example/blog?hybridActionBar=true")))) {
                    AppUtilities2.openBlogPage(activity, url);
                    return;
                } else if (AppUtilities2.getInstance().isAppHostUrl(url) && AppUtilities2.getInstance().isHybridUrl(url)) {

                    AppController.getInstance().pendingUrl = url;
                    AppUtilities2.getInstance().displayChromeCustomTab(activity, 0);
                    activity.finish();
                    return;
                } else if (AppUtilities2.getInstance().isAppHostUrl(url) && !AppUtilities2.getInstance().isHybridUrl(url)) {
                    launchWithBackStack(null, url, activity);
                    return;

                } else if (AppUtilities2.getInstance().isAppHostUrl(url)) {
                    launchWithBackStack(null, url, activity);
                    return;

                } else if (!TextUtils.isEmpty(url) && containsIgnoreCase(url, "openInHybrid=true")) {
                    launchWithBackStack(null, url, activity);
                    return;
                } else if (!TextUtils.isEmpty(url) && containsIgnoreCase(url, "isHybrid=true")) {
                    launchWithBackStack(null, url, activity);
                    return;

                } else if (!TextUtils.isEmpty(url) && containsIgnoreCase(url, "meet.homes-app")) {
                    HybridVideoCallActivity.start5(activity, url);
                    return;
                } else if (!TextUtils.isEmpty(url) && containsIgnoreCase(url, "homes-app.example/chat")) {  // Chat calling
                    chatRequested = true;
                    handleDeeplinkResponse(url, activity);
                    return;
                } else if (!TextUtils.isEmpty(url) && containsIgnoreCase(url, "homes-app.example/open-save-contact")) {
                    Uri uri = Uri.parse(url);
                    Set<String> params = uri.getQueryParameterNames();
                    String name = "", phone = "", email = "", company = "";
                    for (String param : params) {
                        String value = uri.getQueryParameter(param);
                        switch (param) {
                            case "name":
                                name = value;
                                break;
                            case "phone":
                                phone = value;
                                break;
                            case "email":
                                email = value;
                                break;
                            case "company":
                                company = value;
                                break;
                        }
                    }
                    AppUtilities.addToContacts(activity, name, phone, email, company);
                    return;
                } else if (!TextUtils.isEmpty(url) && "chat".equalsIgnoreCase(url)) {  // Chat calling
                    handleDeeplinkResponse("http://www.homes-app.example/chat", activity);
                    return;

                } else if (!TextUtils.isEmpty(url) && containsIgnoreCase(url, "SearchProperty")) {
                    Intent intent7 = new Intent(activity, NBSearchPropertyActivity.class);
                    launchWithBackStack(intent7, null, activity);
                    return;
                } else if (!TextUtils.isEmpty(url) && containsIgnoreCase(url, "getPropertyAlerts")) {
                    Intent intent7 = new Intent(activity, PropertySelectionSheetActivity.class);
                    launchWithBackStack(intent7, null, activity);
                    return;
                }

                handleDeeplinkResponse(url, activity);
            } catch (Exception e) {
                CrashLogger.logDebug("DeeplinkUtils", "process_deep_link error: ");
                e.printStackTrace();
            }
        } else {
            AppUtilities2.getInstance().logEvent("cne_custom_event", "STOP_DEEPLINK_FOR_DISGUISE", new HashMap<>());
        }
    }

}

package com.selrezo.app.activities;

import android.app.TaskStackBuilder;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import base.BaseActivity;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.features.call_logs_list.activities.CallLogsActivity;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PropertySearchData;
import com.selrezo.app.shortlist_prop_new.PropertyShortListNewActivity;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.ApiUrls;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NBSplashScreen extends BaseActivity {
	private static final String logTag = NBSplashScreen.class.getSimpleName();
	String deepLink = "", deepLinkUrl;
	NBSplashScreen activityRef = null;
	private final int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
	boolean isPropertySearch = false;
	private String pendingPropertyId = "";
	String activityType = "", deepLinkUrl2 = "";
	private boolean isFirstLaunch = false;//internal var to call chat

	private void processDeepLink(Intent deepLinkIntent) {
		if (!AppPreferences.isDisguiseModeOn()) {
			try {
				AppController.sharedAccommodationFilter = "0";
				AppController.accommodationTypeFilter = "";
				AppController.tenantTypeFilter = "";
				AppController.propertyTypeFilter = "";
				String data = deepLinkIntent.getStringExtra("deeplink");
				String messageType = deepLinkIntent.getStringExtra("messageType");
				if (AppUtilities2.getReferrerUri(this) != null) {
					AppPreferences.setUtmSource(AppUtilities2.getReferrerUri(this).toString());
				}

				if (data == null || data.equalsIgnoreCase("null") || TextUtils.isEmpty(data)) {
					isPropertySearch = false;
					return;
				}
				if ("deeplink".equalsIgnoreCase(data)) {
					data = "";
				}
				if ("NB_PUSH".equalsIgnoreCase(messageType)) {
					if (!AppController.getInstance().isLoggedIn
							&& data.contains("/myrewards")) {
						Intent intentGetUPI = new Intent(this, NBClickNEarnUploadPhotos.class);
						startWithBackStack(intentGetUPI, null);
						return;
					} else if (AppController.getInstance().isLoggedIn
							&& data.contains("/myrewards")) {
						Intent intent1 = new Intent(this, NBMyRewards.class);
						if (data.contains("setUpi=true")) {
							intent1.putExtra("setUpi", true);
						}
						startWithBackStack(intent1, null);
						return;
					}
				}
				if ("RM_WEEK_OFF".equalsIgnoreCase(messageType)) {
					AppUtilities.openRmScreen(this);
					return;
				} else if ("GUEST_LOGIN".equalsIgnoreCase(messageType)) {
					if (!AppPreferences.isSignedIn()) {
						openSignUpOrLogin();
					}
					return;
				} else if ("ASK_FACEBOOK_REVIEW".equalsIgnoreCase(messageType) && !TextUtils.isEmpty(data)) {
					AppController.getInstance().pendingDeepLink = data;
					routeAfterSplash();
					return;
				} else if ("TENANT_REQUIREMENT_PUSH".equalsIgnoreCase(messageType)) {
					startWithBackStack(null, data);
					return;

				} else if ("RM_TENANT_NC".equalsIgnoreCase(messageType)) {
					try {
						if (!TextUtils.isEmpty(data) && (data.contains("+") || TextUtils.isDigitsOnly(data))) {
							Intent callIntent = new Intent(Intent.ACTION_DIAL);
							callIntent.setData(Uri.parse("tel:" + data));
							startActivity(callIntent);
							return;
						} else {
							AppUtilities.openRmScreen(this);
							return;
						}
					} catch (Exception e) {
						CrashLogger.logException(e);
						return;
					}

				} else if (AppUtilities2.containsText(data, "www.homeportal.example/su/")) {
					resolveShortUrl(data.replace("http://www.homeportal.example/su/", "")
							.replace("https://www.homeportal.example/su/", ""));
					return;
				} else if (AppUtilities2.containsText(data, "short.example/")) {
					resolveShortUrl(data.replace("http://short.example/", "")
							.replace("https://short.example/", ""));
					return;
				} else if (AppUtilities2.containsText(data, "myAppointments")) {
					Intent intent1 = new Intent(this, MyAppointmentsActivity.class);
					startWithBackStack(intent1, null);
					return;
				} else if (AppUtilities2.isShortLinkEnabled()
						&& AppUtilities2.containsText(data, "sv")) {
					resolveShortUrl(data.replace(ApiUrls.baseUrl, ""));
					return;
				} else if (AppUtilities2.containsText(data, "gclid")
						|| AppUtilities2.containsText(data, "gclsrc")) {
					AppPreferences.setUtmSource("google");
					AppPreferences.setUtmMedium("cpc");
					AppPreferences.setUtmCampaign("adwords");
				}

				if (!data.equals("")) {
					Uri uri = Uri.parse(URLDecoder.decode(data, "utf-8"));

					if (uri.getQueryParameter("utm_campaign") != null && !uri.getQueryParameter("utm_campaign").equals("")) {
						String utm_campaign = uri.getQueryParameter("utm_campaign");
						AppPreferences.setUtmCampaign(utm_campaign);
						AppPreferences.putString("nb_campaign", utm_campaign);

						if (utm_campaign.contains("nb-offer")) {
							List<String> campaignLIst = AppPreferences.getCampaignList();
							campaignLIst.add(utm_campaign);
							AppPreferences.saveCampaignList(campaignLIst);
						}
					}

					if (uri.getQueryParameter("utm_medium") != null && !uri.getQueryParameter("utm_medium").equals("")) {
						String utm_medium = uri.getQueryParameter("utm_medium");

						AppPreferences.setUtmMedium(utm_medium);
						AppPreferences.putString("nb_campaign_utm_medium", utm_medium);
					}
					if (uri.getQueryParameter("utm_source") != null && !uri.getQueryParameter("utm_source").equals("")) {
						String utm_source = uri.getQueryParameter("utm_source");
						AppPreferences.setUtmSource(utm_source);
						AppPreferences.putString("nb_campaign_utm_source", utm_source);
					}
					if (uri.getQueryParameter("utm_param") != null && !uri.getQueryParameter("utm_param").equals("")) {
						String utm_param = uri.getQueryParameter("utm_param");
						AppPreferences.setUtmParam(utm_param);
					}
					if (uri.getQueryParameter("utm_content") != null && !uri.getQueryParameter("utm_content").equals("")) {
						String utm_content = uri.getQueryParameter("utm_content");
						AppPreferences.putString("nb_campaign_utm_content", utm_content);
					}
					if (uri.getQueryParameter("utm_term") != null && !uri.getQueryParameter("utm_term").equals("")) {
						String utm_term = uri.getQueryParameter("utm_term");
						AppPreferences.putString("nb_campaign_utm_Term", utm_term);
					}
					if (uri.getQueryParameter("gclid") != null && !uri.getQueryParameter("gclid").equals("")) {
						String gclidStr = uri.getQueryParameter("gclid");
						AppPreferences.setGclid(gclidStr);
						AppPreferences.putString("nb_campaign_gclid", gclidStr);
					}

					if (uri.getQueryParameter("referrer_code") != null && !uri.getQueryParameter("referrer_code").equals("")) {

						String referrerCode = uri.getQueryParameter("referrer_code");
						AppPreferences.setReferrerCode(referrerCode);
					}
					if (uri.getQueryParameter("referral_flow_type") != null && !uri.getQueryParameter("referral_flow_type").equals("")) {
						String referral_flow_type = uri.getQueryParameter("referral_flow_type");
						AppPreferences.setReferralFlowType(referral_flow_type);

					}

					Uri referrerURI = AppUtilities2.getReferrerUri(this);

					if (referrerURI != null && !AppUtilities2.containsText(referrerURI.toString(), "homeportal")) {
						String source = referrerURI.toString();
						AppPreferences.setUtmSource(source);
						AppPreferences.setUtmMedium("organic");
						AppPreferences.setUtmCampaign(source);
					}
				}
				AppUtilities2.prepareForDeepLink();

				if (AppUtilities2.containsText(data, "alog") || AppUtilities2.containsText(data, "nblog") && !AppUtilities2.containsText(data, "list-your-property-for-rent-sale")) {
					routeDeeplink(data);
					if (data.contains("property/manage")) {
						return;
					}
				}

				if (AppUtilities2.containsText(data, "ptk")) {
					verifyPtkToken(data);
				}

				Map<String, String> params = AppUtilities2.getQueryParams(data);
				if (params.containsKey("rmlead")) {
					pendingPropertyId = params.get("rmlead");
					data = data.replace("?rmlead=" + pendingPropertyId, "");
				}

				if (!data.equals("") &&
						AppUtilities2.containsText(data, "manage/tenant/services")) {
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "payment/initiatePayment")) {
					routeDeeplink(data);
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "property_feedback")) {
					try {
						TaskStackBuilder stackBuilder = TaskStackBuilder.create(AppController.getInstance());
						stackBuilder.addParentStack(NBLauncherActivity.class);
						stackBuilder.addNextIntent(new Intent(this, NBLauncherActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("showFeedbackBottomSheet", true).putExtra("urlData", data));
						stackBuilder.startActivities();
						return;
					} catch (Exception e) {
						CrashLogger.logException(e);
						return;
					}
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "homeportal.example/packers-and-movers")) {
					AppUtilities2.getInstance().openPackersAndMovers(this, data);
					return;
				} else if (!TextUtils.isEmpty(data) && AppUtilities2.containsText(data, "know-your-rent")) {
					AppUtilities2.openKnowYourRent(this, data);
					return;
				} else if (!TextUtils.isEmpty(data) && AppUtilities2.containsText(data, "socialSignIn?login=true")) {
					if (!AppPreferences.isSignedIn()) {
						openSignUpOrLogin();
					}
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "tenant/plans/basic")) {

					Intent intent1 = new Intent(this,
							NbMyFreePlanActivity.class);
					startWithBackStack(intent1, null);
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "corporate/offers/")) {

					String[] companyName = data.split("offers/");
					Intent intent1 = new Intent(this,
							CorporatePlanOfferActivity.class);
					if (companyName.length > 1) {
						intent1.putExtra("company", companyName[1]);
					}
					startWithBackStack(intent1, null);
					return;

				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "commercial/tenant/plan")) {
					deepLinkUrl = appendUtmParams(data);
					if (deepLinkUrl == null) {
						deepLinkUrl = AppPreferences.getHybridUrls().getNb_commercial_tenant_url();
					}
					fetchUtmUrlThenRun(data, new Runnable() {
						@Override
						public void run() {
							if (AppPreferences.getFeatureFlags().getEnableHybridCommercialPlans()) {
								AppPreferences.setUtmParam("from:deeplink");
								NBSplashScreen.startStackedIntent(NBSplashScreen.this, null, deepLinkUrl);
							} else {
								Intent intent1 = new Intent(
										NBSplashScreen.this,
										CommercialTenantPlansActivity.class);
								intent1.putExtra("source", "deeplink");
								NBSplashScreen.startStackedIntent(NBSplashScreen.this, intent1, null);
							}
						}
					});
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "commercial/owner/plan")) {
					fetchUtmUrlThenRun(data, new Runnable() {
						@Override
						public void run() {
							if (AppPreferences.getFeatureFlags().getEnableHybridCommercialPlans()) {
								AppPreferences.setUtmParam("from:deeplink");
								NBSplashScreen.startStackedIntent(NBSplashScreen.this, null, AppPreferences.getHybridUrls().getNb_commercial_owner_url());
							} else {
								Intent intent1 = new Intent(
										NBSplashScreen.this,
										CommercialOwnerPlansActivity.class);
								intent1.putExtra("source", "deeplink");
								NBSplashScreen.startStackedIntent(NBSplashScreen.this, intent1, null);
							}
						}
					});
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "commercial/seller/plan")) {
					fetchUtmUrlThenRun(data, new Runnable() {
						@Override
						public void run() {
							if (AppPreferences.getFeatureFlags().getEnableHybridCommercialPlans()) {
								NBSplashScreen.startStackedIntent(NBSplashScreen.this, null, AppPreferences.getHybridUrls().getNb_commercial_seller_url());
							} else {
								Intent intent1 = new Intent(
										NBSplashScreen.this,
										CommercialSellerPlansActivity.class);
								intent1.putExtra("source", "deeplink");
								NBSplashScreen.startStackedIntent(NBSplashScreen.this, intent1, null);
							}
						}
					});
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "commercial/buyer/plan")) {
					fetchUtmUrlThenRun(data, new Runnable() {
						@Override
						public void run() {
							if (AppPreferences.getFeatureFlags().getEnableHybridCommercialPlans()) {
								NBSplashScreen.startStackedIntent(NBSplashScreen.this, null, AppPreferences.getHybridUrls().getNb_commercial_buyer_url());
							} else {
								Intent intent1 = new Intent(
										NBSplashScreen.this,
										CommercialBuyerPlansActivity.class);
								intent1.putExtra("source", "deeplink");
								NBSplashScreen.startStackedIntent(NBSplashScreen.this, intent1, null);
							}
						}
					});
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "owner/plans/relaxplan")) {
					if (AppPreferences.getFeatureFlags().getEnableHybridResidentialPlans()) {
						AppPreferences.setUtmParam("from:deeplink");
						startWithBackStack(null, AppPreferences.getHybridUrls().getNb_residential_owner_url());
					} else {
						final Intent intent1 = new Intent(this,
								NbMyOwnerPlanActivity.class);
						intent1.putExtra("source", "deeplink");
						startWithBackStack(intent1, null);
					}
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "owner/plan")) {
					fetchUtmUrlThenRun(data, new Runnable() {
						@Override
						public void run() {
							if (AppPreferences.getFeatureFlags().getEnableHybridResidentialPlans()) {
								AppPreferences.setUtmParam("from:deeplink");
								NBSplashScreen.startStackedIntent(NBSplashScreen.this, null, AppPreferences.getHybridUrls().getNb_residential_owner_url());
							} else {
								Intent intent1 = new Intent(
										NBSplashScreen.this,
										NbMyOwnerPlanActivity.class);
								intent1.putExtra("source", "deeplink");
								NBSplashScreen.startStackedIntent(NBSplashScreen.this, intent1, null);
							}
						}
					});
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "seller/plan")) {
					fetchUtmUrlThenRun(data, new Runnable() {
						@Override
						public void run() {
							if (AppPreferences.getFeatureFlags().getEnableHybridResidentialPlans()) {
								AppPreferences.setUtmParam("from:deeplink");
								NBSplashScreen.startStackedIntent(NBSplashScreen.this, null, AppPreferences.getHybridUrls().getNb_residential_seller_url());
							} else {
								Intent intent1 = new Intent(
										NBSplashScreen.this,
										SellerPlansActivity.class);
								intent1.putExtra("source", "deeplink");
								NBSplashScreen.startStackedIntent(NBSplashScreen.this, intent1, null);
							}
						}
					});
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "buyer/plan")) {
					fetchUtmUrlThenRun(data, new Runnable() {
						@Override
						public void run() {
							if (AppPreferences.getFeatureFlags().getEnableHybridResidentialPlans()) {
								AppPreferences.setUtmParam("from:deeplink");
								NBSplashScreen.startStackedIntent(NBSplashScreen.this, null, AppPreferences.getHybridUrls().getNb_residential_buyer_url());
							} else {
								Intent intent1 = new Intent(
										NBSplashScreen.this,
										BuyerPlansActivity.class);
								intent1.putExtra("source", "deeplink");
								NBSplashScreen.startStackedIntent(NBSplashScreen.this, intent1, null);
							}
						}
					});
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "property/manage/commercial/buy")) {
					String url = data.replace(ApiUrls.baseUrl + "property/manage/commercial/buy/", "");
					url = url.replace(ApiUrls.httpBaseUrl + "property/manage/commercial/buy/", "");
					AppController.getInstance().openedFromManageLink = true;
					AppController.getInstance().propertyId = url.split("/")[0];
					openPropertyDetail("property_details", "COMMERCIAL_BUY");
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "property/manage/commercial/sale")) {
					String url = data.replace(ApiUrls.baseUrl + "property/manage/commercial/buy/", "");
					url = url.replace(ApiUrls.httpBaseUrl + "property/manage/commercial/buy/", "");
					AppController.getInstance().openedFromManageLink = true;
					AppController.getInstance().propertyId = url.split("/")[0];
					openPropertyDetail("property_details", "COMMERCIAL_BUY");
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "property/manage/commercial/rent")) {
					String url = data.replace(ApiUrls.baseUrl + "property/manage/commercial/rent/", "");
					url = url.replace(ApiUrls.httpBaseUrl + "property/manage/commercial/rent/", "");
					AppController.getInstance().openedFromManageLink = true;
					AppController.getInstance().propertyId = url.split("/")[0];
					openPropertyDetail("property_details", "comm_rent");
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "property/manage/rent")) {
					String url = data.replace(ApiUrls.baseUrl + "property/manage/rent/", "");
					url = url.replace(ApiUrls.httpBaseUrl + "property/manage/rent/", "");
					AppController.getInstance().openedFromManageLink = true;
					AppController.getInstance().propertyId = url.split("/")[0];
					openPropertyDetail("property_details", "RENT");
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "property/manage/sale")) {
					String url = data.replace(ApiUrls.baseUrl + "property/manage/sale/", "");
					url = url.replace(ApiUrls.httpBaseUrl + "property/manage/sale/", "");
					AppController.getInstance().openedFromManageLink = true;
					AppController.getInstance().propertyId = url.split("/")[0];
					openPropertyDetail("property_details", "BUY");
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "property/manage/pg")) {
					String url = data.replace(ApiUrls.baseUrl + "property/manage/pg/", "");
					url = url.replace(ApiUrls.httpBaseUrl + "property/manage/pg/", "");
					AppController.getInstance().openedFromManageLink = true;
					AppController.getInstance().propertyId = url.split("/")[0];
					openPropertyDetail("property_details", "PG");
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "property/manage/flatmate")) {
					String url = data.replace(ApiUrls.baseUrl + "property/manage/flatmate/", "");
					url = url.replace(ApiUrls.httpBaseUrl + "property/manage/flatmate/", "");

					AppController.getInstance().openedFromManageLink = true;

					AppController.getInstance().propertyId = url.split("/")[0];
					openPropertyDetail("property_details", "flatmate");
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "property/manage/")) {
					String url = data.replace(ApiUrls.baseUrl + "property/manage/", "");
					url = url.replace(ApiUrls.httpBaseUrl + "property/manage/", "");
					AppController.getInstance().openedFromManageLink = true;
					AppController.getInstance().propertyId = url.split("/")[0];
					AppUtilities2.openManageProperty(this);
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "list-your-property-for-rent-sale/reactivate")) {
					String url = data.replace(ApiUrls.baseUrl + "list-your-property-for-rent-sale/reactivate", "");
					url = url.replace(ApiUrls.httpBaseUrl + "list-your-property-for-rent-sale/reactivate", "");
					AppController.getInstance().propertyId = url.split("\\?")[0];
					String[] propertyParams = url.split("&");

					if (propertyParams.length > 1) {
						String[] property = propertyParams[0].split("=");
						String[] type = propertyParams[1].split("=");
						if (property.length > 1 && type.length > 1) {
							AppController.getInstance().propertyId = property[1];
							openReactivationPage(type[1]);
						}
					}
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "nb-call-log")) {

					AppUtilities.instance.saveRememberMeCookie();

					Intent callLogsIntent = new Intent(this, CallLogsActivity.class);
					startWithBackStack(callLogsIntent, null);
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "myrewards")) {

					Intent myRewardsIntent = new Intent(this, NBMyRewards.class);
					startWithBackStack(myRewardsIntent, null);
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "online-rental-agreements")) {
					AppUtilities2.openRentalAgreement(this, "deeplink", "HOME", "", data);
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "online-rent-receipt")) {
					startLauncherWithScreen(9, "deeplink", data);
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "property/pg") && AppUtilities2.containsText(data, "detail")) {
					AppController.getInstance().searchCategory = 203;
					String replaceString = ApiUrls.baseUrl;
					String tempUrl = data.replace(
							replaceString + "/", "");
					String replacedHttpUrl = ApiUrls.httpBaseUrl;
					tempUrl.replace(
							replacedHttpUrl + "/", "");

					String url = data.replace(
							"" + replaceString, "");
					url = url.replace("" + replacedHttpUrl, "");
					String strings[] = url.split("/");

					if (strings.length >= 4) {

						AppController.getInstance().propertyId = AppUtilities.instance.extractPropertyId(url);
						AppController.getInstance().openedFromDeepLink = true;
						String url1 = ApiUrls.pgV1Url + AppController.getInstance().propertyId;
						if (AppController.getInstance().propertyId != null
								&& !AppController.getInstance().propertyId.equals("")) {
							PropertyItem.ProductType type = PropertyItem.ProductType.RENT;
							switch (AppController.getInstance().searchCategory) {
								case 202:
									type = PropertyItem.ProductType.BUY;
									break;
								case 203:
									type = PropertyItem.ProductType.PG;
									break;
								case 204:
									type = PropertyItem.ProductType.FLATMATE;
									break;
							}
							openPropertyDeepLink(url1, type, data);
							return;
						}
					}
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "property/pg/")) {
					isPropertySearch = true;
					AppController.getInstance().searchCategory = 203;
					String searchData = data.split("\\?")[1];
					PropertySearchData propertySearchData = new PropertySearchData();
					if (!TextUtils.isEmpty(searchData)) {
						String searchString[] = searchData.split("&");
						String isAreaFilter[] = null;
						String isRentFilter[] = null;
						selectCityByName(data);
						for (int i = 0; i < searchString.length; i++) {
							if (AppUtilities2.containsText(searchString[i], "nbplace")) {
								AppController.getInstance().placeId = searchString[i].split("=")[1];
							} else if (AppUtilities2.containsText(searchString[i], "lat_lng")) {
								AppController.getInstance().latitude = Double
										.parseDouble(searchString[i].split("=")[1].split(",")[0]);
								AppController.getInstance().longitude = Double
										.parseDouble(searchString[i].split("=")[1].split(",")[1]);
							} else if (AppUtilities2.containsText(searchString[i],
									"gender")) {
								AppController.getInstance().genderFilter = searchString[i]
										.split("=")[1];
							} else if (AppUtilities2.containsText(searchString[i],
									"availablefor")) {
								AppController.getInstance().pgForFilter = searchString[i]
										.split("=")[1];
							} else if (AppUtilities2.containsText(searchString[i],
									"occupancy")) {
								AppController.getInstance().pgRoomTypeFilter = searchString[i]
										.split("=")[1];
							} else if (AppUtilities2.containsText(searchString[i],
									"topPropertyId")) {
								AppController.getInstance().topPropertyId = searchString[i]
										.split("=")[1];
							} else if (AppUtilities2.containsText(searchString[i],
									"orderBy")) {
								AppController.getInstance().orderBy = searchString[i]
										.split("=")[1];
							} else if (AppUtilities2.containsText(searchString[i],
									"searchParam")) {
								try {
									AppController.getInstance().searchParams = searchString[i]
											.split("=")[1];
									AppController.getInstance().searchLocationNames = AppUtilities2.parseSearchLocationNames(AppController.getInstance().searchParams);
									AppController.getInstance().setLocalityMap(
											AppUtilities2.parseLocalityMap(AppController.getInstance().searchParams));
									AppController
											.getInstance().latitude = (AppController.getInstance().getLocalityMap())
											.values().iterator().next().getLatitude();
									AppController
											.getInstance().longitude = (AppController.getInstance().getLocalityMap())
											.values().iterator().next().getLongitude();
									if (AppController.getInstance().getLocalityMap()
											.size() == 1) {
										AppController.getInstance().isMultiLocalitySearch = false;
										AppController.getInstance().placeId = (AppController.getInstance().getLocalityMap())
												.values().iterator().next().getPlaceId();
									} else {
										AppController.getInstance().isMultiLocalitySearch = true;
									}
								} catch (Exception e) {
									CrashLogger.logException(e);
								}
							}
							if (AppUtilities2.containsText(searchString[i],
									"carpetArea")) {
								propertySearchData.setAreaSeekbar(true);
								isAreaFilter = searchString[i].split("=")[1].split(",");
							} else if (AppUtilities2.containsText(searchString[i],
									"plotArea")) {
								propertySearchData.setPlotAreaSeekbar(true);
								isAreaFilter = searchString[i].split("=")[1].split(",");
							}
							if (AppUtilities2.containsText(searchString[i],
									"price")) {
								String value = searchString[i].split("=")[1];
								propertySearchData.setRent_property(value);
								isRentFilter = value
										.split(",");

							} else if (AppUtilities2.containsText(searchString[i],
									"rent")) {
								String value = searchString[i].split("=")[1];
								propertySearchData.setRent_property(value);
								isRentFilter = value
										.split(",");

							} else if (AppUtilities2.containsText(searchString[i],
									"farea")) {
								isAreaFilter = searchString[i]
										.split("=")[1].split(",");
							}
							if (AppUtilities2.containsText(searchString[i],
									"exclusiveProperty")) {
								propertySearchData.setExclusivePropertySelected(true);
							}

						}

						propertySearchData.setPlaceId(AppController.getInstance().placeId);
						propertySearchData.setLatitude(AppController.getInstance().latitude);
						propertySearchData.setLongitude(AppController.getInstance().longitude);
						propertySearchData.setOrderBy(AppController.getInstance().orderBy);
						propertySearchData.setGender(AppUtilities.sanitize(AppController.getInstance().genderFilter));
						propertySearchData.setPgFor(AppUtilities.sanitize(AppController.getInstance().pgForFilter));
						propertySearchData.setPgRoomType(AppUtilities.sanitize(AppController.getInstance().pgRoomTypeFilter));
						propertySearchData.setTopPropertyID(AppUtilities.sanitize(AppController.topPropertyId));
						propertySearchData.setSearchParams(AppController.getInstance().searchParams);
						propertySearchData.setSearchLocationNames(AppController.getInstance().searchLocationNames);
						propertySearchData.setLocalityMap(AppController.getInstance().getLocalityMap());

						if ((AppController.getInstance().placeId != null && !AppController.
								getInstance().placeId.equals(""))
								|| (AppController.getInstance().searchParams != null && !AppController
								.getInstance().searchParams.isEmpty())) {

							AppController.getInstance().openedFromDeepLink = true;
							final HashMap<String, Boolean> residentPropertyMap = AppUtilities2.getInstance().
									getResidentPropertyMap(data, true);
							propertySearchData.setResidentPropertyMap(residentPropertyMap);

							if (isRentFilter != null
									&& isRentFilter.length == 2) {

								if (AppUtilities.instance.isNumeric(isRentFilter[0])
										&& AppUtilities.instance.isNumeric(isRentFilter[1])) {
									propertySearchData.setFilterApplied(true);
									propertySearchData.setMinValue(propertySearchData.getMinFromActualValue(Integer.parseInt(isRentFilter[0])));
									propertySearchData.setMaxValue(propertySearchData.getMaxFromActualValue(Integer.parseInt(isRentFilter[1])));
								} else {
									propertySearchData.setMinValue(0);
									propertySearchData.setMaxValue(AppPreferences.maxPgRent);
								}

							} else {
								propertySearchData.setMinValue(0);
								propertySearchData.setMaxValue(AppPreferences.maxPgRent);
							}

							if (isAreaFilter != null
									&& isAreaFilter.length == 2) {
								if (AppUtilities.instance.isNumeric(isAreaFilter[0])
										&& AppUtilities.instance.isNumeric(isAreaFilter[1])) {
									propertySearchData.setFilterApplied(true);
									propertySearchData.setAreaSeekbar(true);

									propertySearchData.setMinArea(propertySearchData.getMinFromActualValue(Integer.parseInt(isAreaFilter[0])));
									propertySearchData.setMaxArea(propertySearchData.getMaxFromActualValue(Integer.parseInt(isAreaFilter[1])));
								}

							}

							if (residentPropertyMap.size() > 0) {
								propertySearchData.setFilterApplied(true);
							}

							CrashLogger.logDebug(logTag, "Rent: " + isRentFilter);
							Intent searchIntent = NewListingActivity.Companion.getIntent(
									this, propertySearchData);
							searchIntent.putExtra(
									"SWITCH_STATUS",
									203);
							startWithBackStack(searchIntent, null);
							return;
						} else {
							return;
						}
					} else {
						CrashLogger.logDebug(logTag, "empty required url");
						return;
					}
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "property/buy") && AppUtilities2.containsText(data, "detail")) {
					isPropertySearch = true;
					AppController.getInstance().searchCategory = 202;
					String replaceString = ApiUrls.baseUrl;
					String tempUrl = data.replace(
							replaceString + "/", "");
					String replacedHttpUrl = ApiUrls.httpBaseUrl;
					tempUrl.replace(
							replacedHttpUrl + "/", "");

					String url = data.replace(
							"" + replaceString, "");
					url = url.replace("" + replacedHttpUrl, "");
					String strings[] = url.split("/");

					if (strings.length >= 4) {

						AppController.getInstance().propertyId = AppUtilities.instance.extractPropertyId(url);
						AppController.getInstance().openedFromDeepLink = true;
						String url1 = ApiUrls.saleV2Url + AppController.getInstance().propertyId;
						if (AppController.getInstance().propertyId != null
								&& !AppController.getInstance().propertyId.equals("")) {
							PropertyItem.ProductType type = PropertyItem.ProductType.RENT;
							switch (AppController.getInstance().searchCategory) {
								case 202:
									type = PropertyItem.ProductType.BUY;
									break;
								case 203:
									type = PropertyItem.ProductType.PG;
									break;
								case 204:
									type = PropertyItem.ProductType.FLATMATE;
									break;
							}
							openPropertyDeepLink(url1, type, data);
							return;
						}
					}
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "property/sale") && AppUtilities2.containsText(data, "detail")) {
					isPropertySearch = true;
					AppController.getInstance().searchCategory = 202;
					String replaceString = ApiUrls.baseUrl;

					String replacedHttpUrl = ApiUrls.httpBaseUrl;

					String url = data.replace(
							"" + replaceString, "");
					url = url.replace("" + replacedHttpUrl, "");
					String strings[] = url.split("/");

					if (strings.length >= 4) {

						AppController.getInstance().propertyId = AppUtilities.instance.extractPropertyId(url);
						AppController.getInstance().openedFromDeepLink = true;
						String url1 = ApiUrls.saleV2Url + AppController.getInstance().propertyId;
						if (AppController.getInstance().propertyId != null
								&& !AppController.getInstance().propertyId.equals("")) {
							PropertyItem.ProductType type = PropertyItem.ProductType.RENT;
							switch (AppController.getInstance().searchCategory) {
								case 202:
									type = PropertyItem.ProductType.BUY;
									break;
								case 203:
									type = PropertyItem.ProductType.PG;
									break;
								case 204:
									type = PropertyItem.ProductType.FLATMATE;
									break;
							}

							openPropertyDeepLink(url1, type, data);
							return;
						}
					}
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "property/sale/")) {
					isPropertySearch = true;
					AppController.getInstance().searchCategory = 202;
					String searchData = data.split("\\?")[1];
					String[] searchString = searchData.split("&");
					PropertySearchData propertySearchData = new PropertySearchData();
					String isRentFilter[] = null;
					String isAreaFilter[] = null;
					selectCityByName(data);
					for (int i = 0; i < searchString.length; i++) {
						if (AppUtilities2.containsText(searchString[i], "nbplace")) {
							AppController.getInstance().placeId = searchString[i].split("=")[1];
						} else if (AppUtilities2.containsText(searchString[i], "lat_lng")) {

							AppController.getInstance().latitude = Double
									.parseDouble(searchString[i].split("=")[1].split(",")[0]);
							AppController.getInstance().longitude = Double
									.parseDouble(searchString[i].split("=")[1].split(",")[1]);
						} else if (AppUtilities2.containsText(searchString[i],
								"tenantType")) {
							AppController.tenantTypeFilter = searchString[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchString[i],
								"orderBy")) {
							AppController.getInstance().orderBy = searchString[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchString[i],
								"nearby")) {
							AppController.getInstance().showNearby = searchString[i]
									.split("=")[1].equalsIgnoreCase("true");
						} else if (AppUtilities2.containsText(searchString[i],
								"price")) {
							AppController.salePriceFilter = searchString[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchString[i],
								"propertyage")) {
							AppController.propertyAge = searchString[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchString[i],
								"exclusiveProperty")) {
							AppController.exclusivePropertyFilter = Boolean.parseBoolean(searchString[i]
									.split("=")[1]);
						} else if (searchString[i].split("=").length > 0
								&& searchString[i].split("=")[0].equalsIgnoreCase("type")) {
							AppController.propertyTypeFilter = searchString[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchString[i],
								"topPropertyId")) {
							AppController.topPropertyId = searchString[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchString[i],
								"propType")) {
							AppController.buildingTypeFilter = searchString[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchString[i],
								"nbFr")) {
							AppController.nbFrParam = searchString[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchString[i],
								"furnishing")) {
							AppController.getInstance().furnishingFilter = searchString[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchString[i],
								"parking")) {
							AppController.getInstance().parkingFilter = searchString[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchString[i],
								"security")) {
							AppController.securityFilter = searchString[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchString[i],
								"gfloor")) {
							AppController.groundFloorFilter = searchString[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchString[i],
								"floor")) {
							AppController.getInstance().floorFilter = searchString[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchString[i],
								"hideAlreadySeen")) {
							AppController.hideAlreadySeenFilter = searchString[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchString[i],
								"withPics")) {
							AppController.getInstance().withPicsFilter = searchString[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchString[i],
								"property_age") || AppUtilities2.containsText(searchString[i],
								"propertyage")) {
							AppController.propertyAgeParam = searchString[i]
									.split("=")[1];
							AppController.propertyAge = searchString[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchString[i],
								"searchParam")) {
							try {
								AppController.getInstance().searchParams = searchString[i]
										.split("=")[1];
								AppController.getInstance().searchLocationNames = AppUtilities2.parseSearchLocationNames(AppController.getInstance().searchParams);
								AppController.getInstance().setLocalityMap(
										AppUtilities2.parseLocalityMap(AppController.getInstance().searchParams));

								AppController
										.getInstance().latitude = AppController.getInstance().getLocalityMap()
										.values().iterator().next().getLatitude();
								AppController
										.getInstance().longitude = AppController.getInstance().getLocalityMap()
										.values().iterator().next().getLongitude();
								if (AppController.getInstance().getLocalityMap()
										.size() == 1) {
									AppController.getInstance().isMultiLocalitySearch = false;
									AppController.getInstance().placeId = AppController.getInstance().getLocalityMap()
											.values().iterator().next().getPlaceId();
								} else {
									AppController.getInstance().isMultiLocalitySearch = true;
								}
							} catch (Exception e) {
								CrashLogger.logException(e);
							}
						}
						if (AppUtilities2.containsText(searchString[i],
								"carpetArea")) {
							propertySearchData.setAreaSeekbar(true);
							isAreaFilter = searchString[i].split("=")[1].split(",");
						} else if (AppUtilities2.containsText(searchString[i],
								"plotArea")) {
							propertySearchData.setPlotAreaSeekbar(true);
							isAreaFilter = searchString[i].split("=")[1].split(",");
						}
						if (AppUtilities2.containsText(searchString[i],
								"price")) {
							String data2 = searchString[i].split("=")[1];
							propertySearchData.setRent_property(data2);
							isRentFilter = data2.split(",");
						} else if (AppUtilities2.containsText(searchString[i],
								"farea")) {
							isAreaFilter = searchString[i]
									.split("=")[1].split(",");
						}
						if (AppUtilities2.containsText(searchString[i], "exclusiveProperty")) {
							propertySearchData.setExclusivePropertySelected(true);
						}
					}

					if ((AppController.getInstance().placeId != null && !AppController.
							getInstance().placeId.equals(""))
							|| (AppController.getInstance().searchParams != null && !AppController
							.getInstance().searchParams.isEmpty())) {
						AppController.getInstance().openedFromDeepLink = true;
						propertySearchData.setGFloor(AppController.groundFloorFilter);
						if (AppUtilities2.containsText(AppController.securityFilter, "true") || AppUtilities2.containsText(AppController.securityFilter, "false")) {
							propertySearchData.setSecurity(Boolean.parseBoolean(AppController.securityFilter));
						}
						propertySearchData.setFloors(AppController.getInstance().floorFilter);
						propertySearchData.setHideAlreadySeen(AppController.hideAlreadySeenFilter);
						propertySearchData.setAvailability(AppController.availabilityFilter);
						propertySearchData.setOrderBy(AppController.getInstance().orderBy);
						propertySearchData.setLeaseType(AppController.getInstance().leaseTypeFilter);
						propertySearchData.setFurnishing(AppController.getInstance().furnishingFilter);
						propertySearchData.setParking(AppController.getInstance().parkingFilter);
						propertySearchData.setShowNearByPropertiesFromFilter(AppController.getInstance().showNearby);
						propertySearchData.setPropertyAge(AppController.propertyAge);
						propertySearchData.setPlaceId(AppController.getInstance().placeId);
						propertySearchData.setLatitude(AppController.getInstance().latitude);
						propertySearchData.setLongitude(AppController.getInstance().longitude);
						propertySearchData.setTenantType_property(AppController.tenantTypeFilter);
						propertySearchData.setSale_price(AppController.salePriceFilter);
						propertySearchData.setPropertyStatus(AppController.propertyAge);
						propertySearchData.setType_property(AppController.propertyTypeFilter);
						propertySearchData.setTopPropertyID(AppController.topPropertyId);
						propertySearchData.setPropType(AppController.buildingTypeFilter);
						propertySearchData.setSearchParams(AppController.getInstance().searchParams);
						propertySearchData.setSearchLocationNames(AppController.getInstance().searchLocationNames);
						propertySearchData.setLocalityMap(AppController.getInstance().getLocalityMap());
						final HashMap<String, Boolean> residentPropertyMap = AppUtilities2.getInstance().
								getResidentPropertyMap(data, true);
						propertySearchData.setResidentPropertyMap(
								residentPropertyMap);

						if (isRentFilter != null
								&& isRentFilter.length == 2
								&& AppUtilities.instance.isNumeric(isRentFilter[0])
								&& AppUtilities.instance.isNumeric(isRentFilter[1])) {
							propertySearchData.setFilterApplied(true);
							propertySearchData.setMinValue(propertySearchData.getMinFromActualValue(Integer.parseInt(isRentFilter[0])));
							propertySearchData.setMaxValue(propertySearchData.getMaxFromActualValue(Integer.parseInt(isRentFilter[1])));
						} else {
							propertySearchData.setMinValue(0);
							propertySearchData.setMaxValue(AppPreferences.maxSalePrice);
						}

						if (isAreaFilter != null
								&& isAreaFilter.length == 2
								&& AppUtilities.instance.isNumeric(isAreaFilter[0])
								&& AppUtilities.instance.isNumeric(isAreaFilter[1])) {
							propertySearchData.setFilterApplied(true);

							propertySearchData.setMinArea(propertySearchData.getMinFromActualValue(Integer.parseInt(isAreaFilter[0])));
							propertySearchData.setMaxArea(propertySearchData.getMaxFromActualValue(Integer.parseInt(isAreaFilter[1])));
						} else {
							propertySearchData.setMinArea(0);
							propertySearchData.setMaxArea(AppPreferences.maxArea);
						}

						if (residentPropertyMap.size() > 0) {
							propertySearchData.setFilterApplied(true);
						}

						Intent searchIntent = NewListingActivity.Companion.getIntent(
								this, propertySearchData);

						AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_FCM_PUSH, GoogleAnalyticsEventAction.EA_PUSH_OPENED_SALE, new HashMap<>());
						startWithBackStack(searchIntent, null);
						return;

					} else {
						return;
					}
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "property/plot/") && AppUtilities2.containsText(data, "detail")) {
					isPropertySearch = true;
					AppController.getInstance().searchCategory = 207;
					String replaceString = ApiUrls.baseUrl;
					String replacedHttpUrl = ApiUrls.httpBaseUrl;

					String url = data.replace(
							"" + replaceString, "");
					url = url.replace("" + replacedHttpUrl, "");
					String strings[] = url.split("/");

					if (strings.length >= 4) {

						AppController.getInstance().propertyId = AppUtilities.instance.extractPropertyId(url);
						AppController.getInstance().openedFromDeepLink = true;
						String url1 = ApiUrls.plotV2Url + AppController.getInstance().propertyId;
						if (AppController.getInstance().propertyId != null
								&& !AppController.getInstance().propertyId.equals("")) {
							openPropertyDeepLink(url1, PropertyItem.ProductType.PLOT, data);
							return;
						}
					}
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "property/plot/")) {
					isPropertySearch = true;
					AppController.getInstance().searchCategory = 207;
					Uri uri = Uri.parse(URLDecoder.decode(data, "utf-8"));
					if (uri.getQueryParameter("searchParam") != null) {
						try {
							AppController.getInstance().searchParams = uri.getQueryParameter("searchParam");
							AppController.getInstance().searchLocationNames = AppUtilities2.parseSearchLocationNames(AppController.getInstance().searchParams);
							AppController.getInstance().setLocalityMap(
									AppUtilities2.parseLocalityMap(AppController.getInstance().searchParams));

							AppController
									.getInstance().latitude = AppController.getInstance().getLocalityMap()
									.values().iterator().next().getLatitude();
							AppController
									.getInstance().longitude = AppController.getInstance().getLocalityMap()
									.values().iterator().next().getLongitude();
							if (AppController.getInstance().getLocalityMap()
									.size() == 1) {
								AppController.getInstance().isMultiLocalitySearch = false;
								AppController.getInstance().placeId = AppController.getInstance().getLocalityMap()
										.values().iterator().next().getPlaceId();
							} else {
								AppController.getInstance().isMultiLocalitySearch = true;
							}
						} catch (Exception e) {
							CrashLogger.logException(e);
						}
					}
					if (uri.getQueryParameter("lat_lng") != null) {
						String lat_lng = uri.getQueryParameter("lat_lng");

						AppController.getInstance().latitude = Double
								.parseDouble(lat_lng.split(",")[0]);
						AppController.getInstance().longitude = Double
								.parseDouble(lat_lng.split(",")[1]);
					}

					if (uri.getQueryParameter("nbplace") != null) {
						String nbplace = uri.getQueryParameter("nbplace");
						AppController.getInstance().placeId = nbplace;
					}
					PropertySearchData propertySearchData = new PropertySearchData();
					AppController.getInstance().openedFromDeepLink = true;
					propertySearchData.setPlaceId(AppController.getInstance().placeId);
					propertySearchData.setLatitude(AppController.getInstance().latitude);
					propertySearchData.setLongitude(AppController.getInstance().longitude);
					propertySearchData.setSearchParams(AppController.getInstance().searchParams);
					propertySearchData.setSearchLocationNames(AppController.getInstance().searchLocationNames);
					propertySearchData.setLocalityMap(AppController.getInstance().getLocalityMap());
					final HashMap<String, Boolean> residentPropertyMap = AppUtilities2.getInstance().
							getResidentPropertyMap(data, true);
					propertySearchData.setResidentPropertyMap(residentPropertyMap);
					if (uri.getQueryParameter("withPics") != null) {
						String withPics = uri.getQueryParameter("withPics");
						propertySearchData.setAmenities(withPics);
					}


					if (uri.getQueryParameter("orderBy") != null) {
						String orderBy = uri.getQueryParameter("orderBy");
						propertySearchData.setOrderBy(orderBy);
					}

					if (uri.getQueryParameter("amenities") != null) {
						String amenities = uri.getQueryParameter("amenities");

						propertySearchData.setAmenities(amenities);

					}
					if (uri.getQueryParameter("ownershipType") != null) {
						String ownerShipType = uri.getQueryParameter("ownershipType");
						propertySearchData.setOwnerShiptype(ownerShipType);

					}
					if (uri.getQueryParameter("boundaryWall") != null) {
						String boundaryWall = uri.getQueryParameter("boundaryWall");
						propertySearchData.setBoundaryOnly(boundaryWall);
					}

					if (uri.getQueryParameter("include_parent") != null) {
						String includeParent = uri.getQueryParameter("include_parent");
						propertySearchData.setShowNearByPropertiesFromFilter(Boolean.parseBoolean(includeParent));
					}

					if (uri.getQueryParameter("price") != null) {
						String priceRange = uri.getQueryParameter("price");
						propertySearchData.setSale_price(priceRange);

						String prices[] = priceRange.split(",");
						propertySearchData.setMinValue(propertySearchData.getMinFromActualValue(Integer.parseInt(prices[0])));
						propertySearchData.setMaxValue(propertySearchData.getMaxFromActualValue(Integer.parseInt(prices[1])));
					}

					if (uri.getQueryParameter("plotArea") != null) {
						String plotArea = uri.getQueryParameter("plotArea");
						propertySearchData.setPlotArea(plotArea);
						propertySearchData.setPlotAreaSeekbar(true);
						String areas[] = plotArea.split(",");
						propertySearchData.setPlotMinArea(propertySearchData.getMinFromActualValue(Integer.parseInt(areas[0])));
						propertySearchData.setPlotMaxArea(propertySearchData.getMaxFromActualValue(Integer.parseInt(areas[1])));
					}

					if (residentPropertyMap.size() > 0) {
						propertySearchData.setFilterApplied(true);
					}

					Intent searchIntent = NewListingActivity.Companion.getIntent(
							this, propertySearchData);

					searchIntent.putExtra(
							"SWITCH_STATUS",
							207);

					startWithBackStack(searchIntent, null);

					AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_FCM_PUSH, GoogleAnalyticsEventAction.EA_PUSH_OPENED_PLOT, new HashMap<>());
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "property/commercial/rent") && AppUtilities2.containsText(data, "detail")) {
					isPropertySearch = true;
					AppController.getInstance().searchCategory = 205;
					String replaceString = ApiUrls.baseUrl;
					String tempUrl = data.replace(
							replaceString + "/", "");
					String replacedHttpUrl = ApiUrls.httpBaseUrl;
					tempUrl.replace(
							replacedHttpUrl + "/", "");

					String url = data.replace(
							"" + replaceString, "");
					url = url.replace("" + replacedHttpUrl, "");
					String strings[] = url.split("/");

					if (strings.length >= 5) {

						AppController.getInstance().propertyId = AppUtilities.instance.extractPropertyId(url);
						AppController.getInstance().openedFromDeepLink = true;
						String url1 = ApiUrls.commercialRentV1Url + AppController.getInstance().propertyId;
						if (AppController.getInstance().propertyId != null
								&& !AppController.getInstance().propertyId.equals("")) {
							openPropertyDeepLink(url1, PropertyItem.ProductType.COMMERCIAL_RENT, data);
						}
					}
					AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_FCM_PUSH, GoogleAnalyticsEventAction.EA_PUSH_OPENED_COMMERCIAL_RENT, new HashMap<>());
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "property/commercial/buy") && AppUtilities2.containsText(data, "detail")) {
					isPropertySearch = true;
					AppController.getInstance().searchCategory = 206;
					String replaceString = ApiUrls.baseUrl;
					String tempUrl = data.replace(
							replaceString + "/", "");
					String replacedHttpUrl = ApiUrls.httpBaseUrl;
					tempUrl.replace(
							replacedHttpUrl + "/", "");

					String url = data.replace(
							"" + replaceString, "");
					url = url.replace("" + replacedHttpUrl, "");
					String strings[] = url.split("/");

					if (strings.length >= 5) {

						AppController.getInstance().propertyId = AppUtilities.instance.extractPropertyId(url);
						AppController.getInstance().openedFromDeepLink = true;
						String url1 = ApiUrls.commercialBuyV1Url + AppController.getInstance().propertyId;
						if (AppController.getInstance().propertyId != null
								&& !AppController.getInstance().propertyId.equals("")) {
							openPropertyDeepLink(url1, PropertyItem.ProductType.COMMERCIAL_BUY, data);
						}
					}
					AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_FCM_PUSH, GoogleAnalyticsEventAction.EA_PUSH_OPENED_COMMERCIAL_BUY, new HashMap<>());
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "property") && AppUtilities2.containsText(data, "detail")) {
					isPropertySearch = true;
					AppController.getInstance().searchCategory = 201;
					String replaceString = ApiUrls.baseUrl;
					String tempUrl = data.replace(
							replaceString + "/", "");
					String replacedHttpUrl = ApiUrls.httpBaseUrl;
					tempUrl.replace(
							replacedHttpUrl + "/", "");

					String url = data.replace(
							"" + replaceString, "");
					url = url.replace("" + replacedHttpUrl, "");
					String strings[] = url.split("/");

					if (strings.length >= 3) {

						AppController.getInstance().propertyId = AppUtilities.instance.extractPropertyId(url);
						AppController.getInstance().openedFromDeepLink = true;
						String url1 = ApiUrls.propertyV3AltUrl + AppController.getInstance().propertyId;
						if (AppController.getInstance().propertyId != null
								&& !AppController.getInstance().propertyId.equals("")) {
							PropertyItem.ProductType type = PropertyItem.ProductType.RENT;
							switch (AppController.getInstance().searchCategory) {
								case 202:
									type = PropertyItem.ProductType.BUY;
									break;
								case 203:
									type = PropertyItem.ProductType.PG;
									break;
								case 204:
									type = PropertyItem.ProductType.FLATMATE;
									break;
							}
							openPropertyDeepLink(url1, type, data);
							return;
						}
					}
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "property/commercial/rent")) {

					AppController.getInstance().searchCategory = 205;
					isPropertySearch = true;
					String data1 = data.split("\\?")[1];
					String searchData[] = data1.split("&");

					selectCityByName(data);
					PropertySearchData propertySearchData = new PropertySearchData();
					String isRentFilter[] = null;
					String isAreaFilter[] = null;
					for (int i = 0; i < searchData.length; i++) {
						if (AppUtilities2.containsText(searchData[i], "nbplace")) {
							AppController.getInstance().placeId = searchData[i].split("=")[1];
						} else if (AppUtilities2.containsText(searchData[i], "lat_lng")) {

							AppController.getInstance().latitude = Double
									.parseDouble(searchData[i].split("=")[1].split(",")[0]);
							AppController.getInstance().longitude = Double
									.parseDouble(searchData[i].split("=")[1].split(",")[1]);
						} else if (AppUtilities2.containsText(searchData[i],
								"topPropertyId")) {
							AppController.topPropertyId = searchData[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchData[i],
								"buildingType")) {
							AppController.buildingTypeFilter = searchData[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchData[i],
								"availability")) {
							AppController.availabilityFilter = searchData[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchData[i],
								"furnishing")) {
							AppController.getInstance().furnishingFilter = searchData[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchData[i],
								"parking")) {
							AppController.getInstance().parkingFilter = searchData[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchData[i],
								"security")) {
							AppController.securityFilter = searchData[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchData[i],
								"gfloor")) {
							AppController.groundFloorFilter = searchData[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchData[i],
								"floor")) {
							AppController.getInstance().floorFilter = searchData[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchData[i],
								"hideAlreadySeen")) {
							AppController.hideAlreadySeenFilter = searchData[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchData[i],
								"withPics")) {
							AppController.getInstance().withPicsFilter = searchData[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchData[i],
								"orderBy")) {
							AppController.getInstance().orderBy = searchData[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchData[i],
								"property_age") || AppUtilities2.containsText(searchData[i],
								"propertyage")) {
							AppController.propertyAgeParam = searchData[i]
									.split("=")[1];
							AppController.propertyAgeParam = searchData[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchData[i],
								"searchParam")) {
							try {
								AppController.getInstance().searchParams = searchData[i]
										.split("=")[1];
								AppController.getInstance().searchLocationNames = AppUtilities2.parseSearchLocationNames(AppController.getInstance().searchParams);
								AppController.getInstance().setLocalityMap(
										AppUtilities2.parseLocalityMap(AppController.getInstance().searchParams));

								AppController
										.getInstance().latitude = AppController.getInstance().getLocalityMap()
										.values().iterator().next().getLatitude();
								AppController
										.getInstance().longitude = AppController.getInstance().getLocalityMap()
										.values().iterator().next().getLongitude();
								if (AppController.getInstance().getLocalityMap()
										.size() == 1) {
									AppController.getInstance().isMultiLocalitySearch = false;
									AppController.getInstance().placeId = AppController.getInstance().getLocalityMap()
											.values().iterator().next().getPlaceId();
								} else {
									AppController.getInstance().isMultiLocalitySearch = true;
								}
							} catch (Exception e) {
								CrashLogger.logException(e);
							}
						}

						if (AppUtilities2.containsText(searchData[i],
								"carpetArea")) {
							isAreaFilter = searchData[i].split("=")[1].split(",");
						} else if (AppUtilities2.containsText(searchData[i],
								"plotArea")) {
							propertySearchData.setPlotAreaSeekbar(true);
							isAreaFilter = searchData[i].split("=")[1].split(",");
						}

						if (AppUtilities2.containsText(searchData[i],
								"rent")) {
							String value = searchData[i].split("=")[1];
							propertySearchData.setRent_property(value);
							isRentFilter = value
									.split(",");
						} else if (AppUtilities2.containsText(searchData[i],
								"farea")) {
							isAreaFilter = searchData[i]
									.split("=")[1].split(",");
						}
					}

					if ((AppController.getInstance().placeId == null || AppController.getInstance().placeId.equals(""))
							&& (AppController.getInstance().searchParams == null || AppController.getInstance().searchParams.isEmpty())) {
						return;
					}

					AppController.getInstance().openedFromDeepLink = true;
					propertySearchData.setPropertyAge(AppController.propertyAge);
					propertySearchData.setGFloor(AppController.groundFloorFilter);
					if (AppUtilities2.containsText(AppController.securityFilter, "true") || AppUtilities2.containsText(AppController.securityFilter, "false")) {
						propertySearchData.setSecurity(Boolean.parseBoolean(AppController.securityFilter));
					}
					propertySearchData.setFloors(AppController.getInstance().floorFilter);
					propertySearchData.setOrderBy(AppController.getInstance().orderBy);
					propertySearchData.setHideAlreadySeen(AppController.hideAlreadySeenFilter);
					propertySearchData.setAvailability(AppController.availabilityFilter);
					propertySearchData.setLeaseType(AppController.getInstance().leaseTypeFilter);
					propertySearchData.setFurnishing(AppController.getInstance().furnishingFilter);
					propertySearchData.setParking(AppController.getInstance().parkingFilter);
					propertySearchData.setTopPropertyID(AppController.topPropertyId);
					propertySearchData.setPlaceId(AppController.getInstance().placeId);
					propertySearchData.setLatitude(AppController.getInstance().latitude);
					propertySearchData.setLongitude(AppController.getInstance().longitude);
					propertySearchData.setSearchParams(AppController.getInstance().searchParams);
					propertySearchData.setSearchLocationNames(AppController.getInstance().searchLocationNames);
					propertySearchData.setLocalityMap(AppController.getInstance().getLocalityMap());

					final HashMap<String, String> commercialPropertyMap = AppUtilities2.getInstance().getCommercialPropertyMap(data, true);

					if (isRentFilter != null
							&& isRentFilter.length == 2
							&& AppUtilities.instance.isNumeric(isRentFilter[0])
							&& AppUtilities.instance.isNumeric(isRentFilter[1])) {
						propertySearchData.setFilterApplied(true);
						commercialPropertyMap.put("rent", propertySearchData.getRent_property());
						propertySearchData.setMinValue(propertySearchData.getMinFromActualValue(Integer.parseInt(isRentFilter[0])));
						propertySearchData.setMaxValue(propertySearchData.getMaxFromActualValue(Integer.parseInt(isRentFilter[1])));
					} else {
						propertySearchData.setMaxValue(0);
						propertySearchData.setMaxValue(AppPreferences.maxCommercialRent);
					}

					if (isAreaFilter != null
							&& isAreaFilter.length == 2
							&& AppUtilities.instance.isNumeric(isAreaFilter[0])
							&& AppUtilities.instance.isNumeric(isAreaFilter[1])) {
						propertySearchData.setFilterApplied(true);
						propertySearchData.setAreaSeekbar(true);
						propertySearchData.setMinArea(propertySearchData.getMinFromActualValue(Integer.parseInt(isAreaFilter[0])));
						int maxArea = propertySearchData.getMaxFromActualValue(Integer.parseInt(isAreaFilter[1]));
						propertySearchData.setMaxArea(maxArea);
						propertySearchData.setMaxAreaComm(maxArea);
					} else {
						propertySearchData.setMinArea(0);
						if (propertySearchData.getPlotAreaSeekbar()) {
							propertySearchData.setMaxAreaComm(AppPreferences.maxPlotArea);
						} else {
							propertySearchData.setMaxAreaComm(AppPreferences.maxArea);
						}
					}

					if (commercialPropertyMap.size() > 0) {
						propertySearchData.setFilterApplied(true);
					}
					propertySearchData.setCommercialPropertyMap(commercialPropertyMap);
					propertySearchData = AppUtilities2.getInstance().prepareCommercialSearch(propertySearchData);
					Intent squareIntent = NewListingActivity.Companion.getIntent(
							this, propertySearchData);


					startWithBackStack(squareIntent, null);
					return;

				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "property/commercial/buy")) {

					AppController.getInstance().searchCategory = 206;
					isPropertySearch = true;
					selectCityByName(data);
					String data1 = data.split("\\?")[1];
					String searchData[] = data1.split("&");

					PropertySearchData propertySearchData = new PropertySearchData();
					String isRentFilter[] = null;
					String isAreaFilter[] = null;
					for (int i = 0; i < searchData.length; i++) {
						if (AppUtilities2.containsText(searchData[i], "nbplace")) {
							AppController.getInstance().placeId = searchData[i].split("=")[1];
						} else if (AppUtilities2.containsText(searchData[i], "lat_lng")) {

							AppController.getInstance().latitude = Double
									.parseDouble(searchData[i].split("=")[1].split(",")[0]);
							AppController.getInstance().longitude = Double
									.parseDouble(searchData[i].split("=")[1].split(",")[1]);
						} else if (AppUtilities2.containsText(searchData[i],
								"topPropertyId")) {
							AppController.topPropertyId = searchData[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchData[i],
								"buildingType")) {
							AppController.buildingTypeFilter = searchData[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchData[i],
								"availability")) {
							AppController.availabilityFilter = searchData[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchData[i],
								"furnishing")) {
							AppController.getInstance().furnishingFilter = searchData[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchData[i],
								"parking")) {
							AppController.getInstance().parkingFilter = searchData[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchData[i],
								"security")) {
							AppController.securityFilter = searchData[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchData[i],
								"gfloor")) {
							AppController.groundFloorFilter = searchData[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchData[i],
								"floor")) {
							AppController.getInstance().floorFilter = searchData[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchData[i],
								"hideAlreadySeen")) {
							AppController.hideAlreadySeenFilter = searchData[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchData[i],
								"withPics")) {
							AppController.getInstance().withPicsFilter = searchData[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchData[i],
								"orderBy")) {
							AppController.getInstance().orderBy = searchData[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchData[i],
								"property_age") || AppUtilities2.containsText(searchData[i],
								"propertyage")) {
							AppController.propertyAgeParam = searchData[i]
									.split("=")[1];
							AppController.propertyAgeParam = searchData[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchData[i],
								"searchParam")) {
							try {
								AppController.getInstance().searchParams = searchData[i]
										.split("=")[1];
								AppController.getInstance().searchLocationNames = AppUtilities2.parseSearchLocationNames(AppController.getInstance().searchParams);
								AppController.getInstance().setLocalityMap(
										AppUtilities2.parseLocalityMap(AppController.getInstance().searchParams));

								AppController
										.getInstance().latitude = AppController.getInstance().getLocalityMap()
										.values().iterator().next().getLatitude();
								AppController
										.getInstance().longitude = AppController.getInstance().getLocalityMap()
										.values().iterator().next().getLongitude();
								if (AppController.getInstance().getLocalityMap()
										.size() == 1) {
									AppController.getInstance().isMultiLocalitySearch = false;
									AppController.getInstance().placeId = AppController.getInstance().getLocalityMap()
											.values().iterator().next().getPlaceId();
								} else {
									AppController.getInstance().isMultiLocalitySearch = true;
								}
							} catch (Exception e) {
								CrashLogger.logException(e);
							}
						}

						if (AppUtilities2.containsText(searchData[i],
								"carpetArea")) {
							isAreaFilter = searchData[i].split("=")[1].split(",");
						} else if (AppUtilities2.containsText(searchData[i],
								"plotArea")) {
							propertySearchData.setPlotAreaSeekbar(true);
							isAreaFilter = searchData[i].split("=")[1].split(",");
						} else if (AppUtilities2.containsText(searchData[i],
								"farea")) {
							isAreaFilter = searchData[i]
									.split("=")[1].split(",");
						}

						if (AppUtilities2.containsText(searchData[i],
								"price")) {
							String data2 = searchData[i].split("=")[1];
							propertySearchData.setRent_property(data2);
							isRentFilter = data2.split(",");
						} else if (AppUtilities2.containsText(searchData[i],
								"rent")) {
							String value = searchData[i].split("=")[1];
							propertySearchData.setRent_property(value);
							isRentFilter = value
									.split(",");
						}
					}

					if ((AppController.getInstance().placeId == null || AppController.getInstance().placeId.equals(""))
							&& (AppController.getInstance().searchParams == null || AppController.getInstance().searchParams.isEmpty())) {
						return;
					}

					AppController.getInstance().openedFromDeepLink = true;
					propertySearchData.setPropertyAge(AppController.propertyAge);
					propertySearchData.setGFloor(AppController.groundFloorFilter);
					if (AppUtilities2.containsText(AppController.securityFilter, "true") || AppUtilities2.containsText(AppController.securityFilter, "false")) {
						propertySearchData.setSecurity(Boolean.parseBoolean(AppController.securityFilter));
					}
					propertySearchData.setFloors(AppController.getInstance().floorFilter);
					propertySearchData.setHideAlreadySeen(AppController.hideAlreadySeenFilter);
					propertySearchData.setOrderBy(AppController.getInstance().orderBy);
					propertySearchData.setAvailability(AppController.availabilityFilter);
					propertySearchData.setLeaseType(AppController.getInstance().leaseTypeFilter);
					propertySearchData.setFurnishing(AppController.getInstance().furnishingFilter);
					propertySearchData.setParking(AppController.getInstance().parkingFilter);
					propertySearchData.setTopPropertyID(AppController.topPropertyId);
					propertySearchData.setPlaceId(AppController.getInstance().placeId);
					propertySearchData.setLatitude(AppController.getInstance().latitude);
					propertySearchData.setLongitude(AppController.getInstance().longitude);
					propertySearchData.setSearchParams(AppController.getInstance().searchParams);
					propertySearchData.setSearchLocationNames(AppController.getInstance().searchLocationNames);
					propertySearchData.setLocalityMap(AppController.getInstance().getLocalityMap());

					final HashMap<String, String> commercialPropertyMap = AppUtilities2.getInstance().getCommercialPropertyMap(data, true);

					if (isRentFilter != null
							&& isRentFilter.length == 2
							&& AppUtilities.instance.isNumeric(isRentFilter[0])
							&& AppUtilities.instance.isNumeric(isRentFilter[1])) {
						propertySearchData.setFilterApplied(true);
						commercialPropertyMap.put("price", propertySearchData.getRent_property());
						propertySearchData.setMinValue(propertySearchData.getMinFromActualValue(Integer.parseInt(isRentFilter[0])));
						propertySearchData.setMaxValue(propertySearchData.getMaxFromActualValue(Integer.parseInt(isRentFilter[1])));
					} else {
						propertySearchData.setMaxValue(0);
						propertySearchData.setMaxValue(AppPreferences.maxCommercialPrice);
					}

					if (isAreaFilter != null
							&& isAreaFilter.length == 2
							&& AppUtilities.instance.isNumeric(isAreaFilter[0])
							&& AppUtilities.instance.isNumeric(isAreaFilter[1])) {
						propertySearchData.setFilterApplied(true);
						propertySearchData.setAreaSeekbar(true);
						propertySearchData.setMinArea(propertySearchData.getMinFromActualValue(Integer.parseInt(isAreaFilter[0])));
						int maxArea = propertySearchData.getMaxFromActualValue(Integer.parseInt(isAreaFilter[1]));
						propertySearchData.setMaxArea(maxArea);
						propertySearchData.setMaxAreaComm(maxArea);
					} else {
						propertySearchData.setMinArea(0);
						if (propertySearchData.getPlotAreaSeekbar()) {
							propertySearchData.setMaxAreaComm(AppPreferences.maxPlotArea);
						} else {
							propertySearchData.setMaxAreaComm(AppPreferences.maxArea);
						}
					}

					if (commercialPropertyMap.size() > 0) {
						propertySearchData.setFilterApplied(true);
					}
					propertySearchData.setCommercialPropertyMap(commercialPropertyMap);
					propertySearchData = AppUtilities2.getInstance().prepareCommercialSearch(propertySearchData);
					Intent squareIntent = NewListingActivity.Companion.getIntent(
							this, propertySearchData);
					startWithBackStack(squareIntent, null);
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "property/rent/")) {
					if (data.contains("sharedAccomodation=1")) {
						AppController.getInstance().searchCategory = 204;
					} else {
						AppController.getInstance().searchCategory = 201;
					}
					isPropertySearch = true;
					String searchData = data.split("\\?")[1];
					String searchString[] = searchData.split("&");

					selectCityByName(data);
					PropertySearchData propertySearchData = new PropertySearchData();
					String isRentFilter[] = null;
					String isAreaFilter[] = null;
					for (int i = 0; i < searchString.length; i++) {
						if (AppUtilities2.containsText(searchString[i], "nbplace")) {
							AppController.getInstance().placeId = searchString[i].split("=")[1];
						} else if (AppUtilities2.containsText(searchString[i], "lat_lng")) {

							AppController.getInstance().latitude = Double
									.parseDouble(searchString[i].split("=")[1].split(",")[0]);
							AppController.getInstance().longitude = Double
									.parseDouble(searchString[i].split("=")[1].split(",")[1]);
						} else if (AppUtilities2.containsText(searchString[i],
								"tenantType")) {
							AppController.tenantTypeFilter = searchString[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchString[i],
								"sharedaccomodation")) {
							AppController.sharedAccommodationFilter = searchString[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchString[i],
								"accomodationtype")) {
							AppController.accommodationTypeFilter = searchString[i]
									.split("=")[1];
						} else if (searchString[i].split("=").length > 0
								&& searchString[i].split("=")[0].equalsIgnoreCase("type")) {
							AppController.propertyTypeFilter = searchString[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchString[i],
								"topPropertyId")) {
							AppController.topPropertyId = searchString[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchString[i],
								"buildingType")) {
							AppController.buildingTypeFilter = searchString[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchString[i],
								"nbFr")) {
							AppController.nbFrParam = searchString[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchString[i],
								"availability")) {
							AppController.availabilityFilter = searchString[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchString[i],
								"leaseType")) {
							AppController.getInstance().leaseTypeFilter = searchString[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchString[i],
								"furnishing")) {
							AppController.getInstance().furnishingFilter = searchString[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchString[i],
								"parking")) {
							AppController.getInstance().parkingFilter = searchString[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchString[i],
								"security")) {
							AppController.securityFilter = searchString[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchString[i],
								"gfloor")) {
							AppController.groundFloorFilter = searchString[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchString[i],
								"floor")) {
							AppController.getInstance().floorFilter = searchString[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchString[i],
								"hideAlreadySeen")) {
							AppController.hideAlreadySeenFilter = searchString[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchString[i],
								"withPics")) {
							AppController.getInstance().withPicsFilter = searchString[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchString[i],
								"property_age") || AppUtilities2.containsText(searchString[i],
								"propertyage")) {
							AppController.propertyAgeParam = searchString[i]
									.split("=")[1];
							AppController.propertyAgeParam = searchString[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchString[i],
								"nearby")) {
							AppController.getInstance().showNearby = searchString[i]
									.split("=")[1].equalsIgnoreCase("true");
						} else if (AppUtilities2.containsText(searchString[i],
								"orderBy")) {
							AppController.getInstance().orderBy = searchString[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchString[i],
								"leaseOnly")) {
							AppController.leaseOnlyFilter = searchString[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchString[i],
								"searchParam")) {
							try {
								selectCityByName(data);
								AppController.getInstance().searchParams = searchString[i]
										.split("=")[1];
								AppController.getInstance().searchLocationNames = AppUtilities2.parseSearchLocationNames(AppController.getInstance().searchParams);
								AppController.getInstance().setLocalityMap(
										AppUtilities2.parseLocalityMap(AppController.getInstance().searchParams));

								AppController
										.getInstance().latitude = AppController.getInstance().getLocalityMap()
										.values().iterator().next().getLatitude();
								AppController
										.getInstance().longitude = AppController.getInstance().getLocalityMap()
										.values().iterator().next().getLongitude();
								if (AppController.getInstance().getLocalityMap()
										.size() == 1) {
									AppController.getInstance().isMultiLocalitySearch = false;
									AppController.getInstance().placeId = AppController.getInstance().getLocalityMap()
											.values().iterator().next().getPlaceId();
								} else {
									AppController.getInstance().isMultiLocalitySearch = true;
								}
							} catch (Exception e) {
								CrashLogger.logException(e);
								e.printStackTrace();
							}
						}
						if (AppUtilities2.containsText(searchString[i],
								"carpetArea")) {
							propertySearchData.setAreaSeekbar(true);
							isAreaFilter = searchString[i].split("=")[1].split(",");
						} else if (AppUtilities2.containsText(searchString[i],
								"plotArea")) {
							propertySearchData.setPlotAreaSeekbar(true);
							isAreaFilter = searchString[i].split("=")[1].split(",");
						}
						if (AppUtilities2.containsText(searchString[i],
								"rent")) {
							String value = searchString[i].split("=")[1];
							propertySearchData.setRent_property(value);
							isRentFilter = value
									.split(",");
						} else if (AppUtilities2.containsText(searchString[i],
								"farea")) {
							isAreaFilter = searchString[i]
									.split("=")[1].split(",");
						}
					}

					if ((AppController.getInstance().placeId != null && !AppController.
							getInstance().placeId.equals(""))
							|| (AppController.getInstance().searchParams != null && !AppController
							.getInstance().searchParams.isEmpty())) {
						AppController.getInstance().openedFromDeepLink = true;
						propertySearchData.setPropertyAge(AppController.propertyAge);
						propertySearchData.setGFloor(AppController.groundFloorFilter);
						if (AppUtilities2.containsText(AppController.securityFilter, "true") || AppUtilities2.containsText(AppController.securityFilter, "false")) {
							propertySearchData.setSecurity(Boolean.parseBoolean(AppController.securityFilter));
						}
						propertySearchData.setFloors(AppController.getInstance().floorFilter);
						propertySearchData.setOrderBy(AppController.getInstance().orderBy);
						propertySearchData.setShowNearByPropertiesFromFilter(AppController.getInstance().showNearby);
						propertySearchData.setHideAlreadySeen(AppController.hideAlreadySeenFilter);
						propertySearchData.setAvailability(AppController.availabilityFilter);
						propertySearchData.setLeaseType(AppController.getInstance().leaseTypeFilter);
						propertySearchData.setRentLeaseOnly(AppController.leaseOnlyFilter);
						propertySearchData.setFurnishing(AppController.getInstance().furnishingFilter);
						propertySearchData.setParking(AppController.getInstance().parkingFilter);
						propertySearchData.setPlaceId(AppController.getInstance().placeId);
						propertySearchData.setLatitude(AppController.getInstance().latitude);
						propertySearchData.setLongitude(AppController.getInstance().longitude);
						propertySearchData.setTenantType_property(AppController.tenantTypeFilter);
						propertySearchData.setSharedAccomodation_property(AppController.sharedAccommodationFilter);
						propertySearchData.setAccomodationType_property(AppController.accommodationTypeFilter);
						propertySearchData.setType_property(AppController.propertyTypeFilter);
						propertySearchData.setTopPropertyID(AppController.topPropertyId);
						propertySearchData.setPropType(AppController.buildingTypeFilter);
						propertySearchData.setSearchParams(AppController.getInstance().searchParams);
						propertySearchData.setSearchLocationNames(AppController.getInstance().searchLocationNames);
						propertySearchData.setLocalityMap(AppController.getInstance().getLocalityMap());
						final HashMap<String, Boolean> residentPropertyMap = AppUtilities2.getInstance().getResidentPropertyMap(data, true);
						propertySearchData.setResidentPropertyMap(residentPropertyMap);
						if (residentPropertyMap.size() > 0) {
							propertySearchData.setFilterApplied(true);
						}
						if (isRentFilter != null
								&& isRentFilter.length == 2) {
							if (AppUtilities.instance.isNumeric(isRentFilter[0])
									&& AppUtilities.instance.isNumeric(isRentFilter[1])) {
								propertySearchData.setFilterApplied(true);
								propertySearchData.setMinValue(propertySearchData.
										getMinFromActualValue(Integer.parseInt(isRentFilter[0])));
								propertySearchData.setMaxValue(propertySearchData.
										getMaxFromActualValue(Integer.parseInt(isRentFilter[1])));
							} else {
								propertySearchData.setMinValue(0);
								propertySearchData.setMaxValue(AppPreferences.maxRent);
							}
						} else {
							propertySearchData.setMinValue(0);
							propertySearchData.setMaxValue(AppPreferences.maxRent);
						}
						if (isAreaFilter != null
								&& isAreaFilter.length == 2) {
							if (AppUtilities.instance.isNumeric(isAreaFilter[0])
									&& AppUtilities.instance.isNumeric(isAreaFilter[1])) {
								propertySearchData.setFilterApplied(true);
								propertySearchData.setMinArea(propertySearchData.
										getMinFromActualValue(Integer.parseInt(isAreaFilter[0])));
								propertySearchData.setMaxArea(propertySearchData.
										getMaxFromActualValue(Integer.parseInt(isAreaFilter[1])));
							} else {
								propertySearchData.setMinArea(0);
								propertySearchData.setMaxArea(AppPreferences.maxArea);
							}
						} else {
							propertySearchData.setMinArea(0);
							propertySearchData.setMaxArea(AppPreferences.maxArea);
						}
						Intent searchIntent = NewListingActivity.Companion.getIntent(
								this, propertySearchData);
						AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_FCM_PUSH, GoogleAnalyticsEventAction.EA_PUSH_OPENED_RENT, new HashMap<>());
						startWithBackStack(searchIntent, null);
						return;
					} else {
						return;
					}
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data,
						"myprofile")) {

					if (AppController.getInstance().isLoggedIn) {
						Intent intent5 = new Intent(this,
								NBMyProfileActivity.class);
						startWithBackStack(intent5, null);
					}
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data,
						"shortlists")) {
					if (AppController.getInstance().isLoggedIn) {
						startWithBackStack(PropertyShortListNewActivity.newIntent(this, "shortlist_page", "1", null), null);
					}
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data,
						"ownercontacts")) {
					if (AppController.getInstance().isLoggedIn) {
						final Map<String, String> contactParams = AppUtilities2.getQueryParams(data);
						if (contactParams.containsKey("propertyID") &&
								contactParams.containsKey("baseType")) {
							final String pid = contactParams.get("propertyID");
							final String baseType = contactParams.get("baseType");
							Intent propertyDetailIntent = new Intent(this, PropertyInDetailActivity.class);
							propertyDetailIntent.putExtra("propertyId", pid);
							propertyDetailIntent.putExtra("baseType", baseType);
							propertyDetailIntent.putExtra("source", "deeplink");
							startWithBackStack(propertyDetailIntent, null);
						} else {
							startWithBackStack(PropertyShortListNewActivity.newIntent(this, "contacted_page", "10", null), null);
						}
					} else {
						AppUtilities2.getInstance().showLoginPrompt(getString(R.string.login_to_continue_message1), this, 112);
					}

					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data,
						"mylisting")) {
					if (AppController.getInstance().isLoggedIn) {
						String puid = "";
						puid = data.replace(
								ApiUrls.baseUrl + "mylisting/property/", "");

						puid = puid.replace(
								ApiUrls.httpBaseUrl + "mylisting/property/", "");

						puid = puid.replace(
								"contacted/", "");

						Intent intent5 = new Intent(this,
								MyListingsActivity.class);

						intent5.putExtra("propertyID", puid);

						startWithBackStack(intent5, null);
					}
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data,
						"clicknearn")) {

					Intent intent5 = new Intent(this,
							NBClickNEarnUploadPhotos.class);

					startWithBackStack(intent5, null);
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data,
						"app_deeplink_msg")) {


					Intent intent5 = new Intent(this,
							FeedbackActivity.class);

					intent5.putExtra("inbox", true);

					startWithBackStack(intent5, null);
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data,
						"stayeasy")) {
					Intent intent = new Intent(this, NBManagePropertyLanding.class);
					startWithBackStack(intent, null);
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data,
						"tenant/plans/assurePlan")) {
					Intent intent = new Intent(this, AssurePlanActivity.class);
					startWithBackStack(intent, null);
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data,
						"tenant/plans")) {
					if (AppPreferences.getFeatureFlags()
							.getEnableHybridResidentialPlans()) {
						AppPreferences
								.setUtmParam("from:deeplink");
						startWithBackStack(null, AppPreferences
								.getHybridUrls().getNb_residential_tenant_url());
					} else {
						Intent intent = new Intent(this, NbMyPlanActivity.class);
						intent.putExtra("source", "deeplink");
						startWithBackStack(intent, null);
					}
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data,
						"list-your-property-for-rent-sale")) {
					if (!AppUtilities2.containsText(data, "btk") && !AppUtilities2.containsText(data, "ptk")) {
						if (data.contains("OWNER_CONTACT_PUSH")) {
							AppUtilities2.openOwnerContact(this, data);
							return;
						} else if (AppUtilities2.containsText(data, "nblog")) {
							startWithBackStack(null, data);
							return;
						} else {
							Intent intent = new Intent(this,
									NewPostYourPropertyActivity.class);
							intent.putExtra("url", data);
							startWithBackStack(intent, null);
							return;
						}
					} else {
						AppController.getInstance().fromPostPropertyLink = true;
						AppPreferences.setProfileRefreshed(false);
						NBMyProfileActivity.resetProfile(this);
					}
					startWithBackStack(null, data + "&hybridActionBar=false");
					return;
				} else if (!data.equals("") && (AppUtilities2.containsText(data,
						"property/visits/tenant") || AppUtilities2.containsText(data,
						ApiUrls.baseUrl + "property/visits/owner"))) {
					Intent intent5 = new Intent(this, MyAppointmentsActivity.class);
					startWithBackStack(intent5, null);
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "nbpay")
						) {
					if (AppController.getInstance().isLoggedIn) {
						AppController.getInstance().pendingDeepLink = data;
						AppUtilities.openNbPay(this, data);
					} else {
						openSignUpOrLogin();
					}
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "owner/nri-plans")) {
					startWithBackStack(null, data);
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "nri")) {
					TaskStackBuilder stackBuilder = TaskStackBuilder.create(AppController.getInstance());
					stackBuilder.addParentStack(NBLauncherActivity.class);
					stackBuilder.addNextIntent(new Intent(this, NBLauncherActivity.class));
					stackBuilder.addNextIntent(new Intent(this, NBLauncherActivity.class));
					stackBuilder.startActivities();
					AppUtilities2.openNri(this, data);
					return;
				} else if (!TextUtils.isEmpty(data)
						&& AppUtilities2.containsText(data, "plans/sell")) {
					if (AppPreferences.getFeatureFlags()
							.getEnableHybridResidentialPlans()) {
						startWithBackStack(null, AppPreferences
								.getHybridUrls().getNb_residential_seller_url());
					} else {
						Intent intentSellerPlan = new Intent(this,
								SellerPlansActivity.class);
						startWithBackStack(intentSellerPlan, null);
					}

					return;
				} else if (!TextUtils.isEmpty(data)
						&& AppUtilities2.containsText(data, "plans/buyer")) {
					if (AppPreferences.getFeatureFlags()
							.getEnableHybridResidentialPlans()) {
						startWithBackStack(null, AppPreferences
								.getHybridUrls().getNb_residential_buyer_url());
					} else {
						Intent intentBuyerPlan = new Intent(this,
								BuyerPlansActivity.class);
						startWithBackStack(intentBuyerPlan, null);
					}

					return;
				} else if (!data.equals("")
						&& (AppUtilities2.containsText(data,
						"pay-rent") || AppUtilities2.containsText(data,
						"pay-property-rent-online"))) {

					AppUtilities2.openPayRent(this, "deeplink", "PayRent", "deeplink", data);

					return;
				} else if (!TextUtils.isEmpty(data)
						&& AppUtilities2.containsText(data, "rental-agreement-activity")) {

					AppUtilities2.openRentalAgreement(this, "shortcut", "HOME", "RentalAgreement", data);
					return;
				} else if (!TextUtils.isEmpty(data)
						&& AppUtilities2.containsText(data, "property_rented_out")) {

					try {
						final String[] propertyParams = data.split("\\?")[1].split("&");
						String propertyId = "";
						String propertyType = "";
						for (int i = 0; i < propertyParams.length; i++) {
							if (AppUtilities2.containsText(propertyParams[i], "propertyId")) {
								propertyId = propertyParams[i].split("=")[1];
							} else if (AppUtilities2.containsText(propertyParams[i], "propertyType")) {
								propertyType = propertyParams[i].split("=")[1];
							}
						}
						if (!TextUtils.isEmpty(propertyId) && !TextUtils.isEmpty(propertyType)) {
							Intent intent = new Intent(this, RentedOutFeedbackFromOwner.class);
							intent.putExtra("propertyId", propertyId);
							intent.putExtra("propertyType", propertyType);
							startWithBackStack(intent, null);
						}
					} catch (Exception e) {
						CrashLogger.logException(e);
					}

					return;
				} else if (!TextUtils.isEmpty(data)
						&& AppUtilities2.containsText(data, "-prjt-")) {

					startWithBackStack(new Intent(this, ProjectPageActivity.class).putExtra("url", data), null);
					return;
				} else if (!TextUtils.isEmpty(data)
						&& AppUtilities2.containsText(data, "showAlert")) {
					if (!AppUtilities2.containsText(data, "aLog") && !AppUtilities2.containsText(data, "nbLog")) {
						handlePostRequirementUrl(data);
					}
					return;
				} else if (!TextUtils.isEmpty(data)
						&& data.contains("zoom")) {
					openUrlInBrowser(data);
					return;
				} else if (!TextUtils.isEmpty(data)
						&& "www.homeportal.example/app/".contains(AppPreferences.normalizeUrl(data))) {
					openLauncher();
					return;
				} else if (!TextUtils.isEmpty(data)
						&& AppUtilities2.containsText(data, "home-services")) {
					AppUtilities2.openHomeServices(this, "deeplink", "HomeServices", "deeplink", data);
					return;
				} else if (!TextUtils.isEmpty(data)
						&& AppUtilities2.containsText(data, AppPreferences.normalizeUrl(AppPreferences.getString("blog_web_url", "https://www.homeportal.example/blog?hybridActionBar=true")))) {
					AppUtilities2.openBlog(this, data);
					return;
				} else if (AppUtilities2.getInstance().isHybridUrl(data) && AppUtilities2.getInstance().isLauncherUrl(data)) {
					AppController.getInstance().pendingDeepLink = data;
					AppUtilities2.getInstance().openLauncherTab(this, 0);
					finish();
					return;
				} else if (AppUtilities2.getInstance().isHybridUrl(data) && !AppUtilities2.getInstance().isLauncherUrl(data)) {
					startWithBackStack(null, data);
					return;
				} else if (AppUtilities2.getInstance().isHybridUrl(data)) {
					startWithBackStack(null, data);
					return;
				} else if (!TextUtils.isEmpty(data)
						&& AppUtilities2.containsText(data, "openInHybrid=true")) {
					startWithBackStack(null, data);
					return;
				} else if (!TextUtils.isEmpty(data)
						&& AppUtilities2.containsText(data, "isHybrid=true")) {
					startWithBackStack(null, data);
					return;
				} else if (!TextUtils.isEmpty(data)
						&& AppUtilities2.containsText(data, "meet.homeportal")) {
					HybridVideoCallActivity.start(this, data);
					return;
				} else if (!TextUtils.isEmpty(data)
						&& AppUtilities2.containsText(data, "homeportal.example/chat")) {
					this.isFirstLaunch = true;
					routeDeeplink(data);
					return;
				} else if (!TextUtils.isEmpty(data)
						&& AppUtilities2.containsText(data, "homeportal.example/open-save-contact")) {

					Uri save_contact_uri = Uri.parse(data);
					Set<String> queryParams = save_contact_uri.getQueryParameterNames();

					String name = "";
					String company = "";
					String phone = "";
					String email = "";

					for (String key : queryParams) {
						String value = save_contact_uri.getQueryParameter(key);
						switch (key) {
							case "name":
								name = value;
								break;
							case "company":
								company = value;
								break;
							case "phone":
								phone = value;
								break;
							case "email":
								email = value;
								break;
						}
					}

					AppUtilities.saveContact(this, name, phone, email, company);
					return;
				} else if (!TextUtils.isEmpty(data)
						&& "chat".equalsIgnoreCase(data)) {
					routeDeeplink("http://www.homeportal.example/chat");
					return;
				} else if (!TextUtils.isEmpty(data)
						&& AppUtilities2.containsText(data, "SearchProperty")) {
					startWithBackStack(new Intent(this, NBSearchPropertyActivity.class), null);
					return;
				} else if (!TextUtils.isEmpty(data)
						&& AppUtilities2.containsText(data, "getPropertyAlerts")) {
					startWithBackStack(new Intent(this, PropertySelectionSheetActivity.class), null);
					return;
				} else {
					routeDeeplink(data);
					return;
				}
			} catch (Exception e) {
				CrashLogger.logDebug(logTag, "process_deep_link error: ");
				e.printStackTrace();
			}
		} else {
			AppUtilities2.getInstance().trackEvent("cne_custom_event", "STOP_DEEPLINK_FOR_DISGUISE", new HashMap<>());
		}
	}
}

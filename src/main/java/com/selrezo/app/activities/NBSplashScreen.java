package com.selrezo.app.activities;

import android.app.ProgressDialog;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.features.call_logs_list.activities.CallLogsActivity;
import com.selrezo.app.features.splash_screen_lottie.SplashScreenLottieActivity;
import com.selrezo.app.models.City;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PropertySearchData;
import com.selrezo.app.models.User;
import com.selrezo.app.notifications.NBFirebaseMessagingService;
import com.selrezo.app.plotlisting.NBPostPropertyActivityPlot;
import com.selrezo.app.shortlist_prop_new.PropertyShortListNewActivity;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.ApiUrls;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.HybridDeeplinkHandler;
import com.selrezo.app.utilities.MetroHelper;
import com.selrezo.app.utilities.SecurePref;

import com.facebook.applinks.AppLinkData;
import base.BaseActivity;
import chat.LoginEvent;
import com.moengage.inapp.MoEInAppHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import static com.selrezo.app.utilities.AppUtilities2.containsIgnoreCase;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

public class NBSplashScreen extends BaseActivity {

    /**
     * Tag passed to the CrashLogger debug and error calls in this class.
     */
    private static final String logTag;
    /**
     * Commercial tenant plan URL carrying the link's UTM parameters. It is set before
     * fetchUtmUrlThenRun and read by that call's runnable, which may run only after a network
     * round trip.
     */
    String deepLinkUrl;
    /**
     * deepLink is the launch link gathered in onCreate from the deeplink extra, the data URI, a
     * push button's input_url or app-link data; launchIntent routes it when it is non-blank.
     * messageType is the push type taken from the launch intent and copied into the launcher
     * intent by scheduleLauncherStart.
     */
    String deepLink = "", messageType = "";
    String pendingDeepLink = null;
    /**
     * Set to this activity in onCreate and passed as the scope of the dynamic-link listeners, so
     * the Tasks API removes them when this activity stops.
     */
    NBSplashScreen activityRef = null;
    /**
     * Read once when the activity object is built. dayOfMonth is compared with the stored day of
     * the last splash so the daily animated-splash count can be reset on a new day.
     */
    private final Calendar calendar = Calendar.getInstance();
    private final int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    boolean isLaunched = false;
    boolean isRedirected = false;
    private String screenName = "";
    /**
     * activityType and deepLinkQueryParams are filled from the server's routing answer in
     * routeDeeplink and then passed to handleDeepLink.
     */
    String activityType = "", deepLinkQueryParams = "", notificationType = "";
    private boolean isPaused = false;
    /**
     * Set true by branches that open a listing search or a listing detail, and false when the
     * intent carries no link at all.
     */
    boolean isPropertySearch = false;
    /**
     * Value of an rmlead query parameter. processDeepLink cuts it out of the link and copies it
     * into rmLeadId, which makes openPropertyDeepLink mark the detail screen's source as RMLeads.
     */
    private String rmLeadParam = "";
    /**
     * Set just before routeDeeplink for chat links. The response handler clears it before using
     * it, so exactly one answer goes to the chat opener instead of handleDeepLink.
     */
    private boolean isChatDeepLink = false;//internal var to call chat
    /**
     * Shortcut extra from the launch intent. launchIntent passes it on to the launcher only when
     * there is no link to route.
     */
    String shortcutAction = null;
    /**
     * Set true when a CALL push button was pressed. onCreate then finishes right away, because the
     * dialer has already been started.
     */
    boolean alertsEnabled = false;
    private String pendingText = "";
    String extraText = "";
    private boolean isHandled = false;
    /**
     * Copy of rmLeadParam that outlives the rewrite of the link; a non-empty value changes the
     * source extras in openPropertyDeepLink.
     */
    private String rmLeadId = "";
    /**
     * property_id from the server routing answer, passed to handleDeepLink as the listing id for
     * edit and detail types.
     */
    String deepLinkPropertyId = "";

    static {
        logTag = "NBSplashScreen";
    }

    /**
      * Opens the launcher and closes the splash screen.
      */
    private void openLauncher() {
        // A plain startActivity, so the launcher gets no extra flags and no parent stack here.
        Intent launch = new Intent(NBSplashScreen.this, NBLauncherActivity.class);
        startActivity(launch);
        // Without finish the splash would stay in the task under the launcher, and Back from the
        // launcher would return to it.
        finish();
    }

    /**
     * Opens a post-requirement form for a link such as path?showAlerts=true&productType=PG. The
     * pairs after '?' are scanned, productType is lowercased to pg, and the PG form opens. Nothing
     * opens unless showAlerts is true and a product type is present.
     */
    private void handlePostRequirementUrl(String shortcutUrl) {
        try {
            // A link with no '?' has no element 1 and throws here; the catch at the bottom only
            // logs it.
            String[] shortcutUrlArray = shortcutUrl.split("\\?");
            String[] shortcutUrlParamsAray = shortcutUrlArray[1].split("&");
            String type = "";
            String showAlert = "";
            // Keys are matched with containsIgnoreCase, so showalerts or SHOWALERTS also count.
            // The value is the text between the first and second '=', and a pair with nothing
            // after '=' throws into the catch.
            for (int i = 0; i < shortcutUrlParamsAray.length; i++) {
                if (AppUtilities2.containsIgnoreCase(shortcutUrlParamsAray[i], "showAlerts")) { //$NON-NLS-1$
                    showAlert = shortcutUrlParamsAray[i].split("=")[1]; //$NON-NLS-1$
                } else if (AppUtilities2.containsIgnoreCase(shortcutUrlParamsAray[i], "productType")) { //$NON-NLS-1$
                    type = shortcutUrlParamsAray[i].split("=")[1]; //$NON-NLS-1$
                }
            }
            // showAlerts must read true in any letter case, and an empty product type is skipped.
            if ("true".equalsIgnoreCase(showAlert) && !TextUtils.isEmpty(type)) {
                // Opens the matching post-requirement screen with its request code
                switch (type.toLowerCase()) {
                    // sale and resale share one code, as do flatmates and flatmate, and
                    // commercial_buy and commercial_sale. Residential types go to
                    // PostUrRequirementActivity and commercial ones to
                    // NewCommercialPostYourRequirementActivity; any other value opens nothing.
                    case "rent":
                        PostUrRequirementActivity.startWithType(this, 3, 201);
                        break;
                    case "pg":
                        PostUrRequirementActivity.startWithType(this, 3, 203);
                        break;
                    case "sale":
                        PostUrRequirementActivity.startWithType(this, 3, 202);
                        break;
                    case "resale":
                        PostUrRequirementActivity.startWithType(this, 3, 202);
                        break;
                    case "flatmates":
                        PostUrRequirementActivity.startWithType(this, 3, 204);
                        break;
                    case "flatmate":
                        PostUrRequirementActivity.startWithType(this, 3, 204);
                        break;
                    case "commercial_rent":
                        NewCommercialPostYourRequirementActivity.launch(this, 3, 205);
                        break;
                    case "commercial_buy":
                        NewCommercialPostYourRequirementActivity.launch(this, 3, 206);
                        break;
                    case "commercial_sale":
                        NewCommercialPostYourRequirementActivity.launch(this, 3, 206);
                        break;
                }
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }


    /**
     * Splits a raw query string into decoded key-value pairs. For a=1&b&c=%20x the result is {a=1,
     * c= x}: b has no '=' and is skipped, and %20 decodes to a space. A null or empty string gives
     * an immutable empty map, and a repeated key keeps its last value.
     */
    private Map<String, String> parseQueryParams(String queryParams) throws UnsupportedEncodingException {
        if (queryParams == null || queryParams.isEmpty()) {
            return Collections.emptyMap();
        }
        // Decoding happens after the split, so an encoded ampersand (%26) stays inside its value.
        String[] pairs = queryParams.split("&");
        Map<String, String> result = new HashMap<>();
        for (String pair : pairs) {
            // Only the first '=' splits the pair, so a value that itself contains '=' is kept
            // whole.
            if (pair.contains("=")) {
                int idx = pair.indexOf("=");
                String key = URLDecoder.decode(pair.substring(0, idx), "UTF-8");
                // A pair that starts with '=' gives an empty key with a null value rather than an
                // empty one.
                String value = idx > 0 ? URLDecoder.decode(pair.substring(idx + 1), "UTF-8") : null;
                result.put(key, value);
            }
        }
        return result;
    }

	/**
	 * Routes one link taken from the deeplink extra of deepLinkIntent; the messageType extra
	 * chooses push-specific paths first. It then records attribution, may send the link to the
	 * server router or to token login, and tests a long ordered else-if chain of path markers. The
	 * first match opens its screen and returns. Order matters: specific markers such as
	 * commercial/owner/plan, tenant/plans/assurePlan or property/manage/rent sit above the shorter
	 * markers they contain. Anything unmatched ends in routeDeeplink, and exceptions anywhere in
	 * the chain are caught at the bottom and only logged.
	 */
	private void processDeepLink(Intent deepLinkIntent) {
		// A disguised user gets no routing at all; only the analytics event in the else branch is
		// sent.
		if (!AppPreferences.isUserDisguised()) {
			try {
				// Clears the four static search filters first, so values left by an earlier search
				// link are not reused by this one.
				AppController.sharedAccommodationFilter = "0";
				AppController.accommodationTypeFilter = "";
				AppController.tenantTypeFilter = "";
				AppController.propertyTypeFilter = "";
				String data = deepLinkIntent.getStringExtra("deeplink");
				String messageType = deepLinkIntent.getStringExtra("messageType");
				// The referrer becomes the source here. An explicit utm_source or the referrer
				// check further down can overwrite it.
				if (AppUtilities2.getReferrerUri(this) != null) {
					AppPreferences.setNbSource(AppUtilities2.getReferrerUri(this).toString());
				}

				// A missing link, the text null or an empty string ends routing with nothing
				// opened.
				if (data == null || data.equalsIgnoreCase("null") || TextUtils.isEmpty(data)) {
					isPropertySearch = false;
					return;
				}
				// The bare placeholder text is turned into an empty link, so none of the
				// text-matching branches below select it.
				if ("deeplink".equalsIgnoreCase(data)) {
					data = "";
				}
				// Reward links from a push open the photo upload screen for a logged-out user and
				// the rewards screen for a logged-in one; setUpi=true in the link adds the setUpi
				// extra.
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
				// Message-type branches run before any link-text branch and each one returns. For
				// these types the link text matters only where a branch reads it.
				if ("RM_WEEK_OFF".equalsIgnoreCase(messageType)) {
					AppUtilities.openRelationshipManagerPage(this);
					return;
				} else if ("GUEST_LOGIN".equalsIgnoreCase(messageType)) {
					// A guest-login push opens sign-up only when no one is logged in; either way
					// routing stops.
					if (!AppPreferences.isLoggedIn()) {
						openSignUpOrLogin();
					}
					return;
				} else if ("ASK_FACEBOOK_REVIEW".equalsIgnoreCase(messageType) && !TextUtils.isEmpty(data)) {
					// Keeps the link as pendingDeepLink on AppController and leaves through
					// routeAfterSplash, which opens a custom tab or a web view.
					AppController.getInstance().pendingDeepLink = data;
					routeAfterSplash();
					return;
				} else if ("TENANT_REQUIREMENT_PUSH".equalsIgnoreCase(messageType)) {
					// A null intent plus a URL makes startWithBackStack open the link in
					// HybridGenericActivity.
					startWithBackStack(null, data);
					return;

				} else if ("RM_TENANT_NC".equalsIgnoreCase(messageType)) {
					// The link is treated as a phone number when it contains '+' or only digits,
					// so +00123 or 00123 opens the dialer. Anything else opens the relationship
					// manager page.
					try {
						if (!TextUtils.isEmpty(data) && (data.contains("+") || TextUtils.isDigitsOnly(data))) {
							Intent callIntent = new Intent(Intent.ACTION_DIAL);
							// ACTION_DIAL only fills in the dialer with tel: plus the raw text; it
							// does not place the call.
							callIntent.setData(Uri.parse("tel:" + data));
							startActivity(callIntent);
							return;
						} else {
							AppUtilities.openRelationshipManagerPage(this);
							return;
						}
					} catch (Exception e) {
						CrashLogger.logException(e);
						return;
					}

				} else if (AppUtilities2.containsText(data, "www.homeportal.example/su/")) {
					// Both scheme forms of the short-link prefix are removed so only the short
					// code is posted. resolveShortUrl then feeds the full URL back into
					// processDeepLink.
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
					// Only when short links are enabled, any link containing sv is sent for
					// resolution with the base URL removed, so a link ending in sv/CODE is posted
					// as sv/CODE.
					resolveShortUrl(data.replace(ApiUrls.baseUrl, ""));
					return;
				} else if (AppUtilities2.containsText(data, "gclid")
						|| AppUtilities2.containsText(data, "gclsrc")) {
					// Ad-click markers set paid-search defaults but do not return. The UTM block
					// below can still replace each of the three values.
					AppPreferences.setNbSource("google");
					AppPreferences.setNbMedium("cpc");
					AppPreferences.setNbCampaign("adwords");
				}

				// Attribution is written in a fixed order: the gclid defaults above, then explicit
				// utm_* parameters, then a referrer that is not the app's own site, which replaces
				// source, medium and campaign again. For a link with utm_source=x opened from
				// another site's referrer, the stored source ends as that referrer, not x.
				if (!data.equals("")) {
					// The whole link is URL-decoded first so parameters inside an encoded link can
					// be read. Decoding also turns '+' into a space and throws on a stray '%',
					// which the outer catch swallows.
					Uri uri = Uri.parse(URLDecoder.decode(data, "utf-8"));

					// Each parameter is stored only when it is present and non-empty, so an absent
					// one keeps the value from resetSourceFlags or from the lines above.
					if (uri.getQueryParameter("utm_campaign") != null && !uri.getQueryParameter("utm_campaign").equals("")) {
						String utm_campaign = uri.getQueryParameter("utm_campaign");
						// Each value is written twice: once through the typed setter and once
						// under an nb_campaign key in the second preference store.
						AppPreferences.setNbCampaign(utm_campaign);
						AppPreferences.putString2("nb_campaign", utm_campaign);

						// Campaigns containing nb-offer are appended to the saved offer cookie
						// list; opening the same link again appends the same campaign again.
						if (utm_campaign.contains("nb-offer")) {
							List<String> campaignLIst = AppPreferences.getOfferCookies();
							campaignLIst.add(utm_campaign);
							AppPreferences.saveOfferCookies(campaignLIst);
						}
					}

					if (uri.getQueryParameter("utm_medium") != null && !uri.getQueryParameter("utm_medium").equals("")) {
						String utm_medium = uri.getQueryParameter("utm_medium");

						AppPreferences.setNbMedium(utm_medium);
						AppPreferences.putString2("nb_campaign_utm_medium", utm_medium);
					}
					if (uri.getQueryParameter("utm_source") != null && !uri.getQueryParameter("utm_source").equals("")) {
						String utm_source = uri.getQueryParameter("utm_source");
						AppPreferences.setNbSource(utm_source);
						AppPreferences.putString2("nb_campaign_utm_source", utm_source);
					}
					if (uri.getQueryParameter("utm_param") != null && !uri.getQueryParameter("utm_param").equals("")) {
						String utm_param = uri.getQueryParameter("utm_param");
						AppPreferences.setNbParam(utm_param);
					}
					if (uri.getQueryParameter("utm_content") != null && !uri.getQueryParameter("utm_content").equals("")) {
						String utm_content = uri.getQueryParameter("utm_content");
						AppPreferences.putString2("nb_campaign_utm_content", utm_content);
					}
					if (uri.getQueryParameter("utm_term") != null && !uri.getQueryParameter("utm_term").equals("")) {
						String utm_term = uri.getQueryParameter("utm_term");
						AppPreferences.putString2("nb_campaign_utm_Term", utm_term);
					}
					// A gclid in the link replaces the default written by the ad-click branch
					// above.
					if (uri.getQueryParameter("gclid") != null && !uri.getQueryParameter("gclid").equals("")) {
						String gclidStr = uri.getQueryParameter("gclid");
						AppPreferences.setGclid(gclidStr);
						AppPreferences.putString2("nb_campaign_gclid", gclidStr);
					}

					// The referral code and flow type are saved for a later referral flow; only
					// non-empty values are written.
					if (uri.getQueryParameter("referrer_code") != null && !uri.getQueryParameter("referrer_code").equals("")) {

						String referrerCode = uri.getQueryParameter("referrer_code");
						AppPreferences.setReferralCode(referrerCode);
					}
					if (uri.getQueryParameter("referral_flow_type") != null && !uri.getQueryParameter("referral_flow_type").equals("")) {
						String referral_flow_type = uri.getQueryParameter("referral_flow_type");
						AppPreferences.setReferralType(referral_flow_type);

					}

					// A referrer whose text does not contain the site name is treated as organic
					// traffic and becomes source and campaign itself.
					Uri referrerURI = AppUtilities2.getReferrerUri(this);

					if (referrerURI != null && !AppUtilities2.containsText(referrerURI.toString(), "homeportal")) {
						String source = referrerURI.toString();
						AppPreferences.setNbSource(source);
						AppPreferences.setNbMedium("organic");
						AppPreferences.setNbCampaign(source);
					}
				}
				AppUtilities2.prepareForDeepLink();

				// Links with alog or nblog are posted to the server router, except listing-post
				// links, which have their own branch below. The chain below still runs for them
				// unless the link is a property/manage link, so the router's answer and a local
				// branch can both act on one link.
				if ((AppUtilities2.containsText(data, "alog") || AppUtilities2.containsText(data, "nblog")) && !AppUtilities2.containsText(data, "list-your-property-for-rent-sale")) {
					routeDeeplink(data);
					if (data.contains("property/manage")) {
						return;
					}
				}

				// A ptk token triggers an auto-login post. The chain continues without waiting,
				// and a 200 answer later refreshes the session silently.
				if (AppUtilities2.containsText(data, "ptk")) {
					verifyPtkToken(data);
				}

				// Only the form ?rmlead=value is cut from the link; a pair written as
				// &rmlead=value is read into rmLeadId but stays in the link. For path?rmlead=42
				// the link becomes path and rmLeadId becomes 42.
				Map<String, String> params = AppUtilities2.getQueryParams(data);
				if (params.containsKey("rmlead")) {
					rmLeadParam = params.get("rmlead");
					rmLeadId = rmLeadParam;
					data = data.replace("?rmlead=" + rmLeadParam, "");
				}

				// From here on, each branch needs a non-empty link. Tenant services links are
				// consumed here without opening a screen.
				if (!data.equals("") &&
						AppUtilities2.containsText(data, "manage/tenant/services")) {
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "payment/initiatePayment")) {
					// Payment links are resolved by the server router, whose PLAN or
					// INITIATE_PAYMENT answer opens the payment screen.
					routeDeeplink(data);
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "property_feedback")) {
					// Opens the launcher with flags that reuse it and asks it to show the feedback
					// sheet for this link; nothing is stacked above it.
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
					// Packers and movers, know-your-rent and social sign-in links go to their
					// openers without further parsing.
					AppUtilities2.getInstance().openPackersAndMovers(this, data);
					return;
				} else if (!TextUtils.isEmpty(data) && AppUtilities2.containsText(data, "know-your-rent")) {
					AppUtilities2.openKnowYourRent(this, data);
					return;
				} else if (!TextUtils.isEmpty(data) && AppUtilities2.containsText(data, "socialSignIn?login=true")) {
					// Sign-up opens only for a logged-out user; a logged-in user stays where the
					// launch leaves them.
					if (!AppPreferences.isLoggedIn()) {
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

					// The company is everything after the first offers/, query included:
					// corporate/offers/acme?x=1 gives acme?x=1. With nothing after it no extra is
					// added and the offer screen opens on its own.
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
					// Tries the tenant plan URL with this link's UTM parameters first, and falls
					// back to the plain configured URL when that is null.
					deepLinkUrl = appendUtmParams(data);
					if (deepLinkUrl == null) {
						deepLinkUrl = AppPreferences.getPlanUrls().getNb_commercial_tenant_url();
					}
					// The screen opens from this runnable, after the marketing-lead post when the
					// link has utm_source, or at once when it does not.
					fetchUtmUrlThenRun(data, new Runnable() {
						@Override
						public void run() {
							// The hybrid flag chooses between the web plan page, with
							// from:deeplink as the param, and the native plan screen with a
							// deeplink source extra.
							if (AppPreferences.getConfiguration().getEnableHybridCommercialPlans()) {
								AppPreferences.setNbParam("from:deeplink");
								startWithBackStack(null, deepLinkUrl);
							} else {
								Intent intent1 = new Intent(
										NBSplashScreen.this,
										CommercialTenantPlansActivity.class);
								intent1.putExtra("source", "deeplink");
								startWithBackStack(intent1, null);
							}
						}
					});
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "commercial/owner/plan")) {
					// Tested before owner/plan because a commercial/owner/plan link also contains
					// owner/plan. The seller and buyer commercial branches sit above their
					// residential forms for the same reason.
					fetchUtmUrlThenRun(data, new Runnable() {
						@Override
						public void run() {
							if (AppPreferences.getConfiguration().getEnableHybridCommercialPlans()) {
								AppPreferences.setNbParam("from:deeplink");
								startWithBackStack(null, AppPreferences.getPlanUrls().getNb_commercial_owner_url());
							} else {
								Intent intent1 = new Intent(
										NBSplashScreen.this,
										CommercialOwnerPlansActivity.class);
								intent1.putExtra("source", "deeplink");
								startWithBackStack(intent1, null);
							}
						}
					});
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "commercial/seller/plan")) {
					fetchUtmUrlThenRun(data, new Runnable() {
						@Override
						public void run() {
							if (AppPreferences.getConfiguration().getEnableHybridCommercialPlans()) {
								startWithBackStack(null, AppPreferences.getPlanUrls().getNb_commercial_seller_url());
							} else {
								Intent intent1 = new Intent(
										NBSplashScreen.this,
										CommercialSellerPlansActivity.class);
								intent1.putExtra("source", "deeplink");
								startWithBackStack(intent1, null);
							}
						}
					});
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "commercial/buyer/plan")) {
					// Commercial buyer plans; unlike the tenant and owner branches, the hybrid
					// path here does not set the from:deeplink param.
					fetchUtmUrlThenRun(data, new Runnable() {
						@Override
						public void run() {
							if (AppPreferences.getConfiguration().getEnableHybridCommercialPlans()) {
								startWithBackStack(null, AppPreferences.getPlanUrls().getNb_commercial_buyer_url());
							} else {
								Intent intent1 = new Intent(
										NBSplashScreen.this,
										CommercialBuyerPlansActivity.class);
								intent1.putExtra("source", "deeplink");
								startWithBackStack(intent1, null);
							}
						}
					});
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "owner/plans/relaxplan")) {
					// owner/plans/relaxplan also contains owner/plan, so it is tested first. This
					// form opens the owner plan at once, with no marketing-lead post.
					if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
						AppPreferences.setNbParam("from:deeplink");
						startWithBackStack(null, AppPreferences.getPlanUrls().getNb_residential_owner_url());
					} else {
						final Intent intent1 = new Intent(this,
								NbMyOwnerPlanActivity.class);
						intent1.putExtra("source", "deeplink");
						startWithBackStack(intent1, null);
					}
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "owner/plan")) {
					// Residential owner plan after the lead post; the seller and buyer branches
					// below follow the same hybrid-or-native choice.
					fetchUtmUrlThenRun(data, new Runnable() {
						@Override
						public void run() {
							if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
								AppPreferences.setNbParam("from:deeplink");
								startWithBackStack(null, AppPreferences.getPlanUrls().getNb_residential_owner_url());
							} else {
								Intent intent1 = new Intent(
										NBSplashScreen.this,
										NbMyOwnerPlanActivity.class);
								intent1.putExtra("source", "deeplink");
								startWithBackStack(intent1, null);
							}
						}
					});
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "seller/plan")) {
					fetchUtmUrlThenRun(data, new Runnable() {
						@Override
						public void run() {
							if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
								AppPreferences.setNbParam("from:deeplink");
								startWithBackStack(null, AppPreferences.getPlanUrls().getNb_residential_seller_url());
							} else {
								Intent intent1 = new Intent(
										NBSplashScreen.this,
										SellerPlansActivity.class);
								intent1.putExtra("source", "deeplink");
								startWithBackStack(intent1, null);
							}
						}
					});
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "buyer/plan")) {
					fetchUtmUrlThenRun(data, new Runnable() {
						@Override
						public void run() {
							if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
								AppPreferences.setNbParam("from:deeplink");
								startWithBackStack(null, AppPreferences.getPlanUrls().getNb_residential_buyer_url());
							} else {
								Intent intent1 = new Intent(
										NBSplashScreen.this,
										BuyerPlansActivity.class);
								intent1.putExtra("source", "deeplink");
								startWithBackStack(intent1, null);
							}
						}
					});
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "property/manage/commercial/buy")) {
					// Manage links for commercial buy, sale and rent are tested before the generic
					// property/manage/ branch further down. Both base URL forms are stripped and
					// the listing id is the first remaining segment: ABC123/edit gives ABC123.
					String url = data.replace(ApiUrls.baseUrl + "property/manage/commercial/buy/", "");
					url = url.replace(ApiUrls.httpBaseUrl + "property/manage/commercial/buy/", "");
					// openedFromManageLink and propertyId are set on AppController before
					// openPropertyDetail, whose request URL reads propertyId.
					AppController.getInstance().openedFromManageLink = true;
					AppController.getInstance().propertyId = url.split("/")[0];
					openPropertyDetail("property_details", "COMMERCIAL_BUY");
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "property/manage/commercial/sale")) {
					// Commercial sale links use the COMMERCIAL_BUY type, so they load from the
					// commercial buy endpoint.
					String url = data.replace(ApiUrls.baseUrl + "property/manage/commercial/sale/", "");
					url = url.replace(ApiUrls.httpBaseUrl + "property/manage/commercial/sale/", "");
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
					// RENT has no case of its own in openPropertyDetail and loads from its default
					// endpoint.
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
					// flatmate also falls to openPropertyDetail's default endpoint.
					String url = data.replace(ApiUrls.baseUrl + "property/manage/flatmate/", "");
					url = url.replace(ApiUrls.httpBaseUrl + "property/manage/flatmate/", "");

					AppController.getInstance().openedFromManageLink = true;

					AppController.getInstance().propertyId = url.split("/")[0];
					openPropertyDetail("property_details", "flatmate");
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "property/manage/")) {
					// Any other manage link opens the manage-property screen for the parsed id
					// instead of a listing screen.
					String url = data.replace(ApiUrls.baseUrl + "property/manage/", "");
					url = url.replace(ApiUrls.httpBaseUrl + "property/manage/", "");
					AppController.getInstance().openedFromManageLink = true;
					AppController.getInstance().propertyId = url.split("/")[0];
					AppUtilities2.openManageProperty(this);
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "list-your-property-for-rent-sale/reactivate")) {
					// After the prefix is removed, the rest is expected as
					// ?propertyId=P1&type=RENT. Splitting on '&' gives ?propertyId=P1 and
					// type=RENT, the values P1 and RENT are taken by position, and
					// openReactivationPage(RENT) runs. With one pair, or a pair lacking '=',
					// nothing opens.
					String url = data.replace(ApiUrls.baseUrl + "list-your-property-for-rent-sale/reactivate", "");
					url = url.replace(ApiUrls.httpBaseUrl + "list-your-property-for-rent-sale/reactivate", "");
					// The first id is the text before '?', which is empty for the expected form
					// and is replaced by the parsed value below.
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

					// The remember-me cookie is saved before the call log screen opens.
					AppUtilities.INSTANCE.saveRememberMeCookie();

					Intent callLogsIntent = new Intent(this, CallLogsActivity.class);
					startWithBackStack(callLogsIntent, null);
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "myrewards")) {

					// A non-push rewards link opens the rewards screen whether or not anyone is
					// logged in.
					Intent myRewardsIntent = new Intent(this, NBMyRewards.class);
					startWithBackStack(myRewardsIntent, null);
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "online-rental-agreements")) {
					// Rental agreement links open the agreement flow with this link and a deeplink
					// source.
					AppUtilities2.openRentalAgreement(this, "deeplink", "HOME", "", data);
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "online-rent-receipt")) {
					// Rent receipt links open the launcher with screen type 9 and this link as its
					// url extra.
					startLauncherWithScreen(9, "deeplink", data);
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "property/pg") && AppUtilities2.containsText(data, "detail")) {
					// A PG detail link needs both markers, and it is tested before the PG search
					// branch, whose marker it also contains.
					AppController.getInstance().searchCategory = 203;
					String replaceString = ApiUrls.baseUrl;
					String tempUrl = data.replace(
							replaceString + "/", "");
					String replacedHttpUrl = ApiUrls.httpBaseUrl;
					tempUrl.replace(
							replacedHttpUrl + "/", "");

					// The base URL is removed and the rest is split on '/'; the id is the
					// second-to-last segment. property/pg/some-title/P77/detail gives five
					// segments and the id P77. With fewer than four segments nothing opens.
					String url = data.replace(
							"" + replaceString, "");
					url = url.replace("" + replacedHttpUrl, "");
					String strings[] = url.split("/");

					if (strings.length >= 4) {

						AppController.getInstance().propertyId = strings[strings.length - 2];
						AppController.getInstance().openedFromDeepLink = true;
						String propertyUrl = ApiUrls.pgV1Url + AppController.getInstance().propertyId;
						if (AppController.getInstance().propertyId != null
								&& !AppController.getInstance().propertyId.equals("")) {
							PropertyItem.ProductType type = PropertyItem.ProductType.RENT;
							// searchCategory was just set to 203, so this switch yields PG.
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
							openPropertyDeepLink(propertyUrl, type, data);
							return;
						}
					}
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "property/pg/")) {
					// PG search link: the query is decoded into AppController fields and a
					// PropertySearchData, then NewListingActivity opens with SWITCH_STATUS 203.
					isPropertySearch = true;
					AppController.getInstance().searchCategory = 203;
					// A link without '?' throws here; the outer catch logs it and nothing opens.
					String searchData = data.split("\\?")[1];
					PropertySearchData propertySearchData = new PropertySearchData();
					if (!TextUtils.isEmpty(searchData)) {
						String searchString[] = searchData.split("&");
						String isAreaFilter[] = null;
						String isRentFilter[] = null;
						// The supported city named in the link becomes the selected city before
						// the filters are read.
						selectCityByName(data);
						for (int i = 0; i < searchString.length; i++) {
							// Each pair takes at most one branch of this first chain. The area,
							// price or rent, and exclusive checks below are separate, so one pair
							// can feed both.
							if (AppUtilities2.containsText(searchString[i], "nbplace")) {
								AppController.getInstance().placeId = searchString[i].split("=")[1];
							} else if (AppUtilities2.containsText(searchString[i], "lat_lng")) {
								// lat_lng holds latitude,longitude: 10.5,20.25 gives latitude 10.5
								// and longitude 20.25. A value missing the comma throws into the
								// outer catch.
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
								// searchParam lists localities. The first locality's coordinates
								// replace any lat_lng, and a single locality also supplies the
								// place id. An empty locality map throws at next(), which this
								// catch logs, and the fields set before that point stay.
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
									// One locality clears isMultiLocalitySearch; two or more set
									// it.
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
							// Area bounds come as min,max; carpetArea and plotArea also switch the
							// matching seekbar on. A later farea pair can replace the bounds,
							// because the last matching pair wins.
							if (AppUtilities2.containsText(searchString[i],
									"carpetArea")) {
								propertySearchData.setAreaSeekbar(true);
								isAreaFilter = searchString[i].split("=")[1].split(",");
							} else if (AppUtilities2.containsText(searchString[i],
									"plotArea")) {
								propertySearchData.setPlotAreaSeekbar(true);
								isAreaFilter = searchString[i].split("=")[1].split(",");
							}
							// price is tested before rent, and both fill the same rent range.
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

						// The AppController values, including any left from before this link, are
						// copied into the search data.
						propertySearchData.setPlaceId(AppController.getInstance().placeId);
						propertySearchData.setLatitude(AppController.getInstance().latitude);
						propertySearchData.setLongitude(AppController.getInstance().longitude);
						propertySearchData.setOrderBy(AppController.getInstance().orderBy);
						propertySearchData.setGender(AppUtilities.nullToEmpty(AppController.getInstance().genderFilter));
						propertySearchData.setPgFor(AppUtilities.nullToEmpty(AppController.getInstance().pgForFilter));
						propertySearchData.setPgRoomType(AppUtilities.nullToEmpty(AppController.getInstance().pgRoomTypeFilter));
						propertySearchData.setTopPropertyID(AppUtilities.nullToEmpty(AppController.topPropertyId));
						propertySearchData.setSearchParams(AppController.getInstance().searchParams);
						propertySearchData.setSearchLocationNames(AppController.getInstance().searchLocationNames);
						propertySearchData.setLocalityMap(AppController.getInstance().getLocalityMap());

						// A search opens only with a place id or localities; otherwise the method
						// returns having only changed AppController fields.
						if ((AppController.getInstance().placeId != null && !AppController.
								getInstance().placeId.equals(""))
								|| (AppController.getInstance().searchParams != null && !AppController
								.getInstance().searchParams.isEmpty())) {

							AppController.getInstance().openedFromDeepLink = true;
							// Resident-property flags are read from the whole link.
							final HashMap<String, Boolean> residentPropertyMap = AppUtilities2.getInstance().
									getResidentPropertyMap(data, true);
							propertySearchData.setResidentPropertyMap(residentPropertyMap);

							// Only an exact pair of numbers counts as a filter: price=3000,9000
							// converts both ends through the min and max converters. A single
							// number or non-numbers gives the range 0 to maxPgRent.
							if (isRentFilter != null
									&& isRentFilter.length == 2) {

								if (AppUtilities2.isNumeric(isRentFilter[0])
										&& AppUtilities2.isNumeric(isRentFilter[1])) {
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

							// Area bounds follow the same pair rule but, unlike the rent range,
							// get no defaults when absent.
							if (isAreaFilter != null
									&& isAreaFilter.length == 2) {
								if (AppUtilities2.isNumeric(isAreaFilter[0])
										&& AppUtilities2.isNumeric(isAreaFilter[1])) {
									propertySearchData.setFilterApplied(true);
									propertySearchData.setAreaSeekbar(true);

									propertySearchData.setMinArea(propertySearchData.getMinFromActualValue(Integer.parseInt(isAreaFilter[0])));
									propertySearchData.setMaxArea(propertySearchData.getMaxFromActualValue(Integer.parseInt(isAreaFilter[1])));
								}

							}

							// Any resident-property flag found in the link also marks filters as
							// applied.
							if (residentPropertyMap.size() > 0) {
								propertySearchData.setFilterApplied(true);
							}

							CrashLogger.logDebug(logTag, "Rent: " + isRentFilter);
							Intent searchIntent = NewListingActivity.IntentFactory.newIntent(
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
						// A link ending in '?' reaches here; only a debug line is written and
						// nothing opens.
						CrashLogger.logDebug(logTag, "empty required url");
						return;
					}
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "property/buy") && AppUtilities2.containsText(data, "detail")) {
					// Buy detail: the same id rule as the PG detail, loaded from the sale endpoint
					// with the BUY type.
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

						AppController.getInstance().propertyId = strings[strings.length - 2];
						AppController.getInstance().openedFromDeepLink = true;
						String propertyUrl = ApiUrls.saleV2Url + AppController.getInstance().propertyId;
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
							openPropertyDeepLink(propertyUrl, type, data);
							return;
						}
					}
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "property/sale") && AppUtilities2.containsText(data, "detail")) {
					// Sale detail links are handled the same way as buy detail links.
					isPropertySearch = true;
					AppController.getInstance().searchCategory = 202;
					String replaceString = ApiUrls.baseUrl;

					String replacedHttpUrl = ApiUrls.httpBaseUrl;

					String url = data.replace(
							"" + replaceString, "");
					url = url.replace("" + replacedHttpUrl, "");
					String strings[] = url.split("/");

					if (strings.length >= 4) {

						AppController.getInstance().propertyId = strings[strings.length - 2];
						AppController.getInstance().openedFromDeepLink = true;
						String propertyUrl = ApiUrls.saleV2Url + AppController.getInstance().propertyId;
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

							openPropertyDeepLink(propertyUrl, type, data);
							return;
						}
					}
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "property/sale/")) {
					// Sale search link: query pairs fill AppController filters, then
					// NewListingActivity opens with SWITCH_STATUS 202.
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
							// nearby is true only for the text true, in any letter case.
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
							// type is matched on the exact key, so propType or buildingType pairs
							// do not land here.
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
							// A gfloor pair also contains floor, so gfloor is tested first to keep
							// it out of the floor branch.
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
							// propertyage pairs are already taken by the branch above, so this one
							// is reached by property_age pairs and also fills propertyAgeParam.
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
							String priceRange = searchString[i].split("=")[1];
							propertySearchData.setRent_property(priceRange);
							isRentFilter = priceRange.split(",");
						} else if (AppUtilities2.containsText(searchString[i],
								"farea")) {
							isAreaFilter = searchString[i]
									.split("=")[1].split(",");
						}
						if (AppUtilities2.containsText(searchString[i], "exclusiveProperty")) {
							propertySearchData.setExclusivePropertySelected(true);
						}
					}

					// Same guard as the PG search: a place id or localities are needed to open the
					// list.
					if ((AppController.getInstance().placeId != null && !AppController.
							getInstance().placeId.equals(""))
							|| (AppController.getInstance().searchParams != null && !AppController
							.getInstance().searchParams.isEmpty())) {
						AppController.getInstance().openedFromDeepLink = true;
						propertySearchData.setGFloor(AppController.groundFloorFilter);
						// security becomes a boolean only when its text holds true or false; other
						// values leave the search data's default.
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
						// propertyAge feeds both the age and the status fields of the search.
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

						// A numeric min,max pair sets the price range; anything else resets it to
						// 0 to maxSalePrice.
						if (isRentFilter != null
								&& isRentFilter.length == 2
								&& AppUtilities2.isNumeric(isRentFilter[0])
								&& AppUtilities2.isNumeric(isRentFilter[1])) {
							propertySearchData.setFilterApplied(true);
							propertySearchData.setMinValue(propertySearchData.getMinFromActualValue(Integer.parseInt(isRentFilter[0])));
							propertySearchData.setMaxValue(propertySearchData.getMaxFromActualValue(Integer.parseInt(isRentFilter[1])));
						} else {
							propertySearchData.setMinValue(0);
							propertySearchData.setMaxValue(AppPreferences.maxSalePrice);
						}

						// Area follows the same rule and defaults to 0 to maxCarpetArea.
						if (isAreaFilter != null
								&& isAreaFilter.length == 2
								&& AppUtilities2.isNumeric(isAreaFilter[0])
								&& AppUtilities2.isNumeric(isAreaFilter[1])) {
							propertySearchData.setFilterApplied(true);

							propertySearchData.setMinArea(propertySearchData.getMinFromActualValue(Integer.parseInt(isAreaFilter[0])));
							propertySearchData.setMaxArea(propertySearchData.getMaxFromActualValue(Integer.parseInt(isAreaFilter[1])));
						} else {
							propertySearchData.setMinArea(0);
							propertySearchData.setMaxArea(AppPreferences.maxCarpetArea);
						}

						if (residentPropertyMap.size() > 0) {
							propertySearchData.setFilterApplied(true);
						}

						Intent searchIntent = NewListingActivity.IntentFactory.newIntent(
								this, propertySearchData);
						searchIntent.putExtra("SWITCH_STATUS", 202);

						// The sale push-open event is sent just before the list opens.
						AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_FCM_PUSH, GoogleAnalyticsEventAction.EA_PUSH_OPENED_SALE, new HashMap<>());
						startWithBackStack(searchIntent, null);
						return;

					} else {
						return;
					}
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "property/plot/") && AppUtilities2.containsText(data, "detail")) {
					// Plot detail: the same id rule as above, with category 207 and the PLOT type,
					// which makes openPropertyDeepLink open the plot detail screen.
					isPropertySearch = true;
					AppController.getInstance().searchCategory = 207;
					String replaceString = ApiUrls.baseUrl;
					String replacedHttpUrl = ApiUrls.httpBaseUrl;

					String url = data.replace(
							"" + replaceString, "");
					url = url.replace("" + replacedHttpUrl, "");
					String strings[] = url.split("/");

					if (strings.length >= 4) {

						AppController.getInstance().propertyId = strings[strings.length - 2];
						AppController.getInstance().openedFromDeepLink = true;
						String propertyUrl = ApiUrls.plotV2Url + AppController.getInstance().propertyId;
						if (AppController.getInstance().propertyId != null
								&& !AppController.getInstance().propertyId.equals("")) {
							openPropertyDeepLink(propertyUrl, PropertyItem.ProductType.PLOT, data);
							return;
						}
					}
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "property/plot/")) {
					// Plot search reads parameters through Uri instead of splitting by hand, so
					// values come back percent-decoded and each key is looked up by its exact
					// name.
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
					// A lat_lng in the link overrides the coordinates taken from searchParam, and
					// nbplace below overrides its place id.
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
					// withPics and amenities both write amenities; when both are present,
					// amenities wins because it is set later.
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

					// The price range is parsed without a numeric check. A non-number or a single
					// value throws into the outer catch and no list opens.
					if (uri.getQueryParameter("price") != null) {
						String priceRange = uri.getQueryParameter("price");
						propertySearchData.setSale_price(priceRange);

						String prices[] = priceRange.split(",");
						propertySearchData.setMinValue(propertySearchData.getMinFromActualValue(Integer.parseInt(prices[0])));
						propertySearchData.setMaxValue(propertySearchData.getMaxFromActualValue(Integer.parseInt(prices[1])));
					}

					// plotArea fills the plot range and turns the plot seekbar on; it is parsed
					// the same way as price.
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

					Intent searchIntent = NewListingActivity.IntentFactory.newIntent(
							this, propertySearchData);

					searchIntent.putExtra(
							"SWITCH_STATUS",
							207);

					startWithBackStack(searchIntent, null);

					// The plot push-open event is sent after the list has been started.
					AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_FCM_PUSH, GoogleAnalyticsEventAction.EA_PUSH_OPENED_PLOT, new HashMap<>());
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "property/commercial/rent") && AppUtilities2.containsText(data, "detail")) {
					// Commercial rent detail needs at least five segments. The push-open event is
					// sent whether or not a listing was opened.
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

						AppController.getInstance().propertyId = strings[strings.length - 2];
						AppController.getInstance().openedFromDeepLink = true;
						String propertyUrl = ApiUrls.commercialRentV1Url + AppController.getInstance().propertyId;
						if (AppController.getInstance().propertyId != null
								&& !AppController.getInstance().propertyId.equals("")) {
							openPropertyDeepLink(propertyUrl, PropertyItem.ProductType.COMMERCIAL_RENT, data);
						}
					}
					AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_FCM_PUSH, GoogleAnalyticsEventAction.EA_PUSH_OPENED_COMMERCIAL_RENT, new HashMap<>());
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "property/commercial/buy") && AppUtilities2.containsText(data, "detail")) {
					// Commercial buy detail, built the same way on the commercial buy endpoint.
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

						AppController.getInstance().propertyId = strings[strings.length - 2];
						AppController.getInstance().openedFromDeepLink = true;
						String propertyUrl = ApiUrls.commercialBuyV1Url + AppController.getInstance().propertyId;
						if (AppController.getInstance().propertyId != null
								&& !AppController.getInstance().propertyId.equals("")) {
							openPropertyDeepLink(propertyUrl, PropertyItem.ProductType.COMMERCIAL_BUY, data);
						}
					}
					AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_FCM_PUSH, GoogleAnalyticsEventAction.EA_PUSH_OPENED_COMMERCIAL_BUY, new HashMap<>());
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "property") && AppUtilities2.containsText(data, "detail")) {
					// Generic detail link, tested after every typed detail branch so it only
					// catches what they did not. Category 201 makes the switch keep RENT, and
					// three segments are enough.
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

						AppController.getInstance().propertyId = strings[strings.length - 2];
						AppController.getInstance().openedFromDeepLink = true;
						String propertyUrl = ApiUrls.propertyV3AltUrl + AppController.getInstance().propertyId;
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
							openPropertyDeepLink(propertyUrl, type, data);
							return;
						}
					}
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "property/commercial/rent")) {

					// Commercial rent search: filters are parsed like the residential ones. A
					// commercial filter map and prepareCommercialSearch then shape the search, and
					// NewListingActivity opens with SWITCH_STATUS 205.
					AppController.getInstance().searchCategory = 205;
					isPropertySearch = true;
					String queryString = data.split("\\?")[1];
					String searchData[] = queryString.split("&");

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
							AppController.propertyAge = searchData[i]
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

					// Without a place id or localities there is nothing to search, and routing
					// stops.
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

					// The commercial filter map is read from the whole link; a valid rent range is
					// added to it under rent.
					final HashMap<String, String> commercialPropertyMap = AppUtilities2.getInstance().getCommercialPropertyMap(data, true);

					if (isRentFilter != null
							&& isRentFilter.length == 2
							&& AppUtilities2.isNumeric(isRentFilter[0])
							&& AppUtilities2.isNumeric(isRentFilter[1])) {
						propertySearchData.setFilterApplied(true);
						commercialPropertyMap.put("rent", propertySearchData.getRent_property());
						propertySearchData.setMinValue(propertySearchData.getMinFromActualValue(Integer.parseInt(isRentFilter[0])));
						propertySearchData.setMaxValue(propertySearchData.getMaxFromActualValue(Integer.parseInt(isRentFilter[1])));
					} else {
						propertySearchData.setMinValue(0);
						propertySearchData.setMaxValue(AppPreferences.maxCommercialRent);
					}

					// A valid area pair sets both the general and the commercial maximum.
					if (isAreaFilter != null
							&& isAreaFilter.length == 2
							&& AppUtilities2.isNumeric(isAreaFilter[0])
							&& AppUtilities2.isNumeric(isAreaFilter[1])) {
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
							propertySearchData.setMaxAreaComm(AppPreferences.maxCarpetArea);
						}
					}

					if (commercialPropertyMap.size() > 0) {
						propertySearchData.setFilterApplied(true);
					}
					propertySearchData.setCommercialPropertyMap(commercialPropertyMap);
					// prepareCommercialSearch returns the object that is actually passed to the
					// list, so later edits must go to that result.
					propertySearchData = AppUtilities2.getInstance().prepareCommercialSearch(propertySearchData);
					Intent squareIntent = NewListingActivity.IntentFactory.newIntent(
							this, propertySearchData);
					squareIntent.putExtra("SWITCH_STATUS", 205);


					startWithBackStack(squareIntent, null);
					return;

				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "property/commercial/buy")) {

					// Commercial buy search: the same flow as commercial rent, except price is
					// preferred over rent, the range goes into the map under price, and
					// SWITCH_STATUS is 206.
					AppController.getInstance().searchCategory = 206;
					isPropertySearch = true;
					selectCityByName(data);
					String queryString = data.split("\\?")[1];
					String searchData[] = queryString.split("&");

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
							AppController.propertyAge = searchData[i]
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

						// Here farea sits in the same chain as carpetArea and plotArea, so only
						// one of the three is read per pair.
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
							String priceRange = searchData[i].split("=")[1];
							propertySearchData.setRent_property(priceRange);
							isRentFilter = priceRange.split(",");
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
							&& AppUtilities2.isNumeric(isRentFilter[0])
							&& AppUtilities2.isNumeric(isRentFilter[1])) {
						propertySearchData.setFilterApplied(true);
						commercialPropertyMap.put("price", propertySearchData.getRent_property());
						propertySearchData.setMinValue(propertySearchData.getMinFromActualValue(Integer.parseInt(isRentFilter[0])));
						propertySearchData.setMaxValue(propertySearchData.getMaxFromActualValue(Integer.parseInt(isRentFilter[1])));
					} else {
						propertySearchData.setMinValue(0);
						propertySearchData.setMaxValue(AppPreferences.maxCommercialBuy);
					}

					if (isAreaFilter != null
							&& isAreaFilter.length == 2
							&& AppUtilities2.isNumeric(isAreaFilter[0])
							&& AppUtilities2.isNumeric(isAreaFilter[1])) {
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
							propertySearchData.setMaxAreaComm(AppPreferences.maxCarpetArea);
						}
					}

					if (commercialPropertyMap.size() > 0) {
						propertySearchData.setFilterApplied(true);
					}
					propertySearchData.setCommercialPropertyMap(commercialPropertyMap);
					propertySearchData = AppUtilities2.getInstance().prepareCommercialSearch(propertySearchData);
					Intent squareIntent = NewListingActivity.IntentFactory.newIntent(
							this, propertySearchData);
					squareIntent.putExtra("SWITCH_STATUS", 206);
					startWithBackStack(squareIntent, null);
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "property/rent/")) {
					// Rent search: sharedAccomodation=1 written in this exact case makes it a
					// flatmate search (204), any other link a rent search (201), and that category
					// becomes SWITCH_STATUS.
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
							// Exact key type, as in the sale search.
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
							// gfloor before floor, as in the sale search.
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
								"nearby")) {
							AppController.getInstance().showNearby = searchString[i]
									.split("=")[1].equalsIgnoreCase("true");
						} else if (AppUtilities2.containsText(searchString[i],
								"orderBy")) {
							AppController.getInstance().orderBy = searchString[i]
									.split("=")[1];
						} else if (AppUtilities2.containsText(searchString[i],
								"leaseOnly")) {
							// leaseOnly is read separately from leaseType and goes to the
							// rent-lease-only field.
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

					// Needs a place id or localities; otherwise nothing opens.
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
						// Resident-property flags from the link mark filters as applied when any
						// is present.
						final HashMap<String, Boolean> residentPropertyMap = AppUtilities2.getInstance().getResidentPropertyMap(data, true);
						propertySearchData.setResidentPropertyMap(residentPropertyMap);
						if (residentPropertyMap.size() > 0) {
							propertySearchData.setFilterApplied(true);
						}
						// Rent range: a numeric min,max pair is converted, and anything else gives
						// 0 to maxRentPrice. Area follows the same rule with maxCarpetArea.
						if (isRentFilter != null
								&& isRentFilter.length == 2) {
							if (AppUtilities2.isNumeric(isRentFilter[0])
									&& AppUtilities2.isNumeric(isRentFilter[1])) {
								propertySearchData.setFilterApplied(true);
								propertySearchData.setMinValue(propertySearchData.
										getMinFromActualValue(Integer.parseInt(isRentFilter[0])));
								propertySearchData.setMaxValue(propertySearchData.
										getMaxFromActualValue(Integer.parseInt(isRentFilter[1])));
							} else {
								propertySearchData.setMinValue(0);
								propertySearchData.setMaxValue(AppPreferences.maxRentPrice);
							}
						} else {
							propertySearchData.setMinValue(0);
							propertySearchData.setMaxValue(AppPreferences.maxRentPrice);
						}
						if (isAreaFilter != null
								&& isAreaFilter.length == 2) {
							if (AppUtilities2.isNumeric(isAreaFilter[0])
									&& AppUtilities2.isNumeric(isAreaFilter[1])) {
								propertySearchData.setFilterApplied(true);
								propertySearchData.setMinArea(propertySearchData.
										getMinFromActualValue(Integer.parseInt(isAreaFilter[0])));
								propertySearchData.setMaxArea(propertySearchData.
										getMaxFromActualValue(Integer.parseInt(isAreaFilter[1])));
							} else {
								propertySearchData.setMinArea(0);
								propertySearchData.setMaxArea(AppPreferences.maxCarpetArea);
							}
						} else {
							propertySearchData.setMinArea(0);
							propertySearchData.setMaxArea(AppPreferences.maxCarpetArea);
						}
						Intent searchIntent = NewListingActivity.IntentFactory.newIntent(
								this, propertySearchData);
						// The category chosen from sharedAccomodation decides whether the list
						// opens on rent or flatmate.
						searchIntent.putExtra("SWITCH_STATUS", AppController.getInstance().searchCategory);
						AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_FCM_PUSH, GoogleAnalyticsEventAction.EA_PUSH_OPENED_RENT, new HashMap<>());
						startWithBackStack(searchIntent, null);
						return;
					} else {
						return;
					}
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data,
						"myprofile")) {

					// Profile, shortlist and owner-contact links need a logged-in user; otherwise
					// a login prompt is shown instead.
					if (AppController.getInstance().isLoggedIn) {
						Intent intent = new Intent(this,
								NBMyProfileActivity.class);
						startWithBackStack(intent, null);
					} else {
						AppUtilities2.getInstance().showLoginPrompt(getString(R.string.login_to_continue_message1), this, 112);
					}
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data,
						"shortlists")) {
					if (AppController.getInstance().isLoggedIn) {
						startWithBackStack(PropertyShortListNewActivity.createIntent(this, "shortlist_page", "1", null), null);
					} else {
						AppUtilities2.getInstance().showLoginPrompt(getString(R.string.login_to_continue_message1), this, 112);
					}
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data,
						"ownercontacts")) {
					// With propertyID and baseType in the query, the contacted listing opens
					// directly; without them, the contacted tab of the shortlist screen opens.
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
							startWithBackStack(PropertyShortListNewActivity.createIntent(this, "contacted_page", "10", null), null);
						}
					} else {
						AppUtilities2.getInstance().showLoginPrompt(getString(R.string.login_to_continue_message1), this, 112);
					}

					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data,
						"mylisting")) {
					// Strips both base forms of mylisting/property/ and any contacted/, so
					// mylisting/property/contacted/P9 passes P9. A logged-out user gets nothing.
					if (AppController.getInstance().isLoggedIn) {
						String puid = "";
						puid = data.replace(
								ApiUrls.baseUrl + "mylisting/property/", "");

						puid = puid.replace(
								ApiUrls.httpBaseUrl + "mylisting/property/", "");

						puid = puid.replace(
								"contacted/", "");

						Intent intent = new Intent(this,
								MyListingsActivity.class);

						intent.putExtra("propertyID", puid);

						startWithBackStack(intent, null);
					}
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data,
						"clicknearn")) {

					Intent intent = new Intent(this,
							NBClickNEarnUploadPhotos.class);

					startWithBackStack(intent, null);
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data,
						"app_deeplink_msg")) {


					Intent intent = new Intent(this,
							FeedbackActivity.class);

					intent.putExtra("inbox", true);

					startWithBackStack(intent, null);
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
					// assurePlan is tested before tenant/plans, which it contains.
					Intent intent = new Intent(this, AssurePlanActivity.class);
					startWithBackStack(intent, null);
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data,
						"tenant/plans")) {
					if (AppPreferences.getConfiguration()
							.getEnableHybridResidentialPlans()) {
						AppPreferences
								.setNbParam("from:deeplink");
						startWithBackStack(null, AppPreferences
								.getPlanUrls().getNb_residential_tenant_url());
					} else {
						Intent intent = new Intent(this, NbMyPlanActivity.class);
						intent.putExtra("source", "deeplink");
						startWithBackStack(intent, null);
					}
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data,
						"list-your-property-for-rent-sale")) {
					// Listing-post links without btk or ptk open the owner-contact flow, the
					// hybrid page for nblog links, or the native post form.
					if (!AppUtilities2.containsText(data, "btk") && !AppUtilities2.containsText(data, "ptk")) {
						// OWNER_CONTACT_PUSH is matched with exact case.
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
						// With a token, the current user is logged out first and the flag marks
						// the post-property entry. The ptk itself was already sent for auto-login
						// above.
						AppController.getInstance().fromPostPropertyLink = true;
						AppPreferences.setLoginStatus(false);
						NBMyProfileActivity.logout(this);
					}
					// hybridActionBar=false is appended after '&', continuing the link's existing
					// query.
					startWithBackStack(null, data + "&hybridActionBar=false");
					return;
				} else if (!data.equals("") && (AppUtilities2.containsText(data,
						"property/visits/tenant") || AppUtilities2.containsText(data,
						"property/visits/owner"))) {
					Intent intent = new Intent(this, MyAppointmentsActivity.class);
					startWithBackStack(intent, null);
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "nbpay")
						) {
					// Payment links open in the hybrid view for a logged-in user and are also kept
					// as pendingDeepLink; others are sent to sign-up.
					if (AppController.getInstance().isLoggedIn) {
						AppController.getInstance().pendingDeepLink = data;
						AppUtilities.openHybridUrl(this, data);
					} else {
						openSignUpOrLogin();
					}
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "owner/nri-plans")) {
					// owner/nri-plans is tested before the broader nri marker below.
					startWithBackStack(null, data);
					return;
				} else if (!data.equals("")
						&& AppUtilities2.containsText(data, "nri")) {
					// Two launcher intents are stacked before openNri runs on top of them.
					TaskStackBuilder stackBuilder = TaskStackBuilder.create(AppController.getInstance());
					stackBuilder.addParentStack(NBLauncherActivity.class);
					stackBuilder.addNextIntent(new Intent(this, NBLauncherActivity.class));
					stackBuilder.addNextIntent(new Intent(this, NBLauncherActivity.class));
					stackBuilder.startActivities();
					AppUtilities2.openNri(this, data);
					return;
				} else if (!TextUtils.isEmpty(data)
						&& AppUtilities2.containsText(data, "plans/sell")) {
					// Seller and buyer plan links follow the hybrid flag, without the
					// from:deeplink param.
					if (AppPreferences.getConfiguration()
							.getEnableHybridResidentialPlans()) {
						startWithBackStack(null, AppPreferences
								.getPlanUrls().getNb_residential_seller_url());
					} else {
						Intent intentSellerPlan = new Intent(this,
								SellerPlansActivity.class);
						startWithBackStack(intentSellerPlan, null);
					}

					return;
				} else if (!TextUtils.isEmpty(data)
						&& AppUtilities2.containsText(data, "plans/buyer")) {
					if (AppPreferences.getConfiguration()
							.getEnableHybridResidentialPlans()) {
						startWithBackStack(null, AppPreferences
								.getPlanUrls().getNb_residential_buyer_url());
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

					// Both pay-rent markers open the pay-rent flow with the link and a deeplink
					// source.
					AppUtilities2.openPayRent(this, "deeplink", "PayRent", "deeplink", data);

					return;
				} else if (!TextUtils.isEmpty(data)
						&& AppUtilities2.containsText(data, "rental-agreement-activity")) {

					AppUtilities2.openRentalAgreement(this, "shortcut", "HOME", "RentalAgreement", data);
					return;
				} else if (!TextUtils.isEmpty(data)
						&& AppUtilities2.containsText(data, "property_rented_out")) {

					// Reads propertyId and propertyType from the query. The feedback screen opens
					// only when both are non-empty, and a malformed query is logged by the local
					// catch.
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
					// Links carrying aLog or nbLog are left alone here; others open a
					// post-requirement form.
					if (!AppUtilities2.containsText(data, "aLog") && !AppUtilities2.containsText(data, "nbLog")) {
						handlePostRequirementUrl(data);
					}
					return;
				} else if (!TextUtils.isEmpty(data)
						&& data.contains("zoom")) {
					// Any link containing zoom is handed to an outside app through
					// openUrlInBrowser.
					openUrlInBrowser(data);
					return;
				} else if (!TextUtils.isEmpty(data)
						&& "www.homeportal.example/app/".contains(AppPreferences.getUrlHostPath(data))) {
					// The launcher opens when the text getUrlHostPath returns for the link is
					// contained in the fixed app landing path.
					openLauncher();
					return;
				} else if (!TextUtils.isEmpty(data)
						&& AppUtilities2.containsText(data, "home-services")) {
					AppUtilities2.openHomeServices(this, "deeplink", "HomeServices", "deeplink", data);
					return;
				} else if (!TextUtils.isEmpty(data)
						&& AppUtilities2.containsText(data, AppPreferences.getUrlHostPath(AppPreferences.getString2("blog_web_url", "https://www.homeportal.example/blog?hybridActionBar=true")))) {
					// Blog links are matched on getUrlHostPath of the configured blog URL, or of
					// the default when none is stored.
					AppUtilities2.openBlog(this, data);
					return;
				} else if (AppUtilities2.getInstance().isHybridUrl(data) && AppUtilities2.getInstance().isLauncherUrl(data)) {
					// A hybrid link meant for a launcher tab is kept as pendingDeepLink, launcher
					// tab 0 opens, and the splash finishes.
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
						&& AppUtilities2.containsText(data, "openInHybrid=true") && isAppHost(data)) {
					// openInHybrid=true and isHybrid=true are honoured only for the app's own
					// hosts, as checked by isAppHost.
					startWithBackStack(null, data);
					return;
				} else if (!TextUtils.isEmpty(data)
						&& AppUtilities2.containsText(data, "isHybrid=true") && isAppHost(data)) {
					startWithBackStack(null, data);
					return;
				} else if (!TextUtils.isEmpty(data)
						&& AppUtilities2.containsText(data, "meet.homeportal")) {
					HybridVideoCallActivity.start(this, data);
					return;
				} else if (!TextUtils.isEmpty(data)
						&& AppUtilities2.containsText(data, "homeportal.example/chat")) {
					// isChatDeepLink makes routeDeeplink send its answer to the chat opener.
					this.isChatDeepLink = true;
					routeDeeplink(data);
					return;
				} else if (!TextUtils.isEmpty(data)
						&& AppUtilities2.containsText(data, "homeportal.example/open-save-contact")) {

					// Only name, company, phone and email are read. Other keys are ignored, a
					// repeated key keeps its first value, and missing fields stay empty.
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

					AppUtilities.addContact(this, name, phone, email, company);
					return;
				} else if (!TextUtils.isEmpty(data)
						&& "chat".equalsIgnoreCase(data)) {
					// The bare word chat is routed as the site's chat URL, but without
					// isChatDeepLink, so its answer goes through handleDeepLink.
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
					// Whatever no branch above matched is resolved by the server router.
					routeDeeplink(data);
					return;
				}
			} catch (Exception e) {
				// Any exception in the chain, including malformed query pairs, is logged here and
				// nothing opens.
				CrashLogger.logDebug(logTag, "process_deep_link error: ");
				e.printStackTrace();
			}
		} else {
			AppUtilities2.getInstance().trackEvent("cne_custom_event", "STOP_DEEPLINK_FOR_DISGUISE", new HashMap<>());
		}
	}

    /**
     * Routes the launch. With a non-blank deepLink, the launcher intent built by
     * scheduleLauncherStart only carries the link and messageType into processDeepLink and is not
     * started itself. With no link, the launcher starts with the shortcut action and the splash
     * finishes.
     */
    private void launchIntent(Intent intent) {
        if (deepLink != null && !deepLink.trim().isEmpty()) {
            intent.putExtra("deeplink", deepLink);
            processDeepLink(intent);
        } else {
            // The shortcut action is attached only when present, so the launcher can tell a plain
            // start from a shortcut start.
            if (!TextUtils.isEmpty(shortcutAction)) {
                intent.putExtra("shortcut_action", shortcutAction);
            }
            startActivity(intent);
            finish();
        }
    }

    /**
     * Starts the destination with the launcher under it. A non-empty destinationUrl wins and opens
     * HybridGenericActivity with that url, dropping firstIntent; otherwise firstIntent is stacked.
     * One of the two must be supplied, since setFlags is called on firstIntent.
     */
    private void startWithBackStack(Intent firstIntent, String destinationUrl) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(AppController.getInstance());
        stackBuilder.addParentStack(NBLauncherActivity.class);
        Intent mainPageIntent = new Intent(this, NBLauncherActivity.class);
        stackBuilder.addNextIntent(mainPageIntent);

        if (destinationUrl != null && !destinationUrl.isEmpty()) {
            firstIntent = new Intent(this, HybridGenericActivity.class)
                    .putExtra("url", destinationUrl);
            stackBuilder.addNextIntent(firstIntent);
        } else if (firstIntent != null) {
            stackBuilder.addNextIntent(firstIntent);
        }
        // The reuse and no-animation flags go on the top intent only; the launcher intent below
        // keeps its defaults.
        firstIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);

        // startActivities launches the parents, the launcher and the target together as one task.
        stackBuilder.startActivities();
    }

    /**
     * Opens sign-up for links that require login. The v2 flow returns with request code 28, and
     * onActivityResult then continues to the launcher whatever the result; otherwise the older
     * owner sign-up opens.
     */
    private void openSignUpFlow() {
        if (AppPreferences.isSignupV2()) {
            Intent signUpIntent = new Intent(NBSplashScreen.this, NBSingleSignUpFlowActivity.class);
            // Reads deepLink, so it relies on the caller having checked that a link is set;
            // listing-post links mark the flow as a reactivation flow.
            if (deepLink.contains("list-your-property-for-rent-sale")) {
                signUpIntent.putExtra("isReactiveAdFlow", true);
            }
            startActivityForResult(signUpIntent, 28);
        } else {
            AppUtilities2.getInstance().openOwnerSignup(NBSplashScreen.this);
        }
    }

    /**
     * Opens the URL in another app only when some app can handle it; otherwise nothing happens.
     */
    private void openUrlInBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(this.getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /** The server the app talks to, or the web site whose links open the app (see the manifest). */
    private boolean isAppHost(String url) {
        // Accepts a URL whose host is the API host, the fixed site host, or a subdomain of either.
        // Hosts compare in lower case, and a URL without a host is rejected.
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase();
        for (String appHost : new String[]{Uri.parse(ApiUrls.baseUrl).getHost(), "www.homeportal.example"}) {
            if (appHost == null) {
                continue;
            }
            String domain = appHost.toLowerCase();
            if (domain.startsWith("www.")) {
                domain = domain.substring(4);
            }
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Saves every supported city whose name appears in the link, so the last match wins. It then
     * sets searchLocationNames from the selected city, which is the previously saved one when
     * nothing matched. An empty link changes nothing.
     */
    private void selectCityByName(String cityParam) {
        if (!TextUtils.isEmpty(cityParam)) {
            for (City cityModel : AppPreferences.getSupportedCities()) {
                // The match ignores case and looks for the city name anywhere in the link text.
                if (AppUtilities2.containsIgnoreCase(cityParam, cityModel.getName())) {
                    AppPreferences.saveSelectedCity(cityModel);
                }
            }
            AppController.getInstance().searchLocationNames = AppPreferences.getSelectedCity().name;   // the place a link's listing names (DeeplinkHandler.applyCityFromUrl too), unless its searchParam names localities
        }
    }

    /**
     * Resets all five attribution values to direct on each create, so only the link processed in
     * this launch can set them.
     */
    private void resetSourceFlags() {
        AppPreferences.setNbCampaign("direct");
        AppPreferences.setNbMedium("direct");
        AppPreferences.setNbSource("direct");
        AppPreferences.setNbParam("direct");
        AppPreferences.setGclid("direct");
    }

    /**
     * Posts the ptk value from the link to the auto-login endpoint. When the answer's statusCode
     * is 200, the user session is refreshed silently; errors go only to the base handler.
     */
    private void verifyPtkToken(String action_url) {
        android.net.Uri partToken = android.net.Uri.parse(action_url);

        // Nothing is posted when ptk is absent or empty.
        if (partToken.getQueryParameter("ptk") != null && !partToken.getQueryParameter("ptk").equals("")) {
            final String ptkToken = partToken.getQueryParameter("ptk");

            ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {

                @Override
                public void onStringResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.optString("statusCode").equalsIgnoreCase("200")) {
                            NBSplashScreen.this.refreshUserSessionSilently();
                        }
                    } catch (Exception e) {
                        CrashLogger.logException(e);
                    }
                }

                @Override
                public String getUrl() {
                    // The token is appended to the auto-login URL as a ptk=value query pair.
                    return ApiUrls.autoLoginUrl + "ptk" + "=" + ptkToken;
                }

                @Override
                public void onJsonResponse(JSONObject jsonObject) {

                }

                @Override
                public void onError(VolleyError volleyError) {
                    super.onError(volleyError);
                }

            };
            apiRequestHandler.postFormForString(1);
        }
    }

    /**
     * Capitalises the first letter at the start and after whitespace, and keeps every other
     * character as it is. acme one becomes Acme One, and 9x pro becomes 9X Pro, because a digit
     * does not use up the pending capital. Null or empty input is returned unchanged.
     */
    private static String capitalizeWords(String input) {
        if (TextUtils.isEmpty(input)) return input;
        char[] chars = input.toCharArray();
        String result = "";
        boolean capitalizeNext = true;

        for (char c : chars) {
            if (capitalizeNext && Character.isLetter(c)) {
                result += Character.toUpperCase(c);
                capitalizeNext = false;
            } else {
                // Only whitespace re-arms the capital; punctuation and digits pass through and
                // leave the flag as it was.
                if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                }
                result += c;
            }
        }
        return result;
    }

    /**
     * Runs onComplete at once for links without utm_source. Otherwise it shows a cancellable
     * dialog, posts the link as requestedUrl to the marketing-lead endpoint, and runs onComplete
     * on success and on error alike. Navigation therefore goes ahead once any answer arrives, even
     * if the dialog was cancelled.
     */
    private void fetchUtmUrlThenRun(final String url, final Runnable onComplete) {
        if (!url.contains("utm_source")) {
            onComplete.run();
            return;
        }

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.loading_property_details));
        progressDialog.show();

        new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {
                dismissDialogSafely(progressDialog);
                onComplete.run();
            }

            @Override
            public String getUrl() {
                return "" + ApiUrls.marketingLeadUrl;
            }

            @Override
            public void onJsonResponse(JSONObject jsonObject) {
            }

            @Override
            public void onError(VolleyError volleyError) {
                // On failure the dialog is closed and the base handler runs before navigation
                // continues.
                dismissDialogSafely(progressDialog);
                super.onError(volleyError);
                onComplete.run();
            }

            @Override
            public Map<String, String> buildParams() {
                // Starts from the base handler's parameters and adds the link being routed.
                Map<String, String> params = super.buildParams();
                params.put("requestedUrl", url);
                return params;
            }
        }.postFormForString(1);
    }

    /**
     * Opens a custom tab when the detected city contains one of the cities in the ::-separated
     * preference value; otherwise it opens a web view activity with the referrer URI. Both paths
     * finish the splash. For CityA::CityB and a detected city of cityb east, the second entry
     * matches, ignoring case.
     */
    private void routeAfterSplash() {
        AppController.getInstance().isInitialized = AppPreferences.getChromeValue();
        final String[] splittedCitiesArray = AppController.getInstance().isInitialized.split("::");
        boolean isSupportedCity = false;
        Uri referrerUri = AppUtilities2.getReferrerUri(this);

        for (int i = 0; i < splittedCitiesArray.length; i++) {
            if (AppUtilities2.containsIgnoreCase(AppController.getInstance().detectedCity, splittedCitiesArray[i]))
                isSupportedCity = true;
        }

        if (isSupportedCity) {
            AppUtilities2.getInstance().displayChromeCustomTab(NBSplashScreen.this, 1010);
            finish();
        } else {
            Intent intent = new Intent(NBSplashScreen.this, NBWebViewFragmentGeneralActivity.class);
            // The referrer URI may be null; it is passed as read.
            intent.putExtra("uri", referrerUri);
            startWithBackStack(intent, null);
            finish();
        }
    }

    /**
     * Dismisses only while the activity is not finishing, and logs rather than throws if the
     * dialog's window is already gone.
     */
    private void dismissDialogSafely(ProgressDialog dialog) {
        try {
            if (dialog != null && !isFinishing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Opens the launcher, reusing any existing one, with displayView set and the screen type,
     * source and url it should show.
     */
    private void startLauncherWithScreen(int screenType, String source, String destinationUrl) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(AppController.getInstance());
        stackBuilder.addParentStack(NBLauncherActivity.class);
        stackBuilder.addNextIntent(new Intent(NBSplashScreen.this, NBLauncherActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("displayView", true)
                .putExtra("screenType", screenType)
                .putExtra("source", source)
                .putExtra("url", destinationUrl));
        stackBuilder.startActivities();
    }

    /**
     * getDeviceName is called for its side effect of storing the manufacturer and model on
     * AppController; its return value is not used here.
     */
    private void recordDeviceInfo() {
        getDeviceName();
        AppController.getInstance().sdkVersion = android.os.Build.VERSION.SDK;
    }

    /**
     * Builds a display name and stores the raw manufacturer and model. A model that starts with
     * the manufacturer is used alone, capitalised: acme and acme one give Acme One. Any other
     * manufacturer is capitalised and put in front, so acme and Z1 give Acme Z1. startsWith is
     * case-sensitive.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        AppController.getInstance().deviceManufacturer = manufacturer;
        AppController.getInstance().deviceModel = model;
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        } else if (manufacturer.equalsIgnoreCase("HTC")) {
            // For the one manufacturer matched by name here, the prefix is the literal in fixed
            // capitals rather than capitalizeWords.
            return "HTC " + model;
        }
        return capitalizeWords(manufacturer) + " " + model;
    }

    /**
     * Opens the v2 single sign-up flow for result 2001, whose success opens the launcher with
     * activity cards, or else the older owner sign-up.
     */
    private void openSignUpOrLogin() {
        if (AppPreferences.isSignupV2()) {
            Intent lypSignUpIntent = new Intent(this, NBSingleSignUpFlowActivity.class);
            startActivityForResult(lypSignUpIntent, 2001);
        } else {
            AppUtilities2.getInstance().openOwnerSignup(this);
        }
    }

    /**
     * Handles a tap on a push action button. buttonData is JSON with actionName, buttonIdentifier,
     * optional ec and ea for an event, and jsonObj for the action. CALL opens the dialer and sets
     * alertsEnabled so onCreate finishes; any other button puts its input_url into deepLink,
     * replacing the link read from the intent. Malformed data clears alertsEnabled and is logged.
     */
    private void handleActionButtonPush(Intent intent) {
        Bundle pushBundle = intent.getExtras();
        try {
            String actionNotificationTag = pushBundle.getString("notificationTAG");
            int actionNotificationID = pushBundle.getInt("notificationID");
            String eventCategory = pushBundle.getString("eventCategory");
            String actionName = "";

            String jsonString = pushBundle.getString("buttonData");
            JSONObject actionButtonData = new JSONObject(jsonString);
            // The notification is cancelled for either button kind and also when buttonData is an
            // empty object.
            if (actionButtonData.length() > 0) {

                actionName = actionButtonData.getString("actionName");
                String buttonIdentifier = actionButtonData.optString("buttonIdentifier");
                String ec = actionButtonData.optString("ec");
                String ea = actionButtonData.optString("ea");
                // The event is sent only when both ec and ea are non-empty.
                if(!ec.isEmpty() && !ea.isEmpty())
                    AppUtilities2.getInstance().trackEvent(ec, ea);

                String buttonJsonString = actionButtonData.getString("jsonObj");
                JSONObject jsonObject = new JSONObject(buttonJsonString);
                if (jsonObject.length() > 0) {
                    switch (buttonIdentifier) {
                        case ("CALL"):
                            // FLAG_ACTIVITY_NEW_TASK lets the dialer start as its own task while
                            // the splash finishes.
                            alertsEnabled = true;
                            String phoneNo = jsonObject.optString("phoneNo");
                            Intent callintent = new Intent(Intent.ACTION_DIAL);
                            callintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            callintent.setData(Uri.parse("tel:" + phoneNo));

                            startActivity(callintent);

                            NBFirebaseMessagingService.cancelNotificationByTag(NBSplashScreen.this, actionNotificationTag, actionNotificationID);
                            break;
                        default:
                            alertsEnabled = false;
                            deepLink = jsonObject.optString("input_url");
                            NBFirebaseMessagingService.cancelNotificationByTag(NBSplashScreen.this, actionNotificationTag, actionNotificationID);
                    }
                }
            } else {
                NBFirebaseMessagingService.cancelNotificationByTag(NBSplashScreen.this, actionNotificationTag, actionNotificationID);
            }
            // A push event named after the action is sent with messageType, uniqueCode and the
            // action name.
            Map<String, String> analParams = new HashMap<>();
            analParams.put("messageType", pushBundle.getString("messageType"));
            analParams.put("uniqueCode", pushBundle.getString("uniqueCode"));
            analParams.put("extraAction", actionName);
            AppUtilities2.getInstance().trackEventWithParams(eventCategory,  getString(R.string.nb_event_triggered_label)+"NB_PUSH_"+actionName, analParams);
        } catch (Exception e)
        {
            alertsEnabled = false;
            CrashLogger.logException(e);
        }

    }

    /**
     * Uses app-link data only when the feature flag is on and no link was found earlier.
     */
    private void resolveLinkFromIntent() {
        if (!AppUtilities2.isFacebookDeeplinkEnabled())
            return;

        AppLinkData chatData = AppLinkData.createFromActivity(this);

        if (chatData != null && chatData.getTargetUri() != null && deepLink == null) {
            String chatUrl = chatData.getTargetUri().toString().replace("https://", "");
            chatUrl = chatUrl.replace("http://", "");

            if (chatUrl.contains("www") || chatUrl.contains("isHybrid=true")) {
                chatUrl = "https://" + chatUrl;
            }
            deepLink = chatUrl;
        }
    }

    /**
     * Opens the metro search for the given city and product type with the launcher underneath.
     */
    private void openMetroSearch(String metroCity, String propertyType) {
        Intent propertiesList = new Intent(NBSplashScreen.this, NBSearchPropertyActivity.class);
        propertiesList.putExtra("isMetro", true);
        propertiesList.putExtra("city", metroCity);
        propertiesList.putExtra("propertyType", propertyType);
        startWithBackStack(propertiesList, null);
    }

    /**
     * Posts the launch decision 20 ms later on the looper of the thread that creates the Handler,
     * which is the main thread for both callers. It hands a launcher intent carrying messageType
     * to launchIntent.
     */
    private void scheduleLauncherStart() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // All three redirect-on-start flags are cleared first, and each is set again below
                // only for a logged-in user with the matching availability check.
                AppPreferences.setRedirectToTrmOnStart(false);
                AppPreferences.setRedirectToOrmOnStart(false);

                AppPreferences.setRedirectToCpmsOnStart(false);


                if (AppPreferences.isLoggedIn() && AppPreferences.isRmAvailable()) {

                    AppPreferences.setRedirectToTrmOnStart(true);
                }
                if (AppPreferences.isLoggedIn() && AppPreferences.isOrmAvailable()) {

                    AppPreferences.setRedirectToOrmOnStart(true);
                }

                if (AppPreferences.isLoggedIn() && AppPreferences.isCpmsPm(AppController.getInstance())) {

                    AppPreferences.setRedirectToCpmsOnStart(true);
                }

                Intent intent = new Intent(NBSplashScreen.this, NBLauncherActivity.class);
                intent.putExtra("messageType", "" + messageType);
                launchIntent(intent);
            }
        }, 20L);
    }

    /**
     * True when the stored last-splash day equals today's day of the month. The default 0 is never
     * a day of the month, so a fresh install counts as not shown.
     */
    private Boolean isSplashShownToday() {
        return AppPreferences.getInt2("pref_last_day_splash_screen", 0) == dayOfMonth;
    }

    /**
     * Posts the stored email, phone and user id to the public login endpoint. A Success answer
     * marks the user logged in, starts the launcher with userLoggedIn and the email, stores rm
     * availability, the disguise flag and user info from data, and dispatches the after-login
     * event. Any other answer marks the user logged out. Errors are only printed.
     */
    public void verifyLoginSession(final Context context) {
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {
                // An empty response is ignored, leaving login state as it was.
                if (TextUtils.isEmpty(response)) return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("message").equalsIgnoreCase("Success")) {
                        AppPreferences.setLoginStatus(true);
                        AppController.getInstance().publicLoginDone = true;
                        AppController.getInstance().isUserLoggedIn = true;
                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(AppController.getInstance());
                        stackBuilder.addParentStack(NBLauncherActivity.class);
                        stackBuilder.addNextIntent(
                                new Intent(NBSplashScreen.this, NBLauncherActivity.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        .putExtra("userLoggedIn", true).putExtra("email", AppPreferences.getUserEmail()));
                        stackBuilder.startActivities();

                        JSONObject dataJson = jsonObject.optJSONObject("data");
                        if (dataJson != null) {
                            AppPreferences.setRmAvailable("true".equals(dataJson.optString("rmAvailable")));
                            AppPreferences.setUserField("isUserDisguiseOrNC", dataJson.optBoolean("isUserDisguiseOrNC") ? true : false);
                            User.decodeUserInfo(dataJson);
                        }

                        AppController.getInstance().dispatchLoginEvent(LoginEvent.AFTER_PUBLIC_LOGIN);
                    } else {
                        // Not login
                        AppPreferences.setLoginStatus(false);
                        // The phone-required message also shows a toast and opens the
                        // change-number screen.
                        if (jsonObject.optString("message").equalsIgnoreCase("Phone number is required")) {
                            AppUtilities2.getInstance().showToastAtOffset(jsonObject.optString("message"), context, 160);
                            Intent intent = new Intent(context, ChangeMobileNumberActivity.class);
                            context.startActivity(intent);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }

            }

            @Override
            public Map<String, String> buildParams() {
                // Builds its own parameters, so nothing from the base handler is sent.
                Map<String, String> params = new HashMap<>();
                params.put("email", AppPreferences.getUserEmail());
                params.put("phone", AppPreferences.getUserMobile());
                params.put("userId", AppPreferences.getUserId());
                return params;
            }

            @Override
            public String getUrl() {

                return "" + ApiUrls.publicLoginUrl;
            }

            @Override
            public void onJsonResponse(JSONObject jsonObject) {

            }

            @Override
            public void onError(VolleyError volleyError) {
                volleyError.printStackTrace();

            }
        };

        apiRequestHandler.postFormForString(1);
    }

    public void onCallback() {}



    /**
     * Acts on the server's routing answer. It first resets four static fields that the listing
     * branches reuse as filter slots, applies UTM values from queryParams, and may refresh the
     * session. Then activityType selects one branch: plan and payment screens, edit screens,
     * listing searches decoded from queryParams, detail screens by propertyIdString, or a web
     * target for unknown types. Errors are printed and nothing opens.
     */
    public void handleDeepLink(String activityType, String queryParams, String propertyIdString, String targetUrl, boolean autoLogin, String editType,
                        String baseType, final String routedDeepLink, JSONObject deepLinkData) {

        try {

            AppController.appVersion = "0";
            AppController.lastSyncError = "";
            AppController.syncError = "";
            AppController.authError = "";
            // A missing utm_campaign, utm_medium or utm_param is cleared to empty, while a missing
            // utm_source or gclid keeps the earlier value.
            if (!queryParams.equals("") && !queryParams.equals("")) {
                try {
                    Map<String, String> mapResult = parseQueryParams(queryParams);
                    if (mapResult.containsKey("utm_campaign")) {
                        AppPreferences.setNbCampaign(mapResult.get("utm_campaign"));
                    } else {
                        AppPreferences.setNbCampaign("");
                    }
                    if (mapResult.containsKey("utm_medium")) {
                        AppPreferences.setNbMedium(mapResult.get("utm_medium"));
                    } else {
                        AppPreferences.setNbMedium("");
                    }
                    if (mapResult.containsKey("utm_source")) {
                        AppPreferences.setNbSource(mapResult.get("utm_source"));
                    }
                    if (mapResult.containsKey("utm_param")) {
                        AppPreferences.setNbParam(mapResult.get("utm_param"));
                    } else {
                        AppPreferences.setNbParam("");
                    }
                    if (mapResult.containsKey("gclid")) {
                        AppPreferences.setGclid(mapResult.get("gclid"));
                    }
                } catch (UnsupportedEncodingException e) {
                    CrashLogger.logError(logTag, "processDeepLinkForServer : UnsupportedEncodingException");
                }

            }

            // With autoLogin the session is refreshed. A showAlert link waits for the refresh
            // behind a dialog and then opens the post-requirement form; other links refresh
            // silently and routing continues at once.
            if(autoLogin) {
                if (!TextUtils.isEmpty(routedDeepLink) && containsIgnoreCase(routedDeepLink, "showAlert")) {
                    refreshUserSession(true,new Runnable() {
                        @Override
                        public void run() {
                            handlePostRequirementUrl(routedDeepLink);
                        }
                    });
                } else {
                    refreshUserSessionSilently();
                }
            }

            // A blank activity type stops after the UTM and login steps.
            if (activityType == null || TextUtils.isEmpty(activityType)) {
                return;
            }

            // Every query pair is checked against all five keys, so planId and plan_id both fill
            // plan_id, and a later pair overwrites an earlier one.
            if("PAYMENT_INITIATE".equalsIgnoreCase(activityType)){
                String[] params = queryParams.split("&");
                Intent intent = new Intent(NBSplashScreen.this, NbPaymentInitiate.class);
                for (int i = 0; i < params.length; i++) {
                    if (containsIgnoreCase(params[i], "planId"))
                        intent.putExtra("plan_id", params[i].split("=")[1]);
                    if(containsIgnoreCase(params[i],"amount"))
                        intent.putExtra("amount",params[i].split("=")[1]);
                    if(containsIgnoreCase(params[i],"payment_type"))
                        intent.putExtra("payment_type",params[i].split("=")[1]);
                    if(containsIgnoreCase(params[i],"header_display"))
                        intent.putExtra("header",params[i].split("=")[1]);
                    if(containsIgnoreCase(params[i],"plan_id"))
                        intent.putExtra("plan_id",params[i].split("=")[1]);
                }
                // The payment screen opens on page 1 with a deeplink source, even when no plan id
                // was found.
                intent.putExtra("source","deeplink");
                intent.putExtra("page",1);
                startWithBackStack(intent,null);
                return;
            }

            // Metro search opens only for a supported city from the answer's data. With no data or
            // another city, the launcher is started instead.
            if ("METRO_SEARCH".equalsIgnoreCase(activityType)) {
                if(deepLinkData == null){
                    startActivity(new Intent(NBSplashScreen.this, NBLauncherActivity.class));
                }else if(MetroHelper.isCityMetroSupported(deepLinkData.optString("city"))){
                    openMetroSearch(deepLinkData.optString("city"), deepLinkData.optString("product_type"));
                }else{
                    startActivity(new Intent(NBSplashScreen.this, NBLauncherActivity.class));
                }
                return;
            }
            // WEBVIEW stores the target URL and leaves through routeAfterSplash; without a URL
            // nothing opens.
            if ("WEBVIEW".equalsIgnoreCase(activityType)) {
                if (targetUrl != null && !targetUrl.equalsIgnoreCase("")) {
                    AppController.getInstance().webUrl = targetUrl;
                    routeAfterSplash();
                }
                return;
            }
            // BASIC_PLAN needs a target URL before it opens, though the URL itself is not passed
            // on.
            if ("BASIC_PLAN".equalsIgnoreCase(activityType)) {
                if (targetUrl != null && !targetUrl.equalsIgnoreCase("")) {
                    startWithBackStack(new Intent(NBSplashScreen.this, NbMyFreePlanActivity.class),null);
                }
                return;
            }
            // CHAT opens the inbox only for a logged-in user.
            if ("CHAT".equalsIgnoreCase(activityType)) {
                if (AppController.getInstance().loggedIn) {
                    Intent intent = new Intent(NBSplashScreen.this, FeedbackActivity.class);
                    intent.putExtra("inbox",true);
                    startWithBackStack(intent,null);
                }
                return;
            }
            // Matched as text inside the type, so any type containing packers-and-movers opens the
            // packers flow with the target URL.
            if (AppUtilities2.containsIgnoreCase(activityType,"packers-and-movers")) {
                AppUtilities2.getInstance().openHomePackersMovers(this,targetUrl);
                return;
            }

            if ("CORPORATE_OFFER".equalsIgnoreCase(activityType)) {
                startWithBackStack(new Intent(NBSplashScreen.this, CorporatePlanOfferActivity.class),null);
                return;
            }

            // The owner plan follows the hybrid flag with from:deeplink, as the link-text owner
            // plan branch does.
            if ("OWNER_PLAN".equalsIgnoreCase(activityType)) {
                if(AppPreferences.getConfiguration().getEnableHybridResidentialPlans()){
                    AppPreferences.setNbParam("from:deeplink");
                    startWithBackStack(null,AppPreferences.getPlanUrls().getNb_residential_owner_url());
                    return;
                }
                Intent intent = new Intent(NBSplashScreen.this, NbMyOwnerPlanActivity.class);
                intent.putExtra("source", "deeplink");
                startWithBackStack(intent,null);
                return;
            }

            // Edit types turn on edit mode, set the listing id, and open the listing screen named
            // by editType with baseType as its property type.
            if ("RENT_EDIT_PROPERTY".equalsIgnoreCase(activityType) ||
                    "BUY_EDIT_PROPERTY".equalsIgnoreCase(activityType) ||
                    "PG_EDIT_PROPERTY".equalsIgnoreCase(activityType) ||
                    "COMM_BUY_EDIT_PROPERTY".equalsIgnoreCase(activityType) ||
                    "COMM_RENT_EDIT_PROPERTY".equalsIgnoreCase(activityType) ||
                    "PLOT_EDIT_PROPERTY".equalsIgnoreCase(activityType)) {
                AppController.getInstance().editMode = true;
                AppController.getInstance().propertyId = propertyIdString;

                openPropertyDetail(editType, baseType);
                return;
            }


            // CREATE_PROPERTY opens the first post-property step with the launcher underneath.
            if ("CREATE_PROPERTY".equalsIgnoreCase(activityType)) {
                startWithBackStack(new Intent(NBSplashScreen.this, NBPostPropertyDetailStep1.class),null);
                return;
            }

            // REWARDS opens launcher screen 11 only when a target URL came with the answer; the
            // URL goes into webUrl, not into the intent.
            if ("REWARDS".equalsIgnoreCase(activityType)) {
                if (targetUrl != null && !targetUrl.equalsIgnoreCase("")) {
                    AppController.getInstance().webUrl = targetUrl;
                    startLauncherWithScreen(11, "", "");
                }
                return;
            }
            if ("RENTAL_AGREEMENT".equalsIgnoreCase(activityType)) {
                AppUtilities2.openRentalAgreement(this,"deeplink","HOME");
                return;
            }
            // RENT_RECEIPT passes the target URL to launcher screen 9, and only when a URL is
            // present.
            if ("RENT_RECEIPT".equalsIgnoreCase(activityType)) {
                if (!TextUtils.isEmpty(targetUrl)) {
                    startLauncherWithScreen(9, "deeplink", targetUrl);
                }
                return;
            }

            if ("MY_APPOINTMENTS".equalsIgnoreCase(activityType)) {
                startWithBackStack(new Intent(NBSplashScreen.this, MyAppointmentsActivity.class),null);
                return;
            }

            // Rent list: sharedAccomodation=1 in this exact case selects 204, otherwise 201.
            // Filters go into static AppController slots: syncError holds tenant type, appVersion
            // shared accommodation, lastSyncError accommodation type, authError type, pushToken
            // building type, lastPhase availability, lastState security, lastStage gfloor,
            // lastStep hideAlreadySeen, lastSource top property id, and deviceToken property age.
            // The slots are copied into PropertySearchData below.
            if ("RENT_LIST".equalsIgnoreCase(activityType)) {

                if (queryParams.contains("sharedAccomodation=1"))
                    AppController.getInstance().listingType = 204;
                else
                    AppController.getInstance().listingType = 201;

                try {
                    isPropertySearch = true;
                    String[] params = queryParams.split("&");

                    String[] rentArray = null;
                    String[] areaArray = null;
                    PropertySearchData data = new PropertySearchData();
                    for (int i = 0; i < params.length; i++) {
                        if (containsIgnoreCase(params[i], "nbplace")) {
                            AppController.getInstance().placeId = params[i].split("=")[1];
                        } else if(containsIgnoreCase(params[i],"lat_lng")){
                            // lat_lng is latitude,longitude; a value without a comma throws into
                            // this branch's catch.
                            AppController.getInstance().latitude = Double.parseDouble(params[i].split("=")[1].split(",")[0]);
                            AppController.getInstance().longitude = Double.parseDouble(params[i].split("=")[1].split(",")[1]);
                        }else if (containsIgnoreCase(params[i], "tenantType")) {
                            AppController.syncError = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "tenanttype")) {
                            AppController.syncError = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "sharedaccomodation")) {
                            AppController.appVersion = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "accomodationtype")) {
                            AppController.lastSyncError = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "topPropertyId")) {
                            AppController.lastSource = params[i].split("=")[1];
                        } else if (params[i].split("=").length > 0 && params[i].split("=")[0].equalsIgnoreCase("type")) {
                            // Exact key type, so propType or buildingType pairs do not land here.
                            AppController.authError = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "buildingType")) {
                            AppController.pushToken = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "availability")) {
                            AppController.lastPhase =  params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "leaseType")) {
                            AppController.getInstance().leaseType = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "furnishing")) {
                            AppController.getInstance().furnishing = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "parking")) {
                            AppController.getInstance().parking = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "security")) {
                            AppController.lastState = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "gfloor")) {
                            // gfloor sits above floor because a gfloor pair also contains floor.
                            AppController.lastStage = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "floor")) {
                            AppController.getInstance().floor = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "hideAlreadySeen")) {
                            AppController.lastStep = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "withPics")) {
                            AppController.getInstance().withPics = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "withPics")) {
                            AppController.getInstance().withPics = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "property_age")||containsIgnoreCase(params[i],"propertyage")) {
                            AppController.lastMode = params[i].split("=")[1];
                            AppController.deviceToken = params[i].split("=")[1];
                        }
                        else if (containsIgnoreCase(params[i], "searchParam")) {
                            // The first locality gives the coordinates. singleLocality is set
                            // false when there is exactly one locality, which then also supplies
                            // the place id, and true otherwise; an empty map throws at next() and
                            // is logged.
                            try {
                                AppController.getInstance().searchParams = params[i].split("=")[1];
                                AppController.getInstance().searchLocationNames = AppUtilities2.getLocalityLabel(AppController.getInstance().searchParams);
                                AppController.getInstance().setLocalityIds(AppUtilities2.getLocalitiesByPlaceId(AppController.getInstance().searchParams));
                                AppController.getInstance().latitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLatitude();
                                AppController.getInstance().longitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLongitude();
                                if (AppController.getInstance().getLocalityMap().size() == 1) {
                                    AppController.getInstance().singleLocality = false;
                                    AppController.getInstance().placeId = AppController.getInstance().getLocalityMap().values().iterator().next().getPlaceId();
                                } else {
                                    AppController.getInstance().singleLocality = true;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashLogger.logException(e);
                            }
                        }
                        // These keys are matched with '=' attached, and these checks run for every
                        // pair independently of the chain above.
                        if (containsIgnoreCase(params[i], "carpetArea=")) {

                            data.setAreaSeekbar(true);
                            areaArray = params[i].split("=")[1].split(",");
                        } else if (containsIgnoreCase(params[i], "plotArea=")) {
                            data.setPlotAreaSeekbar(true);
                            areaArray = params[i].split("=")[1].split(",");
                        }
                        if (containsIgnoreCase(params[i], "rent=")) {
                            String rent = params[i].split("=")[1];
                            data.setRent_property(rent);
                            rentArray = rent.split(",");
                        } else if (containsIgnoreCase(params[i], "farea=")) {
                            // farea keeps its raw text in lastResult, which setFArea receives when
                            // the area range is valid.
                            AppController.lastResult = params[i].split("=")[1];
                            areaArray = AppController.lastResult.split(",");
                        }
                    }

                    // A place id or localities are required; without them no list opens.
                    if (AppController.getInstance().placeId != null && !AppController.getInstance().placeId.equals("") || AppController.getInstance().searchParams != null && !AppController.getInstance().searchParams.isEmpty()) {
                        AppController.getInstance().hasSearch = true;
                        data.setPropertyAge(AppController.deviceToken);
                        data.setGFloor(AppController.lastStage);
                        if (containsIgnoreCase(AppController.lastState, "true") || containsIgnoreCase(AppController.lastState, "false")) {
                            data.setSecurity(Boolean.parseBoolean(AppController.lastState));
                        }
                        data.setFloors(AppController.getInstance().floor);
                        data.setHideAlreadySeen(AppController.lastStep);
                        data.setAvailability(AppController.lastPhase);
                        data.setLeaseType(AppController.getInstance().leaseType);
                        data.setFurnishing(AppController.getInstance().furnishing);
                        data.setParking(AppController.getInstance().parking);
                        data.setPlaceId(AppController.getInstance().placeId);
                        data.setLatitude(AppController.getInstance().latitude);
                        data.setLongitude(AppController.getInstance().longitude);
                        data.setTenantType_property(AppController.syncError);
                        data.setSharedAccomodation_property(AppController.appVersion);
                        data.setAccomodationType_property(AppController.lastSyncError);
                        data.setType_property(AppController.authError);
                        data.setTopPropertyID(AppController.lastSource);
                        data.setPropType(AppController.pushToken);
                        data.setSearchParams(AppController.getInstance().searchParams);
                        data.setSearchLocationNames(AppController.getInstance().searchLocationNames);
                        data.setLocalityMap(AppController.getInstance().getLocalityMap());

                        // parseFilterParams reads residential flags from the raw query; any flag
                        // marks filters as applied.
                        HashMap<String, Boolean> residentialPropertyMap = AppUtilities2.getInstance().parseFilterParams(queryParams, false);
                        data.setResidentPropertyMap(residentialPropertyMap);

                        if(residentialPropertyMap.size()>0){
                            data.setFilterApplied(true);
                        }

                        // A digits-only min,max pair becomes the range; otherwise the range is 0
                        // to maxRentPrice.
                        if (rentArray != null && rentArray.length == 2 && AppUtilities.INSTANCE.isDigitsOnly(rentArray[0]) && AppUtilities.INSTANCE.isDigitsOnly(rentArray[1])) {

                            data.setFilterApplied(true);
                            data.setMinValue(data.getMinFromActualValue(Integer.parseInt(rentArray[0])));
                            data.setMaxValue(data.getMaxFromActualValue(Integer.parseInt(rentArray[1])));
                        } else {
                            data.setMinValue(0);
                            data.setMaxValue(AppPreferences.maxRentPrice);
                        }


                        // Area follows the same rule with maxCarpetArea, and a valid pair also
                        // passes lastResult to setFArea.
                        if (areaArray == null || areaArray.length != 2 || !AppUtilities.INSTANCE.isDigitsOnly(areaArray[0]) || !AppUtilities.INSTANCE.isDigitsOnly(areaArray[1])) {
                            data.setMinArea(0);
                            data.setMaxArea(AppPreferences.maxCarpetArea);
                        } else {
                            data.setFilterApplied(true);
                            data.setFArea(AppController.lastResult);
                            data.setMinArea(data.getMinFromActualValue(Integer.parseInt(areaArray[0])));
                            data.setMaxArea(data.getMaxFromActualValue(Integer.parseInt(areaArray[1])));
                        }

                        startWithBackStack(NewListingActivity.IntentFactory.newIntent(this, data),null);
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return;
            } else if ("RENT_COM_LIST".equalsIgnoreCase(activityType)) {

                // Commercial rent list: only placeId is checked before opening. The commercial
                // filter map gains the rent range when it is valid, and invalid ranges leave the
                // search data's defaults.
                try {
                    AppController.getInstance().listingType = 205;
                    isPropertySearch = true;
                    String[] params = queryParams.split("&");

                    String[] rentArray = null;
                    String[] areaArray = null;
                    PropertySearchData data = new PropertySearchData();
                    for (int i = 0; i < params.length; i++) {
                        if (containsIgnoreCase(params[i], "nbplace")) {
                            AppController.getInstance().placeId = params[i].split("=")[1];
                        }else if(containsIgnoreCase(params[i],"lat_lng")){
                            AppController.getInstance().latitude = Double.parseDouble(params[i].split("=")[1].split(",")[0]);
                            AppController.getInstance().longitude = Double.parseDouble(params[i].split("=")[1].split(",")[1]);
                        } else if (containsIgnoreCase(params[i], "searchParam")) {
                            try {
                                AppController.getInstance().searchParams = params[i].split("=")[1];
                                AppController.getInstance().searchLocationNames = AppUtilities2.getLocalityLabel(AppController.getInstance().searchParams);
                                AppController.getInstance().setLocalityIds(AppUtilities2.getLocalitiesByPlaceId(AppController.getInstance().searchParams));
                                AppController.getInstance().latitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLatitude();
                                AppController.getInstance().longitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLongitude();
                                if (AppController.getInstance().getLocalityMap().size() == 1) {
                                    AppController.getInstance().singleLocality = false;
                                    AppController.getInstance().placeId = AppController.getInstance().getLocalityMap().values().iterator().next().getPlaceId();
                                } else {
                                    AppController.getInstance().singleLocality = true;
                                }

                            } catch (Exception e) {
                                CrashLogger.logException(e);
                            }
                        }
                        if (containsIgnoreCase(params[i], "carpetArea=")) {
                            areaArray = params[i].split("=")[1].split(",");
                        } else if (containsIgnoreCase(params[i], "plotArea=")) {
                            data.setPlotAreaSeekbar(true);
                            areaArray = params[i].split("=")[1].split(",");
                        }
                        if (containsIgnoreCase(params[i], "rent=")) {
                            String rent = params[i].split("=")[1];
                            data.setRent_property(rent);
                            rentArray = rent.split(",");
                        } else if (containsIgnoreCase(params[i], "farea=")) {
                            AppController.lastResult = params[i].split("=")[1];
                            areaArray = AppController.lastResult.split(",");
                        }

                    }
                    if (AppController.getInstance().placeId != null && !AppController.getInstance().placeId.equals("")) {
                        AppController.getInstance().hasSearch = true;
                        data.setPlaceId(AppController.getInstance().placeId);
                        data.setLatitude(AppController.getInstance().latitude);
                        data.setLongitude(AppController.getInstance().longitude);
                        data.setSearchParams(AppController.getInstance().searchParams);
                        data.setSearchLocationNames(AppController.getInstance().searchLocationNames);
                        data.setLocalityMap(AppController.getInstance().getLocalityMap());
                        // Commercial filters are read from the raw query into their own map.
                        HashMap<String, String> commercialPropertyMap = AppUtilities2.getInstance().parseSearchFilters(queryParams, false);

                        if (rentArray != null && rentArray.length == 2 && AppUtilities.INSTANCE.isDigitsOnly(rentArray[0]) && AppUtilities.INSTANCE.isDigitsOnly(rentArray[1])) {
                            data.setFilterApplied(true);
                            commercialPropertyMap.put("rent", data.getRent_property());
                            data.setMinValue(data.getMinFromActualValue(Integer.parseInt(rentArray[0])));
                            data.setMaxValue(data.getMaxFromActualValue(Integer.parseInt(rentArray[1])));
                        }


                        // A valid area pair sets both the general and the commercial maximum from
                        // the same upper bound.
                        if (areaArray != null && areaArray.length == 2 && AppUtilities.INSTANCE.isDigitsOnly(areaArray[0]) && AppUtilities.INSTANCE.isDigitsOnly(areaArray[1])) {
                            data.setFilterApplied(true);
                            data.setAreaSeekbar(true);
                            data.setFArea(AppController.lastResult);
                            data.setMinArea(data.getMinFromActualValue(Integer.parseInt(areaArray[0])));
                            data.setMaxArea(data.getMaxFromActualValue(Integer.parseInt(areaArray[1])));
                            data.setMaxAreaComm(data.getMaxFromActualValue(Integer.parseInt(areaArray[1])));
                        }
                        if(commercialPropertyMap.size()>0) {
                            data.setFilterApplied(true);
                        }
                        data.setCommercialPropertyMap(commercialPropertyMap);
                        startWithBackStack(NewListingActivity.IntentFactory.newIntent(this, data),null);
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return;
            } else if ("BUY_LIST".equalsIgnoreCase(activityType)) {


                // Buy list: filters as in the rent list, with price into salePrice, propertyage
                // into deviceToken, and proptype or buildingType into pushToken. Only placeId is
                // checked before opening.
                try {
                    AppController.getInstance().listingType = 202;
                    isPropertySearch = true;
                    String[] params = queryParams.split("&");

                    String[] areaArray = null;
                    String[] rentArray = null;
                    PropertySearchData data = new PropertySearchData();
                    for (int i = 0; i < params.length; i++) {
                        if (containsIgnoreCase(params[i], "nbplace")) {
                            AppController.getInstance().placeId = params[i].split("=")[1];
                        } else if(containsIgnoreCase(params[i],"lat_lng")){
                            AppController.getInstance().latitude = Double.parseDouble(params[i].split("=")[1].split(",")[0]);
                            AppController.getInstance().longitude = Double.parseDouble(params[i].split("=")[1].split(",")[1]);
                        } else if (containsIgnoreCase(params[i], "tenantType")) {
                            AppController.syncError = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "price")) {
                            // price here fills salePrice; the separate price= check below also
                            // fills the range.
                            AppController.salePrice = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "propertyage")) {
                            AppController.deviceToken = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "proptype")) {
                            AppController.pushToken = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "topPropertyId")) {
                            AppController.lastSource = params[i].split("=")[1];
                        } else if (params[i].split("=").length > 0 && params[i].split("=")[0].equalsIgnoreCase("type")) {
                            AppController.authError = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "propType")) {
                            AppController.pushToken = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "buildingType")) {
                            AppController.pushToken = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "availability")) {
                            AppController.lastPhase =  params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "leaseType")) {
                            AppController.getInstance().leaseType = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "furnishing")) {
                            AppController.getInstance().furnishing = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "parking")) {
                            AppController.getInstance().parking = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "security")) {
                            AppController.lastState = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "gfloor")) {
                            AppController.lastStage = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "floor")) {
                            AppController.getInstance().floor = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "hideAlreadySeen")) {
                            AppController.lastStep = params[i].split("=")[1];
                        }  else if (containsIgnoreCase(params[i], "withPics")) {
                            AppController.getInstance().withPics = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "property_age")||containsIgnoreCase(params[i],"propertyage")) {
                            AppController.lastMode = params[i].split("=")[1];
                            AppController.deviceToken = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "searchParam")) {
                            try {
                                AppController.getInstance().searchParams = params[i].split("=")[1];
                                AppController.getInstance().searchLocationNames = AppUtilities2.getLocalityLabel(AppController.getInstance().searchParams);
                                AppController.getInstance().setLocalityIds(AppUtilities2.getLocalitiesByPlaceId(AppController.getInstance().searchParams));
                                AppController.getInstance().latitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLatitude();
                                AppController.getInstance().longitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLongitude();
                                if (AppController.getInstance().getLocalityMap().size() == 1) {
                                    AppController.getInstance().singleLocality = false;
                                    AppController.getInstance().placeId = AppController.getInstance().getLocalityMap().values().iterator().next().getPlaceId();
                                } else {
                                    AppController.getInstance().singleLocality = true;
                                }

                            } catch (Exception e) {
                                CrashLogger.logException(e);
                            }
                        }
                        if (containsIgnoreCase(params[i], "carpetArea=")) {
                            data.setAreaSeekbar(true);
                            areaArray = params[i].split("=")[1].split(",");
                        } else if (containsIgnoreCase(params[i], "plotArea=")) {
                            data.setPlotAreaSeekbar(true);
                            areaArray = params[i].split("=")[1].split(",");
                        }
                        if (containsIgnoreCase(params[i], "price=")) {
                            String rent = params[i].split("=")[1];
                            data.setRent_property(rent);
                            rentArray = rent.split(",");
                        } else if (containsIgnoreCase(params[i], "farea=")) {
                            AppController.lastResult = params[i].split("=")[1];
                            areaArray = AppController.lastResult.split(",");
                        }
                        if (containsIgnoreCase(params[i], "exclusiveProperty=")) {
                            data.setExclusivePropertySelected(true);
                        }
                    }

                    // Valid ranges below are applied without marking filters as applied, and
                    // invalid ones leave the defaults.
                    if (AppController.getInstance().placeId != null && !AppController.getInstance().placeId.equals("")) {
                        AppController.getInstance().hasSearch = true;
                        data.setPropertyAge(AppController.deviceToken);
                        data.setGFloor(AppController.lastStage);
                        if (containsIgnoreCase(AppController.lastState, "true") || containsIgnoreCase(AppController.lastState, "false")) {
                            data.setSecurity(Boolean.parseBoolean(AppController.lastState));
                        }
                        data.setFloors(AppController.getInstance().floor);
                        data.setHideAlreadySeen(AppController.lastStep);
                        data.setAvailability(AppController.lastPhase);
                        data.setLeaseType(AppController.getInstance().leaseType);
                        data.setFurnishing(AppController.getInstance().furnishing);
                        data.setParking(AppController.getInstance().parking);
                        data.setPlaceId(AppController.getInstance().placeId);
                        data.setLatitude(AppController.getInstance().latitude);
                        data.setLongitude(AppController.getInstance().longitude);
                        data.setTenantType_property(AppController.syncError);
                        data.setSale_price(AppController.salePrice);
                        data.setPropertyStatus(AppController.deviceToken);
                        data.setType_property(AppController.authError);
                        data.setTopPropertyID(AppController.lastSource);
                        data.setPropType(AppController.pushToken);
                        data.setSearchParams(AppController.getInstance().searchParams);
                        data.setSearchLocationNames(AppController.getInstance().searchLocationNames);
                        data.setLocalityMap(AppController.getInstance().getLocalityMap());
                        // Residential flags from the raw query are attached without changing the
                        // applied flag.
                        data.setResidentPropertyMap(AppUtilities2.getInstance().parseFilterParams(queryParams, false));

                        if (rentArray != null && rentArray.length == 2 && AppUtilities.INSTANCE.isDigitsOnly(rentArray[0]) && AppUtilities.INSTANCE.isDigitsOnly(rentArray[1])) {
                            data.setMinValue(data.getMinFromActualValue(Integer.parseInt(rentArray[0])));
                            data.setMaxValue(data.getMaxFromActualValue(Integer.parseInt(rentArray[1])));
                        }

                        if (areaArray != null && areaArray.length == 2 && AppUtilities.INSTANCE.isDigitsOnly(areaArray[0]) && AppUtilities.INSTANCE.isDigitsOnly(areaArray[1])) {
                            data.setMinArea(data.getMinFromActualValue(Integer.parseInt(areaArray[0])));
                            data.setMaxArea(data.getMaxFromActualValue(Integer.parseInt(areaArray[1])));
                        }

                        startWithBackStack(NewListingActivity.IntentFactory.newIntent(this, data),null);
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return;
            } else if("PG_LIST".equalsIgnoreCase(activityType)) {
                isPropertySearch = true;
                AppController.getInstance().listingType = 203;
                try {
                    String[] rentArray = null;
                    String[] areaArray = null;
                    PropertySearchData data = new PropertySearchData();
                    // An empty query returns at once, after the listing type has already been set.
                    if(TextUtils.isEmpty(queryParams))
                        return;
                    String[] params = queryParams.split("&");
                    for (int i = 0; i < params.length; i++) {
                        if (containsIgnoreCase(params[i], "nbPlace")) {
                            AppController.getInstance().placeId = params[i].split("=")[1];
                        } else if(containsIgnoreCase(params[i],"lat_lng")){
                            AppController.getInstance().latitude = Double.parseDouble(params[i].split("=")[1].split(",")[0]);
                            AppController.getInstance().longitude = Double.parseDouble(params[i].split("=")[1].split(",")[1]);
                        } else if (containsIgnoreCase(params[i], "gender")) {
                            AppController.getInstance().gender = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "availablefor")) {
                            AppController.getInstance().availableFor = params[i].split("=")[1];
                        }  else if (containsIgnoreCase(params[i], "occupancy")) {
                            AppController.getInstance().occupancy = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "topPropertyId")) {
                            AppController.lastSource = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "searchParam")) {
                            try {
                                AppController.getInstance().searchParams = params[i].split("=")[1];
                                AppController.getInstance().searchLocationNames = AppUtilities2.getLocalityLabel(AppController.getInstance().searchParams);
                                AppController.getInstance().setLocalityIds(AppUtilities2.getLocalitiesByPlaceId(AppController.getInstance().searchParams));
                                AppController.getInstance().latitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLatitude();
                                AppController.getInstance().longitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLongitude();
                                if (AppController.getInstance().getLocalityMap().size() == 1) {
                                    AppController.getInstance().singleLocality = false;
                                    AppController.getInstance().placeId = AppController.getInstance().getLocalityMap().values().iterator().next().getPlaceId();
                                } else {
                                    AppController.getInstance().singleLocality = true;
                                }

                            } catch (Exception e) {
                                CrashLogger.logException(e);
                            }
                        }

                        if (containsIgnoreCase(params[i], "carpetArea=")) {
                            data.setAreaSeekbar(true);
                            areaArray = params[i].split("=")[1].split(",");
                        } else if (containsIgnoreCase(params[i], "plotArea=")) {
                            data.setPlotAreaSeekbar(true);
                            areaArray = params[i].split("=")[1].split(",");
                        }
                        if (containsIgnoreCase(params[i], "price=")) {
                            String rent = params[i].split("=")[1];
                            data.setRent_property(rent);
                            rentArray = rent.split(",");
                        } else if (containsIgnoreCase(params[i], "rent=")) {
                            String rent = params[i].split("=")[1];
                            data.setRent_property(rent);
                            rentArray = rent.split(",");
                        } else if (containsIgnoreCase(params[i], "farea=")) {
                            AppController.lastResult = params[i].split("=")[1];
                            areaArray = AppController.lastResult.split(",");
                        }
                        if (containsIgnoreCase(params[i], "exclusiveProperty")) {
                            data.setExclusivePropertySelected(true);
                        }
                    }

                    // Only a place id opens the list; PG fields are copied with null turned into
                    // empty text.
                    if (AppController.getInstance().placeId != null && !AppController.getInstance().placeId.equals("")) {
                        AppController.getInstance().hasSearch = true;
                        data.setPlaceId(AppController.getInstance().placeId);
                        data.setLatitude(AppController.getInstance().latitude);
                        data.setLongitude(AppController.getInstance().longitude);
                        data.setGender(AppUtilities.nullToEmpty(AppController.getInstance().gender));
                        data.setPgFor(AppUtilities.nullToEmpty(AppController.getInstance().availableFor));
                        data.setPgRoomType(AppUtilities.nullToEmpty(AppController.getInstance().occupancy));
                        data.setTopPropertyID(AppUtilities.nullToEmpty(AppController.lastSource));
                        data.setSearchParams(AppController.getInstance().searchParams);
                        data.setSearchLocationNames(AppController.getInstance().searchLocationNames);
                        data.setLocalityMap(AppController.getInstance().getLocalityMap());
                        HashMap<String, Boolean> residentialPropertyMap = AppUtilities2.getInstance().parseFilterParams(queryParams, false);
                        data.setResidentPropertyMap(residentialPropertyMap);

                        if(residentialPropertyMap.size()>0){
                            data.setFilterApplied(true);
                        }

                        if (rentArray != null && rentArray.length == 2 && AppUtilities.INSTANCE.isDigitsOnly(rentArray[0]) && AppUtilities.INSTANCE.isDigitsOnly(rentArray[1])) {
                            data.setFilterApplied(true);
                            data.setMinValue(data.getMinFromActualValue(Integer.parseInt(rentArray[0])));
                            data.setMaxValue(data.getMaxFromActualValue(Integer.parseInt(rentArray[1])));
                        }

                        if (areaArray != null && areaArray.length == 2 && AppUtilities.INSTANCE.isDigitsOnly(areaArray[0]) && AppUtilities.INSTANCE.isDigitsOnly(areaArray[1])) {
                            data.setFilterApplied(true);
                            data.setAreaSeekbar(true);
                            data.setFArea(AppController.lastResult);
                            data.setMinArea(data.getMinFromActualValue(Integer.parseInt(areaArray[0])));
                            data.setMaxArea(data.getMaxFromActualValue(Integer.parseInt(areaArray[1])));
                        }

                        startWithBackStack(NewListingActivity.IntentFactory.newIntent(this, data),null);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return;
            } else if ("BUY_COM_LIST".equalsIgnoreCase(activityType)) {


                // Commercial buy list: the same shape as the commercial rent list, with listing
                // type 206 and price preferred over rent.
                try {
                    AppController.getInstance().listingType = 206;
                    isPropertySearch = true;
                    String[] params = queryParams.split("&");

                    String[] areaArray = null;
                    String[] rentArray = null;
                    PropertySearchData data = new PropertySearchData();
                    for (int i = 0; i < params.length; i++) {
                        if (containsIgnoreCase(params[i], "nbplace")) {
                            AppController.getInstance().placeId = params[i].split("=")[1];
                        } else if(containsIgnoreCase(params[i],"lat_lng")){
                            AppController.getInstance().latitude = Double.parseDouble(params[i].split("=")[1].split(",")[0]);
                            AppController.getInstance().longitude = Double.parseDouble(params[i].split("=")[1].split(",")[1]);
                        } else if (containsIgnoreCase(params[i], "searchParam")) {
                            try {
                                AppController.getInstance().searchParams = params[i].split("=")[1];
                                AppController.getInstance().searchLocationNames = AppUtilities2.getLocalityLabel(AppController.getInstance().searchParams);
                                AppController.getInstance().setLocalityIds(AppUtilities2.getLocalitiesByPlaceId(AppController.getInstance().searchParams));
                                AppController.getInstance().latitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLatitude();
                                AppController.getInstance().longitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLongitude();
                                if (AppController.getInstance().getLocalityMap().size() == 1) {
                                    AppController.getInstance().singleLocality = false;
                                    AppController.getInstance().placeId = AppController.getInstance().getLocalityMap().values().iterator().next().getPlaceId();
                                } else {
                                    AppController.getInstance().singleLocality = true;
                                }

                            } catch (Exception e) {
                                CrashLogger.logException(e);
                            }
                        }

                        if (containsIgnoreCase(params[i], "carpetArea=")) {
                            areaArray = params[i].split("=")[1].split(",");
                        } else if (containsIgnoreCase(params[i], "plotArea=")) {
                            data.setPlotAreaSeekbar(true);
                            areaArray = params[i].split("=")[1].split(",");
                        } else if (containsIgnoreCase(params[i], "farea=")) {
                            AppController.lastResult = params[i].split("=")[1];
                            areaArray = AppController.lastResult.split(",");
                        }

                        if (containsIgnoreCase(params[i], "price=")) {
                            String rent = params[i].split("=")[1];
                            data.setRent_property(rent);
                            rentArray = rent.split(",");
                        } else if (containsIgnoreCase(params[i], "rent=")) {
                            String rent = params[i].split("=")[1];
                            data.setRent_property(rent);
                            rentArray = rent.split(",");
                        }
                    }

                    if (AppController.getInstance().placeId != null && !AppController.getInstance().placeId.equals("")) {
                        AppController.getInstance().hasSearch = true;
                        data.setPlaceId(AppController.getInstance().placeId);
                        data.setLatitude(AppController.getInstance().latitude);
                        data.setLongitude(AppController.getInstance().longitude);
                        data.setSearchParams(AppController.getInstance().searchParams);
                        data.setSearchLocationNames(AppController.getInstance().searchLocationNames);
                        data.setLocalityMap(AppController.getInstance().getLocalityMap());

                        HashMap<String, String> commercialPropertyMap = AppUtilities2.getInstance().parseSearchFilters(queryParams, false);

                        if (rentArray != null && rentArray.length == 2 && AppUtilities.INSTANCE.isDigitsOnly(rentArray[0]) && AppUtilities.INSTANCE.isDigitsOnly(rentArray[1])) {
                            data.setFilterApplied(true);
                            commercialPropertyMap.put("rent", data.getRent_property());
                            data.setMinValue(data.getMinFromActualValue(Integer.parseInt(rentArray[0])));
                            data.setMaxValue(data.getMaxFromActualValue(Integer.parseInt(rentArray[1])));
                        }

                        if (areaArray != null && areaArray.length == 2 && AppUtilities.INSTANCE.isDigitsOnly(areaArray[0]) && AppUtilities.INSTANCE.isDigitsOnly(areaArray[1])) {
                            data.setFilterApplied(true);
                            data.setAreaSeekbar(true);
                            data.setFArea(AppController.lastResult);
                            data.setMinArea(data.getMinFromActualValue(Integer.parseInt(areaArray[0])));
                            data.setMaxArea(data.getMaxFromActualValue(Integer.parseInt(areaArray[1])));
                            data.setMaxAreaComm(data.getMaxFromActualValue(Integer.parseInt(areaArray[1])));
                        }

                        if(commercialPropertyMap.size()>0) {
                            data.setFilterApplied(true);
                        }
                        data.setCommercialPropertyMap(commercialPropertyMap);

                        startWithBackStack(NewListingActivity.IntentFactory.newIntent(this, data),null);
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return;
            }
            else if ("BUY_DETAIL".equalsIgnoreCase(activityType)) {
                // Detail types set listingType and the listing id, then open the listing from the
                // endpoint for that type. The switch turns 202, 203 and 204 into BUY, PG and
                // FLATMATE and keeps RENT otherwise; an empty id opens nothing.
                try {
                    isPropertySearch = true;
                    AppController.getInstance().listingType = 202;
                    AppController.getInstance().propertyId = propertyIdString;
                    AppController.getInstance().hasSearch = true;

                    String deeplink = ApiUrls.saleV2Url + AppController.getInstance().propertyId;
                    if (AppController.getInstance().propertyId != null && !AppController.getInstance().propertyId.equals("")) {
                        PropertyItem.ProductType productType = PropertyItem.ProductType.RENT;
                        // listing type codes: 202 buy, 203 PG, 204 flatmate, anything else rent
                        switch (AppController.getInstance().listingType) {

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
                        // An empty referer gives no noteId and no fullUrl in the detail screen.
                        openPropertyDeepLink(deeplink, productType, "");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else if ("PG_DETAIL".equalsIgnoreCase(activityType)) {

                // PG detail loads from the PG endpoint; unlike the buy and rent forms it leaves
                // isPropertySearch unchanged.
                AppController.getInstance().listingType = 203;
                AppController.getInstance().propertyId = propertyIdString;
                AppController.getInstance().hasSearch = true;

                String deeplink = ApiUrls.pgV1Url + AppController.getInstance().propertyId;
                if (AppController.getInstance().propertyId != null && !AppController.getInstance().propertyId.equals("")) {
                    PropertyItem.ProductType productType = PropertyItem.ProductType.RENT;
                    switch (AppController.getInstance().listingType) {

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
                    openPropertyDeepLink(deeplink, productType, "");

                }
            } else if ("RENT_DETAIL".equalsIgnoreCase(activityType)) {
                isPropertySearch = true;
                AppController.getInstance().listingType = 201;
                AppController.getInstance().propertyId = propertyIdString;
                AppController.getInstance().hasSearch = true;

                // Rent detail loads from propertyV3Url with the RENT type.
                String deeplink = ApiUrls.propertyV3Url + AppController.getInstance().propertyId;
                if (AppController.getInstance().propertyId != null && !AppController.getInstance().propertyId.equals("")) {
                    PropertyItem.ProductType productType = PropertyItem.ProductType.RENT;
                    switch (AppController.getInstance().listingType) {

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
                    openPropertyDeepLink(deeplink, productType, "");
                }
            } else if("MY_LISTING".equalsIgnoreCase(activityType)){
                // MY_LISTING opens the listings screen on page 1 only for a logged-in user.
                if(AppController.getInstance().loggedIn){
                    Intent intent = new Intent(NBSplashScreen.this, MyListingsActivity.class);
                    intent.putExtra("page", 1);
                    startWithBackStack(intent,null);
                }
                return;
            }
            else if ("OWNER_CONTACTS".equalsIgnoreCase(activityType)) {
                // Owner contacts parse propertyID and baseType from the query, as the link-text
                // branch does; without them the contacted tab opens.
                if (AppController.getInstance().loggedIn) {
                    Map<String, String> result = AppUtilities.parseQueryParams(queryParams);
                    if (result.containsKey("propertyID") && result.containsKey("baseType")){
                        String id = result.get("propertyID");
                        String type = result.get("baseType");

                        Intent intent = new Intent(this, PropertyInDetailActivity.class);
                        intent.putExtra("propertyId", id);
                        intent.putExtra("baseType", type);
                        intent.putExtra("source", "deeplink");
                        startWithBackStack(intent,null);
                    }else {
                        startWithBackStack(PropertyShortListNewActivity.createIntent(NBSplashScreen.this, "contacted_page", "10", null),null);
                    }
                } else {
                    // A logged-out user sees an expired-session toast instead of a screen.
                    AppUtilities2.getInstance().showToast(getString(R.string.your_session_is_expired_register_nto_enjoy_better_service), NBSplashScreen.this,112);
                }
                return;
            }else if ("PROFILE".equalsIgnoreCase(activityType)) {
                if (AppController.getInstance().loggedIn) {
                    startWithBackStack(new Intent(NBSplashScreen.this, NBMyProfileActivity.class),null);
                }
                return;
            } else if ("SHORTLISTS".equalsIgnoreCase(activityType)) {
                if (AppController.getInstance().loggedIn) {
                    startWithBackStack(PropertyShortListNewActivity.createIntent(NBSplashScreen.this, "shortlist_page", "1", null),null);
                }
                return;
            }else if ("CLICK_AND_EARN".equalsIgnoreCase(activityType)) {
                startWithBackStack(new Intent(NBSplashScreen.this, NBClickNEarnUploadPhotos.class),null);
                return;
            }

            else if ("CROWD_SOURCE_REWARDS".equalsIgnoreCase(activityType)) {
                if(AppController.getInstance().loggedIn) {
                    startWithBackStack(new Intent(NBSplashScreen.this, NBMyRewards.class),null);
                }
                return;
            }
            else if ("STAYEASY".equalsIgnoreCase(activityType)) {
                startWithBackStack(new Intent(NBSplashScreen.this, NBManagePropertyLanding.class),null);
                return;
            } else if(("PLAN").equalsIgnoreCase(activityType)){
                if(AppPreferences.getConfiguration().getEnableHybridResidentialPlans()){
                    AppPreferences.setNbParam("from:drawer");
                    startWithBackStack(null,AppPreferences.getPlanUrls().getNb_residential_tenant_url());
                    return;
                }

                Intent intent = new Intent(NBSplashScreen.this, NbMyPlanActivity.class);

                intent.putExtra("source", "drawer");

                startWithBackStack(intent,null);
                return;
            }else if ("OWNER_APPOINTMENT".equalsIgnoreCase(activityType) || "TENANT_VISIT".equalsIgnoreCase(activityType)) {
                if (AppController.getInstance().loggedIn) {
                    startWithBackStack(new Intent(NBSplashScreen.this, MyAppointmentsActivity.class),null);
                }
                return;
            }
            else if (!TextUtils.isEmpty(targetUrl) && "NRI".equalsIgnoreCase(activityType)) {
                // NRI opens the NRI home with the target URL, and only when a URL is present.
                AppUtilities2.openNriHome(this,targetUrl);
                return;
            } else if(("BUYER_PLAN").equalsIgnoreCase(activityType)){
                if(AppPreferences.getConfiguration().getEnableHybridResidentialPlans()){
                    startWithBackStack(null,AppPreferences.getPlanUrls().getNb_residential_buyer_url());
                    return;
                }
                startWithBackStack(new Intent(NBSplashScreen.this, BuyerPlansActivity.class),null);
                return;
            }else if(("SELLER_PLAN").equalsIgnoreCase(activityType)){
                if(AppPreferences.getConfiguration().getEnableHybridResidentialPlans()){
                    startWithBackStack(null,AppPreferences.getPlanUrls().getNb_residential_seller_url());
                    return;
                }
                startWithBackStack(new Intent(NBSplashScreen.this, SellerPlansActivity.class),null);
                return;
            }else {
                if (targetUrl != null && !targetUrl.equalsIgnoreCase("")) {
                    AppController.getInstance().webUrl = targetUrl;
                    routeAfterSplash();
                }
                return;
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected String getScreenName() {
        return "NBSplashScreen";
    }

    /**
     * Fetches the listing whose id is in AppController.propertyId and opens the detail
     * screen for its type. The id is read when the URL is built, so it must be set before this
     * call.
     */
    public void openPropertyDetail(final String fragToGo, final String propertyType) {
        // Picks the endpoint from propertyType: COMMERCIAL_RENT, COMMERCIAL_BUY, PG, BUY and PLOT
        // have their own, and every other value uses propertyV3Url. The answer's data is stored on
        // AppController, its city becomes the selected city, and its propertyType sets the type
        // codes that choose the screen.
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {

            }

            @Override
            public String getUrl() {
                if ("COMMERCIAL_RENT".equalsIgnoreCase(propertyType)) {
                    return ApiUrls.commercialRentV1Url + AppController.getInstance().propertyId + "?ui-desc=true";
                } else if ("COMMERCIAL_BUY".equalsIgnoreCase(propertyType)) {
                    return ApiUrls.commercialBuyV1Url + AppController.getInstance().propertyId + "?ui-desc=true";
                } else if ("PG".equalsIgnoreCase(propertyType)) {
                    return ApiUrls.pgV1Url + AppController.getInstance().propertyId + "?ui-desc=true";
                } else if ("BUY".equalsIgnoreCase(propertyType)) {
                    return ApiUrls.saleV2Url + AppController.getInstance().propertyId + "?ui-desc=true";
                } else if ("PLOT".equalsIgnoreCase(propertyType)) {
                    return ApiUrls.plotV2Url + AppController.getInstance().propertyId + "?ui-desc=true";
                } else {
                    return ApiUrls.propertyV3Url + AppController.getInstance().propertyId + "?ui-desc=true";
                }
            }

            @Override
            public void onJsonResponse(JSONObject resultObj) {
                try {
                    // propertyJson is kept on AppController for the screen that opens next.
                    AppController.getInstance().propertyJson = resultObj.getJSONObject("data");
                    String city = AppController.getInstance().propertyJson.optString("city");
                    AppPreferences.saveSelectedCity(AppPreferences.getSupportedCityByName(city));

                    // RENT becomes 201, or 204 when sharedAccomodation is true; BUY becomes 202,
                    // PG 203, commercial rent 205, commercial buy and sale 206, and plot 207. Only
                    // the commercial and plot cases also set listingTypeCode, so for the others
                    // the checks below see the value it held before this call. A missing
                    // propertyType throws and only a stack trace is printed.
                    if (AppController.getInstance().propertyJson.getString("propertyType").equalsIgnoreCase("RENT")) {
                        if (AppController.getInstance().propertyJson.optString("sharedAccomodation").equalsIgnoreCase("true"))
                            AppController.getInstance().propertyTypeCode = 204;
                        else
                            AppController.getInstance().propertyTypeCode = 201;
                    } else if (AppController.getInstance().propertyJson.getString("propertyType").equalsIgnoreCase("BUY"))
                        AppController.getInstance().propertyTypeCode = 202;
                    else if (AppController.getInstance().propertyJson.getString("propertyType").equalsIgnoreCase("PG"))
                        AppController.getInstance().propertyTypeCode = 203;
                    else if (AppController.getInstance().propertyJson.getString("propertyType").equalsIgnoreCase("COMMERCIAL_RENT")) {
                        AppController.getInstance().propertyTypeCode = 205;
                        AppController.getInstance().listingTypeCode = 205;
                    } else if (AppController.getInstance().propertyJson.getString("propertyType").equalsIgnoreCase("COMMERCIAL_BUY")) {
                        AppController.getInstance().propertyTypeCode = 206;
                        AppController.getInstance().listingTypeCode = 206;
                    } else if (AppController.getInstance().propertyJson.getString("propertyType").equalsIgnoreCase("COMMERCIAL_SALE")) {
                        AppController.getInstance().propertyTypeCode = 206;
                        AppController.getInstance().listingTypeCode = 206;
                    } else if (AppController.getInstance().propertyJson.getString("propertyType").equalsIgnoreCase("PLOT")) {
                        AppController.getInstance().propertyTypeCode = 207;
                        AppController.getInstance().listingTypeCode = 207;
                    }
                    // Commercial listings open the commercial detail screen with
                    // main_property_type 0 for rent and 1 for buy. PG, plot and the rest open
                    // their own post-property screens, and only the commercial and default screens
                    // get fragToGo.
                    if (AppController.getInstance().listingTypeCode == 205) {
                        Intent intent = new Intent(NBSplashScreen.this, NBCommercialPYPDetailActivity.class);
                        intent.putExtra("propertyId", AppController.getInstance().propertyId);
                        intent.putExtra("source", "MyListings");
                        intent.putExtra("deeplink", "true");
                        intent.putExtra("fragToGo", "" + fragToGo);
                        intent.putExtra("main_property_type", 0);
                        startWithBackStack(intent, null);

                    } else if (AppController.getInstance().listingTypeCode == 206) {
                        Intent intent = new Intent(NBSplashScreen.this, NBCommercialPYPDetailActivity.class);
                        intent.putExtra("propertyId", AppController.getInstance().propertyId);
                        intent.putExtra("source", "MyListings");
                        intent.putExtra("deeplink", "true");
                        intent.putExtra("main_property_type", 1);
                        intent.putExtra("fragToGo", "" + fragToGo);
                        startWithBackStack(intent, null);

                    } else if (AppController.getInstance().propertyTypeCode == 203) {
                        Intent intent = new Intent(NBSplashScreen.this, NBPostPropertyDetailActivityPG.class);
                        intent.putExtra("propertyId", AppController.getInstance().propertyId);
                        intent.putExtra("source", "MyListings");
                        intent.putExtra("deeplink", "true");
                        startWithBackStack(intent, null);
                    } else if (AppController.getInstance().propertyTypeCode == 207) {
                        Intent intent = new Intent(NBSplashScreen.this, NBPostPropertyActivityPlot.class);
                        intent.putExtra("propertyId", AppController.getInstance().propertyId);
                        intent.putExtra("source", "MyListings");
                        intent.putExtra("deeplink", "true");
                        startWithBackStack(intent, null);

                    } else {
                        Intent intent = new Intent(NBSplashScreen.this, NBPostPropertyDetailActivity.class);
                        intent.putExtra("propertyId", AppController.getInstance().propertyId);
                        intent.putExtra("source", "MyListings");
                        intent.putExtra("deeplink", "true");
                        intent.putExtra("fragToGo", "" + fragToGo);
                        startWithBackStack(intent, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        };
        // The answer is handled in onJsonResponse; onStringResponse does nothing for this request.
        apiRequestHandler.execute(0);
    }


    /**
     * Resolves a short link. shortUrl is posted with a shortCode taken as its second '/' segment,
     * so sv/CODE gives CODE, while a bare code has no second segment and is sent as shortUrl only.
     * On status 200 the fullUrl is wrapped in a fresh intent with no messageType and fed back into
     * processDeepLink.
     */
    public void resolveShortUrl(final String shortUrl) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
        ApiRequestHandler resolveApi = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public void onStringResponse(String successString) {
                try {
                    // The dialog closes before the answer is read, so a parse failure does not
                    // leave it showing.
                    if (!isFinishing() && progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // A null body ends resolution with nothing opened.
                    if (successString == null) {
                        return;
                    }
                    JSONObject response = new JSONObject(successString);
                    String status = response.optString("status");
                    // Any status other than 200 opens nothing.
                    if (status.equalsIgnoreCase("200")) {
                        Intent intent = new Intent();
                        JSONObject data = response.getJSONObject("data");
                        intent.putExtra("deeplink", "" + data.optString("fullUrl"));
                        processDeepLink(intent);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                } catch (Exception ex) {
                    CrashLogger.logException(ex);
                }
            }

            @Override
            public Map<String, String> buildParams() {
                final Map<String, String> params = new HashMap<>();
                try {
                    // The short-code split failing is logged and the request still goes out with
                    // shortUrl alone.
                    final String[] split = shortUrl.split("/");
                    params.put("shortCode", split[1]);
                } catch (Exception ex) {
                    CrashLogger.logException(ex);
                }
                params.put("shortUrl", shortUrl);
                return params;
            }

            @Override
            public String getUrl() {
                return "" + ApiUrls.getFullUrl;
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                if (!isFinishing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        };
        resolveApi.postFormForString(1);
    }

    /**
     * Loads the listing from the endpoint matching productType, compared with each type's toString
     * text ignoring case, and opens the reactivation screen with it. If data cannot be parsed,
     * property stays null and the screen still opens with a null extra.
     */
    public void openReactivationPage(final String productType) {

        new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {

            }

            @Override
            public String getUrl() {
                // COMMERCIAL_RENT, COMMERCIAL_BUY, PG, BUY and PLOT have their own endpoints; any
                // other value, RENT included, uses propertyV3Url.
                if (productType.equalsIgnoreCase(PropertyItem.ProductType.COMMERCIAL_RENT.toString())) {
                    return ApiUrls.commercialRentV1Url + AppController.getInstance().propertyId + "?ui-desc=true";
                } else if (productType.equalsIgnoreCase(PropertyItem.ProductType.COMMERCIAL_BUY.toString())) {
                    return ApiUrls.commercialBuyV1Url + AppController.getInstance().propertyId + "?ui-desc=true";
                } else if (productType.equalsIgnoreCase(PropertyItem.ProductType.PG.toString())) {
                    return ApiUrls.pgV1Url + AppController.getInstance().propertyId + "?ui-desc=true";
                } else if (productType.equalsIgnoreCase(PropertyItem.ProductType.BUY.toString())) {
                    return ApiUrls.saleV2Url + AppController.getInstance().propertyId + "?ui-desc=true";
                } else if (productType.equalsIgnoreCase(PropertyItem.ProductType.PLOT.toString())) {
                    return ApiUrls.plotV2Url + AppController.getInstance().propertyId + "?ui-desc=true";
                } else {
                    return ApiUrls.propertyV3Url + AppController.getInstance().propertyId + "?ui-desc=true";
                }
            }

            @Override
            public void onJsonResponse(JSONObject responseObject) {
                PropertyItem property = null;
                try {
                    property = AppUtilities2.parsePropertyItem(responseObject.getJSONObject("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(getApplicationContext(), ReactivationPropertyActivity.class);
                intent.putExtra("PROPERTY", property);
                startWithBackStack(intent, null);
            }
        }.execute(0);
    }

    /**
     * Loads a listing from url and opens the plot or the property detail screen. The dialog is
     * dismissed after the answer whether or not parsing worked, and on error.
     */
    public void openPropertyDeepLink(final String url, final PropertyItem.ProductType productType, final String referer) {
        final ProgressDialog progressDialog = new ProgressDialog(NBSplashScreen.this);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
        final ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {

            }

            @Override
            public String getUrl() {
                return "" + url;
            }

            @Override
            public void onJsonResponse(JSONObject resultObj) {
                try {
                    final PropertyItem property = AppUtilities2.parsePropertyItem(resultObj.getJSONObject("data"));
                    resultObj.getJSONObject("data");
                    Intent intent;
                    // Only the PLOT type uses the plot detail screen; every other type uses
                    // PropertyInDetailActivity.
                    if (productType == PropertyItem.ProductType.PLOT) {
                        intent = new Intent(NBSplashScreen.this, PlotInDetailActivity.class);
                    } else {
                        intent = new Intent(NBSplashScreen.this, PropertyInDetailActivity.class);
                    }
                    final Bundle bundle = new Bundle();

                    // Uri.parse accepts an empty referer, which simply yields no noteId.
                    Uri parsedUrl = Uri.parse(referer);
                    final String noteId = parsedUrl.getQueryParameter("noteId");
                    if (!TextUtils.isEmpty(noteId)) {
                        bundle.putString("noteId", noteId);
                    }

                    bundle.putSerializable("property", property);
                    // A non-empty rmLeadId sets the source to RMLeads with the lead id; otherwise
                    // the source is deeplink.
                    if (!TextUtils.isEmpty(rmLeadId)) {
                        bundle.putString("source", "RMLeads");
                        bundle.putString("rmLeadID", rmLeadId);
                    } else {
                        bundle.putString("source", "deeplink");
                    }
                    // A referer containing sendReferer=true is passed whole as fullUrl.
                    if (!TextUtils.isEmpty(referer) && referer.contains("sendReferer=true")) {
                        bundle.putString("fullUrl", referer);
                    }
                    // The listing URL is kept on AppController as deepLinkPropertyUrl.
                    AppController.getInstance().deepLinkPropertyUrl = url;
                    intent.putExtras(bundle);
                    startWithBackStack(intent, null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                dismissDialogSafely(progressDialog);
            }

            @Override
            public void onError(VolleyError error) {
                dismissDialogSafely(progressDialog);
                error.printStackTrace();
            }
        };
        final Map<String, String> headers = new HashMap<>();
        headers.put("Referer", referer);
        apiRequestHandler.execute(0);
    }

    /**
     * Refreshes the session with no dialog and nothing to run afterwards.
     */
    public void refreshUserSessionSilently() {
        refreshUserSession(false, null);
    }

    /**
     * Loads user info from the v3 or the older endpoint. A logged-in answer stores login status,
     * aLog, the VIP flag and user info. Otherwise the launcher starts with userLoggedOff, and if
     * an email is stored, verifyLoginSession is tried with the stored details. onFinish runs once
     * per request.
     */
    public void refreshUserSession(final boolean showDialog, final Runnable onFinish) {
        final ProgressDialog progressDialog = new ProgressDialog(NBSplashScreen.this);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.loading));
        // The dialog is built in both modes but shown only when showDialog is true.
        if (showDialog) {
            progressDialog.show();
        }
        final ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {

            }

            @Override
            public String getUrl() {
                // Enable_v3 in the configuration selects the v3 user-info endpoint.
                return "" + (AppPreferences.getConfiguration().getEnable_v3() ? ApiUrls.userInfoV3Url : ApiUrls.userInfoUrl);
            }

            @Override
            public void onJsonResponse(JSONObject resultObj) {
                try {
                    // getString returns the nested data object as JSON text, which is parsed again
                    // here.
                    JSONObject data = new JSONObject(resultObj.getString("data"));
                    // isLoggedIn is cleared first and set again only for a logged-in answer.
                    AppController.getInstance().isLoggedIn = false;
                    if (data.optBoolean("isLoggedIn")) {
                        AppController.getInstance().isLoggedIn = true;
                        AppPreferences.setLoginStatus(true);
                        AppPreferences.setAlog(data.optString("aLog"));
                        if (data.has("vipMember")) {
                            AppPreferences.setVipMemberEnabled(data.optBoolean("vipMember"));
                        }
                        User.decodeUserInfo(data);
                        // A phone stored as the text null opens the change-number screen with
                        // request code 1.
                        if (data.optString("phone").equals("null")) {
                            Intent i = new Intent(NBSplashScreen.this, ChangeMobileNumberActivity.class);
                            startActivityForResult(i, 1);
                        }
                        AppController.getInstance().userInfoLoaded = true;
                    } else {
                        // A logged-out answer restarts the launcher with userLoggedOff.
                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(AppController.getInstance());
                        stackBuilder.addParentStack(NBLauncherActivity.class);
                        stackBuilder.addNextIntent(new Intent(NBSplashScreen.this, NBLauncherActivity.class).setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra
                                ("userLoggedOff", true));
                        stackBuilder.startActivities();

                        if (!AppPreferences.getUserEmail().equalsIgnoreCase("")) {
                            verifyLoginSession(NBSplashScreen.this);
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                } catch (Exception ex) {
                    CrashLogger.logException(ex);
                } finally {
                    try {
                        // Runs after a successful response and after a parse failure. onError
                        // runs it too.
                        if (onFinish != null) {
                            onFinish.run();
                        }
                        // The dialog is closed only if it was shown and the activity is still
                        // running.
                        if (showDialog) {
                            if (!NBSplashScreen.this.isFinishing()) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        CrashLogger.logException(ex);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
                // onError closes a shown dialog and still runs onFinish, so a waiting
                // post-requirement form opens after a failed refresh too.
                if (showDialog) {
                    dismissDialogSafely(progressDialog);
                }
                if (onFinish != null) {
                    onFinish.run();
                }
            }
        };
        apiRequestHandler.execute(0);
    }

	/**
	 * Clears only the TRM redirect flag; the ORM and CPMS flags are left as they are.
	 */
	public void resetLaunchPref() {
		AppPreferences.setRedirectToTrmOnStart(false);
	}

	/**
	 * 2001 is the sign-up result from openSignUpOrLogin and opens the launcher with activity cards
	 * only on success. 28 comes from openSignUpFlow and continues to scheduleLauncherStart for any
	 * result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2001 && resultCode == RESULT_OK) {
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(AppController.getInstance());
			stackBuilder.addParentStack(NBLauncherActivity.class);

			stackBuilder.addNextIntent(new Intent(NBSplashScreen.this, NBLauncherActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("loadActivityCards", true));

			stackBuilder.startActivities();
		}
		if (requestCode == 28) {
			scheduleLauncherStart();
		}
	}

	/**
	 * Passes configuration changes on to the in-app message helper.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		MoEInAppHelper.getInstance().onConfigurationChanged();
	}

	/**
	 * Entry point. It records device info, resets the daily animated-splash count on a new day,
	 * and resets attribution to direct. Then it either shows the animated splash or takes the
	 * normal path, which collects the link, handles push buttons, reads dynamic links, starts
	 * background login, logs the push and the launch, and finally opens sign-up for mandateLogin
	 * links or schedules the launch.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Kept so the dynamic-link listeners below can be scoped to this activity.
		activityRef = this;
		setContentView(R.layout.nb_splash_new);

		// Stores the manufacturer, model and SDK version on AppController before anything is
		// routed.
		recordDeviceInfo();
		String lottieUrl = AppPreferences.getString2("splash_lottie_url", "");
		// The limit defaults to -1, which never exceeds a count, so no animated splash is shown
		// unless it is set; 0 means no limit.
		int maxVisibleCount = AppPreferences.getInt2("pref_show_animated_splash",-1);
		// On a new day the showing count starts again at 0 and today becomes the stored day.
		if (!isSplashShownToday()) {
			AppPreferences.putInt2("pref_count_animated_splash", 0);
			AppPreferences.putInt2("pref_last_day_splash_screen",dayOfMonth);
		}
		int currentVisibleCount = AppPreferences.getInt2("pref_count_animated_splash",0);
		boolean showLottieEnabled = AppPreferences.getBoolean2("splash_lottie_enabled",false);
		// Attribution is reset before any link is read, so this launch's link, if any, is the only
		// one that sets it.
		resetSourceFlags();


		// With a limit of 3 and 2 showings today, the animated splash shows and the count becomes
		// 3; the next launch that day takes the normal path.
		boolean isShowLottie = lottieUrl != null && !lottieUrl.isEmpty() && (maxVisibleCount == 0 || maxVisibleCount > currentVisibleCount);
		// Regular launch when opened with data or when the animated splash is not due
		if (((getIntent() != null && (getIntent() != null && getIntent().getData() != null)) || !isShowLottie) || !showLottieEnabled) {

			AppUtilities2.getInstance().setContainerView(getApplicationContext(), null);
			AppPreferences.init(getApplicationContext());
			// The deeplink extra takes precedence over the data URI.
			deepLink = getIntent().getStringExtra("deeplink");
			if (deepLink == null && getIntent().getData() != null) {
				deepLink = getIntent().getData().toString();
			}
			// Links marked isDirectOpen=true on the app's own hosts skip routing: the launcher and
			// a hybrid view of the link are started, and onCreate returns without scheduling
			// anything.
			if (AppUtilities2.containsIgnoreCase(deepLink, "isDirectOpen=true") && isAppHost(deepLink)) {
				TaskStackBuilder stackBuilder = TaskStackBuilder.create(AppController.getInstance());
				stackBuilder.addParentStack(NBLauncherActivity.class);
				stackBuilder.addNextIntent(new Intent(NBSplashScreen.this, NBLauncherActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
				stackBuilder.addNextIntent(new Intent(NBSplashScreen.this, HybridGenericActivity.class).putExtra("url", deepLink));
				stackBuilder.startActivities();
				return;
			}
			final Intent launchIntent = getIntent();
			if (launchIntent != null) {
				// Push buttons are handled after the link is read, so a button's input_url
				// replaces it.
				if (launchIntent.hasExtra("buttonData")) {
					handleActionButtonPush(launchIntent);
				}
				// After a CALL button the dialer is already open, so the splash simply closes.
				if (alertsEnabled) {
					finish();
					return;
				}
				// Records whether this launch came from a push.
				if (launchIntent.hasExtra("messageType")) {
					AppPreferences.putBoolean2("from_push", true);
				} else {
					AppPreferences.putBoolean2("from_push", false);
				}
			}
			// Dynamic links are read on a background thread. A link with isNbFloor stores the
			// broker flag from that parameter; any other link stores its parameters as one
			// formatted string and sends an event with them. Failures are ignored.
			new Thread(new Runnable() {
				@Override
				public void run() {
					FirebaseDynamicLinks.getInstance().getDynamicLink(launchIntent)
							.addOnSuccessListener(activityRef, new OnSuccessListener<PendingDynamicLinkData>() {
								@Override
								public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
									if (pendingDynamicLinkData != null) {
										Uri dynamicLinkData = pendingDynamicLinkData.getLink();
										String isNbFloor = dynamicLinkData.getQueryParameter("isNbFloor");
										if (isNbFloor != null) {
											AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_HOMEPAGE, "is_broker_link_opened");
											AppPreferences.putBoolean2("is_broker", dynamicLinkData.getBooleanQueryParameter("isNbFloor", false));
										} else {
											AppUtilities appUtilities = AppUtilities.INSTANCE;
											HashMap<String, String> paramsMap = appUtilities.getQueryParamsMap(dynamicLinkData);
											String paramString = appUtilities.formatParams(paramsMap);
											AppPreferences.putConfigurationString("dynamic_link_params", paramString);

											AppUtilities2.getInstance().trackEventWithExtras(GoogleAnalyticsEventCategory.EC_HOMEPAGE, "dynamic_link_opened",
													new HashMap<>(), paramsMap);
										}
									}

								}
							}).addOnFailureListener(activityRef, new OnFailureListener() {
								@Override
								public void onFailure(Exception e) {

								}
							});
				}
			}).start();


			if (deepLink != null && !deepLink.equals("") && deepLink.contains("com.selrezo.app://")) {
				deepLink = deepLink.replace("com.selrezo.app://", "");
				if (deepLink.contains("target_url")) {
					deepLink = deepLink.substring(0, deepLink.indexOf("target_url") - 1).trim();

					if (!deepLink.contains("http://"))
						deepLink = "http://" + deepLink;
				}
			}

			// App-link data fills deepLink only when nothing set it above.
			resolveLinkFromIntent();

			// Shortcut action and messageType are kept for launchIntent and the launcher intent;
			// an empty messageType keeps the previous value.
			if (getIntent().hasExtra("shortcut_action")) {
				shortcutAction = getIntent().getStringExtra("shortcut_action");
			}
			if (getIntent().hasExtra("messageType")) {
				if (!TextUtils.isEmpty(getIntent().getStringExtra("messageType")))
					messageType = getIntent().getStringExtra("messageType");
			}

			// Without a stored mobile or email, login is tried only through a referrer token;
			// otherwise the normal startup login runs. Both run on background threads and do not
			// delay routing.
			if (AppPreferences.getUserMobile().equals("") || AppPreferences.getUserMobile().equals("null") ||
					(AppPreferences.getUserEmail().equals("") || AppPreferences.getUserEmail().equals("null"))) {
				if (!AppPreferences.getReferrerToken().equals("")) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							AppUtilities2.getInstance().loginAtStartupWithReferrer(NBSplashScreen.this);
						}
					}).start();
				}
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						AppUtilities2.getInstance().loginAtStartup(NBSplashScreen.this);
					}
				}).start();
			}
			// Logs the push open under its route, or under the message type when no route is
			// given.
			final Bundle pushModel = getIntent().getExtras();

			if (pushModel != null) {
				Log.d("log_mine", "onCreate: route" + pushModel.getString("route"));
				Log.d("log_mine", "onCreate: messageType" + pushModel.getString("messageType"));
				String route = pushModel.getString("route");
				// uniqueCode and messageType are added to the event only when a unique code
				// exists.
				if(TextUtils.isEmpty(route)){
					route = pushModel.getString("messageType");
				}
				Map<String, String> data = new HashMap<>();
				String unique_campProperty = pushModel.getString("uniqueCode");
				String messageType = pushModel.getString("messageType");
				if (!TextUtils.isEmpty(unique_campProperty)) {
					data.put("uniqueCode", unique_campProperty);
					data.put("messageType", messageType);
				}

				AppUtilities2.getInstance().logEvent("" + route, getString(R.string.ga_push_notification), data);
			}

			AppUtilities2.getInstance().setHostActivity(this);

			// The review listener flag is turned off on every normal launch.
			SecurePref.ENABLE_REVIEW_LISTENER.saveValue(false);

			AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_APP_LAUNCH, "splash", new HashMap<String, String>());

			// A mandateLogin=true link for a logged-out user goes through sign-up first, and the
			// launch then continues from onActivityResult.
			if(!AppPreferences.isLoggedIn() && AppUtilities2.containsIgnoreCase(deepLink, "mandateLogin=true")){
				openSignUpFlow();
			}else {
				scheduleLauncherStart();
			}

		}else{
			// Counts this showing and hands the animation URL to the animated splash, which takes
			// over the launch.
			AppPreferences.putInt2("pref_count_animated_splash",currentVisibleCount + 1);
			Intent intent = new Intent(this, SplashScreenLottieActivity.class);
			intent.putExtra("url",lottieUrl);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Only updates what getIntent returns; the routing done in onCreate is not run again.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Shows any pending in-app message and re-initialises preferences on every resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		System.currentTimeMillis();
		MoEInAppHelper.getInstance().showInApp(this);

		AppPreferences.init(getApplicationContext());
	}

	/**
	 * Posts the link to the server's deeplink detail endpoint behind a cancellable wait dialog.
	 * The answer either starts a chat, when isChatDeepLink was set, or records activity_type,
	 * query_params and property_id and then opens the payment screen, the hybrid handler, or
	 * handleDeepLink. A missing data object or any other exception opens the launcher.
	 */
	public void routeDeeplink(final String deeplink) {
		final ProgressDialog dialog = new ProgressDialog(NBSplashScreen.this);
		dialog.setCancelable(true);

		dialog.setMessage(getString(R.string.please_wait));
		dialog.show();
		ApiRequestHandler route = new ApiRequestHandler() {
			@Override
			public void onJsonResponse(JSONObject response) {

			}

			@Override
			public void onStringResponse(String response) {
				try {

					// The dialog closes before the body is parsed, so a malformed answer does not
					// leave it showing.
					dismissDialogSafely(dialog);
					JSONObject respJson = new JSONObject(response);
					JSONObject dataJson = respJson.optJSONObject("data");
					// The chat flag is cleared before use, so only this answer goes to the chat
					// opener.
					if (isChatDeepLink) {
						isChatDeepLink = false;
						String senderName = dataJson.optString("receiverName");
						String receiverType = dataJson.optString("receiverType");
						String expressInterestMessage = dataJson.optString("prefillMessage");
						String baseURL = dataJson.optString("nbfr");
						AppUtilities2.getInstance().startChatFromDeepLink(deeplink, senderName, receiverType, expressInterestMessage, baseURL, NBSplashScreen.this);
					} else {
						activityType = dataJson.optString("activity_type");
						deepLinkQueryParams = dataJson.optString("query_params");
						deepLinkPropertyId = dataJson.optString("property_id");
						boolean hasHybridHeader = dataJson.has("hybrid_header");
						// A 400 status stores the link as trustIcon and opens the launcher, which
						// finishes the splash; the checks below still run on the same answer.
						if ("400".equalsIgnoreCase(respJson.optString("statusCode"))) {
							if (deeplink != null && !deeplink.equalsIgnoreCase("")) {
								AppController.getInstance().trustIcon = deeplink;
								openLauncher();
							}
						}
						// PLAN or INITIATE_PAYMENT answers with a non-empty payment_mode open the
						// payment screen with every payment field from the answer; without
						// payment_mode they fall through to the steps below.
						if ("PLAN".equalsIgnoreCase(activityType) || "INITIATE_PAYMENT".equalsIgnoreCase(activityType)) {
							if (!dataJson.optString("payment_mode").equalsIgnoreCase("")) {
								Intent intent = new Intent(NBSplashScreen.this, NbPaymentInitiate.class);
								intent.putExtra("payment_mode", dataJson.optString("payment_mode"));
								intent.putExtra("plan_name", dataJson.optString("plan_name"));
								intent.putExtra("amount", dataJson.optString("amount"));
								intent.putExtra("header", dataJson.optString("header_display"));
								intent.putExtra("plan_id", dataJson.optString("plan_id"));
								intent.putExtra("agreement_id", dataJson.optString("agreement_id"));
								intent.putExtra("url", dataJson.optString("input_url"));
								intent.putExtra("orderId", dataJson.optString("orderId"));
								intent.putExtra("planKey", dataJson.optString("planKey"));
								intent.putExtra("input_url", dataJson.optString("input_url"));
								intent.putExtra("payment_gateway", dataJson.optString("gateway"));
								intent.putExtra("sdk_json", dataJson.optString("sdk_json"));
								intent.putExtra("redirectRequired", dataJson.optBoolean("redirectRequired", false));
								intent.putExtra("source", "deeplink");
								startWithBackStack(intent, null);
								return;
							}
						}

						// A hybrid_header in the answer opens the link through the hybrid handler
						// with that header.
						if (hasHybridHeader) {
							String header = dataJson.optString("hybrid_header");
							HybridDeeplinkHandler.openHybridUrl(NBSplashScreen.this, deeplink, header);
						} else {
							// The city named in the link is selected before handleDeepLink reads
							// the answer.
							selectCityByName(deeplink);
							handleDeepLink(activityType, deepLinkQueryParams, deepLinkPropertyId,
									dataJson.optString("url"), dataJson.optBoolean("autoLogin"),
									dataJson.optString("edit_type"),
									dataJson.optString("product_type"),
									deeplink, dataJson);
						}
					}
				} catch (Exception e) {
					// Any failure here, including a null data object, opens the launcher so the
					// user is not left on the splash.
					CrashLogger.logException(e);
					openLauncher();
				}

			}

			@Override
			public Map<String, String> buildParams() {
				Map<String, String> params = super.buildParams();
				// Adds the link to the base handler's parameters as deeplink.
				params.put("deeplink", deeplink);
				return params;
			}

			@Override
			public String getUrl() {
				return "" + ApiUrls.deeplinkDetailUrl;
			}

			@Override
			public void onError(VolleyError error) {
				// On error only the dialog is closed and the base handler runs; no screen is
				// opened.
				dismissDialogSafely(dialog);
				super.onError(error);
			}
		};
		route.postFormForString(1);
	}

	/**
	 * Builds the commercial tenant plan URL from the configuration and adds this link's
	 * utm_source, utm_medium and utm_campaign values to it; baseUrl only supplies those values.
	 * With no parameters found, the configured URL is returned as it is.
	 */
	String appendUtmParams(String baseUrl) {
		Map<String, String> paramsMap = AppUtilities2.getInstance().extractQueryParams(baseUrl, "utm_source", "utm_medium", "utm_campaign");
		String cookieText = AppPreferences.getPlanUrls().getNb_commercial_tenant_url();
		if (paramsMap != null) {
			Set<String> keys = paramsMap.keySet();
			for (String key : keys) {
				String value = paramsMap.get(key);
				cookieText = AppUtilities2.getInstance().addQueryParameter(cookieText, key, value);
			}
		}
		return cookieText;
	}
}

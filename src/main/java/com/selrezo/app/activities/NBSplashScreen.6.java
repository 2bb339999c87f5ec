package com.selrezo.app.activities;

import android.app.ProgressDialog;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.features.splash_screen_lottie.SplashScreenLottieActivity;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.ApiUrls;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.HybridLauncher;
import com.selrezo.app.utilities.SecurePref;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import org.json.JSONObject;

public class NBSplashScreen extends base.BaseActivity {

	private final int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
	private static final String logTag = NBSplashScreen.class.getSimpleName();
	String deepLink = "";
	String messageType = "";
	String shortcutAction = null;
	NBSplashScreen activityRef = null;
	boolean alertsEnabled = false;
	String activityType = "";
	String deepLinkUrl2 = "", pendingTitle = "";

	public void resetLaunchPref() {
		AppPreferences.setRedirectToTrmOnStart(false);
	}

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

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ra.a_2.c().d();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		activityRef = this;
		setContentView(R.layout.nb_splash_new);

		recordDeviceInfo();
		String lottieUrl = AppPreferences.getString2("splash_lottie_url", "");
		int maxVisibleCount = AppPreferences.getInt2("pref_show_animated_splash",-1);
		if (!isSplashShownToday()) {
			AppPreferences.putInt2("pref_count_animated_splash", 0);
			AppPreferences.putInt2("pref_last_day_splash_screen",dayOfMonth);
		}
		int currentVisibleCount = AppPreferences.getInt2("pref_count_animated_splash",0);
		boolean showLottieEnabled = AppPreferences.getBoolean2("splash_lottie_enabled",false);
		resetSourceFlags();


		boolean isShowLottie = lottieUrl != null && !lottieUrl.isEmpty() && (maxVisibleCount == 0 || maxVisibleCount > currentVisibleCount);
		// Regular launch when opened with data or when the animated splash is not due
		if (((getIntent() != null && (getIntent() != null && getIntent().getData() != null)) || !isShowLottie) || !showLottieEnabled) {

			AppUtilities2.getInstance().setContainerView(getApplicationContext(), null);
			AppPreferences.init(getApplicationContext());
			deepLink = getIntent().getStringExtra("deeplink");
			if (deepLink == null && getIntent().getData() != null) {
				deepLink = getIntent().getData().toString();
			}
			if (AppUtilities2.containsIgnoreCase(deepLink, "isDirectOpen=true")) {
				TaskStackBuilder stackBuilder = TaskStackBuilder.create(AppController.getInstance());
				stackBuilder.addParentStack(NBLauncherActivity.class);
				stackBuilder.addNextIntent(new Intent(NBSplashScreen.this, NBLauncherActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
				stackBuilder.addNextIntent(new Intent(NBSplashScreen.this, HybridGenericActivity.class).putExtra("url", deepLink));
				stackBuilder.startActivities();
				return;
			}
			final Intent launchIntent = getIntent();
			if (launchIntent != null) {
				if (launchIntent.hasExtra("buttonData")) {
					handleActionButtonPush(launchIntent);
				}
				if (alertsEnabled) {
					finish();
					return;
				}
				if (launchIntent.hasExtra("messageType")) {
					AppPreferences.putBoolean2("from_push", true);
				} else {
					AppPreferences.putBoolean2("from_push", false);
				}
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					o8.a_2.b().a(launchIntent)
							.addOnSuccessListener(activityRef, new OnSuccessListener<o8.b_2>() {
								@Override
								public void onSuccess(o8.b_2 pendingDynamicLinkData) {
									if (pendingDynamicLinkData != null) {
										Uri dynamicLinkData = pendingDynamicLinkData.b();
										String isNbFloor = dynamicLinkData.getQueryParameter("isNbFloor");
										if (isNbFloor != null) {
											AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_HOMEPAGE, "is_broker_link_opened");
											AppPreferences.putBoolean2("is_broker", dynamicLinkData.getBooleanQueryParameter("isNbFloor", false));
										} else {
											AppUtilities appUtilities = AppUtilities.INSTANCE;
											HashMap<String, String> paramsMap = appUtilities.getQueryParamsMap(dynamicLinkData);
											String paramString = appUtilities.paramsToString(paramsMap);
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

			new Thread(new Runnable() {
				@Override
				public void run() {
					resolveIncomingLink(NBSplashScreen.this);
				}
			}).start();

			if (getIntent().hasExtra("shortcut_action")) {
				shortcutAction = getIntent().getStringExtra("shortcut_action");
			}
			if (getIntent().hasExtra("messageType")) {
				if (!TextUtils.isEmpty(getIntent().getStringExtra("messageType")))
					messageType = getIntent().getStringExtra("messageType");
			}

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
			final Bundle pushModel = getIntent().getExtras();

			if (pushModel != null) {
				Log.d("log_mine", "onCreate: route" + pushModel.getString("route"));
				Log.d("log_mine", "onCreate: messageType" + pushModel.getString("messageType"));
				String route = pushModel.getString("route");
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

			SecurePref.ENABLE_REVIEW_LISTENER.saveValue(false);

			AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_APP_LAUNCH, "splash", new HashMap<String, String>());

			if(!AppPreferences.isLoggedIn() && AppUtilities2.containsIgnoreCase(deepLink, "mandateLogin=true")){
				openSignUpFlow();
			}else {
				scheduleLauncherStart();
			}

		}else{
			AppPreferences.putInt2("pref_count_animated_splash",currentVisibleCount + 1);
			Intent intent = new Intent(this, SplashScreenLottieActivity.class);
			intent.putExtra("url",lottieUrl);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.currentTimeMillis();
		ra.a_2.c().j(this);

		AppPreferences.init(getApplicationContext());
	}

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

					dismissProgressDialog(NBSplashScreen.this, dialog);
					JSONObject respJson = new JSONObject(response);
					JSONObject dataJson = respJson.optJSONObject("data");
					if (getLaunchInProgress(NBSplashScreen.this)) {
						setLaunchInProgress(NBSplashScreen.this, false);
						String senderName = dataJson.optString("receiverName");
						String receiverType = dataJson.optString("receiverType");
						String expressInterestMessage = dataJson.optString("prefillMessage");
						String baseURL = dataJson.optString("nbfr");
						AppUtilities2.getInstance().startChatFromDeepLink(deeplink, senderName, receiverType, expressInterestMessage, baseURL, NBSplashScreen.this);
					} else {
						activityType = dataJson.optString("activity_type");
						deepLinkUrl2 = dataJson.optString("query_params");
						pendingTitle = dataJson.optString("property_id");
						boolean hasHybridHeader = dataJson.has("hybrid_header");
						if ("400".equalsIgnoreCase(respJson.optString("statusCode"))) {
							if (deeplink != null && !deeplink.equalsIgnoreCase("")) {
								AppController.getInstance().trustIcon = deeplink;
								routeNow(NBSplashScreen.this);
							}
						}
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
								startStackedIntent(NBSplashScreen.this, intent, null);
								return;
							}
						}

						if (hasHybridHeader) {
							String header = dataJson.optString("hybrid_header");
							HybridLauncher.openHybridUrl(NBSplashScreen.this, deeplink, header);
						} else {
							selectCityStatic(NBSplashScreen.this, deeplink);
							handleDeepLink(activityType, deepLinkUrl2, pendingTitle,
									dataJson.optString("url"), dataJson.optBoolean("autoLogin"),
									dataJson.optString("edit_type"),
									dataJson.optString("product_type"),
									deeplink, dataJson);
						}
					}
				} catch (Exception e) {
				}

			}

			@Override
			public Map<String, String> buildParams() {
				Map<String, String> params = super.buildParams();
				params.put("deeplink", deeplink);
				return params;
			}

			@Override
			public String getUrl() {
				return "" + ApiUrls.deeplinkDetailUrl;
			}

			@Override
			public void onError(VolleyError error) {
				dismissProgressDialog(NBSplashScreen.this, dialog);
				super.onError(error);
			}
		};
		route.postFormForString(1);
	}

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

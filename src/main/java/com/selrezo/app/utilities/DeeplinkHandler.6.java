package com.selrezo.app.utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.NBCommercialPYPDetailActivity;
import com.selrezo.app.activities.NBGetMobileNumberActivity;
import com.selrezo.app.activities.NBLauncherActivity;
import com.selrezo.app.activities.NBPostPropertyDetailActivity;
import com.selrezo.app.activities.NBPostPropertyDetailActivityPG;
import com.selrezo.app.activities.NbPaymentInitiate;
import com.selrezo.app.activities.PlotInDetailActivity;
import com.selrezo.app.activities.PropertyInDetailActivity;
import com.selrezo.app.activities.ReactivationPropertyActivity;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.User;
import com.selrezo.app.plotlisting.NBPostPropertyActivityPlot;
import java.util.HashMap;
import java.util.Map;

import chat.LoginEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resolves deep links, short links and session state by calling the server and then opening the
 * matching screen. Every navigation from a server callback goes through launchWithBackStackFor
 * with this handler, so state such as the pending product type is read from the same instance.
 */
public class DeeplinkHandler {
    private static DeeplinkHandler instance;

    boolean    deeplinkHandled = false;
    private String  rmLeadId        = "";
    String activityType   = "";
    String hybridUrl;
    String campaignName   = "";
    String deepLinkSource = "";

    private boolean chatRequested = false;

    public void openPropertyForEdit(final String fragToGo, String productType, final Activity activity) {

        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {

            }

            @Override
            public String getUrl() {
                // A null or unrecognised productType fails every equalsIgnoreCase test here and
                // falls through to the generic propertyV3Url endpoint. All variants request the
                // same id with ?ui-desc=true.
                return ("COMMERCIAL_RENT".equalsIgnoreCase(productType)
                        ? ApiUrls.commercialRentV1Url + AppController.getInstance().propertyId + "?ui-desc=true"
                        : "COMMERCIAL_BUY".equalsIgnoreCase(productType)
                        ? ApiUrls.commercialBuyV1Url + AppController.getInstance().propertyId + "?ui-desc=true"
                        : "PG".equalsIgnoreCase(productType)
                        ? ApiUrls.pgV1Url + AppController.getInstance().propertyId + "?ui-desc=true"
                        : "BUY".equalsIgnoreCase(productType)
                        ? ApiUrls.saleV2Url + AppController.getInstance().propertyId + "?ui-desc=true"
                        : "PLOT".equalsIgnoreCase(productType)
                        ? ApiUrls.plotV2Url + AppController.getInstance().propertyId + "?ui-desc=true"
                        : ApiUrls.propertyV3Url + AppController.getInstance().propertyId + "?ui-desc=true");
            }

            @Override
            public void onJsonResponse(JSONObject response) {
                try {

                    AppController.getInstance().data = response.getJSONObject("data");

                    AppPreferences.setSelectedCity(AppPreferences.resolveCity(AppController.getInstance().data.optString("city")));

                    // getString throws if propertyType is missing. The catch below then logs it,
                    // and no screen is opened.
                    if (AppController.getInstance().data.getString("propertyType").equalsIgnoreCase("RENT")) {
                        // optString returns "" when the field is absent, so a missing
                        // sharedAccomodation counts as a plain rental (201), not shared (204).
                        if (AppController.getInstance().data.optString("sharedAccomodation").equalsIgnoreCase("true")) {
                            AppController.getInstance().propertyCode = 204;
                        } else {
                            AppController.getInstance().propertyCode = 201;
                        }
                    } else if (AppController.getInstance().data.getString("propertyType").equalsIgnoreCase("BUY")) {
                        AppController.getInstance().propertyCode = 202;
                    } else if (AppController.getInstance().data.getString("propertyType").equalsIgnoreCase("PG")) {
                        AppController.getInstance().propertyCode = 203;
                    } else if (AppController.getInstance().data.getString("propertyType").equalsIgnoreCase("COMMERCIAL_RENT")) {
                        AppController.getInstance().propertyCode = 205;
                        AppController.getInstance().typeCode = 205;
                    } else if (AppController.getInstance().data.getString("propertyType").equalsIgnoreCase("COMMERCIAL_BUY")) {
                        AppController.getInstance().propertyCode = 206;
                        AppController.getInstance().typeCode = 206;
                    } else if (AppController.getInstance().data.getString("propertyType").equalsIgnoreCase("COMMERCIAL_SALE")) {
                        AppController.getInstance().propertyCode = 206;
                        AppController.getInstance().typeCode = 206;
                    } else if (AppController.getInstance().data.getString("propertyType").equalsIgnoreCase("PLOT")) {
                        AppController.getInstance().propertyCode = 207;
                        AppController.getInstance().typeCode = 207;
                    }

                    // typeCode is assigned above only for commercial and plot listings, so the two
                    // commercial checks come first and take precedence over propertyCode. RENT,
                    // BUY and PG listings are routed by propertyCode in the branches after them.
                    if (AppController.getInstance().typeCode == 205) {
                        Intent i = new Intent(activity, NBCommercialPYPDetailActivity.class);
                        i.putExtra("propertyId", AppController.getInstance().propertyId);
                        i.putExtra("source", "MyListings");
                        i.putExtra("deeplink", "true");
                        i.putExtra("fragToGo", "" + fragToGo);
                        i.putExtra("main_property_type", 0);
                        launchWithBackStackFor(DeeplinkHandler.this, i, null, activity);
                    } else if (AppController.getInstance().typeCode == 206) {
                        Intent i = new Intent(activity, NBCommercialPYPDetailActivity.class);
                        i.putExtra("propertyId", AppController.getInstance().propertyId);
                        i.putExtra("source", "MyListings");
                        i.putExtra("deeplink", "true");
                        i.putExtra("main_property_type", 1);
                        i.putExtra("fragToGo", "" + fragToGo);
                        launchWithBackStackFor(DeeplinkHandler.this, i, null, activity);
                    } else if (AppController.getInstance().propertyCode == 203) {
                        Intent i = new Intent(activity, NBPostPropertyDetailActivityPG.class);
                        i.putExtra("propertyId", AppController.getInstance().propertyId);
                        i.putExtra("source", "MyListings");
                        i.putExtra("deeplink", "true");
                        launchWithBackStackFor(DeeplinkHandler.this, i, null, activity);
                    } else if (AppController.getInstance().propertyCode == 207) {
                        Intent i = new Intent(activity, NBPostPropertyActivityPlot.class);
                        i.putExtra("propertyId", AppController.getInstance().propertyId);
                        i.putExtra("source", "MyListings");
                        i.putExtra("deeplink", "true");
                        launchWithBackStackFor(DeeplinkHandler.this, i, null, activity);
                    } else {
                        Intent i = new Intent(activity, NBPostPropertyDetailActivity.class);
                        i.putExtra("propertyId", AppController.getInstance().propertyId);
                        i.putExtra("source", "MyListings");
                        i.putExtra("deeplink", "true");
                        i.putExtra("fragToGo", "" + fragToGo);
                        launchWithBackStackFor(DeeplinkHandler.this, i, null, activity);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    CrashLogger.logException(e);

                }
            }
        };
        apiRequestHandler.postForm(0);
    }

    public void resolveShortUrl(final String shortUrl, final Activity activity) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(activity.getString(R.string.loading_please_wait));
        progressDialog.show();

        ApiRequestHandler handler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                try {
                    // The dialog is dismissed before any parsing, so it closes whether the body is
                    // null, non-200 or malformed.
                    if (!activity.isFinishing() && progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (response == null) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    // optString turns a numeric 200 into "200", so both a string status and a
                    // numeric status pass this check.
                    if (!status.equalsIgnoreCase("200")) {
                        return;
                    }
                    JSONObject data = jsonObject.getJSONObject("data");
                    String fullUrl = data.optString("fullUrl");
                    // The resolved long URL re-enters the normal flow as a "deeplink" extra on an
                    // empty Intent, just like a link that arrived directly.
                    Intent extras = new Intent();
                    extras.putExtra("deeplink", "" + fullUrl);
                    processDeepLink(extras, activity);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    CrashLogger.logException(e);

                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                if (!activity.isFinishing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = new HashMap<>();
                try {
                    // shortCode is the second "/"-separated segment. For example, "host/abc12"
                    // gives "abc12", and "/abc12" also gives "abc12" because the leading slash
                    // yields an empty first element. With no slash, the index throws, it is
                    // logged, and only shortUrl is sent.
                    String[] urlArr = shortUrl.split("/");
                    params.put("shortCode", urlArr[1]);
                } catch (Exception e) {
                    CrashLogger.logException(e);

                }
                params.put("shortUrl", shortUrl);
                return params;
            }

            @Override
            public String getUrl() {
                return ApiUrls.getFullUrl + "";
            }
        };
        handler.postFormForString(1);

    }

    public void openReactivationProperty(final String productType, final Activity activity) {

        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {

            }

            @Override
            public String getUrl() {
                // productType must be non-null here, because equalsIgnoreCase is called on it.
                // Otherwise the URL choice is the same as in openPropertyForEdit.
                return (productType.equalsIgnoreCase(PropertyItem.ProductType.COMMERCIAL_RENT.toString())
                        ? ApiUrls.commercialRentV1Url + AppController.getInstance().propertyId + "?ui-desc=true"
                        : productType.equalsIgnoreCase(PropertyItem.ProductType.COMMERCIAL_BUY.toString())
                        ? ApiUrls.commercialBuyV1Url + AppController.getInstance().propertyId + "?ui-desc=true"
                        : productType.equalsIgnoreCase(PropertyItem.ProductType.PG.toString())
                        ? ApiUrls.pgV1Url + AppController.getInstance().propertyId + "?ui-desc=true"
                        : productType.equalsIgnoreCase(PropertyItem.ProductType.BUY.toString())
                        ? ApiUrls.saleV2Url + AppController.getInstance().propertyId + "?ui-desc=true"
                        : productType.equalsIgnoreCase(PropertyItem.ProductType.PLOT.toString())
                        ? ApiUrls.plotV2Url + AppController.getInstance().propertyId + "?ui-desc=true"
                        : ApiUrls.propertyV3Url + AppController.getInstance().propertyId + "?ui-desc=true");
            }

            @Override
            public void onJsonResponse(JSONObject response) {
                // item starts as null so the screen can still open when "data" is missing or
                // cannot be parsed. In that case it receives a null PROPERTY extra.
                PropertyItem item = null;
                try {
                    JSONObject dataObject = response.getJSONObject("data");
                    item = AppUtilities2.parsePropertyItem(dataObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(activity, ReactivationPropertyActivity.class);
                intent.putExtra("PROPERTY", item);
                launchWithBackStackFor(DeeplinkHandler.this, intent, null, activity);
            }
        };
        apiRequestHandler.postForm(0);
    }

    public void openPropertyDeeplink(final String url, final PropertyItem.ProductType productType, final String referer, final Activity activity) {

        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(activity.getString(R.string.loading_please_wait));
        progressDialog.show();

        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {

            @Override
            public void onStringResponse(String response) {

            }

            @Override
            public String getUrl() {
                return url + "";
            }

            @Override
            public void onJsonResponse(JSONObject response) {
                try {
                    PropertyItem item;
                    JSONObject dataObject = response.getJSONObject("data");

                    item = AppUtilities2.parsePropertyItem(dataObject);

                    Intent intent;

                    if (productType == PropertyItem.ProductType.PLOT) {
                        intent = new Intent(activity, PlotInDetailActivity.class);
                    } else {
                        intent = new Intent(activity, PropertyInDetailActivity.class);
                    }

                    Bundle b = new Bundle();
                    b.putSerializable("property", item);
                    // getPendingProductType is read twice. A non-empty value is what marks this as
                    // an RM lead.
                    if (!TextUtils.isEmpty(getPendingProductType(DeeplinkHandler.this))) {
                        b.putString("source", "RMLeads");
                        b.putString("rmLeadID", getPendingProductType(DeeplinkHandler.this));
                    }
                    // This put comes after the RM-lead block and replaces its "source", so the
                    // bundle always carries "deeplink". rmLeadID is kept.
                    b.putString("source", "deeplink");

                    // The full referer is forwarded only when it opts in with sendReferer=true. A
                    // null or empty referer is skipped.
                    if (!TextUtils.isEmpty(referer) && referer.contains("sendReferer=true")) {
                        b.putString("fullUrl", referer);
                    }

                    AppController.getInstance().lastProductType = url;
                    intent.putExtras(b);

                    launchWithBackStackFor(DeeplinkHandler.this, intent, null, activity);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismissDialogFor(DeeplinkHandler.this, progressDialog, activity);
            }

            @Override
            public void onError(VolleyError error) {
                dismissDialogFor(DeeplinkHandler.this, progressDialog, activity);
                error.printStackTrace();
            }
        };
        Map<String, String> headers = new HashMap<>();
        headers.put("Referer", referer);
        apiRequestHandler.postForm(0);
    }

    public void refreshUserSession(final Activity activity) {
        checkLoginStatus(false, null, activity);
    }

    /**
     * Ensure there is a user session to work with
     *
     * @param onDone is a code to run after the session
     *               response has been handled
     */
    public void checkLoginStatus(boolean showLoader, final Runnable onDone, final Activity a) {

        final ProgressDialog progressDialog = new ProgressDialog(a);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(a.getString(R.string.loading_please_wait));
        if (showLoader) {
            progressDialog.show();
        }

        ApiRequestHandler handler = new ApiRequestHandler() {

            @Override
            public void onStringResponse(String response) {

            }

            @Override
            public String getUrl() {
                // A configuration flag chooses between the v3 and the older user-info endpoint on
                // each request.
                final boolean enable_v3 = AppPreferences.getConfiguration().getEnable_v3();
                return "" + (enable_v3 ? ApiUrls.userInfoV3Url : ApiUrls.userInfoUrl);
            }

            @Override
            public void onJsonResponse(JSONObject response) {
                try {

                    String json = response.getString("data");

                    JSONObject data = new JSONObject(json);
                    // loggedIn is cleared before the check, so any response without isLoggedIn
                    // true leaves the user marked logged out.
                    AppController.getInstance().loggedIn = false;

                    if (data.optBoolean("isLoggedIn")) {

                        AppController.getInstance().loggedIn = true;

                        AppPreferences.setLoginStatus(true);
                        AppPreferences.setAlog(data.optString("aLog"));
                        User.decodeUserInfo(data);

                        // optString yields "" for a missing phone but "null" for an explicit JSON
                        // null. Only the explicit null sends the user to enter a mobile number
                        // (request code 1).
                        if (data.optString("phone").equals("null")) {
                            Intent getMobileNumberAct = new Intent(a, NBGetMobileNumberActivity.class);
                            a.startActivityForResult(getMobileNumberAct, 1);
                        }

                        AppController.getInstance().sessionReady = true;


                    } else {
                        // For a logged-out session, the launcher is rebuilt as a fresh task with
                        // its parent stack and flagged userLoggedOff.
                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(AppController.getInstance());
                        stackBuilder.addParentStack(NBLauncherActivity.class);
                        stackBuilder.addNextIntent(new Intent(a, NBLauncherActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .putExtra("userLoggedOff", true));
                        stackBuilder.startActivities();

                        // If an email is still stored from an earlier login, a silent email login
                        // is attempted after the launcher is restarted.
                        String email = AppPreferences.getUserEmail();
                        if (!email.equalsIgnoreCase("")) {
                            completeEmailLogin(a);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    CrashLogger.logException(e);

                } finally {
                    try {
                        if (onDone != null) {
                            onDone.run();
                        }
                        // The dialog is dismissed only if it was shown, is still showing, and the
                        // activity is not finishing. This avoids touching a window that is being
                        // torn down.
                        if (showLoader && !a.isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        CrashLogger.logException(e);

                    }
                }

            }


            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();

            }

        };
        handler.postForm(0);

    }

    public void handleDeeplinkResponse(final String deeplink, final Activity a) {


        final ProgressDialog progressDialog = new ProgressDialog(a);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(a.getString(R.string.loading_please_wait));
        progressDialog.show();
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {

            @Override
            public void onStringResponse(String response) {
                try {

                    // The dialog is closed before parsing, so every exit path below, including the
                    // silent catch, leaves it dismissed.
                    dismissDialogFor(DeeplinkHandler.this, progressDialog, a);
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                    // The waiting flag is cleared before the handoff, so a later deep-link
                    // response takes the normal route. If "data" is absent, jsonObjectData is null
                    // and the catch below ends the call quietly.
                    if (isWaitingForLogin(DeeplinkHandler.this)) {
                        setWaitingForLogin(DeeplinkHandler.this, false);
                        String receiverName = jsonObjectData.optString("receiverName");
                        String receiverType = jsonObjectData.optString("receiverType");
                        String prefillMessage = jsonObjectData.optString("prefillMessage");
                        String nbfr = jsonObjectData.optString("nbfr");
                        AppUtilities2.getInstance().handleDeepLink(deeplink, receiverName, receiverType, prefillMessage, nbfr, a);
                    } else {
                        activityType = jsonObjectData.optString("activity_type");
                        campaignName = jsonObjectData.optString("query_params");
                        deepLinkSource = jsonObjectData.optString("property_id");
                        // The hybrid route is chosen by the presence of the key, even when its
                        // value is empty.
                        boolean hybridHeader = jsonObjectData.has("hybrid_header");

                        // A 400 status opens the stored link in the web view but does not return.
                        // The branches below still run on the same data.
                        if ("400".equalsIgnoreCase(jsonObject.optString("statusCode"))) {
                            if (deeplink != null && !deeplink.equalsIgnoreCase("")) {
                                AppController.getInstance().deepLinkUrl = deeplink;
                                routeToWebViewFor(DeeplinkHandler.this, a);
                            }
                        }

                        // A payment screen opens only for a PLAN or INITIATE_PAYMENT activity with
                        // a non-empty payment_mode. Without payment_mode, the link falls through
                        // to the other routes.
                        if (("PLAN".equalsIgnoreCase(activityType) || "INITIATE_PAYMENT".equalsIgnoreCase(activityType)) && !jsonObjectData.optString("payment_mode").equalsIgnoreCase("")) {
                            Intent intent = new Intent(a, NbPaymentInitiate.class);
                            intent.putExtra("payment_mode", jsonObjectData.optString("payment_mode"));
                            intent.putExtra("plan_name", jsonObjectData.optString("plan_name"));
                            intent.putExtra("amount", jsonObjectData.optString("amount"));
                            intent.putExtra("header", jsonObjectData.optString("header_display"));
                            intent.putExtra("plan_id", jsonObjectData.optString("plan_id"));
                            intent.putExtra("agreement_id", jsonObjectData.optString("agreement_id"));
                            intent.putExtra("url", jsonObjectData.optString("input_url"));
                            intent.putExtra("orderId", jsonObjectData.optString("orderId"));
                            intent.putExtra("planKey", jsonObjectData.optString("planKey"));
                            intent.putExtra("input_url", jsonObjectData.optString("input_url"));
                            intent.putExtra("payment_gateway", jsonObjectData.optString("gateway"));
                            intent.putExtra("sdk_json", jsonObjectData.optString("sdk_json"));
                            intent.putExtra("redirectRequired", jsonObjectData.optBoolean("redirectRequired", false));
                            intent.putExtra("source", "deeplink");
                            launchWithBackStackFor(DeeplinkHandler.this, intent, null, a);
                            return;
                        } else if (hybridHeader) {
                            String header = jsonObjectData.optString("hybrid_header");
                            HybridDeeplinkHandler.openHybridUrl(a, deeplink, header);
                        } else {
                            // The city is taken from the link before routing, so the target screen
                            // opens in that city.
                            applyCityFromUrlFor(DeeplinkHandler.this, deeplink);
                            handleDeepLink(activityType, campaignName, deepLinkSource, jsonObjectData.optString("url"), jsonObjectData.optBoolean("autoLogin"),
                                    jsonObjectData.optString("edit_type"), jsonObjectData.optString("product_type"), deeplink, jsonObjectData, a);
                        }
                    }

                } catch (Exception jsonException) {
                    return;
                }
            }

            @Override
            public Map<String, String> buildParams() {
                // The base parameters are kept, and the raw deep link is added so the server can
                // describe it.
                Map<String, String> params = super.buildParams();
                params.put("deeplink", deeplink);
                return params;
            }

            @Override
            public String getUrl() {
                return ApiUrls.deeplinkDetailUrl + "";
            }

            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onError(VolleyError error) {
                dismissDialogFor(DeeplinkHandler.this, progressDialog, a);
                super.onError(error);
            }
        };
        apiRequestHandler.postFormForString(1);
    }


    /**
     * Copies only utm_source, utm_medium and utm_campaign from the incoming link onto the
     * configured commercial tenant URL. For example, "…?utm_source=a&x=1" adds only utm_source=a.
     * A null map returns the tenant URL unchanged.
     */
    String appendUtmParams(String url) {

        Map<String, String> queryParams = AppUtilities2.getInstance().extractQueryParams(url, "utm_source", "utm_medium", "utm_campaign");
        String nb_commercial_tenant_url = AppPreferences.getPlanUrls().getNb_commercial_tenant_url();

        if (queryParams != null) {
            for (String param : queryParams.keySet()) {
                String value = queryParams.get(param);
                nb_commercial_tenant_url = AppUtilities2.getInstance().addQueryParameter(nb_commercial_tenant_url, param, value);
            }
        }
        return nb_commercial_tenant_url;
    }

    public void completeEmailLogin(final Context context) {
        ApiRequestHandler handler = new ApiRequestHandler() {

            @Override
            public void onStringResponse(String response) {
                try {

                    // An empty body leaves the stored login status as it was.
                    if (TextUtils.isEmpty(response))
                        return;

                    JSONObject json = new JSONObject(response);

                    // getString throws when "message" is missing. That is caught below and also
                    // leaves the login status untouched.
                    if (json.getString("message").equalsIgnoreCase("Success")) {
                        AppPreferences.setLoginStatus(true);

                        AppController.getInstance().loginCompleted = true;
                        AppController.getInstance().loggedIn = true;


                        // The launcher is restarted before the user fields below are decoded. The
                        // new activities start asynchronously, so the decoding normally completes
                        // first.
                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(AppController.getInstance());
                        stackBuilder.addParentStack(NBLauncherActivity.class);
                        stackBuilder.addNextIntent(new Intent(context, NBLauncherActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .putExtra("userLoggedIn", true)
                                .putExtra("email", AppPreferences.getUserEmail()));
                        stackBuilder.startActivities();

                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            // rmAvailable is compared as the string "true". A boolean true renders
                            // as "true" through optString, so it is accepted too.
                            AppPreferences.setRmAvailable("true".equals(data.optString("rmAvailable")));
                            AppPreferences.setUserField("isUserDisguiseOrNC", data.optBoolean("isUserDisguiseOrNC"));
                            User.decodeUserInfo(data);
                        }

                        if (json.optString("message").equalsIgnoreCase("Phone number is required")) {
                            AppUtilities2.getInstance().showToastAtOffset(json.optString("message"), context, 160);
                            Intent getMobileNumberAct = new Intent(context, NBGetMobileNumberActivity.class);
                            context.startActivity(getMobileNumberAct);
                        }
                        // The login event is posted only after the preferences and user info are
                        // updated, so listeners read the new state.
                        AppController.getInstance().postEvent(LoginEvent.AFTER_PUBLIC_LOGIN);
                    } else {
                        AppPreferences.setLoginStatus(false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    CrashLogger.logException(e);

                }
            }

            @Override
            public void onJsonResponse(JSONObject response) {

            }


            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", AppPreferences.getUserEmail());
                params.put("phone", AppPreferences.getUserMobile());
                params.put("userId", AppPreferences.getUserId());
                return params;
            }

            @Override
            public String getUrl() {
                return ApiUrls.publicLoginUrl + "";
            }
        };
        handler.postFormForString(1);
    }
}

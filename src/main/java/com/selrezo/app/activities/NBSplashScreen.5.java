package com.selrezo.app.activities;

import android.app.ProgressDialog;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import base.BaseActivity;
import com.android.volley.VolleyError;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.User;
import com.selrezo.app.plotlisting.NBPostPropertyActivityPlot;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NBSplashScreen extends BaseActivity {
    private static final String logTag = "NBSplashScreen";
    String deepLink = "";
    private String rmLeadsUrl = "";
    String activityType = "";
    String pendingTitle = "";

    @Override
    protected String getScreenName() {
        return "NBSplashScreen";
    }

    /**
     * Fetches the listing whose id is in AppController.deepLinkPropertyId and opens the detail
     * screen for its type. The id is read when the URL is built, so it must be set before this
     * call.
     */
    public void openPropertyDetail(final String fragToGo, final String propertyType) {
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {

            }

            @Override
            public String getUrl() {
                // Matching ignores case, and a null propertyType is allowed. Any other value, RENT
                // included, falls through to the propertyV3Url endpoint.
                if ("COMMERCIAL_RENT".equalsIgnoreCase(propertyType)) {
                    return ApiUrls.commercialRentV1Url + AppController.getInstance().deepLinkPropertyId + "?ui-desc=true";
                } else if ("COMMERCIAL_BUY".equalsIgnoreCase(propertyType)) {
                    return ApiUrls.commercialBuyV1Url + AppController.getInstance().deepLinkPropertyId + "?ui-desc=true";
                } else if ("PG".equalsIgnoreCase(propertyType)) {
                    return ApiUrls.pgV1Url + AppController.getInstance().deepLinkPropertyId + "?ui-desc=true";
                } else if ("BUY".equalsIgnoreCase(propertyType)) {
                    return ApiUrls.saleV2Url + AppController.getInstance().deepLinkPropertyId + "?ui-desc=true";
                } else if ("PLOT".equalsIgnoreCase(propertyType)) {
                    return ApiUrls.plotV2Url + AppController.getInstance().deepLinkPropertyId + "?ui-desc=true";
                } else {
                    return ApiUrls.propertyV3Url + AppController.getInstance().deepLinkPropertyId + "?ui-desc=true";
                }
            }

            @Override
            public void onJsonResponse(JSONObject resultObj) {
                try {
                    AppController.getInstance().propertyJson = resultObj.getJSONObject("data");
                    String city = AppController.getInstance().propertyJson.optString("city");
                    // The stored selected city is replaced by the city of the linked property
                    // before any screen opens.
                    AppPreferences.saveSelectedCity(AppPreferences.getSupportedCityByName(city));

                    // getString throws JSONException if propertyType is missing, so nothing opens.
                    // A missing sharedAccomodation reads as "" and gives 201 rather than 204.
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
                    // listingTypeCode is tested before propertyTypeCode. Only the commercial and
                    // plot branches above write it, so for RENT, BUY and PG it keeps whatever
                    // value AppController already held.
                    if (AppController.getInstance().listingTypeCode == 205) {
                        Intent intent = new Intent(NBSplashScreen.this, NBCommercialPYPDetailActivity.class);
                        intent.putExtra("propertyId", AppController.getInstance().deepLinkPropertyId);
                        intent.putExtra("source", "MyListings");
                        intent.putExtra("deeplink", "true");
                        // Concatenation turns a null fragToGo into the string "null", never a null
                        // extra.
                        intent.putExtra("fragToGo", "" + fragToGo);
                        intent.putExtra("main_property_type", 0);
                        startStackedIntent(NBSplashScreen.this, intent, null);

                    } else if (AppController.getInstance().listingTypeCode == 206) {
                        Intent intent = new Intent(NBSplashScreen.this, NBCommercialPYPDetailActivity.class);
                        intent.putExtra("propertyId", AppController.getInstance().deepLinkPropertyId);
                        intent.putExtra("source", "MyListings");
                        intent.putExtra("deeplink", "true");
                        intent.putExtra("main_property_type", 1);
                        intent.putExtra("fragToGo", "" + fragToGo);
                        startStackedIntent(NBSplashScreen.this, intent, null);

                    } else if (AppController.getInstance().propertyTypeCode == 203) {
                        Intent intent = new Intent(NBSplashScreen.this, NBPostPropertyDetailActivityPG.class);
                        intent.putExtra("propertyId", AppController.getInstance().deepLinkPropertyId);
                        intent.putExtra("source", "MyListings");
                        intent.putExtra("deeplink", "true");
                        startStackedIntent(NBSplashScreen.this, intent, null);
                    } else if (AppController.getInstance().propertyTypeCode == 207) {
                        Intent intent = new Intent(NBSplashScreen.this, NBPostPropertyActivityPlot.class);
                        intent.putExtra("propertyId", AppController.getInstance().deepLinkPropertyId);
                        intent.putExtra("source", "MyListings");
                        intent.putExtra("deeplink", "true");
                        startStackedIntent(NBSplashScreen.this, intent, null);

                    } else {
                        Intent intent = new Intent(NBSplashScreen.this, NBPostPropertyDetailActivity.class);
                        intent.putExtra("propertyId", AppController.getInstance().deepLinkPropertyId);
                        intent.putExtra("source", "MyListings");
                        intent.putExtra("deeplink", "true");
                        intent.putExtra("fragToGo", "" + fragToGo);
                        startStackedIntent(NBSplashScreen.this, intent, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        };
        apiRequestHandler.executeRequest(0);
    }


    /**
     * Resolves a short link through the server and forwards the full URL it returns as the
     * "deeplink" extra.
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
                    // The dialog closes first, so it goes away even when the body is null, fails
                    // to parse or has a non-200 status.
                    if (!isFinishing() && progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (successString == null) {
                        return;
                    }
                    JSONObject response = new JSONObject(successString);
                    String status = response.optString("status");
                    // optString renders a numeric 200 as "200" too, so both forms match. Any other
                    // status closes the dialog and does nothing else.
                    if (status.equalsIgnoreCase("200")) {
                        Intent intent = new Intent();
                        JSONObject data = response.getJSONObject("data");
                        // A missing fullUrl gives an empty "deeplink" extra, not null.
                        intent.putExtra("deeplink", "" + data.optString("fullUrl"));
                        forwardIntent(NBSplashScreen.this, intent);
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
                    // The shortCode is the segment after the first slash: "/abc12" splits to ["",
                    // "abc12"], giving "abc12". With no slash the index fails, shortCode is left
                    // out, and shortUrl is still sent.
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
        resolveApi.postForm(1);
    }

    /**
     * Loads the linked listing and opens the reactivation screen for it. productType must not be
     * null, because getUrl calls equalsIgnoreCase on it.
     */
    public void openReactivationPage(final String productType) {

        new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {

            }

            @Override
            public String getUrl() {
                if (productType.equalsIgnoreCase(PropertyItem.ProductType.COMMERCIAL_RENT.toString())) {
                    return ApiUrls.commercialRentV1Url + AppController.getInstance().deepLinkPropertyId + "?ui-desc=true";
                } else if (productType.equalsIgnoreCase(PropertyItem.ProductType.COMMERCIAL_BUY.toString())) {
                    return ApiUrls.commercialBuyV1Url + AppController.getInstance().deepLinkPropertyId + "?ui-desc=true";
                } else if (productType.equalsIgnoreCase(PropertyItem.ProductType.PG.toString())) {
                    return ApiUrls.pgV1Url + AppController.getInstance().deepLinkPropertyId + "?ui-desc=true";
                } else if (productType.equalsIgnoreCase(PropertyItem.ProductType.BUY.toString())) {
                    return ApiUrls.saleV2Url + AppController.getInstance().deepLinkPropertyId + "?ui-desc=true";
                } else if (productType.equalsIgnoreCase(PropertyItem.ProductType.PLOT.toString())) {
                    return ApiUrls.plotV2Url + AppController.getInstance().deepLinkPropertyId + "?ui-desc=true";
                } else {
                    return ApiUrls.propertyV3Url + AppController.getInstance().deepLinkPropertyId + "?ui-desc=true";
                }
            }

            @Override
            public void onJsonResponse(JSONObject responseObject) {
                PropertyItem property = null;
                try {
                    // If parsing throws JSONException, property stays null and the reactivation
                    // screen still opens, with a null PROPERTY extra.
                    property = AppUtilities2.parsePropertyItem(responseObject.getJSONObject("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(getApplicationContext(), ReactivationPropertyActivity.class);
                intent.putExtra("PROPERTY", property);
                startStackedIntent(NBSplashScreen.this, intent, null);
            }
        }.executeRequest(0);
    }

    /**
     * Fetches the given URL and opens the plot or property detail screen with the parsed listing
     * and deep-link extras.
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
                    if (productType == PropertyItem.ProductType.PLOT) {
                        intent = new Intent(NBSplashScreen.this, PlotInDetailActivity.class);
                    } else {
                        intent = new Intent(NBSplashScreen.this, PropertyInDetailActivity.class);
                    }
                    final Bundle bundle = new Bundle();

                    // Uri.parse throws on a null referer. The catch below then skips navigation,
                    // and the dialog is still dismissed.
                    Uri parsedUrl = Uri.parse(referer);
                    final String noteId = parsedUrl.getQueryParameter("noteId");
                    if (!TextUtils.isEmpty(noteId)) {
                        bundle.putString("noteId", noteId);
                    }

                    bundle.putSerializable("property", property);
                    if (!TextUtils.isEmpty(getPendingUrl(NBSplashScreen.this))) {
                        bundle.putString("source", "RMLeads");
                        bundle.putString("rmLeadID", getPendingUrl(NBSplashScreen.this));
                    }
                    bundle.putString("source", "deeplink");
                    // Substring test: "sendReferer=true" anywhere in the referer passes the whole
                    // referer on as fullUrl.
                    if (!TextUtils.isEmpty(referer) && referer.contains("sendReferer=true")) {
                        bundle.putString("fullUrl", referer);
                    }
                    AppController.getInstance().deepLinkPropertyUrl = url;
                    intent.putExtras(bundle);
                    startStackedIntent(NBSplashScreen.this, intent, null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // This is outside the try so the dialog closes whether or not navigation
                // succeeded.
                dismissProgressDialog(NBSplashScreen.this, progressDialog);
            }

            @Override
            public void onError(VolleyError error) {
                dismissProgressDialog(NBSplashScreen.this, progressDialog);
                error.printStackTrace();
            }
        };
        final Map<String, String> headers = new HashMap<>();
        headers.put("Referer", referer);
        apiRequestHandler.executeRequest(0);
    }

    /**
     * Same refresh with no dialog and no completion callback.
     */
    public void refreshUserSessionSilently() {
        refreshUserSession(false, null);
    }

    /**
     * Reloads the user's session from the server. If the response says logged in, the session is
     * stored; otherwise the app returns to the launcher.
     */
    public void refreshUserSession(final boolean showDialog, final Runnable onFinish) {
        final ProgressDialog progressDialog = new ProgressDialog(NBSplashScreen.this);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.loading));
        if (showDialog) {
            progressDialog.show();
        }
        final ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {

            }

            @Override
            public String getUrl() {
                // The endpoint is chosen on every call from the current configuration flag.
                return "" + (AppPreferences.getConfiguration().getEnable_v3() ? ApiUrls.userInfoV3Url : ApiUrls.userInfoUrl);
            }

            @Override
            public void onJsonResponse(JSONObject resultObj) {
                try {
                    // getString also returns a nested object as its JSON text, so "data" may
                    // arrive either as an object or as a string that holds JSON.
                    JSONObject data = new JSONObject(resultObj.getString("data"));
                    // Cleared before the check so that a logged-out response never leaves an
                    // earlier true in place.
                    AppController.getInstance().isLoggedIn = false;
                    if (data.optBoolean("isLoggedIn")) {
                        AppController.getInstance().isLoggedIn = true;
                        AppPreferences.setLoginStatus(true);
                        AppPreferences.setAlog(data.optString("aLog"));
                        if (data.has("vipMember")) {
                            AppPreferences.setVipMemberEnabled(data.optBoolean("vipMember"));
                        }
                        User.decodeUserInfo(data);
                        // Android's optString returns "null" for a JSON null value, so this
                        // matches an explicit null phone. A missing key gives "" and does not
                        // match.
                        if (data.optString("phone").equals("null")) {
                            Intent i = new Intent(NBSplashScreen.this, NBGetMobileNumberActivity.class);
                            startActivityForResult(i, 1);
                        }
                        AppController.getInstance().userInfoLoaded = true;
                    } else {
                        // The launcher starts in a new task with CLEAR_TOP and the userLoggedOff
                        // flag, so screens above it are removed.
                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(AppController.getInstance());
                        stackBuilder.addParentStack(NBLauncherActivity.class);
                        stackBuilder.addNextIntent(new Intent(NBSplashScreen.this, NBLauncherActivity.class).setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra
                                ("userLoggedOff", true));
                        stackBuilder.startActivities();

                        // Session verification is attempted only when a stored email is not empty.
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
                        // Runs after a successful response and after a parse failure. It is not
                        // run from onError.
                        if (onFinish != null) {
                            onFinish.run();
                        }
                        if (showDialog) {
                            // The dialog is dismissed only while the activity is alive, because
                            // dismissing it after its window is gone throws.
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
            }
        };
        apiRequestHandler.executeRequest(0);
    }
}

/*
 * Hosts a payment page in a WebView and turns where that page ends up into an app-level result.
 * onCreate builds the loading dialog and the request headers from stored attribution preferences.
 * onResume loads AppController's pendingUrl with those headers and a set of cookies, then clears
 * pendingUrl. NbPayWebViewClient keeps every navigation inside the WebView, and when a finished
 * page URL carries an nbpay parameter it takes the order id and starts one status check, first
 * posting to that page URL for ids starting with FREE. checkSuccessStatus asks the plan-order
 * endpoint for the result, records success or failure in AppController flags and analytics, and
 * finishes the activity.
 */
package com.selrezo.app.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NBWebViewActivity extends BaseActivity {

    /**
     * Value of the "from" intent extra, set by readFromIntent; when it equals "pay_rent" ignoring
     * case, a successful status returns RESULT_OK with the order identifier instead of setting the
     * refresh flags.
     */
    public String fromExtra;
    private static final String logTag = NBWebViewActivity.class.getSimpleName();

    private WebView webView;
    /**
     * Order id parsed from the nbpay query parameter in onPageFinished; checkSuccessStatus appends
     * it to the plan-order URL, so it has to be set before that request builds its URL.
     */
    String nbPayId;
    /**
     * Built in onCreate as a list of "; name=value" pairs for the non-empty attribution
     * preferences, with a leading separator, e.g. campaign "x" and gclid "y" give "; nbCampaign=x;
     * gclid=y".
     */
    String cookieParams = "";
    Map<String, String> analyticsParams = new HashMap<>();
    /**
     * Created first in onCreate; shown while the first page loads and again, non-cancelable, while
     * the status check runs.
     */
    ProgressDialog progressDialog;
    /**
     * Intent extra "source"; the value "manage", ignoring case, picks a separate analytics
     * category for a successful payment.
     */
    String source;
    ImageView backButton;
    /**
     * Extra HTTP headers sent only with the first load in onResume; pages opened later through
     * shouldOverrideUrlLoading load without them.
     */
    Map<String, String> headers = new HashMap<>();
    /**
     * These two flags record that an outcome was handled. onPageFinished starts a status check
     * only while both are false and no check has started yet; a request that fails allows another.
     */
    boolean successHandled = false;
    boolean failureHandled = false;
    /**
     * Set in onPageFinished before either request is sent and cleared in each request's onError; a
     * response that arrives, even a non-success status, leaves it true.
     */
    boolean statusCheckStarted = false;

    @Override
    protected String getScreenName() {
        return NBWebViewActivity.class.getSimpleName();
    }

    /**
     * Posts to the finished page's own URL for FREE orders and goes on to checkSuccessStatus only
     * from the string callback; the JSON callback just logs. An error ends the chain here and
     * clears statusCheckStarted so a later nbpay page can try again.
     */
    private void hitDeepLinkUrl(final String url) {
        CrashLogger.logError(logTag, "nbPay  inside hitDeepLinkUrl");
        new ApiRequestHandler() {

            @Override
            public void onStringResponse(String string) {
                CrashLogger.logVerbose(logTag, "nbPay hitDeepLinkUrl response " + string);

                checkSuccessStatus();
            }

            @Override
            public void onError(VolleyError e) {
                super.onError(e);
                CrashLogger.logException(e);
                statusCheckStarted = false;
            }

            @Override
            public void onJsonResponse(JSONObject responseJsonObject) {
                CrashLogger.logVerbose(logTag, "nbPay hitDeepLinkUrl onResponseJsonObject: " + responseJsonObject);
            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public String getUrl() {
                CrashLogger.logVerbose(logTag, "nbPay hitDeepLinkUrl getURL: " + url);
                return url;
            }

        }.postFormForString(0);
    }

    /**
     * Keeps all navigation inside this WebView and watches each finished URL for the nbpay
     * parameter that starts the payment status check.
     */
    private class NbPayWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // All links are opening in this webview.
            CookieManager.getInstance().setCookie(ApiUrls.baseUrl, "gclid=" + AppPreferences.getGclid() + ";");
            // Like the gclid cookie above, each preference value is written as it is, even when
            // empty, so a blank source still sends "nbSource=;", unlike cookieParams in onCreate,
            // which skips empty values.
            CookieManager.getInstance().setCookie(ApiUrls.baseUrl, "nbSource=" + AppPreferences.getNbSource() + ";");
            CookieManager.getInstance().setCookie(ApiUrls.baseUrl, "nbCampaign=" + AppPreferences.getNbCampaign() + ";");
            CookieManager.getInstance().setCookie(ApiUrls.baseUrl, "nbMedium=" + AppPreferences.getNbMedium() + ";");
            CookieManager.getInstance().setCookie(ApiUrls.baseUrl, "nbParam=" + AppPreferences.getNbParam() + ";");
            CookieManager.getInstance().setCookie(ApiUrls.baseUrl, "nbDevice=app;");
            CookieManager.getInstance().setCookie(ApiUrls.baseUrl, "isHybrid=true;");

            CookieManager.getInstance().setAcceptCookie(true);
            // The cache is cleared and the view blanked before each navigation, so the next page
            // is fetched again instead of served from cache.
            view.clearCache(true);
            view.clearView();

            view.loadUrl(url);
            // Returning true tells the WebView this code handled the navigation; the loadUrl call
            // above restarts it in the same view, without the headers map.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            CrashLogger.logError("jdoe", " onPageStarted url " + url);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            CrashLogger.logError("jdoe", " onPageCommitVisible url " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            CrashLogger.logError("jdoe", " onPageFinished url " + url);
            try{
                // Every finished page is checked, so a redirect chain may pass several nbpay URLs
                // through here; the flags below let only one of them start a request.
                if (url.contains("nbpay=")) {
                    CrashLogger.logError("jdoe", " onPageFinished url nbpay is dere ");
                    // Example: for a URL ending "done?nbpay=FREE123&x=1", splitting on "nbpay="
                    // leaves "FREE123&x=1", and splitting that on "&" gives nbPayId "FREE123".
                    String[] parts = url.split("nbpay=");
                    String part2 = parts[1];
                    String[] parts1 = part2.split("&");
                    nbPayId = parts1[0];
                    CrashLogger.logError("jdoe", "shouldOverrideUrlLoading nbPay " + nbPayId);

                    // Once a check has started, a later page with the same parameter
                    // starts no further request.
                    if (!successHandled && !failureHandled && !statusCheckStarted) {
                        statusCheckStarted = true;

                        // Ids starting with FREE post to the page URL first and check the status
                        // only after that post succeeds; every other id, including an empty one,
                        // checks the status at once.
                        if (!TextUtils.isEmpty(nbPayId) && nbPayId.startsWith("FREE")) {
                            // its a free order perform get call to deep url
                            hitDeepLinkUrl(url);
                        } else {
                            checkSuccessStatus();
                        }
                    }
                }
                // Runs for every finished page, whether or not a check started, while the activity
                // is not finishing.
                if (progressDialog != null && !isFinishing()) {
                    progressDialog.dismiss();
                }
            }catch (Exception ex){

            }
        }
    }

    /**
     * Shows a non-cancelable dialog, then posts to planOrderUrl followed by nbPayId. A JSON body
     * whose status is "success" in any case tracks the success event and then either returns
     * RESULT_OK with the "identifier" field to a pay_rent caller or sets the AppController refresh
     * flags; any other status sets paymentFailed. Both outcomes finish the activity.
     */
    public void checkSuccessStatus() {
        CrashLogger.logError("jdoe", "checkSuccessStatus ");

        // Any exception while setting up the dialog is ignored so the request is still sent.
        try {
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(2131952970));
            progressDialog.show();
        } catch (Exception e) {

        }
        new ApiRequestHandler() {

            @Override
            public void onJsonResponse(JSONObject responseJsonObject) {
            }

            @Override
            public void onStringResponse(String string) {
                CrashLogger.logError("jdoe", "onResponse checkSuccessStatus  " + string);
                // If the body is not JSON or has no "status", the JSONException handler dismisses
                // the dialog and finishes the activity.
                try {
                    JSONObject jsonObject = new JSONObject(string);

                    if (progressDialog != null && !isFinishing()) {
                        progressDialog.dismiss();
                    }
                    if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                        if ("manage".equalsIgnoreCase(source)) {
                            AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PAYMENT_STAYEASY, "Web payment Stayeasy success", analyticsParams);
                        } else {
                            AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PAYMENT, "Web payment success " + AppController.getInstance().planType, analyticsParams);
                        }
                        if ("pay_rent".equalsIgnoreCase(fromExtra)) {
                            Intent intent = new Intent();
                            intent.putExtra("identifier", jsonObject.optString("identifier"));
                            setResult(Activity.RESULT_OK, intent);
                        } else {
                            CrashLogger.logError("jdoe", " checkSuccessStatus successCalled " + successHandled);
                            // The extra "Success" event is sent only when planType, turned into a
                            // string, contains neither "free" nor "basic" ignoring case; a null
                            // planType becomes "null" and is therefore tracked.
                            if (!AppUtilities2.containsIgnoreCase("" + AppController.getInstance().planType, "free") && !AppUtilities2.containsIgnoreCase("" + AppController.getInstance().planType, "basic")) {
                                AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PAYMENT, "Success", analyticsParams);
                            }
                            // refreshProperties and refreshListings are set only on the first
                            // success seen by this activity, while refreshDashboard is set on
                            // every success response.
                            if (!successHandled) {
                                AppController.getInstance().refreshProperties = true;
                                successHandled = true;
                                AppController.getInstance().refreshListings = true;
                            }
                            AppController.getInstance().refreshDashboard = true;
                        }
                        // Success finishes the activity on both branches; for callers other than
                        // pay_rent no result is set before finishing.
                        finish();
                    } else {
                        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PAYMENT, "Web payment fail " + AppController.getInstance().planType, analyticsParams);
                        // paymentFailed is set only on the first non-success response this
                        // activity sees, though every one is tracked above.
                        if (!failureHandled) {
                            AppController.getInstance().paymentFailed = true;
                            failureHandled = true;
                        }
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (progressDialog != null && !isFinishing()) {
                        progressDialog.dismiss();
                    }
                    finish();
                } catch (Exception ex) {
                    CrashLogger.logException(ex);
                }
            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public String getUrl() {
                // nbPayId is appended directly with no separator, e.g. planOrderUrl followed by
                // "FREE123".
                return ApiUrls.planOrderUrl + nbPayId;
            }

            @Override
            public void onError(VolleyError e) {
                super.onError(e);
                statusCheckStarted = false;
            }

        }.postFormForString(0);

    }

    /**
     * Leaves fromExtra null when there is no intent or no "from" extra, which checkSuccessStatus
     * treats like any caller other than pay_rent.
     */
    public void readFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("from")) {
                fromExtra = intent.getStringExtra("from");
            }
        }
    }

    /**
     * Sets up the dialog, reads extras, finds the views and builds cookieParams and the header
     * map; no page is loaded here, which is left to onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131559624);
        progressDialog = new ProgressDialog(this);
        CrashLogger.logError("jdoe", "onCreate NBWebViewActivity webView ");
        readFromIntent();
        AppUtilities2.getInstance().setHostActivity(NBWebViewActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(2131952421));
        progressDialog.show();
        webView = (WebView) findViewById(R.id.web_view);
        source = getIntent().getStringExtra("source");

        backButton = (ImageView) findViewById(R.id.iv_back_button);

        if (!AppPreferences.getNbCampaign().equalsIgnoreCase("")) {
            cookieParams = cookieParams + "; nbCampaign=" + AppPreferences.getNbCampaign();
        }
        if (!AppPreferences.getNbMedium().equalsIgnoreCase("")) {
            cookieParams = cookieParams + "; nbMedium=" + AppPreferences.getNbMedium();
        }

        if (!AppPreferences.getNbSource().equalsIgnoreCase("")) {
            cookieParams = cookieParams + "; nbSource=" + AppPreferences.getNbSource();
        }

        if (!AppPreferences.getNbParam().equalsIgnoreCase("")) {
            cookieParams = cookieParams + "; nbParam=" + AppPreferences.getNbParam();
        }
        if (!AppPreferences.getGclid().equalsIgnoreCase("")) {
            cookieParams = cookieParams + "; gclid=" + AppPreferences.getGclid();
        }

        // The header map is filled once here with values read at creation time and reused by the
        // load in onResume.
        headers.put("qwe", AppPreferences.getNbSource());
        headers.put("abc", AppPreferences.getOrCreateTrackId());
        headers.put("X-NB-DEVICE", "app");
    }

    /**
     * Configures the WebView and installs a new client on each resume, tracks the start event
     * every time, then loads pendingUrl only when it is non-empty. Clearing pendingUrl afterwards
     * means a later resume, e.g. after returning from another screen, does not reload the page.
     */
    @Override
    public void onResume() {
        super.onResume();
        CrashLogger.logError("jdoe", "onResume NBWebViewActivity webView " + webView + " headers " + headers);
        String url;
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new NbPayWebViewClient());
        CrashLogger.logError("jdoe", "onResume NBWebViewActivity   0");
        webView.getSettings().setJavaScriptEnabled(true);
        CrashLogger.logError("jdoe", "onResume NBWebViewActivity   1 " + AppController.getInstance().pendingUrl);

        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PAYMENT, "Web payment started " + AppController.getInstance().planType, analyticsParams);
        // pendingUrl is expected to be non-null here; an empty string means nothing is loaded.
        if (!AppController.getInstance().pendingUrl.equals("")) {
            url = AppController.getInstance().pendingUrl;

            CookieManager.getInstance().setCookie(ApiUrls.baseUrl, "gclid=" + AppPreferences.getGclid() + ";");
            CookieManager.getInstance().setCookie(ApiUrls.baseUrl, "nbSource=" + AppPreferences.getNbSource() + ";");
            CookieManager.getInstance().setCookie(ApiUrls.baseUrl, "nbCampaign=" + AppPreferences.getNbCampaign() + ";");
            CookieManager.getInstance().setCookie(ApiUrls.baseUrl, "nbMedium=" + AppPreferences.getNbMedium() + ";");
            CookieManager.getInstance().setCookie(ApiUrls.baseUrl, "nbParam=" + AppPreferences.getNbParam() + ";");
            CookieManager.getInstance().setCookie(ApiUrls.baseUrl, "nbDevice=app;");
            CookieManager.getInstance().setCookie(ApiUrls.baseUrl, "isHybrid=true;");
            CookieManager.getInstance().setAcceptCookie(true);
            webView.loadUrl(url + "", headers);
        }
        CrashLogger.logError("jdoe", "onResume NBWebViewActivity  2");
        AppController.getInstance().pendingUrl = "";

        // The listener is attached again on each resume; it finishes without setting a result.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        CrashLogger.logVerbose(NBWebViewActivity.logTag, "User agent: " + webView.getSettings().getUserAgentString());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}

/*
 * Runs a plan checkout page in a hybrid web view and confirms the payment with the server. A
 * loading dialog shows from onCreate until a page finishes. When a finished URL carries an nbpay
 * token, the activity stores it and either posts a deep-link URL first (tokens starting with FREE)
 * or checks the order status directly. verifyPaymentStatus posts to the plan order URL plus the
 * token, logs analytics, sets shared AppController flags or a pay-rent result, and finishes. The
 * successCalled and failureCalled flags block rechecks from later page loads.
 */
package com.selrezo.app.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.android.volley.VolleyError;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HybridPlansCheckoutActivity extends AdobeHybridWebActivity {

    /**
     * Taken from the last finished URL's nbpay parameter; verifyPaymentStatus appends it to the
     * order URL, so it must be set before that call.
     */
    private String nbPayToken;
    /**
     * From the "source" extra; "manage", matched case-insensitively, selects the Stayeasy payment
     * success event.
     */
    private String source;
    private ProgressDialog progressDialog;
    /**
     * From the "from" extra; "pay_rent" makes success return the server identifier as a result
     * instead of setting AppController flags.
     */
    private String from;
    /**
     * Once either is true, onPageLoaded skips verification; they also keep the AppController flags
     * from being set more than once.
     */
    private boolean successCalled = false, failureCalled = false;
    /**
     * Sent as parameters with each payment analytics event.
     */
    Map<String, String> analyticsParams = new HashMap<>();

    /**
     * Posts a form to the given finished-page URL. Only a string response goes on to
     * verifyPaymentStatus; a JSON response or an error is just logged, so no verification follows
     * on those paths.
     */
    private void requestDeepLink(final String url) {
        CrashLogger.logError("HybridWebActivity", "nbPay  inside hitDeepLinkUrl");
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
                CrashLogger.logVerbose("HybridWebActivity", "nbPay hitDeepLinkUrl onResponseJsonObject: " + response);

            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logVerbose("HybridWebActivity", "nbPay hitDeepLinkUrl response " + response);
                verifyPaymentStatus();

            }

            @Override
            public String getUrl() {
                CrashLogger.logVerbose("HybridWebActivity", "nbPay hitDeepLinkUrl getURL: " + url);
                return url;
            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                CrashLogger.logException(error);
            }


        }.postFormForString(0);
    }

    /**
     * Puts the URL under "extra.url", the key getCurrentUrl reads, along with the source.
     */
    public static void start(Context context, String url, String source) {
        Intent intent = new Intent(context, HybridPlansCheckoutActivity.class);
        intent.putExtra("extra.url", url);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }

    /**
     * The last argument is the request code; the caller later receives the result set on pay-rent
     * success or by nativePaymentCompletion.
     */
    public static void startForResult(Activity context, String url, String source, int resultCode) {
        Intent intent = new Intent(context, HybridPlansCheckoutActivity.class);
        intent.putExtra("extra.url", url);
        intent.putExtra("source", source);
        context.startActivityForResult(intent,resultCode);
    }

    /**
     * Reshows the dialog with a verifying message, then posts to planOrderUrl plus nbPayToken. The
     * string response is parsed as JSON, and its "status" decides the outcome.
     */
    public void verifyPaymentStatus() {
        CrashLogger.logError("jdoe", "checkSuccessStatus ");
        // The catch lets the request go ahead even if configuring or showing the dialog throws.
        try {
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.verifying_payment));
            progressDialog.show();
        } catch (Exception e) {
            CrashLogger.logException(e);
        }

        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("jdoe", "onResponse checkSuccessStatus  " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Dismissed before branching so neither outcome leaves the dialog up; skipped
                    // when the activity is already finishing.
                    if (progressDialog != null && !isFinishing()) {
                        progressDialog.dismiss();
                    }
                    // Matching is case-insensitive, so "SUCCESS" succeeds while any other value,
                    // such as "pending", takes the failure path. A missing "status" throws into
                    // the JSONException catch.
                    if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                        if ("manage".equalsIgnoreCase(source)) {
                            AppUtilities2.getInstance().
                                    trackEventWithParams(GoogleAnalyticsEventCategory.EC_PAYMENT_STAYEASY, "Web payment Stayeasy success",
                                            analyticsParams);
                        } else {
                            AppUtilities2.getInstance().
                                    trackEventWithParams(GoogleAnalyticsEventCategory.EC_PAYMENT, "Web payment success " + AppController.getInstance().planType,
                                            analyticsParams);
                        }
                        // The pay-rent flow hands the identifier back to the caller with
                        // RESULT_OK; other flows record success on AppController instead.
                        if ("pay_rent".equalsIgnoreCase(from)) {
                            Intent intent = new Intent();
                            intent.putExtra("identifier", jsonObject.optString("identifier"));
                            setResult(RESULT_OK, intent);
                        } else {
                            CrashLogger.logError("jdoe", " checkSuccessStatus successCalled " + successCalled);
                            // The "" prefix turns a null planType into the text "null" before the
                            // checks. The extra Success event is sent only when neither the free
                            // nor the basic check passes.
                            if (!AppUtilities2.containsIgnoreCase("" + AppController.getInstance().planType, "free") && !AppUtilities2.containsIgnoreCase("" + AppController.getInstance().planType, "basic"))
                                AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PAYMENT, "Success", analyticsParams);
                            // premiumActivated and subscriptionRefreshRequired are set once per
                            // activity, while paymentSuccessful is set on every success.
                            if (!successCalled) {
                                AppController.getInstance().premiumActivated = true;
                                successCalled = true;
                                AppController.getInstance().subscriptionRefreshRequired = true;
                            }
                            AppController.getInstance().paymentSuccessful = true;
                        }
                        finish();
                    } else {
                        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PAYMENT, "Web payment fail " + AppController.getInstance().planType, analyticsParams);
                        // paymentFailed is set once per activity; the activity finishes either
                        // way.
                        if (!failureCalled) {
                            AppController.getInstance().paymentFailed = true;
                            failureCalled = true;
                        }
                        finish();
                    }
                } catch (JSONException e) {
                    // If the body is not JSON, the dialog stays up; if only "status" is missing,
                    // it was already dismissed. In both cases the activity stays open.
                    e.printStackTrace();
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }



            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public String getUrl() {
                // The token is appended as is, with no encoding.
                return ApiUrls.planOrderUrl + nbPayToken;
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                CrashLogger.logException(error);
                // On error the dialog goes away, but no flag is set and the activity stays open.
                if (progressDialog != null && !isFinishing()) {
                    progressDialog.dismiss();
                }
            }

        }.postFormForString(0);
    }


    /**
     * Runs after each page finishes loading. A URL ending in "nbpay=ABC123&x=1" yields the token
     * "ABC123" and a direct status check. A token such as "FREE42" first posts the deep link.
     */
    @Override
    public void onPageLoaded(WebView view, String url) {
        super.onPageLoaded(view, url);
        CrashLogger.logError("jdoe", " onPageFinished url " + url);
        try {
            if (url.contains("nbpay=")) {
                CrashLogger.logError("jdoe", " onPageFinished url nbpay is dere ");
                // Keeps the text between "nbpay=" and the next "&". If "nbpay=" ends the URL,
                // index 1 is absent and the exception is caught, leaving the dialog up.
                nbPayToken = url.split("nbpay=")[1].split("&")[0];
                CrashLogger.logError("jdoe", "shouldOverrideUrlLoading nbPay " + nbPayToken);
                // No new check starts after an outcome is recorded, so the page shown after
                // payment does not verify again.
                if (!successCalled && !failureCalled) {
                    if (!TextUtils.isEmpty(nbPayToken) && nbPayToken.startsWith("FREE"))
                        requestDeepLink(url);
                    else {
                        verifyPaymentStatus();
                        // Returning keeps the dialog that verifyPaymentStatus just showed. The
                        // FREE path falls through and dismisses it until requestDeepLink's
                        // verification shows it again.
                        return;
                    }
                }
            }
            if (progressDialog != null && !isFinishing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Adds isHybrid=true and hybridActionBar=false to the "extra.url" value; "…/checkout?plan=2"
     * becomes "…/checkout?plan=2&isHybrid=true&hybridActionBar=false". Without the extra it
     * returns an empty string.
     */
    @Override
    public String getCurrentUrl() {
        Intent i = getIntent();
        if (null != i && i.hasExtra("extra.url")) {
            String s = i.getStringExtra("extra.url");
            String uri = Uri.parse(s).
                    buildUpon().
                    appendQueryParameter("isHybrid", "true").
                    appendQueryParameter("hybridActionBar", "false").
                    toString();
            return uri;
        }
        return "";
    }

    /**
     * Marked for JavaScript access; the result argument is ignored. It sets result code 1234 with
     * shouldOpenSuccessPage true, then closes the screen.
     */
    @JavascriptInterface
    public void nativePaymentCompletion(String result){
        Intent i = new Intent() ;
        i.putExtra("shouldOpenSuccessPage",true);
        setResult(1234,i);
        finish();
    }

    /**
     * The dialog is created here, so the later show and dismiss calls find it non-null; it stays
     * up until onPageLoaded or verification dismisses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        source = getIntent().getStringExtra("source");
        from = getIntent().getStringExtra("from");
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
    }

    @Override
    public boolean shouldUseHardwareLayer() {
        return true;
    }

}

/*
 * Shows a general web page from AppController.pendingUrl and closes itself once the browsed URL
 * matches a deep-link target. onCreate sets up the window, tracks a view event, copies session
 * cookies from the app's HTTP client into the WebView cookie store, adds attribution cookies and
 * starts loading with the header map. Each progress update copies a remember-me cookie back into
 * AppController, records the current URL and matches it against the deepLinkArray JSON; a match
 * stores the target in deepLinkActivity and finishes with RESULT_OK. The close button returns
 * RESULT_CANCELED, and isChatOpen tracks whether a chat URL is showing between onResume and
 * onPause.
 */
package com.selrezo.app.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import base.BaseActivity;

import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

public class NBWebViewFragmentGeneralActivity extends BaseActivity {


    ProgressDialog progressDialog;
    ImageView closeButton;
    /**
     * Static, so other code can read it without this instance; true only while a resumed instance
     * was opened with a pendingUrl containing "chat".
     */
    public static boolean isChatOpen = false;
    private WebView webView;

    Map<String, String> defaultHeaders = new HashMap<>();
    /**
     * Passed with the first load and with each navigation that GeneralWebViewClient reloads.
     */
    Map<String, String> headers = new HashMap<>();

    private boolean titleVisible;

    @Override
    protected String getScreenName() {
        return NBWebViewFragmentGeneralActivity.class.getSimpleName();
    }

    /**
     * Parses AppController.deepLinkArray as a JSON object whose keys are matched as substrings of
     * the URL, ignoring case, and stores the first matching key's value in deepLinkActivity. The
     * two fixed site-root addresses are checked afterwards and, on an exact match, override it
     * with "HOME". Any exception, e.g. a null URL or JSON that will not parse, is caught and the
     * method returns false.
     */
    private boolean checkDeepLinkAvailable(String url) {
        boolean isDeepLinkAvailable = false;
        try {
            CrashLogger.logError("jdoe", "checkDeepLinkAvailable --  - urldata " + url);
            JSONObject deepLinkArray = new JSONObject(AppController.getInstance().deepLinkArray);
            CrashLogger.logError("jdoe", "checkDeepLinkAvailable AppController.getInstance().deeplinkArray_WebView " + AppController.getInstance().deepLinkArray);

            for (Iterator<String> iter = deepLinkArray.keys(); iter.hasNext(); ) {
                String key = iter.next();
                CrashLogger.logError("jdoe", "checkDeepLinkAvailable key " + key);
                if (!url.equals("") && AppUtilities2.containsIgnoreCase(url, key)) {
                    CrashLogger.logError("jdoe", "checkDeepLinkAvailable AppController.getInstance().deeplinkArray_WebView_Activity " + AppController.getInstance().deepLinkActivity);
                    isDeepLinkAvailable = true;
                    AppController.getInstance().deepLinkActivity = deepLinkArray.optString(key);
                    break;
                }
            }
            // Runs after the key loop, so an exact root match replaces whatever value a key match
            // stored.
            if (!url.equals("") && url.equalsIgnoreCase("https://www.homes.example/")) {
                isDeepLinkAvailable = true;
                AppController.getInstance().deepLinkActivity = "HOME";
            }
            else if (!url.equals("") && url.equalsIgnoreCase("http://www.homes.example/")) {
                isDeepLinkAvailable = true;
                AppController.getInstance().deepLinkActivity = "HOME";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isDeepLinkAvailable;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Reads pendingUrl, not the page now shown, so the answer follows the URL this activity was
     * opened with, since nothing here clears pendingUrl.
     */
    private boolean isChatUrl() {
        String url = AppController.getInstance().pendingUrl;
        return url != null && url.contains("chat");
    }

    /**
     * All setup runs in one try block, so an exception at any step is logged and every later step
     * is skipped, e.g. a missing action bar leaves the WebView without its clients.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            getSupportActionBar().hide();
            setContentView(2131559623);
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(2131100034));

            Intent intent = getIntent();
            if (intent != null && intent.hasExtra("TITLE")) {
                titleVisible = intent.getBooleanExtra("TITLE", false);
            }

            CrashLogger.logError("jdoe", "NBWebViewFragmentGeneralActivity onCreate");
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(2131952421));
            progressDialog.show();
            webView = (WebView) findViewById(R.id.web_view_temp);
            webView.getSettings().setDomStorageEnabled(true);
            closeButton = (ImageView) findViewById(R.id.iv_close_container);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            });

            String url = AppController.getInstance().pendingUrl;

            // Example: "a/b?src=x" is tracked as event "a/b" with source "src=x"; the limit of -1
            // keeps empty parts, so a trailing "?" gives source "".
            if (!TextUtils.isEmpty(url)) {
                if (url.contains("?")) {
                    String[] parts = url.split("\\?", -1);
                    String eventPart = parts[0];
                    String sourcePart = parts[1];
                    AppUtilities2.getInstance().trackEventWithSource(GoogleAnalyticsEventCategory.EC_GENERAL_WEBVIEW, eventPart, sourcePart);
                } else {
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_GENERAL_WEBVIEW, url);
                }
            }
            // Copies each cookie from the shared HTTP client's store into the WebView store under
            // baseUrl, keeping its own domain attribute, so the page's requests carry the same
            // cookies as the app's.
            if (AppController.getInstance().httpClient != null) {
                List<Cookie> sessionCookieList = AppController.getInstance().httpClient.getCookieStore().getCookies();
                if (!sessionCookieList.isEmpty()) {
                    CookieSyncManager.createInstance(this);
                    CookieManager cookieManager = CookieManager.getInstance();
                    for (Cookie sessionInfo : sessionCookieList) {
                        String cookieString = sessionInfo.getName() + "=" + sessionInfo.getValue() + "; domain=" + sessionInfo.getDomain();
                        CrashLogger.logError("jdoe", "cookieString " + sessionInfo.getName());
                        if (cookieManager != null) {
                            cookieManager.setCookie(ApiUrls.baseUrl, cookieString);
                        }
                        CookieSyncManager.getInstance().sync();
                    }
                }
            }
            if (!AppController.getInstance().pendingUrl.equals("")) {
                setWebCookies();
                loadUrlOnUiThread(AppController.getInstance().pendingUrl, headers);
            }

            webView.clearCache(true);
            webView.clearHistory();

            webView.setWebViewClient(new GeneralWebViewClient());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            // Progress updates arrive many times during each load, so the cookie sync and the
            // deep-link check run repeatedly; the first URL that matches finishes the activity
            // with RESULT_OK.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    CrashLogger.logError("jdoe", "onProgressChanged -----  webView.getUrl() " + webView.getUrl());
                    syncCookiesFromWeb();
                    AppController.getInstance().currentUrl = webView.getUrl();
                    boolean status = checkDeepLinkAvailable(webView.getUrl());
                    CrashLogger.logError("jdoe", "status--- " + status);
                    if (status) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    CrashLogger.logError("jdoe", "onReceivedTitle " + title + " , webView.getUrl() " + webView.getUrl());
                    AppController.getInstance().currentUrl = webView.getUrl();
                }
            });
            // Reached only when every earlier setup step succeeded; an exception leaves the flag
            // unchanged.
            AppController.getInstance().webViewOpened = true;
        } catch (Exception ex) {
            CrashLogger.logException(ex);
        }
    }

    /**
     * Writes the attribution cookies for baseUrl, even when a preference is empty, plus fixed
     * splashFalse, headerFalse, nbDevice and isHybrid markers; called before the first load and
     * before each reload in shouldOverrideUrlLoading.
     */
    void setWebCookies() {
        CookieManager.getInstance().setCookie(ApiUrls.baseUrl, "gclid=" + AppPreferences.getGclid() + ";");
        CookieManager.getInstance().setCookie(ApiUrls.baseUrl, "nbSource=" + AppPreferences.getNbSource() + ";");
        CookieManager.getInstance().setCookie(ApiUrls.baseUrl, "nbCampaign=" + AppPreferences.getNbCampaign() + ";");
        CookieManager.getInstance().setCookie(ApiUrls.baseUrl, "nbMedium=" + AppPreferences.getNbMedium() + ";");
        CookieManager.getInstance().setCookie(ApiUrls.baseUrl, "nbParam=" + AppPreferences.getNbParam() + ";");
        CookieManager.getInstance().setCookie(ApiUrls.baseUrl, "nbDevice=app;");
        CookieManager.getInstance().setCookie(ApiUrls.baseUrl, "splashFalse=true;");
        CookieManager.getInstance().setCookie(ApiUrls.baseUrl, "headerFalse=true;");
        CookieManager.getInstance().setCookie(ApiUrls.baseUrl, "isHybrid=true;");
        CookieManager.getInstance().setAcceptCookie(true);
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog while the window still exists, if it is still showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isChatOpen = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume and cleared on every pause, so it is true only while this
        // screen is in the foreground.
        isChatOpen = isChatUrl();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Splits the cookie string for baseUrl on ";" and, for a pair containing
     * SPRING_SECURITY_REMEMBER_ME_COOKIE, stores the text between the first and second "=" in
     * AppController and sets hasCookieFromWeb. Example: "a=1;
     * SPRING_SECURITY_REMEMBER_ME_COOKIE=xyz" stores "xyz". With no cookies for that URL it
     * returns without changing anything.
     */
    public void syncCookiesFromWeb() {
        CrashLogger.logError("jdoe", "getCookie......");
        String cookies = CookieManager.getInstance().getCookie(
                ApiUrls.baseUrl);

        if (cookies == null) {
            return;
        }

        String[] cookieList = cookies.split(";");
        for (String cookie : cookieList) {
            String[] cookieValue = cookie.split("=");
            if (cookie.contains("SPRING_SECURITY_REMEMBER_ME_COOKIE")) {
                if (cookieValue != null && cookieValue.length > 1) {
                    AppController.getInstance().cookieFromWeb = cookieValue[1];
                    AppController.getInstance().hasCookieFromWeb = true;
                    CrashLogger.logError("jdoe", "SPRING_SECURITY_REMEMBER_ME_COOKIE = AppController.getInstance().cookieFromWeb set");
                }
            }
        }
    }

    /**
     * Skips the load once the activity is finishing, since the runnable can run after finish when
     * this is called from another thread.
     */
    public void loadUrlOnUiThread(final String url, final Map<String, String> headerMap) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    webView.loadUrl(url, headerMap);
                }
            }
        });

    }

    /**
     * Reloads every navigation itself with fresh cookies and the header map, returning true so the
     * WebView does not also load it; the loading dialog closes once page content first becomes
     * visible.
     */
    private class GeneralWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            CrashLogger.logError("jdoe", " shouldOverrideUrlLoading url " + url);
            setWebCookies();
            view.loadUrl(url, headers);
            return true;
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            CrashLogger.logError("jdoe", " onPageCommitVisible url " + url);
            if (progressDialog != null && !isFinishing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            CrashLogger.logError("jdoe", " onPageFinished url " + url);
        }
    }
}

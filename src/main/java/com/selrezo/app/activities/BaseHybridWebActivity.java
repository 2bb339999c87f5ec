/*
 * Builds a WebView in onCreate with JavaScript and DOM storage on, registers the activity itself
 * as the page's bridge object, shows the loader, then loads getCurrentUrl(); onPageFinished hides
 * the loader through onPageLoaded. A page's file request is parked in filePathCallback while the
 * system picker runs, and onActivityResult returns the result through onFileChosen. The URL and
 * titles come from the "url" and "title" intent extras through overridable getters, so a subclass
 * can replace any link in that chain.
 */
package com.selrezo.app.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.selrezo.app.R;
import com.selrezo.app.models.HybridApp;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.CrashLogger;

import java.util.List;

import app.chat.ChatFileShareManager;

/**
 * The host of the app's web pages: a WebView that loads getCurrentUrl(), with the "AndroidApp"
 * bridge through which a page shows the loader, closes itself, picks a file or sends an SMS.
 * Subclasses name the page and its title and may change how it loads.
 */
public abstract class BaseHybridWebActivity extends InjectableActivity {

    /**
     * Ties onActivityResult back to the picker started from onShowFileChooser; results with any
     * other code pass through untouched.
     */
    private static final int FILE_CHOOSER_REQUEST = 4321;

    /** Set by WebActivityInjector; shares the files a page hands over in a chat. */
    public ChatFileShareManager shareUploader;

    protected WebView webView;
    private ProgressBar loader;
    /**
     * Created on the first showProgress(true), then reused; only touched on the UI thread.
     */
    private ProgressDialog progressDialog;
    /**
     * Non-null only between a page's file request and its answer.
     */
    private ValueCallback<Uri[]> filePathCallback;

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_hybrid_web;
    }

    public String getWebUrl() {
        String url = getIntent().getStringExtra("url");
        // A missing extra becomes an empty string, which findMatchingHybridApp treats as having no
        // page.
        return url == null ? "" : url;
    }

    public String getCurrentUrl() {
        // onCreate and findMatchingHybridApp read this rather than getWebUrl, so overriding it
        // changes both the loaded page and the app lookup.
        return getWebUrl();
    }

    public String getAppName() {
        String title = getIntent().getStringExtra("title");
        return TextUtils.isEmpty(title) ? getString(R.string.app_name) : title;
    }

    public String getToolbarTitle() {
        return getAppName();
    }

    /**
     * By default this resolves through getToolbarTitle to getAppName, so overriding a lower getter
     * changes every getter above it.
     */
    public String getActivityTitle() {
        return getToolbarTitle();
    }

    public boolean shouldUseHardwareLayer() {
        return false;
    }

    public boolean isSupportEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getActivityTitle());
        loader = findViewById(R.id.hybrid_loader);
        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (shouldUseHardwareLayer()) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        // Runs after the base settings, so an override can change them, including the cache mode.
        applyWebViewSettings(webView);
        // Page script reaches every @JavascriptInterface method through this name; such calls
        // arrive off the UI thread.
        webView.addJavascriptInterface(this, "AndroidApp");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onPageLoaded(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // An earlier unanswered request is answered with null first, since the WebView
                // expects one answer per request.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = callback;
                try {
                    startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST);
                } catch (Exception e) {
                    // If no app can take the picker intent, the callback is dropped and false
                    // tells the WebView the request was not handled.
                    filePathCallback = null;
                    return false;
                }
                return true;
            }
        });
        // Hidden again by onPageLoaded once the page finishes.
        showLoader(true);
        loadPageUrl(getCurrentUrl());
    }

    public void applyWebViewSettings(WebView webView) {
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    protected void setCacheModeValue(int cacheMode) {
        // Does nothing before onCreate has found the WebView.
        if (webView != null) {
            webView.getSettings().setCacheMode(cacheMode);
        }
    }

    /** The configured hybrid app whose address the current page starts with, or null. */
    protected HybridApp findMatchingHybridApp() {
        String url = getCurrentUrl();
        List<HybridApp> apps = AppPreferences.getHybridApps();
        if (apps != null && !TextUtils.isEmpty(url)) {
            for (HybridApp app : apps) {
                // First match in list order wins; an app with an empty address never matches. For
                // example, a page at base/shop/cart matches an app at base/shop.
                if (!TextUtils.isEmpty(app.getUrl()) && url.startsWith(app.getUrl())) {
                    return app;
                }
            }
        }
        return null;
    }

    public void loadPageUrl(String url) {
        webView.loadUrl(url);
    }

    public void onPageLoaded(WebView view, String url) {
        // An override that skips this call leaves the loader visible.
        showLoader(false);
    }

    @JavascriptInterface
    public void showLoader(final boolean value) {
        // Posted to the UI thread because page script calls it from another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loader != null) {
                    loader.setVisibility(value ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @JavascriptInterface
    public void closeHybridScreen() {
        finish();
    }

    /** "in_call" while a video call page talks, "normal" afterwards. */
    @JavascriptInterface
    public void setMode(String mode) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // "in_call" in any letter case selects MODE_IN_COMMUNICATION; any other value, null
            // included, restores MODE_NORMAL.
            audioManager.setMode("in_call".equalsIgnoreCase(mode) ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
        }
    }

    /** Sends the SMS from the only SIM, or lets the user choose when there are several. */
    @JavascriptInterface
    public void sendSms(String phoneNumber, String message) {
        List subscriptions = null;
        try {
            SubscriptionManager subscriptionManager = (SubscriptionManager) getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            // Without the needed permission, a SecurityException is logged and the list stays
            // null, so the default SIM is used.
            subscriptions = subscriptionManager.getActiveSubscriptionInfoList();
        } catch (SecurityException e) {
            CrashLogger.logException(e);
        }
        // Two or more active SIMs hand the choice to SimChooserTask; zero or one sends at once.
        if (subscriptions != null && subscriptions.size() > 1) {
            runOnUiThread(new SimChooserTask(this, subscriptions, phoneNumber, message));
        } else {
            // With no default SMS subscription, this passes INVALID_SUBSCRIPTION_ID, which
            // sendSmsFor maps to SmsManager.getDefault().
            sendSmsFor(this, phoneNumber, message, SubscriptionManager.getDefaultSmsSubscriptionId());
        }
    }

    static void sendSmsFor(BaseHybridWebActivity activity, String phoneNumber, String message, int subscriptionId) {
        try {
            SmsManager smsManager = subscriptionId == SubscriptionManager.INVALID_SUBSCRIPTION_ID
                    ? SmsManager.getDefault() : SmsManager.getSmsManagerForSubscriptionId(subscriptionId);
            // Sent as one text with no sent or delivery intents, so the page learns nothing of the
            // outcome; a failure is only logged.
            smsManager.sendTextMessage(phoneNumber, null, message, null, null);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /** Shown while a chosen video is compressed; the size is the original's, in MB. */
    public void showProgress(boolean show, Double sizeMb) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(BaseHybridWebActivity.this);
                        // The user cannot dismiss it; only showProgress(false) closes it.
                        progressDialog.setCancelable(false);
                    }
                    // For example, 12.345 appends " (12.3 MB)" to the please-wait text. The
                    // default locale's decimal mark is used.
                    progressDialog.setMessage(sizeMb == null ? getString(R.string.please_wait)
                            : getString(R.string.please_wait) + " (" + String.format("%.1f", sizeMb) + " MB)");
                    progressDialog.show();
                } else if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /** Hands the chosen file to the page that asked for it. */
    public void onFileChosen(Uri uri) {
        if (filePathCallback != null) {
            // A null uri tells the page that no file was chosen; clearing the callback keeps the
            // request from being answered twice.
            filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            filePathCallback = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER_REQUEST) {
            // Only RESULT_OK with data yields a file; a cancel or an empty result still answers
            // the page with null.
            onFileChosen(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first; only at the first page does the activity close
        // normally.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

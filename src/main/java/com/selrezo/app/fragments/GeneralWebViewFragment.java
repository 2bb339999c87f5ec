/*
 * Loads a fixed chats page from the API base URL into an embedded WebView and records the visit as
 * an analytics event, splitting the URL into path and query. Before the first load it copies the
 * app HTTP client's cookies and a set of attribution cookies into the shared CookieManager, so the
 * page gets the same session. While a page loads, the chrome client copies the remember-me cookie
 * back into AppController and records the current URL and any matching deep-link target there. The
 * page client keeps http and https navigation inside the WebView and hands every other scheme to
 * another app. Several AppController fields serve as state shared with the rest of the app.
 */
package com.selrezo.app.fragments;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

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

public class GeneralWebViewFragment extends Fragment {

  private WebView webView;
  ProgressDialog progressDialog;

  public static final String FRAGMENT_KEY;

  static {
    FRAGMENT_KEY = "a2";
  }

  Map<String, String> pendingParams = new HashMap<>();
  /**
   * Headers sent with every loadUrl call from this fragment; nothing in this class adds entries,
   * so as shown the map stays empty.
   */
  Map<String, String> extraHeaders = new HashMap<>();

  @Override
  public View onCreateView (LayoutInflater inflater, ViewGroup container, final Bundle
          savedInstanceState) {

    View layout = inflater.inflate(R.layout.fragment_web_view_general, container, false);


    // Overwritten on each view creation, so any value other code stored in generalWebViewUrl is
    // replaced before it is read below.
    AppController.getInstance().generalWebViewUrl = ApiUrls.baseUrl+"chats?_nbfr=app";

    CrashLogger.logError("jordan", "NBWebViewFragmentGeneralActivity onCreate");

    // Shown until the first page becomes visible; onPageCommitVisible dismisses it, and onDestroy
    // covers a fragment destroyed before that.
    progressDialog = new ProgressDialog(getActivity());
    progressDialog.setMessage(getString(R.string.please_wait));
    progressDialog.show();

    webView = (WebView) layout.findViewById(R.id.webView);
    webView.getSettings().setDomStorageEnabled(true);
    String url = AppController.getInstance().generalWebViewUrl;
    if (!TextUtils.isEmpty(url)) {
      // The split uses an escaped "?" because split takes a regex; for base+"chats?_nbfr=app",
      // parts[0] is base+"chats" and parts[1] is "_nbfr=app".
      if (url.contains("?")) {
        String[] parts = url.split("\\?");
        AppUtilities2.getInstance().trackEventWithSource(GoogleAnalyticsEventCategory.EC_GENERAL_WEBVIEW, parts[0], parts[1]);
      } else {
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_GENERAL_WEBVIEW, url);
      }
    }

    // Hand the app's HTTP client cookies over to the WebView
    if (AppController.getInstance().httpClient != null) {
      List<Cookie> cookies = AppController.getInstance().httpClient.getCookieStore().getCookies();
      if (!cookies.isEmpty()) {
        // createInstance has to run before CookieSyncManager.getInstance() below, which otherwise
        // has no instance to return.
        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        for (Cookie cookie : cookies) {
          // Only name, value and domain are carried over; path, expiry and secure flags are
          // dropped, so without an expiry the WebView treats each one as a session cookie.
          String cookieString = cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain();
          CrashLogger.logError("jordan","cookie " + cookie.getName() + " domain " + cookie.getDomain());
          if (cookieManager != null) {

            cookieManager.setCookie(ApiUrls.baseUrl, cookieString);
          }
          CookieSyncManager.getInstance().sync();

        }
      }
    }


    // Always non-empty here, because the URL was assigned a few lines above.
    if (!AppController.getInstance().generalWebViewUrl.equals("")) {

      // The attribution cookies are set before the first load so that the first request already
      // carries them.
      applyWebCookies();

      webView.loadUrl(AppController.getInstance().generalWebViewUrl + "", extraHeaders);
    }
    webView.clearCache(true);
    webView.clearHistory();


    webView.setWebViewClient(new PageLoadClient());
    webView.getSettings()
            .setJavaScriptEnabled(true);
    webView.getSettings()
            .setDomStorageEnabled(true);
    // onProgressChanged fires several times per page, so the cookie read, the URL record and the
    // deep-link check each run repeatedly; the check's result is only logged, but it also updates
    // deeplinkArrayWebViewActivity as a side effect.
    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);

        CrashLogger.logError("jordan", "onProgressChanged -----  webView.getUrl() "+webView.getUrl());
        readRememberMeCookie();

        AppController.getInstance().currentWebViewUrl = webView.getUrl();
        CrashLogger.logError("jordan", "status--- " + checkDeepLinkAvailable(webView.getUrl()));



      }

      @Override
      public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        CrashLogger.logError("jordan", "onReceivedTitle "+title+" , webView.getUrl() "+webView.getUrl());
        AppController.getInstance().currentWebViewUrl = webView.getUrl();
      }
    });
    AppController.getInstance().generalWebViewOpened = true;


    return layout;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    CrashLogger.logError("jordan", "web view general frag onDestroy-- " + webView.getUrl());
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
    CrashLogger.logError("jordan", "onstop general " + webView.getUrl());
  }


  // Matches the URL against the deep link keys and stores the matched target
  private boolean checkDeepLinkAvailable(String urldata) {
    // deeplinkArrayWebView must parse as a JSON object of URL fragment to target; the first key
    // found case-insensitively in the URL wins because the loop breaks. For keys {"chats":"X"} and
    // a URL ending in "/chats?a=1", it returns true and stores "X". Any exception, such as invalid
    // JSON, is printed and the method returns whatever matching held at that point.
    boolean matching = false;
    try {
      CrashLogger.logError("jordan", "checkDeepLinkAvailable --  - urldata " + urldata);
      JSONObject deeplinkArray = new JSONObject(AppController.getInstance().deeplinkArrayWebView);
      CrashLogger.logError("jordan", "checkDeepLinkAvailable AppController.getInstance().deeplinkArray_WebView " + AppController.getInstance().deeplinkArrayWebView);
      Iterator<String> iter = deeplinkArray.keys();
      while (iter.hasNext()) {
        String key = iter.next();
        CrashLogger.logError("jordan", "checkDeepLinkAvailable key " + key);

        if (!(urldata.equals("")) && AppUtilities2.containsIgnoreCase(urldata, key)) {
          CrashLogger.logError("jordan", "checkDeepLinkAvailable AppController.getInstance().deeplinkArray_WebView_Activity " + AppController.getInstance().deeplinkArrayWebViewActivity);
          matching = true;
          AppController.getInstance().deeplinkArrayWebViewActivity = deeplinkArray.optString(key);
          break;
        }
      }
      // The exact site-root checks run after the key loop, so a root URL ends with "HOME" even if
      // a key also matched.
      if (!(urldata.equals("")) && urldata.equalsIgnoreCase("https://www.propertyapp.example/")) {
        matching = true;
        AppController.getInstance().deeplinkArrayWebViewActivity = "HOME";
      }
      if (!(urldata.equals("")) && urldata.equalsIgnoreCase("http://www.propertyapp.example/")) {
        matching = true;
        AppController.getInstance().deeplinkArrayWebViewActivity = "HOME";
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return matching;

  }


  private class PageLoadClient extends WebViewClient {


    @Override
    public void onPageCommitVisible(WebView view, String url) {
      super.onPageCommitVisible(view, url);
      CrashLogger.logError("jordan"," onPageCommitVisible url "+url);
      // The activity check keeps dismiss from running against a finishing or detached activity;
      // this callback runs for each committed page, not only the first.
      if (progressDialog != null && getActivity()!=null && !getActivity().isFinishing()) {
        progressDialog.dismiss();

      }

    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);

      CrashLogger.logError("jordan"," onPageFinished url "+url);

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

      CrashLogger.logError("jordan"," shouldOverrideUrlLoading url "+url);

      // A null scheme, as in a relative URL, falls through to the in-WebView load. For "tel:123",
      // an ACTION_VIEW intent is started; if no app can handle it, the exception is printed and
      // true is still returned, so the WebView does not try to load it.
      String scheme = Uri.parse(url).getScheme();
      if (scheme != null && !scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")) {
        try {
          view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
          e.printStackTrace();
        }
        return true;
      }

      // Each web navigation reapplies the attribution cookies and reloads with extraHeaders.
      // Returning true keeps web navigation inside this WebView; other schemes go to another app.
      applyWebCookies();
      view.loadUrl(url, extraHeaders);

      return true;
    }
  }

  /**
   * Reads the cookie header for the base URL, splits it on ";" into name=value pairs, and stores
   * the text after the first "=" of any pair that contains the remember-me name; if several match,
   * the last one wins. A null header returns early and leaves the earlier AppController values in
   * place.
   */
  public void readRememberMeCookie() {

    CrashLogger.logError("jordan","getCookie......");
    String cookieText = CookieManager.getInstance()
            .getCookie(ApiUrls.baseUrl);
    String[] cookies;
    if (cookieText == null) {
      return;
    }
    cookies = cookieText.split(";");
    for (String t : cookies) {
      String[] sp = t.split("=");
      if (t.contains("SPRING_SECURITY_REMEMBER_ME_COOKIE")) {

        // split("=") ends the value at its next "=", so only the part of the value before it is
        // stored.
        if (sp != null && sp.length > 1) {
          AppController.getInstance().cookieFromWeb = sp[1];
          AppController.getInstance().cookieFromWebAvailable = true;
          CrashLogger.logError("jordan","SPRING_SECURITY_REMEMBER_ME_COOKIE read from web view");
        }
      }
    }

  }


  /**
   * Sets eight cookies on the base URL and runs before each load, so the values follow the current
   * preferences; string concatenation turns a null preference into the text "null".
   */
  void applyWebCookies() {
    CookieManager.getInstance().setCookie(ApiUrls.baseUrl, "gclid=" + AppPreferences.getGclid() + ";");
    CookieManager.getInstance().setCookie(ApiUrls.baseUrl, "nbSource=" + AppPreferences.getNbSource() + ";");
    CookieManager.getInstance().setCookie(ApiUrls.baseUrl, "nbCampaign=" + AppPreferences.getNbCampaign() + ";");
    CookieManager.getInstance().setCookie(ApiUrls.baseUrl, "nbMedium=" + AppPreferences.getNbMedium() + ";");
    CookieManager.getInstance().setCookie(ApiUrls.baseUrl, "nbParam=" + AppPreferences.getNbParam() + ";");
    CookieManager.getInstance().setCookie(ApiUrls.baseUrl, "nbDevice=app;");
    CookieManager.getInstance().setCookie(ApiUrls.baseUrl, "splashFalse=true;");
    CookieManager.getInstance().setCookie(ApiUrls.baseUrl, "headerFalse=true;");
    CrashLogger.logDebug("Morgan", "setCookies: header set");
    CookieManager.getInstance().setAcceptCookie(true);
  }

}

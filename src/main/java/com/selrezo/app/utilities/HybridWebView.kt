/*
 * A WebView subclass that hosts hybrid web pages and exposes a JavaScript bridge named AndroidApp.
 * Through the bridge, pages can open native screens, read and clear stored data, request contacts
 * and location, show dialogs and toasts, and forward analytics events. Every loadUrl first runs
 * ensureJsInterface, which applies the web settings, client and bridge, and then syncCookies,
 * which writes the shared HTTP client's cookies plus app and user cookies into CookieManager for
 * ApiUrls.baseUrl. Native code answers the page by loading javascript: URLs that call
 * window.mobile.dispatchEvent on the main thread. The listing edit and resume paths write property
 * and location state into the AppController singleton before handing an Intent to a request object
 * behind a progress dialog.
 */
package com.selrezo.app.utilities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import android.provider.Settings
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.activities.ChatActivity
import com.selrezo.app.activities.HybridGenericActivity
import com.selrezo.app.activities.NBClickNEarnUploadPhotos
import com.selrezo.app.activities.NBCommercialPYPDetailActivity
import com.selrezo.app.activities.NBPostPropertyDetailActivity
import com.selrezo.app.activities.NBPostPropertyDetailActivityPG
import com.selrezo.app.activities.NBPostPropertyDetailStep1
import com.selrezo.app.activities.NBSearchPropertyActivity
import com.selrezo.app.activities.NbMyOwnerPlanActivity
import com.selrezo.app.activities.NbMyPlanActivity
import com.selrezo.app.activities.NewPostYourPropertyActivity
import com.selrezo.app.activities.PlotInDetailActivity
import com.selrezo.app.activities.PropertyInDetailActivity
import com.selrezo.app.activities.PropertyListingActivity
import com.selrezo.app.activities.ReactivationPropertyActivity
import com.selrezo.app.fragments.OwnerPremiumDialogFragment
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.models.PropertySearchData
import com.selrezo.app.models.WebViewEvents
import com.selrezo.app.plotlisting.NBPostPropertyActivityPlot
import com.selrezo.app.shortlist_prop_new.PropertyShortListNewActivity
import app.promotion.dialog.WebNudgeBottomSheet

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.lang.reflect.Type

import org.apache.http.cookie.Cookie
import org.json.JSONException
import org.json.JSONObject

/**
 * Many bridge methods cast the constructor context to Activity, and the dialog-fragment methods
 * cast it to FragmentActivity, so the view must be created with such a context for those calls to
 * work.
 */
class HybridWebView(context: Context) : WebView(context) {
    /**
     * Holds the chrome client only when it is a VideoEnabledChromeClient. setWebChromeClient fills
     * it in, and it decides whether configureWebSettings installs NewWindowChromeClient.
     */
    private var chromeClient: VideoEnabledChromeClient? = null
    /**
     * Prepares the bridge and settings like loadUrl does, but does not sync cookies, so HTML
     * loaded this way sees only the cookies already in CookieManager.
     */
    override fun loadData(data: String, mimeType: String?, encoding: String?) {
        ensureJsInterface()
        super.loadData(data, mimeType, encoding)
    }

    /**
     * The cookie sync runs before super.loadUrl so the request and the page both see fresh
     * cookies. The javascript: URLs used by sendEventToWeb and dispatchEventToWeb also pass
     * through here, so each event sent to the page repeats the setup and the cookie sync.
     */
    override fun loadUrl(url: String) {
        ensureJsInterface()
        syncCookies()
        super.loadUrl(url)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun ensureJsInterface() {
        // Registers the _VideoEnabledWebView object only on the first load, and the flag stops
        // repeat registration. configureWebSettings below is not guarded and runs on every call.
        if (!getLoadListener) {
            addJavascriptInterface(object : Any() {
                @JavascriptInterface
                fun notifyVideoEnd() {
                    // This code is not executed in the UI thread, so we must force that to happen
                    Handler(Looper.getMainLooper()).post {
                        // chromeClient stays null unless a VideoEnabledChromeClient was set, and
                        // in that case the page's notifyVideoEnd call has no effect.
                        if (chromeClient != null) {
                            chromeClient!!.onHideCustomView()
                        }
                    }
                }
            }, "_VideoEnabledWebView")
            getLoadListener = true
        }
        // Reapplies the settings, creates a new WebViewClient and re-adds the AndroidApp bridge on
        // every load, so any WebViewClient set by outside code is replaced at the next loadUrl or
        // loadData.
        configureWebSettings()
    }

    /**
     * Set to true after the first ensureJsInterface call. Its only job is to guard the one-time
     * registration of _VideoEnabledWebView.
     */
    private var getLoadListener = false
    /**
     * Copies cookies into the WebView's CookieManager, all keyed to ApiUrls.baseUrl. First come
     * the shared HTTP client's cookies, then fixed app cookies and cookies built from stored
     * preferences, such as city, campaign fields, track id, login state and user id. A later
     * setCookie with the same name replaces the earlier value for that URL.
     */
    private fun syncCookies() {
        try {
            // The HTTP client may be absent. In that case only the app and preference cookies
            // below are written.
            if (AppController.getInstance().httpClient != null) {
                val cookies = AppController.getInstance().httpClient.getCookieStore().getCookies()
                val cookiesList = ArrayList<Cookie>()
                for (cookie in cookies) {
                    cookiesList.add(cookie)
                }
                if (!cookiesList.isEmpty()) {
                    CookieSyncManager.createInstance(getContext())
                    val cookieManager: CookieManager? = CookieManager.getInstance()
                    for (c in cookiesList) {
                        // Each client cookie is rewritten as "name=value; domain=<cookie domain>",
                        // so the WebView stores it under the domain the client recorded. It is
                        // still set against ApiUrls.baseUrl.
                        val cookie = c.getName() + "=" + c.getValue() + "; domain=" + c.getDomain()
                        CrashLogger.logVerbose("cookie-debug", "cookieString $cookie")
                        cookieManager?.setCookie(ApiUrls.baseUrl, cookie)
                    }
                }
            }
            CookieManager.getInstance().setAcceptCookie(true)
            // The stored dynamic link parameters are passed as a raw cookie string exactly as
            // saved, and only when they are non-empty.
            val dynamicLinkParams: String = AppPreferences.getString2("dynamic_link_params", "")!!
            if (dynamicLinkParams.length > 0) {
                CookieManager.getInstance().setCookie(ApiUrls.baseUrl, dynamicLinkParams)
            }
            val selectedCity = AppPreferences.getSelectedCity()
            // The city cookie is written only when a selected city with a non-null name exists.
            // Otherwise any earlier nbCity value stays as it was.
            if (selectedCity?.name != null) CookieManager.getInstance().setCookie(
                ApiUrls.baseUrl,
                "nbCity=" + selectedCity.name + ";"
            )
            CookieManager.getInstance().setCookie(
                ApiUrls.baseUrl,
                "gclid=" + AppPreferences.getGclid() + ";"
            )
            CookieManager.getInstance().setCookie(
                ApiUrls.baseUrl,
                "nbSource=" + AppPreferences.getNbSource() + ";"
            )
            CookieManager.getInstance().setCookie(
                ApiUrls.baseUrl,
                "nbCampaign=" + AppPreferences.getNbCampaign() + ";"
            )
            CookieManager.getInstance().setCookie(
                ApiUrls.baseUrl,
                "nbMedium=" + AppPreferences.getNbMedium() + ";"
            )
            CookieManager.getInstance().setCookie(
                ApiUrls.baseUrl,
                "nbParam=" + AppPreferences.getNbParam() + ";"
            )
            CookieManager.getInstance().setCookie(
                ApiUrls.baseUrl,
                "mbTrackID=" + AppPreferences.getOrCreateTrackId() + ";"
            )
            CookieManager.getInstance().setCookie(ApiUrls.baseUrl, "nbDevice=app;")
            // The User-Agent value joins the app name, "-android-", the device info and a fixed
            // version suffix separated by a space.
            CookieManager.getInstance().setCookie(
                ApiUrls.baseUrl,
                "User-Agent=" + AppController.getInstance().appName + "-android-" + AppController.getInstance().deviceInfo + " 7.6.67"
            )
            CookieManager.getInstance().setCookie(
                ApiUrls.baseUrl,
                "hsCity=" + AppPreferences.getString2("hsCity", "") + ";"
            )
            // getUrl() here returns the page currently shown, not the URL about to be loaded,
            // because this runs before super.loadUrl. The headerFalse flag therefore follows the
            // previous page's query, and nothing changes when neither form appears.
            if (getUrl()?.contains("headerFalse=true") == true) {
                CookieManager.getInstance().setCookie(
                    ApiUrls.baseUrl,
                    "headerFalse=true;"
                )
            } else if (getUrl()?.contains("headerFalse=false") == true) {
                CookieManager.getInstance().setCookie(
                    ApiUrls.baseUrl,
                    "headerFalse=false;"
                )
            }
            // Both branches write _ud_login, so a logout replaces an earlier "true" with "false"
            // on the next load.
            if (AppPreferences.isLoggedIn()) {
                CookieManager.getInstance().setCookie(
                    ApiUrls.baseUrl,
                    "_ud_login=true;"
                )
            } else {
                CookieManager.getInstance().setCookie(
                    ApiUrls.baseUrl,
                    "_ud_login=false;"
                )
            }
            // The userId cookie is written only for a non-empty stored id.
            if (!TextUtils.isEmpty(AppPreferences.getUserId()))
                CookieManager.getInstance().setCookie(
                    ApiUrls.baseUrl,
                    "userId=" + AppPreferences.getUserId() + ";"
                )
            CookieManager.getInstance().setCookie(
                ApiUrls.baseUrl,
                "versionName=7.6.67;"
            )
            CookieManager.getInstance().setCookie(
                ApiUrls.baseUrl,
                "versionCode=1337;"
            )
            CookieManager.getInstance().setCookie(
                ApiUrls.baseUrl,
                "isHybrid=true;"
            )

            // Flushes the cookie store so the values set above persist.
            CookieSyncManager.getInstance().sync()
        } catch (e: java.lang.Exception) {
            CrashLogger.logException(e)
        }
    }

    /**
     * Request code passed to ActivityCompat.requestPermissions and to the settings screen. The
     * host activity must use this same value to recognise these results.
     */
    private val contactPermissionRequestCode = 2445
    /**
     * Request code for the contact picker started by chooseContact. Its result arrives in the host
     * activity's onActivityResult.
     */
    private val contactPickRequestCode = 10

    /**
     * Optional host callback that closeNudgeIfOpened invokes. When it is null, that bridge call
     * does nothing.
     */
    private var nudgeListener: NudgeListener? = null
    /**
     * Optional callback that receives the page's scroll height after each page finishes loading.
     */
    private var loadListener: PageHeightListener? = null


    /**
     * Turns on JavaScript, DOM storage, window opening and wide viewport, allows content access
     * but not file access, and enables scroll bars and nested scrolling. It then installs a
     * WebViewClient that reports page height and exposes this object to pages as
     * window.AndroidApp.
     */
    private fun configureWebSettings() {
        val webSettings = settings
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.domStorageEnabled = true
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        webSettings.allowContentAccess = true
        webSettings.allowFileAccess = false


        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.setDatabaseEnabled(true)
        // The database path is built from the app's package name under /data/data/.../databases/.
        webSettings.databasePath = "/data/data/" + AppController.getInstance().packageName + "/databases/"
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.pluginState = WebSettings.PluginState.ON
        webSettings.setSupportMultipleWindows(true)
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)

        setVerticalScrollBarEnabled(true)
        setHorizontalScrollBarEnabled(true)
        isNestedScrollingEnabled = true

        // onPageFinished asks the page for document.body.scrollHeight and passes the parsed number
        // to loadListener, or null when it cannot be parsed.
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                try {
                    view?.evaluateJavascript(
                        """(function() {
    return document.body.scrollHeight;
})();"""
                    ) { result ->
                        try {
                            // evaluateJavascript returns the result as a JSON string. For a page
                            // 1840 pixels tall the result is "1840", which becomes 1840. A result
                            // like "null" fails toInt and is reported as null by the catch below.
                            val height: Int? = result?.toInt()
                            loadListener?.onPageHeightReceived(height)
                        } catch (e: Exception) {
                            loadListener?.onPageHeightReceived(null)
                        }
                    }
                } catch (e:Exception){
                    CrashLogger.logException(e)
                }
            }


            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
            }
        }
        // Only methods marked @JavascriptInterface are callable from page script as
        // window.AndroidApp.<name>. The bridge calls them on a background thread, not the UI
        // thread.
        addJavascriptInterface(this, "AndroidApp")

        // When no video-capable chrome client was set, NewWindowChromeClient is installed,
        // replacing any other chrome client given earlier.
        if (chromeClient == null) setWebChromeClient(NewWindowChromeClient())

    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun setWebChromeClient(client: WebChromeClient?) {
        // Every chrome client change also forces JavaScript on. Only VideoEnabledChromeClient
        // instances are remembered in chromeClient for notifyVideoEnd.
        getSettings().javaScriptEnabled = true
        if (client is VideoEnabledChromeClient) {
            chromeClient = client
        }
        super.setWebChromeClient(client)
    }

    fun onDetachedFromHost() {

    }

    override fun onScrollChanged(
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY)
    }

    /**
     * Implemented by the host to receive the page height after onPageFinished. A null height means
     * the script result could not be read as an integer.
     */
    interface PageHeightListener {
        fun onPageHeightReceived(height: Int?)
    }

    /**
     * Passing null stops height reports. The listener is read when each page-height result
     * arrives.
     */
    fun setLoadListener(listener: PageHeightListener?) {
        loadListener = listener
    }

    /**
     * Opens a screen by its fully qualified class name. Names outside the com.selrezo.app. prefix
     * leave klass null, so the Intent cannot be built, the exception is logged, and nothing
     * starts.
     */
    @JavascriptInterface
    fun openNativeActivity(activityToStart: String?) {
        try {
            // Only the app's own screens, loaded without running any class initialiser
            val klass = if (activityToStart != null && activityToStart.startsWith("com.selrezo.app.")) Class.forName(activityToStart, false, context.classLoader) else null
            // Class.forName was called with initialize=false, so the class's static initialiser
            // has not run when the Intent is built.
            val i = Intent(context, klass)
            context.startActivity(i)
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    /**
     * A propertyType equal to the PLOT product type name, ignoring case, opens the plot detail
     * screen, and every other value opens the general property detail screen. Both receive
     * propertyId and the original propertyType as baseType.
     */
    @JavascriptInterface
    fun openProperty(propertyType: String, propertyId: String?) {
        try {
            val i = if (propertyType.equals(PropertyItem.ProductType.PLOT.toString(), ignoreCase = true))
                Intent(context, PlotInDetailActivity::class.java)
            else
                Intent(context, PropertyInDetailActivity::class.java)
            context.startActivity(i.putExtra("propertyId", propertyId).putExtra("baseType", propertyType))
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    /**
     * Reads the bundle JSON and handles two actions. "Edit Property" needs both propertyId and
     * propertyType. "Continue PYP" needs propertyId and also the currentTabLabel and status keys.
     * Other action names are ignored.
     */
    @JavascriptInterface
    fun openActivity(activityToStart: String, bundle: String?) {
        try {
            val json = JSONObject(bundle)
            var propertyId: String? = null
            if (json.has("propertyId")) {
                propertyId = json.getString("propertyId")
            }
            if (json.has("productType")) {
                json.getString("productType")
            }
            var propertyType: String? = null
            if (json.has("propertyType")) {
                propertyType = json.getString("propertyType")

            }
            // Edit from this path never asks for the photo or video tab, so the editor opens
            // without a page extra.
            if (activityToStart.equals("Edit Property", ignoreCase = true)) {
                if (propertyId != null && propertyType != null)
                    openPropertyEditor(propertyId, propertyType, false, false)
            } else if (activityToStart.equals("Continue PYP", ignoreCase = true)) {
                // getString throws JSONException when either key is missing, and the catch below
                // then ends the call without opening anything.
                val currentTabLabel = json.getString("currentTabLabel")
                val status = json.getString("status")
                if (propertyId != null) {
                    openContinuePypPage(propertyId, propertyType, status, currentTabLabel)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Maps a fixed set of labels, compared ignoring case, to native screens or helper calls,
     * checked top to bottom. A non-empty label that matches none of them and does not start with
     * "login" does nothing. Casting a non-Activity context fails and is logged by the final catch.
     */
    @JavascriptInterface
    fun openActivity(activityToStart: String) {
        try {
            // "pay_rent" and the later pay label both open the same pay-rent flow with identical
            // arguments.
            if ("pay_rent".equals(activityToStart, ignoreCase = true)) {
                AppUtilities2.openPayRent(context as Activity?, "hybridWeb", "PayRent", "hybridWeb")
            } else if ("Post Property Detail Step 1".equals(activityToStart, ignoreCase = true)) {
                val i = Intent(context as Activity, NBPostPropertyDetailStep1::class.java)
                context.startActivity(i)
            } else if ("Post Property Landing Fragment".equals(
                    activityToStart,
                    ignoreCase = true
                )
            ) {
                val i = Intent(context as Activity, NewPostYourPropertyActivity::class.java)
                val bundle = Bundle()
                bundle.putString("openFragment", "Landing")
                i.putExtras(bundle)
                context.startActivity(i)
            } else if ("Search Property".equals(activityToStart, ignoreCase = true)) {
                val i = Intent(context as Activity, NBSearchPropertyActivity::class.java)
                context.startActivity(i)
            } else if ("NoBroker Plans Buy".equals(activityToStart, ignoreCase = true)) {
                // A configuration flag decides between the hybrid plan page, opened with the
                // stored residential owner URL after setting NbParam to "from:hybridWeb", and the
                // native owner plan screen with source "hybridWeb".
                if (AppPreferences.getConfiguration().enableHybridResidentialPlans) {
                    AppPreferences.setNbParam("from:hybridWeb")
                    HybridGenericActivity.start(
                        context as Activity,
                        AppPreferences.getPlanUrls().nb_residential_owner_url
                    )
                } else {
                    context.startActivity(
                        Intent(
                            context as Activity?,
                            NbMyOwnerPlanActivity::class.java
                        )
                            .putExtra("source", "hybridWeb")
                    )
                }
            } else if ("Home Loans Assistance".equals(activityToStart, ignoreCase = true)) {
                AppUtilities2.openHomeLoan(
                    context as Activity?,
                    AppUtilities2.buildHomeLoanUrl(
                        "nbhome",
                        "homeloans",
                        "HOME-TILE-BUY",
                        AppUtilities2.buildUserInfoQuery(),
                        "homeloans"
                    )
                )
                // The open call is made first and the page-open analytics event with source
                // "hybridWeb" is tracked after it. The other service branches below follow the
                // same order.
                AppUtilities2.getInstance().trackEventWithSource(
                    GoogleAnalyticsEventCategory.EC_PageOpen,
                    "hybridWeb",
                    "homeloans"
                )
            } else if ("Property Legal Advice".equals(activityToStart, ignoreCase = true)) {
                AppUtilities2.openLegalDocs(
                    context as Activity?,
                    AppUtilities2.buildLegalUrlWithType(
                        "legaldocs",
                        "nbhome",
                        "HOME-TILE-BUY",
                        AppUtilities2.buildUserInfoQuery(),
                        "legalDoc"
                    )
                )
                AppUtilities2.getInstance()
                    .trackEventWithSource(GoogleAnalyticsEventCategory.EC_PageOpen, "hybridWeb", "legaldocs")
            } else if ("Vastu Consultation".equals(activityToStart, ignoreCase = true)) {
                val url = AppUtilities2.buildVastuUrl(
                    "vastu",
                    "nbhome",
                    "HOME-TILE-BUY",
                    "homeVastu"
                )
                AppUtilities2.openVastuPage(context as Activity?, url)
                AppUtilities2.getInstance()
                    .trackEventWithSource(GoogleAnalyticsEventCategory.EC_PageOpen, "hybridWeb", "vastu")
            } else if ("Home Interiors".equals(activityToStart, ignoreCase = true)) {
                val url = AppUtilities2.buildHomeInteriorsUrl(
                    "nbhome",
                    "interiors",
                    "HOME-TILE-BUY",
                    "homeInterior"
                )
                AppUtilities2.openHomeInteriors(context as Activity?, url)
                AppUtilities2.getInstance().trackEventWithSource(
                    GoogleAnalyticsEventCategory.EC_PageOpen,
                    "hybridWeb",
                    "interiors"
                )
            } else if ("NoBroker Plans Tenant".equals(activityToStart, ignoreCase = true)) {
                // Same flag check as the owner plans branch, using the tenant URL or the native
                // tenant plan screen.
                if (AppPreferences.getConfiguration().enableHybridResidentialPlans) {
                    AppPreferences.setNbParam("from:hybridWeb")
                    HybridGenericActivity.start(
                        context as Activity,
                        AppPreferences.getPlanUrls().nb_residential_tenant_url
                    )
                } else {
                    context.startActivity(
                        Intent(
                            context as Activity?,
                            NbMyPlanActivity::class.java
                        ).putExtra("source", "hybridWeb")
                    )
                }
            } else if ("Know Your Rent".equals(activityToStart, ignoreCase = true)) {
                AppUtilities2.openKnowYourRent(context as Activity?)
            } else if ("Packers & Movers".equals(activityToStart, ignoreCase = true)) {
                AppUtilities2.getInstance().openHomePackersMovers(context as Activity?, null)
            } else if ("NoBroker Furniture".equals(activityToStart, ignoreCase = true)) {
                AppUtilities2.getInstance().openHybridActivity(context as Activity?, "hybridWeb")
            } else if ("NoBroker Pay".equals(activityToStart, ignoreCase = true)) {
                AppUtilities2.openPayRent(context as Activity?, "hybridWeb", "PayRent", "hybridWeb")
            } else if ("Rental Agreement".equals(activityToStart, ignoreCase = true)) {
                AppUtilities2.openRentalAgreement(context as Activity?, "hybridWeb", "hybridWeb")
                AppUtilities2.getInstance()
                    .trackEventWithSource(
                        GoogleAnalyticsEventCategory.EC_PageOpen,
                        "hybridWeb",
                        "RentalAgreement"
                    )
            } else if ("Refer n Earn".equals(activityToStart, ignoreCase = true)) {
                val i = Intent(context as Activity, NBClickNEarnUploadPhotos::class.java)

                context.startActivity(i)
            } else if ("home_services".equals(activityToStart, ignoreCase = true)) {
                AppUtilities2.openServices(context as Activity?, "", "", "")
            } else if (!TextUtils.isEmpty(activityToStart)) {
                // "login" or "login-<flow>[-<ga label>]" opens the login flow
                if (activityToStart.startsWith("login")) {
                    var flow: String? = ""
                    var converted = ""
                    if (activityToStart.contains("login-")) {
                        // Splits on "-" and drops trailing empty pieces. For "login-owner-signup"
                        // the pieces are login, owner and signup, so flow is "owner" and converted
                        // is "signup". For "login-owner" only flow is set.
                        val segments = activityToStart.split("-".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                        flow = if (segments.size >= 2) segments[1] else ""
                        converted = if (segments.size >= 3) segments[2] else ""
                    }
                    // Stays DEFAULT when no flow was given or no enum entry's from value matches
                    // it. In both cases the bundle may still carry the unmatched flow string.
                    var flowEnum: LoginSignupEnum? = LoginSignupEnum.DEFAULT
                    val bundle = Bundle()
                    if (!TextUtils.isEmpty(flow)) {
                        bundle.putString("flow", flow)
                        // The first entry whose from equals flow, ignoring case, is chosen. A
                        // non-empty converted label is applied to that shared enum constant before
                        // it is used.
                        for (item in LoginSignupEnum.values()) {
                            if (item.from.equals(flow, ignoreCase = true)) {
                                if (converted.isNotEmpty())
                                    item.setLoginGa(converted)
                                flowEnum = item
                                break
                            }
                        }
                    }
                    // Opens login for a result with request code 2001, which the host activity
                    // receives.
                    AppUtilities2.openLoginForResult(context as Activity?, 2001, bundle, flowEnum)
                }

            }
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    /**
     * Resumes an unfinished listing at a tab chosen from its type and currentTabLabel. It first
     * stores the property id and clears place and coordinates in AppController. INACTIVE listings
     * go through reactivation, ACTIVE ones open directly, and for any other status the form-level
     * tabs set the page before opening.
     */
    fun openContinuePypPage(
        propertyID: String,
        propertyType: String?,
        status: String,
        currentTabLabel: String
    ) {
        var load = ""
        AppController.getInstance().selectedPropertyId = propertyID
        val intent = Intent()
        AppController.getInstance().placeId = ""
        AppController.getInstance().propertyLatitude = 0.0
        AppController.getInstance().propertyLongitude = 0.0
        // Each type sets both editPropertyType and listingType to its own value, builds the load
        // URL for that listing and picks the detail screen. An unknown type leaves load empty and
        // the intent without a target class.
        when (propertyType) {
            "FLATMATE" -> {
                AppController.getInstance().editPropertyType = 204
                AppController.getInstance().listingType = 204
                load = ApiUrls.propertyV3AltUrl + propertyID + "?ui-desc=true"
                intent.setClass(context as Activity, NBPostPropertyDetailActivity::class.java)
                // The tab-to-page numbers differ by type. For BUY, "scheduler" gives page "8" and
                // "additionalInfo" gives "7". For RENT and FLATMATE, "scheduler" gives "7". For PG
                // every tab is one page later than for RENT.
                if (currentTabLabel.equals("scheduler", ignoreCase = true)) {
                    intent.putExtra("page", "7")
                } else if (currentTabLabel.equals("amenitiesDetails", ignoreCase = true)) {
                    intent.putExtra("page", "4")
                } else if (currentTabLabel.equals("property_image", ignoreCase = true)) {
                    intent.putExtra("page", "5")
                } else if (currentTabLabel.equals("property_video", ignoreCase = true)) {
                    intent.putExtra("page", "6")
                }
            }
            "COMMERCIAL_BUY" -> {
                AppController.getInstance().editPropertyType = 206
                AppController.getInstance().listingType = 206
                load = String.format(
                    ApiUrls.commercialPropertyFormatUrl,
                    "buy",
                    propertyID
                )
                intent.setClass(
                    context as Activity,
                    NBCommercialPYPDetailActivity::class.java
                )
                intent.putExtra("main_property_type", 1)
                if (currentTabLabel.equals("amenitiesDetails", ignoreCase = true)) {
                    intent.putExtra("page", "4")
                } else if (currentTabLabel.equals("property_image", ignoreCase = true)) {
                    intent.putExtra("page", "5")
                } else if (currentTabLabel.equals("property_video", ignoreCase = true)) {
                    intent.putExtra("page", "6")
                }
            }
            "PG" -> {
                AppController.getInstance().editPropertyType = 203
                AppController.getInstance().listingType = 203
                load = ApiUrls.pgV1Url + propertyID + "?ui-desc=true"
                intent.setClass(
                    context as Activity,
                    NBPostPropertyDetailActivityPG::class.java
                )
                if (currentTabLabel.equals("scheduler", ignoreCase = true)) {
                    intent.putExtra("page", "8")
                } else if (currentTabLabel.equals("amenitiesDetails", ignoreCase = true)) {
                    intent.putExtra("page", "5")
                } else if (currentTabLabel.equals("property_image", ignoreCase = true)) {
                    intent.putExtra("page", "6")
                } else if (currentTabLabel.equals("property_video", ignoreCase = true)) {
                    intent.putExtra("page", "7")
                }
            }
            "BUY" -> {
                AppController.getInstance().editPropertyType = 202
                AppController.getInstance().listingType = 202
                load = ApiUrls.saleV2Url + propertyID + "?ui-desc=true"
                intent.setClass(context as Activity, NBPostPropertyDetailActivity::class.java)
                if (currentTabLabel.equals("scheduler", ignoreCase = true)) {
                    intent.putExtra("page", "8")
                } else if (currentTabLabel.equals("additionalInfo", ignoreCase = true)) {
                    intent.putExtra("page", "7")
                } else if (currentTabLabel.equals("amenitiesDetails", ignoreCase = true)) {
                    intent.putExtra("page", "4")
                } else if (currentTabLabel.equals("property_image", ignoreCase = true)) {
                    intent.putExtra("page", "5")
                } else if (currentTabLabel.equals("property_video", ignoreCase = true)) {
                    intent.putExtra("page", "6")
                }
            }
            "PLOT" -> {
                AppController.getInstance().editPropertyType = 207
                AppController.getInstance().listingType = 207
                load = ApiUrls.plotV2Url + propertyID + "?ui-desc=true"
                intent.setClass(context as Activity, NBPostPropertyActivityPlot::class.java)
                if (currentTabLabel.equals("scheduler", ignoreCase = true)) {
                    intent.putExtra("page", "8")
                } else if (currentTabLabel.equals("additionalInfo", ignoreCase = true)) {
                    intent.putExtra("page", "7")
                } else if (currentTabLabel.equals("amenitiesDetails", ignoreCase = true)) {
                    intent.putExtra("page", "4")
                } else if (currentTabLabel.equals("property_image", ignoreCase = true)) {
                    intent.putExtra("page", "5")
                } else if (currentTabLabel.equals("property_video", ignoreCase = true)) {
                    intent.putExtra("page", "6")
                }
            }
            "RENT" -> {
                AppController.getInstance().editPropertyType = 201
                AppController.getInstance().listingType = 201
                load = ApiUrls.propertyV3AltUrl + propertyID + "?ui-desc=true"
                intent.setClass(context as Activity, NBPostPropertyDetailActivity::class.java)
                if (currentTabLabel.equals("scheduler", ignoreCase = true)) {
                    intent.putExtra("page", "7")
                } else if (currentTabLabel.equals("amenitiesDetails", ignoreCase = true)) {
                    intent.putExtra("page", "4")
                } else if (currentTabLabel.equals("property_image", ignoreCase = true)) {
                    intent.putExtra("page", "5")
                } else if (currentTabLabel.equals("property_video", ignoreCase = true)) {
                    intent.putExtra("page", "6")
                }
            }
            "COMMERCIAL_RENT" -> {
                AppController.getInstance().editPropertyType = 205
                AppController.getInstance().listingType = 205
                load = String.format(
                    ApiUrls.commercialPropertyFormatUrl,
                    "rent",
                    propertyID
                )
                intent.setClass(
                    context as Activity,
                    NBCommercialPYPDetailActivity::class.java
                )
                intent.putExtra("main_property_type", 0)
                if (currentTabLabel.equals("amenitiesDetails", ignoreCase = true)) {
                    intent.putExtra("page", "4")
                } else if (currentTabLabel.equals("property_image", ignoreCase = true)) {
                    intent.putExtra("page", "5")
                } else if (currentTabLabel.equals("property_video", ignoreCase = true)) {
                    intent.putExtra("page", "6")
                }
            }
            else -> {}
        }


        // These extras go only on the edit intent. The reactivation path below builds its own
        // intent with source "deeplink" and baseType.
        intent.putExtra("propertyId", propertyID)
        intent.putExtra("source", "PYP Drop off")
        // For INACTIVE, the edit intent built above is not used. The load URL and the reactivation
        // intent go to activateListing instead.
        if (status.equals("INACTIVE", ignoreCase = true)) {
            val activateIntent = Intent()
            activateIntent.setClass(
                context as Activity,
                ReactivationPropertyActivity::class.java
            )
            activateIntent.putExtra("propertyId", propertyID)
            activateIntent.putExtra("baseType", propertyType)
            activateIntent.putExtra("source", "deeplink")
            activateListing(propertyID, load, activateIntent)

            return
        } else if (status.equals("ACTIVE", ignoreCase = true)) {
            showLoaderAndOpenIntent(load, intent)
            return
        }
        // Reached for any status other than ACTIVE or INACTIVE. These three labels override any
        // page set earlier. For example, status "DRAFT" with tab "rentalForm" opens page "3",
        // while an unmatched label keeps the type-specific page, or none.
        if (currentTabLabel.equals("propertyForm", ignoreCase = true)) {
            intent.putExtra("page", "1")
        } else if (currentTabLabel.equals("localityDetails", ignoreCase = true)) {
            intent.putExtra("page", "2")
        } else if (currentTabLabel.equals("rentalForm", ignoreCase = true)) {
            intent.putExtra("page", "3")
        }
        showLoaderAndOpenIntent(load, intent)
    }

    /**
     * Opens the listing editor for a known type with the same AppController writes and load URLs
     * as openContinuePypPage, using source "MyListings". It can jump to the photo or video tab,
     * and it goes through showLoaderAndOpenUrl rather than showLoaderAndOpenIntent.
     */
    fun openPropertyEditor(
        propertyID: String, propertyType: String, openphotos: Boolean,
        openvideos: Boolean
    ) {
        var load = ""
        AppController.getInstance().selectedPropertyId = propertyID
        val intent = Intent()
        AppController.getInstance().placeId = ""
        AppController.getInstance().propertyLatitude = 0.0
        AppController.getInstance().propertyLongitude = 0.0
        // This switch has no else branch, so an unrecognised type leaves load empty and the intent
        // without a class.
        when (propertyType) {
            "RENT" -> {
                AppController.getInstance().editPropertyType = 201
                AppController.getInstance().listingType = 201
                load = ApiUrls.propertyV3AltUrl + propertyID + "?ui-desc=true"
                intent.setClass(context as Activity, NBPostPropertyDetailActivity::class.java)
            }
            "FLATMATE" -> {
                AppController.getInstance().editPropertyType = 204
                AppController.getInstance().listingType = 204
                load = ApiUrls.propertyV3AltUrl + propertyID + "?ui-desc=true"
                intent.setClass(context as Activity, NBPostPropertyDetailActivity::class.java)
            }
            "PG" -> {
                AppController.getInstance().editPropertyType = 203
                AppController.getInstance().listingType = 203
                load = ApiUrls.pgV1Url + propertyID + "?ui-desc=true"
                intent.setClass(
                    context as Activity,
                    NBPostPropertyDetailActivityPG::class.java
                )
            }
            "BUY" -> {
                AppController.getInstance().editPropertyType = 202
                AppController.getInstance().listingType = 202
                load = ApiUrls.saleV2Url + propertyID + "?ui-desc=true"
                intent.setClass(context as Activity, NBPostPropertyDetailActivity::class.java)
            }
            "PLOT" -> {
                AppController.getInstance().editPropertyType = 207
                AppController.getInstance().listingType = 207
                load = ApiUrls.plotV2Url + propertyID + "?ui-desc=true"
                intent.setClass(context as Activity, NBPostPropertyActivityPlot::class.java)
            }
            "COMMERCIAL_RENT" -> {
                AppController.getInstance().editPropertyType = 205
                AppController.getInstance().listingType = 205
                load = String.format(
                    ApiUrls.commercialPropertyFormatUrl,
                    "rent",
                    propertyID
                )
                intent.setClass(
                    context as Activity,
                    NBCommercialPYPDetailActivity::class.java
                )
                intent.putExtra("main_property_type", 0)
            }
            "COMMERCIAL_BUY" -> {
                AppController.getInstance().editPropertyType = 206
                AppController.getInstance().listingType = 206
                load = String.format(
                    ApiUrls.commercialPropertyFormatUrl,
                    "buy",
                    propertyID
                )
                intent.setClass(
                    context as Activity,
                    NBCommercialPYPDetailActivity::class.java
                )
                intent.putExtra("main_property_type", 1)
            }
        }


        // Photos map to page "5", or "4" for PLOT.
        if (openphotos) {
            var vlaue = "5"
            if (propertyType.equals("PLOT", ignoreCase = true))
                vlaue = "4"

            intent.putExtra("page", vlaue)
        }
        // Videos map to page "6", or "5" for PLOT. Because this runs after the photos step, the
        // video page wins when both flags are true.
        if (openvideos) {
            var vlaue = "6"
            if (propertyType.equals("PLOT", ignoreCase = true))
                vlaue = "5"
            intent.putExtra("page", vlaue)
        }
        intent.putExtra("propertyId", propertyID)
        intent.putExtra("source", "MyListings")
        showLoaderAndOpenUrl(load, intent)
    }


    /**
     * Shows a non-cancellable progress dialog and hands the URL, context, intent and dialog to
     * FetchUserDataRequest, started with execute(0). This method never dismisses the dialog.
     */
    private fun showLoaderAndOpenUrl(url: String, intent: Intent) {
        val v = context
        val progressDialog = ProgressDialog(context)
        progressDialog.setMessage(context.getString(R.string.cap_starting_listing_setup))
        progressDialog.setCancelable(false)
        progressDialog.show()
        val fetchUserDataRequest = FetchUserDataRequest(url, v, intent, progressDialog)
        fetchUserDataRequest.execute(0)
    }

    /**
     * Same dialog as showLoaderAndOpenUrl, but the work goes to OpenPropertyRequest with the
     * arguments in a different order (url, intent, context, dialog).
     */
    private fun showLoaderAndOpenIntent(url: String, intent: Intent) {
        val v: Context = context
        val progressDialog = ProgressDialog(context)
        progressDialog.setMessage(context.getString(R.string.cap_starting_listing_setup))
        progressDialog.setCancelable(false)
        progressDialog.show()
        val fetchUserDataRequest = OpenPropertyRequest(url, intent, v, progressDialog)
        fetchUserDataRequest.execute(0)
    }

    /**
     * Unlike the other two loaders, this dialog is not made non-cancellable. This view is passed
     * to ActivateListingRequest together with the load URL and the reactivation intent, and the
     * request is started with execute(1).
     */
    private fun activateListing(
        propertyID: String,
        load: String,
        intent: Intent
    ) {
        val v = context
        val progressDialog = ProgressDialog(context)
        progressDialog.setMessage(context.getString(R.string.cap_starting_listing_setup))
        progressDialog.show()
        val deleteRequest = ActivateListingRequest(propertyID, this, load, intent, v, progressDialog)
        deleteRequest.execute(1)
    }

    /**
     * Public so code holding this view can report the reactivation outcome. When the limit is
     * exceeded it shows the premium dialog with tag "GoPremiumDialogFragment", which needs a
     * FragmentActivity context. Otherwise it opens the intent through showLoaderAndOpenIntent and
     * shows the free-activation toast.
     */
    fun handleLimitExceeded(isLimitExceeded: Boolean, url: String, intent: Intent) {
        if (isLimitExceeded) {
            val fragment = OwnerPremiumDialogFragment.newInstance("SCREEN_REACTIVATION")
            fragment.show(
                (context as FragmentActivity).getSupportFragmentManager(),
                "GoPremiumDialogFragment"
            )
        } else {
            showLoaderAndOpenIntent(url, intent)
            AppUtilities2.getInstance().showToast(
                context.getString(R.string.signup_and_activate_for_free),
                context,
                112
            )
        }
    }

    /**
     * Implemented by the host to close a nudge when the page asks through closeNudgeIfOpened.
     */
    interface NudgeListener {
        fun onClose()
    }

    /**
     *
     * JS Interfaces
     */
    @JavascriptInterface
    fun closeNudgeIfOpened() {
        // Called from the bridge thread. The listener runs on that thread, not the UI thread.
        nudgeListener?.onClose()
    }

    /**
     * Passes the page-supplied id, email and phone straight to the shared login helper with this
     * view's context.
     */
    @JavascriptInterface
    fun loginUser(id: String?, email: String?, phone: String?) {
        AppUtilities2.requestUserLogin(context, id, email, phone)
    }

    /**
     * Turns a search URL from the page into native search state and opens the property listing
     * screen. RENT and BUY set listingType, and any other type leaves it unchanged. The text after
     * the first "?" is split on "&", and each piece updates AppController according to the name it
     * contains.
     */
    @JavascriptInterface
    fun openSearchList(type: String, url: String) {
        try {
            CrashLogger.logDebug("searchList", "type:" + type + "url:" + url)
            if (type.equals("RENT", ignoreCase = true)) {
                AppController.getInstance().listingType = 201
            } else if (type.equals("BUY", ignoreCase = true)) {
                AppController.getInstance().listingType = 202
            }
            // A URL without "?" makes index [1] fail. The outer catch logs it and no listing
            // opens.
            val query = url.split("\\?".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]

            // The previous search state is cleared before parsing, so values from an earlier
            // search cannot leak into this one.
            AppController.getInstance().placeId = ""
            AppController.getInstance().searchParams = ""
            AppController.getInstance().searchLocationNames = ""
            AppController.getInstance().setLocationMap(HashMap())

            val searchParamList =
                query.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (searchParamStr in searchParamList) {
                // Matches are substring checks on the whole "name=value" piece, tried in the order
                // searchParam, nbPlace, lat_lng, and the first match wins.
                if (AppUtilities2.containsIgnoreCase(searchParamStr, "searchParam")) {
                    try {
                        // Only the text between the first and second "=" is taken as the locality
                        // JSON.
                        val localityJson =
                            searchParamStr.split("=".toRegex()).dropLastWhile { it.isEmpty() }
                                .toTypedArray()[1]
                        AppController.getInstance().searchParams = localityJson
                        val locality = AppUtilities2.getLocalityLabel(localityJson)
                        if (!TextUtils.isEmpty(locality)) {
                            AppController.getInstance().searchLocationNames = locality
                        }
                        val localityMap =
                            AppUtilities2.getLocalitiesByPlaceId(AppController.getInstance().searchParams)
                        AppController.getInstance().setLocationMap(localityMap)
                        // Coordinates come from the first entry of the locality map. An empty map
                        // throws here and the inner catch skips the rest of this piece, but
                        // searchParams is already stored, so the listing can still open.
                        AppController.getInstance().searchLatitude =
                            AppController.getInstance().locationMap.values.iterator().next().latitude
                        AppController.getInstance().searchLongitude =
                            AppController.getInstance().locationMap.values.iterator().next().longitude
                        // A single locality also supplies the placeId. More than one marks the
                        // search as multi-locality and leaves placeId as parsed elsewhere.
                        if (AppController.getInstance().locationMap.size == 1) {
                            AppController.getInstance().multipleLocalities = false
                            AppController.getInstance().placeId =
                                AppController.getInstance().locationMap.values.iterator().next().placeId
                        } else {
                            AppController.getInstance().multipleLocalities = true
                        }
                    } catch (e: Exception) {
                        CrashLogger.logException(e)
                    }
                } else if (AppUtilities2.containsIgnoreCase(searchParamStr, "nbPlace")) {
                    AppController.getInstance().placeId =
                        searchParamStr.split("=".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()[1]
                } else if (AppUtilities2.containsIgnoreCase(searchParamStr, "lat_lng")) {
                    AppController.getInstance().searchLatitude =
                        searchParamStr.split("=".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()[1].split(",".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()[0].toDouble()
                    AppController.getInstance().searchLongitude =
                        searchParamStr.split("=".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()[1].split(",".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()[1].toDouble()
                }
            }
            val propertySearchData = PropertySearchData()
            propertySearchData.placeId=AppController.getInstance().placeId
            propertySearchData.latitude = AppController.getInstance().searchLatitude
            propertySearchData.longitude = AppController.getInstance().searchLongitude
            propertySearchData.searchParams=AppController.getInstance().searchParams
            propertySearchData.searchLocationNames=AppController.getInstance().searchLocationNames
            propertySearchData.localityMap=AppController.getInstance().locationMap
            // Without either a placeId or searchParams there is nothing to search, so the call
            // only logs and returns.
            if (TextUtils.isEmpty(AppController.getInstance().placeId) && TextUtils.isEmpty(
                    AppController.getInstance().searchParams
                )
            ) {
                CrashLogger.logDebug(
                    "HybridWebActivity",
                    "Not data found"
                )
                return
            } else {
                val intent = Intent(context, PropertyListingActivity::class.java)
                intent.putExtra("property_search_data", propertySearchData)
                context.startActivity(intent)
            }
        }catch (e:Exception){
            CrashLogger.logException(e)
        }
    }

    /**
     * Opens the shortlist screen with the page's nbfr value. A cast failure on a non-Activity
     * context or invalid JSON is logged, and nothing opens.
     */
    @JavascriptInterface
    fun openShortlist(bundleJson: String?) {
        try {
            context as Activity
            val json = JSONObject(bundleJson)
            val nbfr = json.optString("nbfr")
            // optInt returns 0 for a missing index, so a bundle without index opens the shortlist
            // page. Any other number opens the contacted page.
            if (json.optInt("index") == 0) {
                context.startActivity(
                    PropertyShortListNewActivity.createIntent(context, "shortlist_page", null, nbfr)
                )
            } else {
                context.startActivity(
                    PropertyShortListNewActivity.createIntent(context, "contacted_page", null, nbfr)
                )
            }
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    /**
     * lat and lng must be decimal strings such as "12.97", and label must be non-null. This call
     * has no try block.
     */
    @JavascriptInterface
    fun openMap(lat: String, lng: String, label: String?) {
        AppUtilities.openMapLocation(context as Activity, lat.toDouble(), lng.toDouble(), label!!)
    }

    /**
     * All four values must be non-null before they reach the contact helper.
     */
    @JavascriptInterface
    fun saveContactCard(name: String?, mobile: String?, email: String?, company: String?) {
        AppUtilities.addContact(context as Activity, name!!, mobile!!, email!!, company!!)
    }

    @JavascriptInterface
    fun shareWith(pkg: String?, subject: String?, text: String?) {
        try {
            val share = Intent(Intent.ACTION_SEND)
            share.type = "text/plain"
            share.putExtra(Intent.EXTRA_SUBJECT, subject)
            share.putExtra(Intent.EXTRA_TEXT, text)
            // The share is limited to the given package. A null pkg clears that limit so any
            // matching app can handle it, and a missing app is caught and logged.
            share.setPackage(pkg)
            context.startActivity(share)
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    /**
     * Requests one location and answers the page with events. A fix sends LOCATION with the
     * location as JSON, a timeout sends FETCH_LOCATION_FAILED with "timeout", other failures send
     * it with no body, and a permission result sends LOCATION_DENIED with "true" or "false" for
     * permanent denial.
     */
    @JavascriptInterface
    fun fetchLocation(showDisclosure: Boolean, timeout: Int) {
        LocationHelperV2.requestLocation(
            context,
            showDisclosure,
            object : LocationHelperV2.LocationResultListener {
                override fun onLocation(location: Location) {
                    sendEventToWeb(WebViewEvents.LOCATION, AppUtilities2.locationToJson(location))
                }

                override fun onTimeout() {
                    sendEventToWeb(WebViewEvents.FETCH_LOCATION_FAILED, "timeout")
                }

                override fun onFailure() {
                    sendEventWithoutDetails(WebViewEvents.FETCH_LOCATION_FAILED)
                }

                override fun onPermissionResult(permanentlyDenied: Boolean) {
                    sendEventToWeb(WebViewEvents.LOCATION_DENIED, "" + permanentlyDenied)
                }
            },
            timeout
        )
    }

    /**
     * Answers asynchronously through an APP_COOKIES event rather than a return value.
     */
    @JavascriptInterface
    fun getAppCookies() {
        sendCookiesToWeb()

    }

    /**
     * Missing keys become empty strings through optString, so a partial payload still sends an
     * event with blank fields.
     */
    @JavascriptInterface
    fun sendGAEvent(eventData: String) {
        try {
            val json = JSONObject(eventData)
            val category = json.optString("eventCategory")
            val action = json.optString("eventName")
            val label = json.optString("eventLabel")
            AppUtilities2.trackEvent(action, category, label)
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    /**
     * A missing eventBundle gives null extras, which are passed on to jsonToBundle as they are.
     */
    @JavascriptInterface
    fun sendFirebaseEvent(eventData: String) {
        try {
            val json = JSONObject(eventData)
            val event = json.optString("eventName")
            val extras = json.optJSONObject("eventBundle")
            AppUtilities2.logAnalyticsEvent(event, AppUtilities2.jsonToBundle(extras))
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    @JavascriptInterface
    fun sendFirebaseEventV2(eventData: String) {
        try {
            val json = JSONObject(eventData)
            val event = json.optString("eventName")
            val eventCategory = json.optString("eventCategory")
            // Unlike sendFirebaseEvent, a missing bundle becomes an empty object, and
            // event_category is always added to it.
            val extras = json.optJSONObject("eventBundle") ?: JSONObject()
            extras.put("event_category", eventCategory)
            AppUtilities2.logAnalyticsEvent(event, AppUtilities2.jsonToBundle(extras))
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    /**
     * Same parsing as sendFirebaseEvent, but the event goes to logEventWithParams.
     */
    @JavascriptInterface
    fun sendFacebookEvent(eventData: String) {
        try {
            val json = JSONObject(eventData)
            val event = json.optString("eventName")
            val extras = json.optJSONObject("eventBundle")
            AppUtilities2.logEventWithParams(event, AppUtilities2.jsonToBundle(extras))
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    /**
     * A missing eventMap makes eventMap.toString() throw, and the catch logs it.
     */
    @JavascriptInterface
    fun sendFabricEvent(eventData: String) {
        try {
            val json = JSONObject(eventData)
            val category = json.optString("eventCategory")
            val eventId = json.optString("eventName")
            val eventMap = json.optJSONObject("eventMap")
            val gson = Gson()
            val type: Type = object : TypeToken<Map<*, *>?>() {}.type
            val map: Map<*, *> = gson.fromJson<Map<*, *>>(eventMap.toString(), type)

        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    /**
     * Builds an AppCompat dialog with the given message and no buttons.
     */
    @JavascriptInterface
    fun showAlert(text: String?) {
        androidx.appcompat.app.AlertDialog.Builder(context).setMessage(text).show()
    }

    @JavascriptInterface
    fun showToast(type: String?, message: String?) {
        showToast(type, message, 100)
    }

    /**
     * "green" and "red", compared ignoring case, use the app's styled toasts, and any other type
     * falls back to a short system toast.
     */
    @JavascriptInterface
    fun showToast(type: String?, message: String?, limit: Int) {
        if ("green".equals(type, ignoreCase = true)) {
            AppUtilities2.getInstance().showToast(message, context, 210)
        } else if ("red".equals(type, ignoreCase = true)) {
            AppUtilities2.getInstance().showToastAtOffset(message, context, 210)
        } else {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Same as the two-argument form with no target package.
     */
    @JavascriptInterface
    fun openRawUri(str: String?) {
        openRawUri(str, "")
    }

    /**
     * An empty or null package lets the system pick the handler. A bad URI or missing handler is
     * caught and logged.
     */
    @JavascriptInterface
    fun openRawUri(str: String?, pckgName: String?) {
        try {
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(str))
            if (!TextUtils.isEmpty(pckgName)) {
                browserIntent.setPackage(pckgName)
            }
            context.startActivity(browserIntent)
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    /**
     * Returned as a string because the page reads it across the bridge.
     */
    @JavascriptInterface
    fun getFriendSyncTime(): String {
        return AppPreferences.getFriendSyncTime().toString()
    }

    /**
     * Delegates with an empty preformatted message.
     */
    @JavascriptInterface
    fun openChat(rmUserId: String?, propertyId: String?, nbfr: String?) {
        openChat(rmUserId, propertyId, nbfr, "")
    }

    @JavascriptInterface
    fun openChat(rmUserId: String?, propertyId: String?, nbfr: String?, chatFormatMsg: String?) {
        ChatActivity.startChatWithMessage(
            (context as Activity?), rmUserId, propertyId,
            nbfr, chatFormatMsg
        )
    }

    /**
     * Starts a chat with partner details instead of a message. Only the argument count tells the
     * page which overload runs.
     */
    @JavascriptInterface
    fun openChat(
        rmUserId: String?,
        propertyId: String?,
        nbfrDeveloperName: String?,
        nbfrName: String?,
        nbfrType: String?
    ) {
        ChatActivity.startChatWithPartnerInfo(
            (context as Activity?),
            rmUserId,
            propertyId,
            nbfrDeveloperName, nbfrName, nbfrType
        )
    }

    /**
     * Only classes under the com.selrezo.app. prefix are started, and argJson must be non-null for
     * them. Any other name is ignored.
     */
    @JavascriptInterface
    fun openNativeActivity(activityName: String?, argJson: String?) {
        if (activityName?.startsWith("com.selrezo.app.") == true)
            AppUtilities.startActivityWithExtras((context as Activity), activityName, argJson!!)
    }

    /**
     * Opens the given URL in HybridGenericActivity.
     */
    @JavascriptInterface
    fun openHybridActivity(url: String) {
        HybridGenericActivity.start((context as Activity), url)
    }

    /**
     * Concatenated with "" so the stored time reaches the page as a string.
     */
    @JavascriptInterface
    fun getLastSyncTime(): String {
        return "" + AppPreferences.getContactReadTime()
    }

    /**
     * Returns the installed-apps JSON from the shared helper as is.
     */
    @JavascriptInterface
    fun getAllFriends(): String {
        return AppUtilities2.getInstance().getInstalledAppsJson()
    }

    /**
     * Returns the stored phone contacts data as JSON text, or "{}" when nothing is stored or the
     * stored text is not a valid JSON object.
     */
    @JavascriptInterface
    fun getListingData(): String {
        var json: JSONObject? = null
        try {
            val phoneContactsData = AppPreferences.getPhoneContactsData()
            json = if (phoneContactsData != null) JSONObject(phoneContactsData) else null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return if (json != null) json.toString() else JSONObject().toString()
    }

    /**
     * Returns "true" or "false" as strings because the page reads the answer across the bridge.
     */
    @JavascriptInterface
    fun clearListingData(): String {
        try {
            AppPreferences.clearPhoneContactsData()
            return "true"
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            return "false"
        }
    }

    /**
     * Without READ_CONTACTS this only requests the permission, and the picker is not opened
     * afterwards, so the page must call again. With permission it starts the system contact
     * picker, and the host activity receives the result.
     */
    @JavascriptInterface
    fun chooseContact() {
        if (!AppUtilities2.hasPermission(
                AppController.getInstance(),
                Manifest.permission.READ_CONTACTS
            )
        ) {
            ActivityCompat.requestPermissions(
                context as Activity, arrayOf(Manifest.permission.READ_CONTACTS),
                contactPermissionRequestCode
            )
        } else {
            val pickContactIntent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
            ActivityCompat.startActivityForResult(
                context as Activity,
                pickContactIntent,
                contactPickRequestCode,
                Bundle()
            )
        }

    }

    /**
     * Does nothing when permission is already held. When the system says a rationale should be
     * shown, it shows the settings dialog instead of requesting again.
     */
    @JavascriptInterface
    fun requestPermissionForContact() {
        //here we will check contact permission
        if (!hasContactsPermission()) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    context as Activity,
                    Manifest.permission.READ_CONTACTS
                )
            ) {
                ActivityCompat.requestPermissions(
                    context as Activity,
                    arrayOf(Manifest.permission.READ_CONTACTS),
                    contactPermissionRequestCode
                )
            } else {
                showContactPermissionRationale()
            }

        }


    }

    /**
     * The URL is stored in AppController first, and displayChromeCustomTab then runs against the
     * Activity.
     */
    @JavascriptInterface
    fun openCustomChrome(url: String?) {
        AppController.getInstance().customTabUrl=url
        AppUtilities2.getInstance().displayChromeCustomTab(context as Activity,0)
    }

    private fun hasContactsPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_CONTACTS
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Offers to open this app's system settings page. The settings screen is started with the same
     * request code used for the permission request.
     */
    private fun showContactPermissionRationale() {
        AlertDialog.Builder(context)
            .setTitle("Need Contact access")
            .setMessage("Enable permissions from Settings")
            .setPositiveButton("ENABLE") { dialog, which ->
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri = Uri.fromParts("package", context.packageName, null)
                intent.data = uri
                ActivityCompat.startActivityForResult(
                    context as Activity,
                    intent,
                    contactPermissionRequestCode,
                    Bundle()
                )
            }
            .setNegativeButton("NOT NOW") { dialog, which -> dialog.dismiss() }
            .setCancelable(true)
            .show()
    }

    /**
     * Dispatches on the main thread because WebView calls must run there. The body is placed
     * inside single quotes, so the page receives it as a string. For example, LOCATION_DENIED with
     * body "true" runs dispatchEvent('<event>', 'true').
     */
    fun sendEventToWeb(event: WebViewEvents, body: String) {
        CoroutineScope(Dispatchers.Main).launch {
            this@HybridWebView.loadUrl("javascript:window.mobile.dispatchEvent('" + event.event + "', '$body')")
        }
    }

    /**
     * Sends only the event name, for events that carry no payload.
     */
    private fun sendEventWithoutDetails(event: WebViewEvents) {
        try {
            CoroutineScope(Dispatchers.Main).launch {
                this@HybridWebView.loadUrl("javascript:window.mobile.dispatchEvent('" + event.event + "')")
            }
        }catch (e: Exception){
            CrashLogger.logException(e)
        }
    }

    /**
     * Native trigger for the HOME_SLEEVE event on the page.
     */
    fun notifyHomeSleeve() {
        sendEventWithoutDetails(WebViewEvents.HOME_SLEEVE)
    }

    /**
     * Reads the cookies CookieManager holds for ApiUrls.baseUrl on the main thread and sends them
     * as the APP_COOKIES body. When no cookie string exists, the null check throws, the error is
     * logged, and no event is sent.
     */
    fun sendCookiesToWeb() {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val cookie = CookieManager.getInstance().getCookie(ApiUrls.baseUrl)
                sendEventToWeb(WebViewEvents.APP_COOKIES, cookie!!)
            } catch (e: Exception) {
                CrashLogger.logException(e)
            }
        }
    }

    /**
     * Shows a web bottom sheet for the URL with the given dim, cancel and close-button options,
     * tagged "bottom_nudge". It needs a FragmentActivity context.
     */
    @JavascriptInterface
    fun showHybridCallingCard(
        url: String,
        dimFactor: Float,
        cancelable: Boolean,
        showNativeCross: Boolean
    ) {
        val nudge = WebNudgeBottomSheet.newInstance(url)
        nudge.setDimFactor(dimFactor)
        nudge.setUrl(url)
        nudge.setCancelable2(cancelable)
        nudge.setShowCloseButton(showNativeCross)
        nudge.show(
            (context as FragmentActivity).getSupportFragmentManager(),
            "bottom_nudge"
        )
    }

    /**
     * Posts to the view's thread and sends nothing while no page URL is set. Unlike
     * sendEventToWeb, the data map is inserted as a raw JSON object, so {"a":"1"} runs
     * dispatchEvent('<event>', {"a":"1"}), and a null map sends only the event name.
     */
    @JavascriptInterface
    fun dispatchEventToWeb(event: WebViewEvents, data: Map<String, String>?) {
        post {
            if (!TextUtils.isEmpty(getUrl())) {
                var json: String? = null
                if (data != null) {
                    json = JSONObject(data).toString()

                }
                if (json != null) {
                    loadUrl("javascript:window.mobile.dispatchEvent('" + event.event + "', " + json + ")"
                    )
                } else {
                    loadUrl("javascript:window.mobile.dispatchEvent('" + event.event + "')")
                }
            }
        }
    }

    /**
     * Moves to the main thread and hands this view, the raw event data and the type to
     * sendAnalyticsEvent.
     */
    @JavascriptInterface
    fun logEvent(eventData: String, type: String) {
        CoroutineScope(Dispatchers.Main).launch {
            sendAnalyticsEvent(this@HybridWebView, eventData, type)
        }
    }

    /**
     * Replaces any earlier nudge listener. Passing null stops closeNudgeIfOpened from reaching the
     * host.
     */
    fun setNudgeListener(listener: NudgeListener?) {
        nudgeListener = listener
    }

    /**
     * Sets the view to VISIBLE so the host can reveal it once content is ready.
     */
    fun makeVisible() {
        visibility = VISIBLE
    }
}

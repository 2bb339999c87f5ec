/*
 * Builds the on-screen view for an HTML in-app campaign. createInApp first makes sure every asset
 * in the payload has been downloaded, and reports a failure if any is missing. It then builds a
 * full-height container, sized to the device width and set below the status bar, and attaches a
 * WebView to it on the UI thread. The WebView renders the campaign HTML with the campaign's local
 * asset folder as its base. The container takes focus so that a back key press dismisses the
 * campaign through InAppDismissHandler.
 */
package inapp.html

import model.DeviceDimensions
import model.SdkInstance
import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import app.action.ActionType
import app.push.PushRegistry
import campaign.mapper.HtmlAssetManager
import inapp.InAppDismissHandler
import web.InAppWebView
import web.InAppWebViewClient
import web.JsBridge
import inapp.model.HtmlCampaignPayload
import inapp.model.ViewCreationMeta
import action.ClickAction

class HtmlInAppView(
    activity: Activity,
    private val sdkInstance: SdkInstance,
    private val payload: HtmlCampaignPayload,
    viewCreationMeta: ViewCreationMeta,
) : InAppViewBase(activity, payload, viewCreationMeta) {

    private val tag = "InApp_6.1.1_HtmlViewEngine"

    /**
     * Assigned only by createInApp once the assets are ready. It stays null when the download
     * fails, and dismiss does nothing while it is null.
     */
    private var inAppView: View? = null

    private val statusBarHeight: Int = viewCreationMeta.statusBarHeight
    private val deviceDimensions: DeviceDimensions = viewCreationMeta.deviceDimensions

    /**
     * The height fills the parent and the top margin equals statusBarHeight, so a status bar of 63
     * px pushes the content down by 63 px.
     */
    private fun createLayout(): View{
        val layout = RelativeLayout(getActivity()).apply {
            id = 20001
            layoutParams = RelativeLayout.LayoutParams(
                deviceDimensions.width,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).also { params ->
                params.setMargins(0, statusBarHeight, 0, 0)
            }
        }
        val assetsPath =
            HtmlAssetManager(getActivity(), sdkInstance).getAssetsPath(payload.getCampaignId())
        // If the caller is off the UI thread, the WebView is posted there, so this layout may be
        // returned before the WebView is attached.
        loadWebViewOnUiThread(layout, assetsPath)
        setupInteractions(layout)
        return layout
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    private fun loadWebViewOnUiThread(containerLayout: ViewGroup, assetsPath: String) {
        // Activity.runOnUiThread runs the block at once when already on the UI thread, and
        // otherwise queues it.
        getActivity().runOnUiThread {
            createWebView2(assetsPath, containerLayout)
        }
    }

    private fun createWebView2(assetsPath: String, containerLayout: ViewGroup){
        sdkInstance.logger.log { "$tag createWebView() : will create webview." }
        val inAppWebView =
            InAppWebView(getActivity()).also { webView ->
                webView.id = ViewCompat.generateViewId()

                val settings = webView.settings
                // Whether scripts run is decided by the global push config, not by the payload.
                @Suppress("DEPRECATION")
                settings.javaScriptEnabled = PushRegistry.getConfig().isJavaScriptEnabled()
                // Together with overview mode, the wide viewport lets the page scale to fit the
                // container width.
                settings.useWideViewPort = true
                settings.loadWithOverviewMode = true
                settings.displayZoomControls = false
                settings.domStorageEnabled = true
                settings.allowFileAccess = true

                webView.webViewClient = InAppWebViewClient(payload)
                // The bridge is registered before the content loads, so the page's scripts can
                // reach it during this load.
                webView.addJavascriptInterface(
                    JsBridge(
                        getActivity(),
                        payload,
                        inAppView,
                        sdkInstance
                    ), "moengageInternal"
                )
                webView.loadDataWithBaseURL(getBaseUrl(assetsPath), payload.getHtml(), "text/html", "utf-8", null)

                val webViewLayoutParams =
                    RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                webView.layoutParams = webViewLayoutParams
                // A transparent background lets the activity show through wherever the HTML draws
                // nothing.
                webView.setBackgroundColor(Color.TRANSPARENT)
            }
        containerLayout.addView(inAppWebView)
    }

    /**
     * Dismissal goes through the same handler as a click with a DISMISS action.
     */
    private fun dismiss() {
        val inAppView = inAppView ?: return
        InAppDismissHandler(getActivity(), sdkInstance)
            .handleClick(inAppView, ClickAction(ActionType.DISMISS), payload)
    }

    /**
     * Returns true when the payload has no assets. Otherwise it downloads them on the caller's
     * thread and needs every entry to succeed: if 2 of 3 arrive, it reports IMP_FILE_DWNLD_FLR and
     * returns false.
     */
    private fun areAssetsDownloaded(): Boolean {
        val assets = payload.getAssets() ?: return true

        val assetMap = assets.getAssetMap()

        val assetsDownloaded =
            HtmlAssetManager(getActivity(), sdkInstance).downloadAssets(payload.getCampaignId(), assetMap)

        if (assetsDownloaded != assetMap.size) {
            notifyFailure(getCampaignPayload(), "IMP_FILE_DWNLD_FLR", sdkInstance)
            sdkInstance.logger.log(1){ "$tag downloadAssets() : Assets download failed, cannot show inapp." }
            return false
        }

        return true
    }

    private fun getBaseUrl(assetsPath: String): String{
        return "file://$assetsPath/"
    }

    /**
     * The layout must be focusable and hold focus, or it never receives the key events that onKey2
     * checks for back.
     */
    private fun setupInteractions(layout: View){
        layout.isClickable = true
        layout.isFocusable = true
        layout.isFocusableInTouchMode = true
        layout.requestFocus()

        layout.setOnFocusChangeListener(this::onFocusChanged2)
        layout.setOnKeyListener(this::onKey2)
    }

    private fun onFocusChanged2(view: View, hasFocus: Boolean){
        sdkInstance.logger.log { "$tag onFocusChanged() : ${view.id} : $hasFocus ${view.findFocus()?.id}" }
    }

    /**
     * Only the ACTION_DOWN of the back key is consumed. Every other key, and the back key's
     * ACTION_UP, returns false and passes on. An exception is logged and the key is treated as not
     * handled.
     */
    private fun onKey2(view: View, keyCode: Int, event: KeyEvent): Boolean {
        try{
            sdkInstance.logger.log { "$tag inAppView() : onKey() : $keyCode ${event.action}" }

            if (event.action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    sdkInstance.logger.log { "$tag handleBackPress() : on back button pressed" }
                    dismiss()
                    return true
                }
            }
        }catch (exception: Exception){
            sdkInstance.logger.log(1, exception){ "$tag onKey() : " }
        }
        return false
    }

    /**
     * Returns null when the asset download fails, and the new container otherwise.
     */
    fun createInApp(): View? {
        sdkInstance.logger.log {
            "$tag createInApp() : Will try to create in-app view for campaign-id: ${payload.getCampaignId()}"
        }

        sdkInstance.logger.log {
            "$tag createInApp() : Device Dimensions: $deviceDimensions, " +
                    "status bar height: $statusBarHeight"
        }

        if (areAssetsDownloaded()) {
            inAppView = createLayout()
        }

        return inAppView
    }

}

/*
 * Drives Smartlook session recording from a config that is decoded once from preferences.
 * setupSmartLookSdk configures the SDK and the user identifier. trackScreen matches the current
 * activity and optional sub-screen against the config, and sendSmartLookTrack then asks the server
 * whether to record. If the server says yes, it starts recording and replays the returned event
 * strings through sendCustomEvent, which forwards them after a delay. Each real start or stop of
 * recording also reports a GA event carrying the session dashboard URL, and a config with enabled
 * set to false turns every entry point except getSmartLook into a no-op.
 */
package com.selrezo.app.utilities

import android.content.Context
import android.webkit.WebView
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selrezo.app.R
import com.selrezo.app.models.GoogleAnalyticsEventAction
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.models.SmartLook
import com.smartlook.sdk.smartlook.Smartlook
import com.smartlook.sdk.smartlook.SmartlookBase
import com.smartlook.sdk.smartlook.core.api.annotation.RenderingMode
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.HashMap

object SmartLookTracker {

    /**
     * The config is read only when the object is initialised. Missing or malformed JSON gives
     * null, so the bundled key and a 10-second delay apply, and trackScreen finds no screens.
     */
    private val smartLook: SmartLook? = AppPreferences.getString2("smart_look_data", "")?.let {
        runCatching { Gson().fromJson<SmartLook>(it, object : TypeToken<SmartLook>() {}.type) }.getOrNull()
    }

    @JvmStatic
    val isRecording: Boolean
        get() = !smartLookDisabled && SmartlookBase.isRecording()

    /**
     * This is true only when the config explicitly sets enabled to false; a null config or a null
     * flag leaves tracking on.
     */
    private val smartLookDisabled = smartLook?.enabled == false

    @JvmStatic
    fun getSmartLook(): SmartLook? {
        return smartLook
    }

    @JvmStatic
    fun sendCustomEvent(event: String? = "", isNormalGa: Boolean = false) {
        if (smartLookDisabled) return
        if (event.isNullOrBlank()) return

        if (isNormalGa) {
            SmartlookBase.trackCustomEvent("android_ga", "ga_event", event)
            return
        }
        // For "home-click", "home" and "click" become the second and third arguments, and for
        // "a-b-c" the "c" part is dropped.
        val parts = event.split("-")
        if (parts.size < 2) return

        fun sendGaTrigger() {
            // Track the split event as a custom event
            SmartlookBase.trackCustomEvent("android-event", parts[0], parts[1])
            // Also make sure user identifier is set (String based)
            val userId = AppPreferences.getUserId()?.takeIf { it.isNotBlank() } ?: "NOT_LOGGED_IN"
            SmartlookBase.setUserIdentifier(userId)
        }

        val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            CrashLogger.logInfo("sendSmartLookEvent", exception.localizedMessage ?: "")
        }
        // A fresh scope is created on each call and is not tied to any lifecycle, so the event
        // fires even after the screen is gone.
        CoroutineScope(Dispatchers.Default + exceptionHandler).launch {

            // delayForGa is in seconds, so 3 gives 3000 ms, and no config gives 10000 ms.
            val delayDuration = (getSmartLook()?.delayForGa ?: 10) * 1000L
            delay(delayDuration)
            if (isActive) {
                sendGaTrigger()
            }
        }
    }

    @JvmStatic
    fun setupSmartLookSdk(context: Context) {
        if (smartLookDisabled) return
        try {
            // A trimmed, non-empty projectKey from the config wins; otherwise the key bundled in
            // the string resources is used.
            val key = smartLook?.projectKey?.trim()?.takeIf { it.isNotEmpty() } ?: context.getString(R.string.smartlook_key)
            val options = Smartlook.SetupOptionsBuilder(key)
                .setFps(10)
                .setExperimental(true)
                .useAdaptiveFramerate(true)
                .setRenderingMode(RenderingMode.NATIVE)

            SmartlookBase.unregisterBlacklistedClass(WebView::class.java)

            SmartlookBase.setup(options.build())

            val userId = AppPreferences.getUserId()?.takeIf { it.isNotBlank() } ?: "NOT_LOGGED_IN"
            SmartlookBase.setUserIdentifier(userId)
        } catch (e: Throwable) {
            CrashLogger.logInfo("setUpSmartLookSdk", e.message)
        }
    }

    @JvmStatic
    fun stopRecordingIfActive() {
        // Checking the recording state first means the GA event is sent only on an actual
        // transition from recording to stopped.
        if (SmartlookBase.isRecording() && !smartLookDisabled) {
            SmartlookBase.stopRecording()
            sendGaEvent(false, null, null)
        }
    }

    @JvmStatic
    fun startRecordingForScreen(screenName: String?, screenType: String?) {
        if (!SmartlookBase.isRecording() && !smartLookDisabled) {
            SmartlookBase.startRecording()
            sendGaEvent(true, screenName, screenType)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun trackScreen(activityName: String?, subScreenName: String? = null) {
        // Once recording is active, later screens do not query the server again.
        if (smartLookDisabled || SmartlookBase.isRecording()) return
        val screen = smartLook?.activeScreens?.firstOrNull { it.aName == activityName && it.smEnable } ?: return
        // With no sub-screen list, the screen itself is tracked. With a list, subScreenName has to
        // equal an enabled entry's name, or nothing is sent.
        val subScreens = screen.subScreens ?: run {
            // Without sub-screens, track the screen itself
            sendSmartLookTrack(screen.en, null, screen.endRecording)
            return
        }
        val subScreen = subScreens.firstOrNull { it.enabled && it.name == subScreenName } ?: return
        sendSmartLookTrack(screen.en, subScreen.en, subScreen.endRecording)
    }

    @JvmStatic
    @JvmOverloads
    fun sendSmartLookTrack(screenName: String? = null, subScreenName: String? = null, endRecording: Boolean = false) {
        // endRecording stops the recording without any server call and without the recording check
        // below.
        if (endRecording) {
            stopRecordingIfActive()
            return
        }
        if (SmartlookBase.isRecording() || smartLookDisabled) return
        val params = mutableMapOf<String, String>()
        // Only non-null names are added to the query string.
        screenName?.let { params["screenName"] = it }
        subScreenName?.let { params["subScreenName"] = it }

        object : ApiRequestHandler() {
            override fun getUrl(): String {
                return "https://www.listings.example/api/api/v1/dev/v2/smartlook/track" + AppUtilities2.buildQueryString(params)
            }

            override fun onStringResponse(response: String?) {
                if (response == null) return
                val sName = screenName
                val subSName = subScreenName
                try {
                    val json = JSONObject(response)
                    // The value is compared as a string, and optString turns a numeric 200 into
                    // "200" as well.
                    if (json.optString("status_code") != "200") return
                    val data = json.optJSONObject("data") ?: return
                    // A missing recordingEnable flag reads as false, so no recording starts.
                    val enableRecording = data.optBoolean("recordingEnable")
                    if (enableRecording) {
                        startRecordingForScreen(sName, subSName)
                        val eventsArray = data.optJSONArray("events")
                        // Each event goes through the delayed path of sendCustomEvent, so it has
                        // to contain a hyphen to be sent.
                        for (i in 0 until (eventsArray?.length() ?: 0)) {
                            val event = eventsArray?.get(i)
                            if (event is String) {
                                sendCustomEvent(event)
                            }
                        }
                    }
                } catch (e: Throwable) {
                    CrashLogger.logInfo("handleSmartLookRecording", e.message ?: "")
                }
            }

            override fun onError(error: VolleyError?) {
                super.onError(error)
                error?.let { CrashLogger.logInfo("handleSmartLookRecording", it.message ?: "") }
            }

            override fun onJsonResponse(response: JSONObject) {
                TODO("Not yet implemented")
            }
        }.postFormForString(0)
    }

    private fun sendGaEvent(isRecording: Boolean, screenName: String?, screenType: String?) {
        val map = HashMap<String, String>()
        // A null dashboard URL is stored as an empty string.
        val sessionUrl = SmartlookBase.getDashboardSessionUrl(true) ?: ""
        map["sessionUrl"] = sessionUrl
        screenName?.let { map["screenName"] = it }
        // screenType is stored under "subScreenName" because startRecordingForScreen passes the
        // sub-screen name in this position.
        screenType?.let { map["subScreenName"] = it }
        AppUtilities2.trackGaEvent(
            GoogleAnalyticsEventCategory.EC_SMARTLOOK_GA,
            if (isRecording) GoogleAnalyticsEventAction.EA_SMARTLOOK_RECORDING_STARTED else GoogleAnalyticsEventAction.EA_SMARTLOOK_RECORDING_STOPPED,
            map
        )
    }
}

/*
 * An activity that shows a home-page pill, a permission panel and, under certain conditions, a
 * dialog asking for the draw-over-other-apps permission. onCreate must run first: it sets
 * overlayDisplayDays, starts the asynchronous pill load, and assigns permissionLayout, which
 * refreshPermissionState later dereferences with !!. The callerViewModel enabled flag links the
 * two halves: refreshPermissionState posts it, and the composition built in setComposeView
 * observes it to decide whether to show PermissionDialog. canShowOverlayState is a single Compose
 * state handed to every pill composition, so changing it recomposes whichever pill is showing.
 */
package com.selrezo.app.activities

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.RelativeLayout
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.permissions.HomePageComposables
import com.google.gson.Gson
import com.selrezo.app.R
import com.selrezo.app.features.calling_card_compose.CallerViewModel
import com.selrezo.app.features.calling_card_compose.PermissionDialog
import com.selrezo.app.generic_nudge.activities.BaseNudgeActivity
import com.selrezo.app.models.HomePagePillConfig
import com.selrezo.app.models.PillData
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LauncherActivity : BaseNudgeActivity() {
    
    interface PropertySearchListener {
        fun onPropertySearchChanged(isPropertySearch: Boolean)
    }

    /**
     * Request code sent with the notification permission request.
     */
    private val permissionRequestCode = 223
    private lateinit var composeView: ComposeView
    @JvmField
    var permissionLayout: RelativeLayout? = null

    var propertySearchListener: PropertySearchListener? = null

    private val callerViewModel: CallerViewModel by viewModels()

    /**
     * A value of -1 means nothing has been stored yet, and onCreate replaces it with 2.
     * setComposeView considers the overlay dialog only while this is above 0.
     */
    private var _overlayDisplayDays = -1
    val overlayDisplayDays get() = _overlayDisplayDays

    val gson = Gson()

    /**
     * Reads the config off the main thread and renders on the main thread. If reading the asset,
     * reading the preference or parsing the JSON throws, the hard-coded config below is rendered
     * into the same ComposeView instead.
     */
    private fun loadHomePill() {
        CoroutineScope(Dispatchers.Main).launch {
            // runCatching sits inside the launched block, so a failure to read or parse the
            // config is caught here and the built-in config is shown instead.
            runCatching {
                // Remote config overrides the bundled asset when present
                val homePillConfig = withContext(Dispatchers.IO) {
                    // The asset is read on every call, even when a stored value exists, because
                    // its text is the default argument passed to getString2.
                    val jsonString: String =
                        assets.open("home_pill_config.json").bufferedReader().use { it.readText() }

                    gson.fromJson(
                        AppPreferences.getString2("homePagePill", jsonString),
                        HomePagePillConfig::class.java
                    )
                }

                // R.id.composeView is a different view from R.id.compose_view, which
                // setComposeView uses for the overlay dialog.
                findViewById<ComposeView>(R.id.composeView).setContent {
                    HomePageComposables.ServicesComposable(
                        onPropertySearchChanged = { isPropertySearch ->
                            propertySearchListener?.onPropertySearchChanged(isPropertySearch)
                        },
                        servicesPillConfig = homePillConfig,
                        showOverlay = canShowOverlayState,
                    )
                }
            }.onFailure {
                // Built-in pill config used when the stored or bundled config cannot be read
                val servicesPillConfig = HomePagePillConfig(
                    show = true,
                    servicesImages = PillData(
                        title = "Home cleaning with mega offers starting at just Rs 449!! Get your home festive ready",
                        upperLeftIcon = "https://images.example/app_images/big_diya.png?alt=media&token=YOUR_STORAGE_TOKEN",
                        upperRightIcon = "https://images.example/app_images/upto_60_new.png?alt=media&token=YOUR_STORAGE_TOKEN",
                        backgroundImage = "https://images.example/app_images/property_pill.png?alt=media&token=YOUR_STORAGE_TOKEN",
                    ),
                    propertyPillImages = PillData(
                        title = "100% Owner Properties  |  Zero Brokerage ",
                        backgroundImage = "https://images.example/app_images/hs_pill.png?alt=media&token=YOUR_STORAGE_TOKEN",
                        upperLeftIcon = "",
                        upperRightIcon = "https://images.example/app_images/Explore%20Button.webp?alt=media&token=YOUR_STORAGE_TOKEN",
                    )
                )
                findViewById<ComposeView>(R.id.composeView).setContent {
                    HomePageComposables.ServicesComposable(
                        onPropertySearchChanged = { isPropertySearch ->
                            propertySearchListener?.onPropertySearchChanged(isPropertySearch)
                        },
                        servicesPillConfig = servicesPillConfig,
                        showOverlay = canShowOverlayState,
                    )
                }
            }
        }

    }


    override fun getScreenName(): String = javaClass.simpleName

    override val layoutResourceId: Int?
        get() = R.layout.activity_launcher_phone

    /**
     * This is initialized with the object, before onCreate, so it already exists when loadHomePill
     * captures it.
     */
    val canShowOverlayState = mutableStateOf(true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On first run the key is absent, so this reads -1. The branch below then stores 2 and
        // uses it, and later launches read 2 directly.
        _overlayDisplayDays =
            AppPreferences.getInt2("showDisplayOverOtherAppsForDays", -1)
        if (_overlayDisplayDays == -1) {
            AppPreferences.putInt2("showDisplayOverOtherAppsForDays", 2)
            _overlayDisplayDays = 2
        }
        // loadHomePill returns at once. The pill content is set later, once the coroutine
        // finishes.
        loadHomePill()

        // Assigned here because refreshPermissionState uses permissionLayout!! and would throw if
        // called before onCreate.
        permissionLayout = findViewById(R.id.permission_layout)
        permissionLayout?.findViewById<ComposeView>(R.id.composeViewPermission)
            ?.setContent {
                LauncherComposableSingletons.launcherContent()
            }
        setComposeView()

    }

    private fun setComposeView() {
        composeView = findViewById(R.id.compose_view)
        composeView.setContent {
            // This is null until the view model posts a value. Comparing it with true below keeps
            // the dialog hidden in that case.
            val showOverOtherApps by
                callerViewModel.enabledFlagLive.observeAsState()

            // Re-read on every recomposition. For example, if the saved date equals today's
            // formatted date, the dialog is skipped for the rest of that day.
            fun wasOverlayShownToday(): Boolean {
                val savedDate = AppPreferences.getString2(
                    "show_over_other_apps_count_last_date",
                    ""
                )
                val todayDate = AppUtilities2.formatDate(System.currentTimeMillis())
                return savedDate == todayDate
            }

            if (!wasOverlayShownToday()
                && overlayDisplayDays > 0
                && showOverOtherApps == true
                && !Settings.canDrawOverlays(this)
            ) {
                PermissionDialog(callerViewModel)
            }
        }
    }

    /**
     * A permission is counted only if it is not granted and either its stored boolean is false or
     * a rationale should be shown. For example, if READ_SMS is denied, its stored flag is true and
     * no rationale is due, it is not counted. The result ranges from 0 to 5.
     */
    fun countMissingPermissions(): Int {
        val permissions = arrayOf(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_CALL_LOG
        )

        var missingCount = 0
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                if (!AppPreferences.getBooleanByKey(permission) || shouldShowRequestPermissionRationale(
                        permission
                    )
                ) {
                    missingCount++
                }
            }
        }
        return missingCount
    }

    fun isPermissionMissing(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED
    }

    fun requestContactsIfNeeded() {
        // As the code stands, notGranted is true when countMissingPermissions returns 0.
        val notGranted = countMissingPermissions() == 0
        // Each request first increments broker_denied_count. Once the counter reaches 2, this
        // branch is skipped.
        if (notGranted && AppUtilities.isBroker()
            && isPermissionMissing(Manifest.permission.READ_CONTACTS)
            && AppPreferences.getInt2("broker_denied_count", 0) < 2
        ) {
            incrementBrokerDeniedCount()
            requestContactsPermission()
        }
    }

    /**
     * Reads, adds one and writes back. The stored default of 0 makes the first call store 1.
     */
    fun incrementBrokerDeniedCount() {
        val denialCount = AppPreferences.getInt2("broker_denied_count", 0) + 1
        AppPreferences.putInt2("broker_denied_count", denialCount)
    }

    /**
     * After a fixed 2000 ms wait, both conditions are checked again at that moment, so a
     * permission granted during the wait is not requested.
     */
    fun requestNotificationPermissionDelayed() {
        CoroutineScope(Dispatchers.Main).launch {
            delay(2000)
            if (AppUtilities.isAndroid13PlusFlag()
                && isPermissionMissing(Manifest.permission.POST_NOTIFICATIONS)
            ) {
                requestNotificationPermission()
            }
        }
    }

    fun requestNotificationPermission() {
        // Failures from the request are logged and swallowed, so callers continue normally.
        try {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                permissionRequestCode
            )
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    /**
     * The notification request is only scheduled here and fires about two seconds later, so any
     * contacts request below is issued before it. The posted flag feeds the observer in
     * setComposeView: a missing permission hides the overlay dialog path and shows the permission
     * panel instead.
     */
    fun refreshPermissionState() {
        requestNotificationPermissionDelayed()
        if (countMissingPermissions() > 0) {
            permissionLayout!!.visibility = View.VISIBLE
            callerViewModel.postEnabledFlag(false)
        } else {
            permissionLayout!!.visibility = View.GONE
            callerViewModel.postEnabledFlag(true)
        }
        requestContactsIfNeeded()
    }
}

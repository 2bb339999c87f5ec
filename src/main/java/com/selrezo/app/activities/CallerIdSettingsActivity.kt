/*
 * Shows a settings screen with a switch that turns the caller ID popup on or off, plus a Compose
 * area that can show a permission dialog. onCreate inflates the layout, then wires the switch from
 * the stored preference, then sets up the Compose content. Each switch change saves the
 * preference, logs it and posts the new flag to CallerViewModel. The Compose content observes that
 * flag and shows PermissionDialog while the flag is true and the app cannot draw overlays.
 */
package com.selrezo.app.activities

import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.CompoundButton
import androidx.activity.viewModels
import androidx.appcompat.widget.SwitchCompat
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import com.selrezo.app.R
import com.selrezo.app.features.calling_card_compose.CallerViewModel
import com.selrezo.app.features.calling_card_compose.PermissionDialog
import com.selrezo.app.utilities.AnalyticsActivity
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger

open class CallerIdSettingsActivity : AnalyticsActivity() {

    private val callerViewModel: CallerViewModel by viewModels()

    private lateinit var callerIdSwitch: SwitchCompat
    private lateinit var composeView: ComposeView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_caller_id_settings)
        initCallerIdSwitch()
        initComposeView()
    }

    private fun initCallerIdSwitch() {
        callerIdSwitch = findViewById(R.id.switch_caller_id)
        // The switch starts from the saved preference. This happens before the listener is
        // attached, so setting the initial state does not trigger a save, an event or a view model
        // post.
        callerIdSwitch.isChecked = AppPreferences.isCallerIdPopupEnabled()
        callerIdSwitch.setOnCheckedChangeListener { compoundButton, isChecked ->
            onCallerIdSwitchChanged(
                compoundButton,
                isChecked
            )
        }
    }

    private fun onCallerIdSwitchChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
        // The preference is saved first. The event is sent only when turned off; the log and view
        // model update follow for both on and off.
        AppPreferences.setCallerIdPopupEnabled(isChecked)
        val map: MutableMap<String, String> = HashMap()
        map.put("source", NBMyProfileActivity::class.java.simpleName)
        if (!isChecked) {
            AppUtilities2.getInstance().sendCustomEvent(
                "cne_custom_event",
                "disabled_caller_id",
                map
            )
        }
        CrashLogger.logVerbose(NBMyProfileActivity::class.java.simpleName, "changed callerID switch to $isChecked")
        callerViewModel.postEnabledFlag(isChecked)
    }

    private fun initComposeView() {
        composeView = findViewById(R.id.compose_view)
        composeView.visibility = View.VISIBLE
        composeView.setContent {
            // observeAsState recomposes on each posted flag. If the LiveData holds no value yet,
            // the state is null, which counts as off here and keeps the dialog hidden.
            val isEnabled = callerViewModel.enabledFlagLive.observeAsState().value
            if (isEnabled == true && !Settings.canDrawOverlays(LocalContext.current)) {
                PermissionDialog(callerViewModel)
            }
        }
    }
}

/*
 * Shows the permission dialog in a full-width window that back press can close but a tap outside
 * cannot. Closing it posts false through the view model's enabled flag. Each time the dialog
 * enters composition, it stores today's date and lowers a stored day counter by one.
 */
package com.selrezo.app.activities

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.selrezo.app.features.calling_card_compose.CallerViewModel
import com.selrezo.app.features.calling_card_compose.PermissionDialog
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities2

@Composable
fun PermissionComposable(
    callerViewModel : CallerViewModel,
){
    Dialog(onDismissRequest = {
        callerViewModel.postEnabledFlag( false)
    },
         properties = DialogProperties(
        dismissOnBackPress = true,
        dismissOnClickOutside = false,
        usePlatformDefaultWidth = false
    ), content =  {
        LaunchedEffect(Unit) {
        AppPreferences.putConfigurationString(
            "show_over_other_apps_count_last_date",
            AppUtilities2.formatDateDdMmYyyy(System.currentTimeMillis())
        )
        // The read defaults to -1, so a missing key is stored as -2; a stored 3 becomes 2.
        AppPreferences.putInt2(
            "showDisplayOverOtherAppsForDays",
            AppPreferences.getInt2(
                "showDisplayOverOtherAppsForDays",
                -1
            ) - 1
        )
        }
        PermissionDialog(callerViewModel)
    })

}

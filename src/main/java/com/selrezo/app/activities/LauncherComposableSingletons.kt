/*
 * Holds one shared composable lambda that renders the permission details content.
 */
package com.selrezo.app.activities

import androidx.compose.runtime.Composable
import app.permissions.PermissionDetailsComposable

internal object LauncherComposableSingletons {
    val launcherContent: @Composable () -> Unit = {
        PermissionDetailsComposable.PermissionDetails()
    }
}

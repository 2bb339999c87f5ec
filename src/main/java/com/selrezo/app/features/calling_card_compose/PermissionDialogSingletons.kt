/*
 * Keeps the composable lambdas for a dialog's two button labels and its close icon in one object.
 * Every dialog that uses them shares the same lambda instances instead of creating new ones on
 * each composition.
 */
package com.selrezo.app.features.calling_card_compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import com.selrezo.app.R
import app.theme.typography

object PermissionDialogSingletons {
    /**
     * Declared on RowScope so the text can be passed straight in as a button's row content.
     */
    val outlinedButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "I don’t need it", style = typography.labelLarge)
    }

    val enableButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "Enable", color = Color.White, style = typography.labelLarge)
    }

    /**
     * The ColorFilter tints the gray close drawable white, replacing its drawn color.
     */
    val closeIconContent: @Composable () -> Unit = {
        Image(
            painter = painterResource(R.drawable.ic_gray_close),
            contentDescription = "Cross",
            colorFilter = ColorFilter.tint(Color.White)
        )
    }
}

package app.theme2

import L.K_2
import L.r_2
import L.y_2

import N.G_2

import android.app.Activity
import android.os.Build

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.h0_2
import androidx.core.view.p0_2

import g0.v0_2
import g0.x0_2

import v.m_2

private val DarkColorScheme = r_2.e(

    primary = PrimaryDark,
    secondary = SecondaryDark,
    tertiary = TertiaryDark
)

private val LightColorScheme = r_2.j(

    primary = PrimaryLight,
    secondary = SecondaryLight,
    tertiary = TertiaryLight
)

@Composable
fun AppTheme(
    darkTheme: Boolean = m_2.a(),
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    val colorScheme = when {
        // Dynamic color needs API 31 (S) or later. Older devices fall through to the fixed dark or
        // light scheme.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = h0_2.g().current
            if (darkTheme) y_2.b(context) else y_2.e(context)
        }
        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }
    val view = h0_2.j().current
    // This is skipped in edit mode, where the view's context need not be an Activity.
    if (!view.isInEditMode) {
       G_2.g {
            // The cast throws if the view's context is not an Activity.
            val window =  (view.context as Activity).window
            window.statusBarColor = x0_2.j(v0_2.f())
            p0_2.a(window , view).c(darkTheme)
        }
    }

    K_2.a(
        colorScheme = colorScheme,
        typography = AppTypography,
        content = content
    )
}

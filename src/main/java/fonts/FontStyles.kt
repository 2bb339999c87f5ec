package fonts

import androidx.compose.ui.text.font.FontFamily

/**
 * The font families of the compose screens: the platform sans-serif (Roboto), in the weight each
 * text style gives.
 */
object FontStyles {
    val rRegular: FontFamily = FontFamily.SansSerif
    val rBold: FontFamily = FontFamily.SansSerif
}

/*
 * Converts loosely typed UI inputs into usable values without throwing. A color string becomes a
 * Compose color, and an image key becomes a drawable resource id, each with a fixed fallback.
 */
package app.colorutil

import android.content.Context
import android.graphics.Color
import androidx.annotation.DrawableRes
import com.selrezo.app.R
import com.selrezo.app.utilities.AppUtilities
import com.selrezo.app.utilities.CrashLogger
import androidx.compose.ui.graphics.Color as ComposeColor

object ColorImageHelper {
    fun parseColorValue(colorName: String?): ComposeColor {
        // Null or invalid hex falls back to ComposeColor.Transparent. Only validated strings reach
        // Color.parseColor, which throws on input it cannot parse.
        if (AppUtilities.instance.isValidHexColor(colorName?.lowercase()))
            return ComposeColor(Color.parseColor(colorName))
         else
            return ComposeColor.Transparent

    }
    @DrawableRes
    fun getImageResourceOrDefault(imageUrl : String,context: Context) : Int{
        var defaultRes = R.drawable.placeholder_service_nestaway
        try {
            val id = AppUtilities.getRuntimeTileResId(imageUrl)
            // A lookup result of 0 counts as no match and yields the placeholder. Any exception
            // from the lookup is logged and also yields the placeholder.
            return if (id != 0) id else defaultRes
        } catch (e: Exception) {
            CrashLogger.logException(e)
            return defaultRes
        }
    }
}

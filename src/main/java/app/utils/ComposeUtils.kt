package app.utils

import android.content.Context
import androidx.compose.ui.graphics.Color

object ComposeUtils {

    // "#RRGGBB" or "#AARRGGBB"; an unparsable string throws IllegalArgumentException.
    fun parseColor(colorString: String): Color = Color(android.graphics.Color.parseColor(colorString))

    // The id of the drawable with this name in the app's resources, or 0 when there is none.
    fun getDrawableId(name: String, context: Context): Int =
        context.resources.getIdentifier(name, "drawable", context.packageName)
}

/*
 * Holds a wheel picker's mutable settings and state: colors, text styling, scrolling flags, sizes
 * and selected position.
 */
package ui.wheelpicker

import android.content.Context
import android.graphics.Color
import android.view.View
import com.selrezo.app.R

/**
 * Text size, height and padding defaults are read from the given context's resources when the
 * object is built. Colors default to black backgrounds with white text and dividers, both text
 * alphas to 1f, and style, selected position and orientation to 0.
 */
data class WheelPickerProperties(
    val context: Context,
    var itemsList: ArrayList<String> = ArrayList(),
    var bgColor: Int = Color.BLACK,
    var selectedItemBgColor: Int = Color.BLACK,
    var selectedItemTxtColor: Int = Color.WHITE,
    var unselectedItemBgColor: Int = Color.BLACK,
    var unselectedItemTxtColor: Int = Color.WHITE,
    var dividerColor: Int = Color.WHITE,
    var enableItemHighlight: Boolean = true,
    var showDivider: Boolean = true,
    var itemsTxtBold: Boolean = false,
    var itemsTxtItalic: Boolean = false,
    var infiniteScrolling: Boolean = false,
    var scaleDownEnabled: Boolean = false,
    var scrolling: Boolean = false,
    var initialized: Boolean = false,
    var viewRefreshed: Boolean = false,
    var itemsTxtSize: Float = context.resources.getDimension(R.dimen.defaultTextSize),
    var selectedItemTxtAlpha: Float = (1f),
    var unselectedItemsTxtAlpha: Float = (1f),
    var height: Int = context.resources.getDimensionPixelSize(R.dimen.defaultHeight),
    var vPadding: Int = context.resources.getDimensionPixelSize(R.dimen.defaultVerticalPadding),
    var hPadding: Int = context.resources.getDimensionPixelSize(R.dimen.defaultHorizontalPadding),
    var itemsTextStyle: Int = 0,
    var selectedItemPos: Int = 0,
    var visibility: Int = View.VISIBLE,
    var orientation: Int = 0
)

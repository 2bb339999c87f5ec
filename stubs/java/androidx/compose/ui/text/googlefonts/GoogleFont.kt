/* Stand-in for androidx.compose.ui:ui-text-google-fonts, which no registry serves: only the members this app
   calls. The font is looked up by its family name among the fonts on the device instead of being downloaded. */
package androidx.compose.ui.text.googlefonts

import androidx.annotation.ArrayRes
import androidx.compose.ui.text.font.DeviceFontFamilyName
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight

/** A font family by its Google Fonts name. */
class GoogleFont(val name: String, val bestEffort: Boolean = true) {
    /** The downloadable-fonts provider the font would come from. */
    class Provider(
        val providerAuthority: String,
        val providerPackage: String,
        @ArrayRes val certificates: Int
    )
}

/** The family's font of the given weight and style, taken from the device's fonts of that family name. */
fun Font(
    googleFont: GoogleFont,
    fontProvider: GoogleFont.Provider,
    weight: FontWeight = FontWeight.W400,
    style: FontStyle = FontStyle.Normal
): Font = Font(DeviceFontFamilyName(googleFont.name), weight, style)

package app.theme2

import androidx.compose.ui.graphics.Color

// Colors given as ARGB values
val PrimaryDark = Color(4291869951L)
/**
 * These dark and light primary, secondary and tertiary colors feed the fixed schemes in ThemeKt.
 */
val SecondaryDark = Color(4291609308L)
val TertiaryDark = Color(4293900488L)
val PrimaryLight = Color(4284895396L)
val SecondaryLight = Color(4284636017L)
val TertiaryLight = Color(4286403168L)
val Teal = Color(4278228359L)
val LightGray = Color(4291611852L)
val TextGray = Color(4282795590L)
val MediumGray = Color(4287269514L)
val White = Color(4294967295L)
val Black = Color(4278190080L)
val CoralRed = Color(4294784851L)
val PaleRose = Color(4294963442L)
val CrimsonRed = Color(4293079626L)
val PaleCyan = Color(4293656573L)
val DeepTeal = Color(4279604615L)
val CharcoalGray = Color(4281742902L)
val SilverGray = Color(4291151301L)
val MutedTeal = Color(4281634438L)
val SlateGray = Color(4286088350L)
val CoolGray = Color(4287994796L)
/**
 * The translucent colors are given as an Int ARGB value instead of a Long.
 */
val TranslucentSilverGray = Color(1724237253)
/**
 * Graphite shares CharcoalGray's value, and changing one leaves the other as it is.
 */
val Graphite = Color(4281742902L)
val PlatinumGray = Color(4293322729L)
val TranslucentShadowGray = Color(524764999)
val Peach = Color(4292714118L)
val Taupe = Color(4290881693L)
val TranslucentYellow = Color(1090510474)
val Gunmetal = Color(4282204226L)
val RoseBeige = Color(4292921277L)
val MutedBrown = Color(4288250746L)
val SmokeGray = Color(4283256141L)
val EmeraldGreen = Color(4279023759L)

/**
 * The numbered swatches follow the order of the colors above: swatch07 is the seventh, Teal.
 */
object ColorPalette {
    val swatch07 = Teal
    val swatch08 = LightGray
    val swatch09 = TextGray
    val swatch10 = MediumGray
    val swatch11 = White
    val swatch13 = CoralRed
    val swatch14 = PaleRose
    val swatch15 = CrimsonRed
    val swatch16 = PaleCyan
    val swatch17 = DeepTeal
}

// Colors of the pending-call cards, by role.
val CardShadowColor = TranslucentShadowGray
val CardBorderColor = PlatinumGray
val MessageTextColor = TextGray
val FilledButtonColor = Teal
val OutlineButtonBorderColor = Teal
val PendingCountTextColor = CoralRed
val TitleTextColor = CharcoalGray

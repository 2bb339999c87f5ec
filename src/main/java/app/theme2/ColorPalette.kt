package app.theme2

import g0.x0_2

// Colors given as ARGB values
val PrimaryDark: Long = x0_2.d(4291869951L)
/**
 * These dark and light primary, secondary and tertiary colors feed the fixed schemes in ThemeKt.
 */
val SecondaryDark: Long = x0_2.d(4291609308L)
val TertiaryDark: Long = x0_2.d(4293900488L)
val PrimaryLight: Long = x0_2.d(4284895396L)
val SecondaryLight: Long = x0_2.d(4284636017L)
val TertiaryLight: Long = x0_2.d(4286403168L)
val Teal: Long = x0_2.d(4278228359L)
val LightGray: Long = x0_2.d(4291611852L)
val TextGray: Long = x0_2.d(4282795590L)
val MediumGray: Long = x0_2.d(4287269514L)
val White: Long = x0_2.d(4294967295L)
val Black: Long = x0_2.d(4278190080L)
val CoralRed: Long = x0_2.d(4294784851L)
val PaleRose: Long = x0_2.d(4294963442L)
val CrimsonRed: Long = x0_2.d(4293079626L)
val PaleCyan: Long = x0_2.d(4293656573L)
val DeepTeal: Long = x0_2.d(4279604615L)
val CharcoalGray: Long = x0_2.d(4281742902L)
val SilverGray: Long = x0_2.d(4291151301L)
val MutedTeal: Long = x0_2.d(4281634438L)
val SlateGray: Long = x0_2.d(4286088350L)
val CoolGray: Long = x0_2.d(4287994796L)
/**
 * The translucent colors go through x0_2.b with an Int argument instead of x0_2.d with a Long.
 */
val TranslucentSilverGray: Long = x0_2.b(1724237253)
/**
 * Graphite shares CharcoalGray's value, and changing one leaves the other as it is.
 */
val Graphite: Long = x0_2.d(4281742902L)
val PlatinumGray: Long = x0_2.d(4293322729L)
val TranslucentShadowGray: Long = x0_2.b(524764999)
val Peach: Long = x0_2.d(4292714118L)
val Taupe: Long = x0_2.d(4290881693L)
val TranslucentYellow: Long = x0_2.b(1090510474)
val Gunmetal: Long = x0_2.d(4282204226L)
val RoseBeige: Long = x0_2.d(4292921277L)
val MutedBrown: Long = x0_2.d(4288250746L)
val SmokeGray: Long = x0_2.d(4283256141L)
val EmeraldGreen: Long = x0_2.d(4279023759L)

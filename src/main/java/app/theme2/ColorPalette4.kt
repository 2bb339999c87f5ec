package app.theme2

/**
 * Numbered swatches in the order of the colors in ColorPalette.kt: Swatch01 is the first,
 * PrimaryDark, and Swatch05 the fifth, SecondaryLight.
 */
object ColorPalette4 {
    val Swatch01 = PrimaryDark
    val Swatch05 = SecondaryLight
}

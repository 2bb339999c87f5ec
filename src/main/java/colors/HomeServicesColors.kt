package colors

import androidx.compose.ui.graphics.Color
import app.theme2.CardBorderColor
import app.theme2.Teal
import app.theme2.TextGray
import app.theme2.TitleTextColor

/*
 * Colours of the home services component, taken from the app's palette.
 */

val titleTextColor = TitleTextColor
val accentColor = Teal
val cardBorderColor = CardBorderColor
val cardTextColor = TextGray
val bottomTextColor = Color.White
val gradientEndColor = Teal

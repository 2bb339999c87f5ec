/*
 * Builds the app typography on a downloadable Source Sans Pro font fetched through the Google Play
 * Services font provider. The four styles set here all use that family; every other Typography
 * slot keeps its Material 3 default.
 */
package app.theme2

import androidx.compose.material3.Typography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.unit.sp

private val FontProviderConfig: GoogleFont.Provider = GoogleFont.Provider("com.google.android.gms.fonts", "com.google.android.gms", 2130903049)
private val SourceSansFontRequest: GoogleFont = GoogleFont("Source sans pro")
val SourceSansFontFamily: FontFamily = FontFamily(Font(SourceSansFontRequest, FontProviderConfig))
/**
 * titleLarge is white and bold at 20sp; the other three use TextGray at 15 or 14sp and differ
 * mainly in weight: Black, Medium and Light.
 */
val AppTypography = Typography(
  titleLarge = TextStyle(
    color = Color.White,
    fontSize = 20.sp,
    fontWeight = FontWeight.Bold,
    fontFamily = SourceSansFontFamily,
    lineHeight = 21.sp
  ),
  bodyLarge = TextStyle(
    color = TextGray,
    fontSize = 15.sp,
    fontWeight = FontWeight.Black,
    fontFamily = SourceSansFontFamily
  ),
  labelMedium = TextStyle(
    color = TextGray,
    fontSize = 14.sp,
    fontWeight = FontWeight.Medium,
    fontFamily = SourceSansFontFamily,
    lineHeight = 14.sp
  ),
  labelSmall = TextStyle(
    color = TextGray,
    fontSize = 14.sp,
    fontWeight = FontWeight.Light,
    fontFamily = SourceSansFontFamily,
    lineHeight = 14.sp
  )
)

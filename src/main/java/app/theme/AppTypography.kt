/*
 * Defines the app's Material 3 typography from Google Fonts fetched at runtime through the Play
 * services font provider. Both font families are built from one shared provider request. The
 * styles set here fix font, weight, size, line height and colour, and every other Typography style
 * keeps Material's defaults.
 */
package app.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.unit.sp
import app.R

/**
 * The certificates array lets the system check the font provider against its expected signing
 * certificates before fonts are downloaded.
 */
private val googleFontRequest = GoogleFont.Provider(
    providerAuthority = "com.google.android.gms.fonts",
    providerPackage = "com.google.android.gms",
    certificates = R.array.com_google_android_gms_fonts_certs
)

private val sourceSansPro = GoogleFont("Source sans pro")
private val sourceSans3 = GoogleFont("Source Sans 3")

val bodyFontFamily: FontFamily =
    FontFamily(Font(googleFont = sourceSansPro, fontProvider = googleFontRequest))

val displayFontFamily: FontFamily =
    FontFamily(Font(googleFont = sourceSans3, fontProvider = googleFontRequest))

/**
 * Colours are ARGB, so the 0xAD alpha makes labelMedium and labelSmall partly transparent, at
 * about 68% opacity (173/255).
 */
val typography = Typography(
    titleLarge = TextStyle(
        fontFamily = bodyFontFamily,
        fontWeight = FontWeight.Bold,
        fontSize = 20.sp,
        lineHeight = 21.sp,
        color = Color(0xFF363636)
    ),
    bodyLarge = TextStyle(
        fontFamily = bodyFontFamily,
        fontWeight = FontWeight.Black,
        fontSize = 15.sp,
        color = Color(0xFF464646)
    ),
    labelLarge = TextStyle(
        fontFamily = bodyFontFamily,
        fontWeight = FontWeight.Light,
        fontSize = 18.sp,
        lineHeight = 19.sp,
        color = Color(0xFF6C6A6A)
    ),
    labelMedium = TextStyle(
        fontFamily = bodyFontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 16.sp,
        lineHeight = 16.sp,
        color = Color(0xAD363636)
    ),
    labelSmall = TextStyle(
        fontFamily = bodyFontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 16.sp,
        lineHeight = 16.sp,
        color = Color(0xAD363636)
    )
)

package app.theme2

import B0.I_2

import G0.C_2
import G0.l_2
import G0.n_2

import H0.c_2
import H0.e_2

import L.m0_2

import Q0.y_2

import g0.v0_2

/**
 * The font is requested from the Google Play services downloadable font provider, named by
 * authority and package.
 */
private val FontProviderConfig: c_2.a_2 = c_2.a_2("com.google.android.gms.fonts", "com.google.android.gms", 2130903049)
private val SourceSansFontRequest: c_2 = c_2("Source sans pro")
val SourceSansFontFamily: l_2 = n_2.a(e_2.b(SourceSansFontRequest, FontProviderConfig))
/**
 * Both label styles set line height equal to font size, 14 each. titleLarge uses 21 over a size of
 * 20.
 */
val AppTypography = m0_2(
  titleLarge = I_2(
    color = v0_2.h(),
    fontSize = y_2.e(20),
    fontWeight = C_2.b(),
    fontFamily = SourceSansFontFamily,
    lineHeight = y_2.e(21)
  ),
  bodyLarge = I_2(
    color = TextGray,
    fontSize = y_2.e(15),
    fontWeight = C_2.a(),
    fontFamily = SourceSansFontFamily
  ),
  labelMedium = I_2(
    color = TextGray,
    fontSize = y_2.e(14),
    fontWeight = C_2.f(),
    fontFamily = SourceSansFontFamily,
    lineHeight = y_2.e(14)
  ),
  labelSmall = I_2(
    color = TextGray,
    fontSize = y_2.e(14),
    fontWeight = C_2.e(),
    fontFamily = SourceSansFontFamily,
    lineHeight = y_2.e(14)
  )
)

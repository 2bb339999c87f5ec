/*
 * A Metro subtype that carries only a title string.
 */
package com.selrezo.app.models.metro.station

import androidx.annotation.Keep

import com.selrezo.app.models.metro.Metro

@Keep
data class Header(val title: String): Metro()

/*
 * Holds map coordinates and station centres; both lists default to empty yet accept null.
 */
package com.selrezo.app.models.metro

import androidx.annotation.Keep
import com.google.android.gms.maps.model.LatLng

@Keep
data class MetroDrawingObject(
    val points: List<LatLng>? = ArrayList(),
    val stationCentres: List<StationObject>? = ArrayList()
)

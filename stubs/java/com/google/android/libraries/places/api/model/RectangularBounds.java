/* Stand-in for the Places SDK (com.google.android.libraries.places:places), which no registry serves: only the
   members this app calls. The place service is the app's backend: predictions are the places it knows, which
   it can then detail (PlacesClient). */
package com.google.android.libraries.places.api.model;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** A rectangle given by its south-west and north-east corners. */
public final class RectangularBounds implements LocationBias {
    private final LatLng southwest;
    private final LatLng northeast;

    private RectangularBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    @NonNull
    public static RectangularBounds newInstance(@NonNull LatLngBounds bounds) {
        return new RectangularBounds(bounds.southwest, bounds.northeast);
    }

    @NonNull
    public static RectangularBounds newInstance(@NonNull LatLng southwest, @NonNull LatLng northeast) {
        return new RectangularBounds(southwest, northeast);
    }

    @NonNull
    public LatLng getSouthwest() {
        return southwest;
    }

    @NonNull
    public LatLng getNortheast() {
        return northeast;
    }
}

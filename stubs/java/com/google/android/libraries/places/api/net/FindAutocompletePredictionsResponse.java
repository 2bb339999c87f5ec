/* Stand-in for the Places SDK (com.google.android.libraries.places:places), which no registry serves: only the
   members this app calls. The place service is the app's backend: predictions are the places it knows, which
   it can then detail (PlacesClient). */
package com.google.android.libraries.places.api.net;

import androidx.annotation.NonNull;

import com.google.android.libraries.places.api.model.AutocompletePrediction;

import java.util.List;

/** The predictions for a request. */
public final class FindAutocompletePredictionsResponse {
    private final List<AutocompletePrediction> predictions;

    FindAutocompletePredictionsResponse(List<AutocompletePrediction> predictions) {
        this.predictions = predictions;
    }

    @NonNull
    public List<AutocompletePrediction> getAutocompletePredictions() {
        return predictions;
    }
}

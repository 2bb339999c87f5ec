/* Stand-in for the Places SDK (com.google.android.libraries.places:places), which no registry serves: only the
   members this app calls. With no place service to ask, an autocomplete request is answered from the text the
   user typed: one prediction whose text and id are that text. */
package com.google.android.libraries.places.api.net;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;

import java.util.ArrayList;
import java.util.List;

/** Answers autocomplete requests. */
public class PlacesClient {

    @NonNull
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(@NonNull FindAutocompletePredictionsRequest request) {
        List<AutocompletePrediction> predictions = new ArrayList<>();
        String query = request.getQuery() == null ? "" : request.getQuery().trim();
        if (!query.isEmpty()) {
            String secondary = request.getCountries().isEmpty() ? "" : String.join(", ", request.getCountries());
            predictions.add(new AutocompletePrediction(query, query, secondary));
        }
        return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
    }
}

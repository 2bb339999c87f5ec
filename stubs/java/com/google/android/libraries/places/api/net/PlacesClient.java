/* Stand-in for the Places SDK (com.google.android.libraries.places:places), which no registry serves: only the
   members this app calls. The place service here is the app's backend, which details the places it knows: an
   autocomplete request is answered with the backend's places (of any city) whose name holds the typed text, so
   each suggestion is one whose detail the app can then fetch; a text no place holds gets none. */
package com.google.android.libraries.places.api.net;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.selrezo.app.utilities.ApiUrls;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Answers autocomplete requests. */
public class PlacesClient {
    /** Requests run here, off the caller's thread (the app awaits the task on a filter's worker thread). */
    private static final Executor WORKER = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "places");
        t.setDaemon(true);
        return t;
    });

    @NonNull
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(@NonNull FindAutocompletePredictionsRequest request) {
        String query = request.getQuery() == null ? "" : request.getQuery().trim();
        return Tasks.call(WORKER, () -> {
            List<AutocompletePrediction> predictions = new ArrayList<>();
            if (query.isEmpty()) {
                return new FindAutocompletePredictionsResponse(predictions);
            }
            String body;
            try (InputStream in = new URL(ApiUrls.placesAutocompleteUrl.replace("@hint", URLEncoder.encode(query, "UTF-8"))
                    .replace("&city=@city", "")).openStream()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            }
            JSONArray places = body.startsWith("{") ? new JSONObject(body).optJSONArray("predictions") : null;
            for (int i = 0; places != null && i < places.length(); i++) {
                JSONObject place = places.getJSONObject(i);
                JSONObject text = place.optJSONObject("structuredFormatting");
                predictions.add(new AutocompletePrediction(place.getString("placeId"),
                        text == null ? place.optString("name") : text.optString("mainText"), text == null ? "" : text.optString("secondaryText")));
            }
            return new FindAutocompletePredictionsResponse(predictions);
        });
    }
}

/* Stand-in for the Places SDK (com.google.android.libraries.places:places), which no registry serves: only the
   members this app calls. The place service is the app's backend: predictions are the places it knows, which
   it can then detail (PlacesClient). */
package com.google.android.libraries.places.api.net;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.LocationBias;
import com.google.android.libraries.places.api.model.TypeFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** What to autocomplete, and where to prefer results. */
public final class FindAutocompletePredictionsRequest {
    private final String query;
    private final List<String> countries;
    private final TypeFilter typeFilter;
    private final LocationBias locationBias;
    private final AutocompleteSessionToken sessionToken;

    private FindAutocompletePredictionsRequest(Builder b) {
        query = b.query;
        countries = Collections.unmodifiableList(new ArrayList<>(b.countries));
        typeFilter = b.typeFilter;
        locationBias = b.locationBias;
        sessionToken = b.sessionToken;
    }

    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    @Nullable
    public String getQuery() {
        return query;
    }

    @NonNull
    public List<String> getCountries() {
        return countries;
    }

    @Nullable
    public TypeFilter getTypeFilter() {
        return typeFilter;
    }

    @Nullable
    public LocationBias getLocationBias() {
        return locationBias;
    }

    @Nullable
    public AutocompleteSessionToken getSessionToken() {
        return sessionToken;
    }

    public static final class Builder {
        private String query;
        private final List<String> countries = new ArrayList<>();
        private TypeFilter typeFilter;
        private LocationBias locationBias;
        private AutocompleteSessionToken sessionToken;

        @NonNull
        public Builder setQuery(@Nullable String value) {
            query = value;
            return this;
        }

        @NonNull
        public Builder setCountry(@Nullable String country) {
            countries.clear();
            if (country != null) {
                countries.add(country);
            }
            return this;
        }

        @NonNull
        public Builder setTypeFilter(@Nullable TypeFilter value) {
            typeFilter = value;
            return this;
        }

        @NonNull
        public Builder setLocationBias(@Nullable LocationBias value) {
            locationBias = value;
            return this;
        }

        @NonNull
        public Builder setSessionToken(@Nullable AutocompleteSessionToken value) {
            sessionToken = value;
            return this;
        }

        @NonNull
        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest(this);
        }
    }
}

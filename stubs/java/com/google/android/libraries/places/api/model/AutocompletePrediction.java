/* Stand-in for the Places SDK (com.google.android.libraries.places:places), which no registry serves: only the
   members this app calls. The place service is the app's backend: predictions are the places it knows, which
   it can then detail (PlacesClient). */
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

/** One suggestion: its place id and its text, whole or split into primary and secondary parts. */
public final class AutocompletePrediction {
    private final String placeId;
    private final String primaryText;
    private final String secondaryText;

    public AutocompletePrediction(@NonNull String placeId, @NonNull String primaryText, @NonNull String secondaryText) {
        this.placeId = placeId;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    @NonNull
    public String getPlaceId() {
        return placeId;
    }

    /** The style would mark the matched parts; the whole text matches the query here. */
    @NonNull
    public SpannableString getFullText(@Nullable CharacterStyle matchStyle) {
        return styled(secondaryText.isEmpty() ? primaryText : primaryText + ", " + secondaryText, matchStyle, primaryText.length());
    }

    @NonNull
    public SpannableString getPrimaryText(@Nullable CharacterStyle matchStyle) {
        return styled(primaryText, matchStyle, primaryText.length());
    }

    @NonNull
    public SpannableString getSecondaryText(@Nullable CharacterStyle matchStyle) {
        return styled(secondaryText, matchStyle, 0);
    }

    @NonNull
    public List<Place.Type> getPlaceTypes() {
        return Collections.emptyList();
    }

    private static SpannableString styled(String text, CharacterStyle style, int matched) {
        SpannableString s = new SpannableString(text);
        if (style != null && matched > 0) {
            s.setSpan(CharacterStyle.wrap(style), 0, Math.min(matched, text.length()), 0);
        }
        return s;
    }

    @Override
    public String toString() {
        return getFullText(null).toString();
    }
}

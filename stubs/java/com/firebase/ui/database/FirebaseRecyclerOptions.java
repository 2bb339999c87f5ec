/* Stand-in for FirebaseUI Database (com.firebaseui:firebase-ui-database), whose dependencies no registry serves:
   only the members this app calls, over the stand-in Realtime Database. */
package com.firebase.ui.database;

import androidx.annotation.NonNull;

import com.google.firebase.database.Query;

/** The query whose children an adapter shows, and how each child becomes a model. */
public final class FirebaseRecyclerOptions<T> {
    final Query query;
    final SnapshotParser<T> parser;

    private FirebaseRecyclerOptions(Query query, SnapshotParser<T> parser) {
        this.query = query;
        this.parser = parser;
    }

    public static final class Builder<T> {
        private Query query;
        private SnapshotParser<T> parser;

        @NonNull
        public Builder<T> setQuery(@NonNull Query query, @NonNull SnapshotParser<T> parser) {
            this.query = query;
            this.parser = parser;
            return this;
        }

        @NonNull
        public Builder<T> setQuery(@NonNull Query query, @NonNull Class<T> modelClass) {
            return setQuery(query, snapshot -> snapshot.getValue(modelClass));
        }

        @NonNull
        public FirebaseRecyclerOptions<T> build() {
            if (query == null) {
                throw new IllegalStateException("Query must be set");
            }
            return new FirebaseRecyclerOptions<>(query, parser);
        }
    }
}

/* Stand-in for FirebaseUI Database (com.firebaseui:firebase-ui-database), whose dependencies no registry serves:
   only the members this app calls, over the stand-in Realtime Database. */
package com.firebase.ui.database;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** The current children of the adapter's query, as models. */
public class ObservableSnapshotArray<T> extends AbstractList<T> {
    final List<DataSnapshot> snapshots = new ArrayList<>();
    private final SnapshotParser<T> parser;

    ObservableSnapshotArray(SnapshotParser<T> parser) {
        this.parser = parser;
    }

    @Override
    public T get(int index) {
        return parser.parseSnapshot(snapshots.get(index));
    }

    @Override
    public int size() {
        return snapshots.size();
    }

    @NonNull
    public DataSnapshot getSnapshot(int index) {
        return snapshots.get(index);
    }
}

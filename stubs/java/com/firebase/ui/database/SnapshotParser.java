/* Stand-in for FirebaseUI Database (com.firebaseui:firebase-ui-database), whose dependencies no registry serves:
   only the members this app calls, over the stand-in Realtime Database. */
package com.firebase.ui.database;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;

/** Turns a child snapshot into the model the adapter binds. */
public interface SnapshotParser<T> {
    @NonNull
    T parseSnapshot(@NonNull DataSnapshot snapshot);
}

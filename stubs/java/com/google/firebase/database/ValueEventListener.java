/* Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which no registry serves:
   only the members this app calls. The data is a tree kept in memory on this machine. */
package com.google.firebase.database;

import androidx.annotation.NonNull;

/** Told the value at a location, and again each time it changes. */
public interface ValueEventListener {
    void onDataChange(@NonNull DataSnapshot snapshot);

    void onCancelled(@NonNull DatabaseError error);
}

/* Stand-in for FirebaseUI Database (com.firebaseui:firebase-ui-database), whose dependencies no registry serves:
   only the members this app calls, over the stand-in Realtime Database. */
package com.firebase.ui.common;

/** How a child of the watched list changed. */
public enum ChangeEventType {
    ADDED,
    CHANGED,
    REMOVED,
    MOVED
}

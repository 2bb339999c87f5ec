/* Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which no registry serves:
   only the members this app calls. The data is a tree kept in memory on this machine. */
package com.google.firebase.database;

/** A failed database operation or value conversion. */
public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}

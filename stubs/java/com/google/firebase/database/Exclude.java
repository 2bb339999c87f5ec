/* Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which no registry serves:
   only the members this app calls. The data is a tree kept in memory on this machine. */
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A bean property that is not stored. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface Exclude {
}

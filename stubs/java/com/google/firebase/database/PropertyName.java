/* Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which no registry serves:
   only the members this app calls. The data is a tree kept in memory on this machine. */
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The name a bean property is stored under. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface PropertyName {
    String value();
}

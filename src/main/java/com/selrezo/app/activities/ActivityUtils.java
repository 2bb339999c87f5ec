/*
 * Empty final class that declares no fields, methods or constructors of its own.
 */
package com.selrezo.app.activities;

public final class ActivityUtils {
}

/*
 * Empty final class that declares no fields, methods or constructors.
 */
package com.selrezo.app.activities;

public final class ActivityConstants {
}

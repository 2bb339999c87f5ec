/*
 * A final class that declares no fields, methods or constructors.
 */
package com.selrezo.app;

public final class AppConstants {
}

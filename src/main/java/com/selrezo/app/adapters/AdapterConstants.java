/*
 * Declares an empty final class that has no fields or methods.
 */
package com.selrezo.app.adapters;

public final class AdapterConstants {
}

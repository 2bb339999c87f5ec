/*
 * Declares an empty, final utility class that has no members at all.
 */
package com.selrezo.app.adapters;

public final class AdapterUtils {
}

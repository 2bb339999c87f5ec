/*
 * Declares an empty final class with no fields or methods, so it cannot be extended.
 */
package com.selrezo.app.utilities;

public final class AppUtils {
}

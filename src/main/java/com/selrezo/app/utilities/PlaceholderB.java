/*
 * Declares a final class with no members, so it has no state or behavior.
 */
package com.selrezo.app.utilities;

public final class PlaceholderB {}

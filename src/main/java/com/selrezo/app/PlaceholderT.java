/*
 * Declares an empty final class; it has no fields or methods.
 */
package com.selrezo.app;

public final class PlaceholderT {}

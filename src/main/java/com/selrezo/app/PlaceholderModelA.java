/*
 * Final class with no members, holding no state and declaring no behavior.
 */
package com.selrezo.app;

public final class PlaceholderModelA {
}

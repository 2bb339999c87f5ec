/*
 * Declares a final class with no fields, methods or state.
 */
package com.selrezo.app.activities;

public final class EmptyHolder {
}

/*
 * Declares a final class with no fields, methods or constructors of its own.
 */
package com.selrezo.app.adapters;

public final class AdapterHelpers {
}

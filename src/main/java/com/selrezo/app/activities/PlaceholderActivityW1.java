/*
 * Declares a final class whose body is empty, carrying no state.
 */
package com.selrezo.app.activities;

public final class PlaceholderActivityW1 {
}

/*
 * Declares an empty final class with no fields or methods.
 */
package com.selrezo.app.activities;

public final class ActivityConstants2 {
}

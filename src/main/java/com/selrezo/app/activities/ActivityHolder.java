/*
 * Declares an empty final class with no members.
 */
package com.selrezo.app.activities;

public final class ActivityHolder {
}

/*
 * An empty final class that declares no fields or methods.
 */
package com.selrezo.app.fragments;

public final class FragmentDefaults {
}

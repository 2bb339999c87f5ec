/*
 * Declares an empty final class with no fields or methods.
 */
package com.selrezo.app.fragments;

public final class BaseFragment {
}

/*
 * Declares an empty final class that has no fields or methods.
 */
package com.selrezo.app.fragments;

public final class EmptyFragmentStub {
}

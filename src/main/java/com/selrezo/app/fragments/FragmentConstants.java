/*
 * Declares an empty, final class that holds no constants or members.
 */
package com.selrezo.app.fragments;

public final class FragmentConstants {
}

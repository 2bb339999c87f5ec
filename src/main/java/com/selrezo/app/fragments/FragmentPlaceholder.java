/*
 * Empty final class with no members, so it holds no state or behaviour.
 */
package com.selrezo.app.fragments;

public final class FragmentPlaceholder
{
}

/*
 * Fragments that extend this must implement refresh(), so they can be reloaded through this one
 * base type.
 */
package com.selrezo.app.fragments;

import androidx.fragment.app.Fragment;

public abstract class RefreshableFragment extends Fragment {
  public abstract void refresh();
}

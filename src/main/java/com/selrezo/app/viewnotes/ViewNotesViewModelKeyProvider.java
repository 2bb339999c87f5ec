package com.selrezo.app.viewnotes;

import dagger.internal.Preconditions;

/**
 * The key of ViewNotesViewModel in the app component's view-model map: its fully qualified class name.
 */
public final class ViewNotesViewModelKeyProvider {
  public static String viewModelKey() {
    return Preconditions.checkNotNullFromProvides("com.selrezo.app.viewnotes.ViewNotesViewModel");
  }
}

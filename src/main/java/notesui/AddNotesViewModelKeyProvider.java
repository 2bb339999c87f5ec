package notesui;

import dagger.internal.Preconditions;

/**
 * The key of AddNotesViewModel in the app component's view-model map: its fully qualified class name.
 */
public final class AddNotesViewModelKeyProvider {
  public static String viewModelKey() {
    return Preconditions.checkNotNullFromProvides("com.selrezo.app.addnotes.AddNotesViewModel");
  }
}

package com.selrezo.app.viewnotes;

/**
 * generatedComponent() is cast to this so it can inject ViewNotesActivity.
 */
public interface ViewNotesActivityInjector {
  void injectViewNotesActivity(ViewNotesActivity viewNotesActivity);
}

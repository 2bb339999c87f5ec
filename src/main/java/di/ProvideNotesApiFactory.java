package di;

import notesapi.NotesApi;
import retrofit2.Retrofit;

/**
 * Factory for the NotesApi binding: the service is created from the shared Retrofit.
 */
public final class ProvideNotesApiFactory {
  private ProvideNotesApiFactory() {
  }

  public static NotesApi provideNotesApi(Retrofit retrofit) {
    return retrofit.create(NotesApi.class);
  }
}

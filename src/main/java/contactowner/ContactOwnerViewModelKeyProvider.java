package contactowner;

import dagger.internal.Preconditions;

/**
 * The key of ContactOwnerViewModel in the app component's view-model map: its fully qualified class name.
 */
public final class ContactOwnerViewModelKeyProvider {
  public static String viewModelKey() {
    return Preconditions.checkNotNullFromProvides("com.selrezo.app.contact_owner_new.ContactOwnerViewModel");
  }
}

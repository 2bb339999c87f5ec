package signinui;

import dagger.internal.Preconditions;

/**
 * The key of SignInViewModel in the app component's view-model map: its fully qualified class name.
 */
public final class SignInViewModelKeyProvider {
  public static String viewModelKey() {
    return Preconditions.checkNotNullFromProvides("com.selrezo.app.signin.SignInViewModel");
  }
}

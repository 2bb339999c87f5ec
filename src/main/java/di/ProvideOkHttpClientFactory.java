package di;

import okhttp3.OkHttpClient;

/**
 * Factory for the unqualified OkHttpClient that the Retrofit is built on.
 */
public final class ProvideOkHttpClientFactory {
  private ProvideOkHttpClientFactory() {
  }

  public static OkHttpClient provideOkHttpClient() {
    return app.di.NetworkModule.INSTANCE.provideOkHttpClient();
  }
}

package di;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Factory for the app's one unqualified Retrofit.
 */
public final class ProvideRetrofitFactory {
  private ProvideRetrofitFactory() {
  }

  public static Retrofit provideRetrofit(OkHttpClient okHttpClient) {
    return app.di.NetworkModule.INSTANCE.provideRetrofit(okHttpClient);
  }
}

package di;

import com.selrezo.app.generic_nudge.promotions.PromotionApi;
import retrofit2.Retrofit;

/**
 * Factory for the PromotionApi binding: the service is created from the shared Retrofit.
 */
public final class ProvidePromotionApiFactory {
  private ProvidePromotionApiFactory() {
  }

  public static PromotionApi providePromotionApi(Retrofit retrofit) {
    return app.di.NetworkModule.INSTANCE.providePromotionApi(retrofit);
  }
}

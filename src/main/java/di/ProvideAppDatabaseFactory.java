package di;

import android.content.Context;
import com.selrezo.app.newnobroker.db.AppDatabase;

/**
 * Factory for the Room database, opened from the application context.
 */
public final class ProvideAppDatabaseFactory {
  private ProvideAppDatabaseFactory() {
  }

  public static AppDatabase provideAppDatabase(Context context) {
    return app.di.DatabaseModule.INSTANCE.provideAppDatabase(context);
  }
}

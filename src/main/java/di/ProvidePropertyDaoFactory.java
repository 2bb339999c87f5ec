package di;

import app.sync.props.PropertyFetcher;
import com.selrezo.app.newnobroker.db.AppDatabase;

/**
 * Factory for the seen-properties DAO of the Room database.
 */
public final class ProvidePropertyDaoFactory {
  private ProvidePropertyDaoFactory() {
  }

  public static PropertyFetcher providePropertyDao(AppDatabase db) {
    return app.di.DatabaseModule.INSTANCE.provideSeenDao(db);
  }
}

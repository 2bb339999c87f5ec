/*
 * Wraps a Room database holding one table, `gems_table`, and hands out a single lazily created
 * DAO. Room calls createOpenHelper, whose delegate creates, drops, migrates and checks the table's
 * schema and notifies any registered callbacks. When the database opens, onOpen stores it in
 * mDatabase and starts the invalidation tracker, which watches only `gems_table`. clearAllTables
 * deletes every row inside a transaction, then checkpoints the WAL and vacuums the file.
 */
package com.selrezo.app.gem_pkg.gems_db;



import androidx.room.InvalidationTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Generated Room database for the single table `gems_table`; the schema created here, the identity
 * hash and the validation in onValidateSchema must all agree.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class GemDatabase_Impl extends GemDatabase {
  // Volatile so that the unlocked read in getGemDao sees either null or a fully constructed DAO.
  private volatile app.storage.ItemDao dao;

  @Override
  public app.storage.ItemDao getGemDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists. The second null
    // check under the lock stops two racing threads from each creating an instance.
    if (dao != null) {
      return dao;
    } else {
      synchronized(this) {
        if(dao == null) {
          dao = new storage.ItemDaoImpl(this);
        }
        return dao;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The tracker watches only `gems_table`, so the shadow-table and view maps stay empty.
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, shadowTablesMap, _viewTables, "gems_table");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) sets schema version 1. The two strings after the delegate are the identity hash
    // and the legacy hash, and RoomOpenHelper compares them against room_master_table when it
    // opens an existing file.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // `date` alone is the primary key, so a second row with the same `date` value breaks the
        // key constraint; `number` and `body` reject nulls.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `gems_table` (`number` TEXT NOT NULL, `body` TEXT NOT NULL, `date` INTEGER NOT NULL, PRIMARY KEY(`date`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here is the same string passed to RoomOpenHelper below; the table uses a fixed id
        // and INSERT OR REPLACE, so it keeps one row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '303b4b5dd123e2761c159549d2ad0e7a')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the data table is dropped here; every registered callback then gets
        // onDestructiveMigration with the same handle.
        _db.execSQL("DROP TABLE IF EXISTS `gems_table`");
        if (GemDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = GemDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) GemDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (GemDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = GemDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) GemDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored before internalInitInvalidationTracker and the callbacks run.
        GemDatabase_Impl.this.mDatabase = _db;
        GemDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (GemDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = GemDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) GemDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS sync triggers before any migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // These columns must match the CREATE statement in createAllTables exactly: name, type, NOT NULL, and
        // primary-key position (1 only for `date`).
        final HashMap<String, TableInfo.Column> _columnsGemsTable = new HashMap<String, TableInfo.Column>(3);
        // The arguments are column name, type, NOT NULL flag, primary-key position (0 means not
        // part of the key) and default value (null).
        _columnsGemsTable.put("number", new TableInfo.Column("number", "TEXT", true, 0, null, 1));
        _columnsGemsTable.put("body", new TableInfo.Column("body", "TEXT", true, 0, null, 1));
        _columnsGemsTable.put("date", new TableInfo.Column("date", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGemsTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGemsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGemsTable = new TableInfo("gems_table", _columnsGemsTable, _foreignKeysGemsTable, _indicesGemsTable);
        // Reads the table's actual definition from the open file and compares it with the expected
        // TableInfo built above. A false result carries both descriptions, so the failure message
        // shows the expected and the found schema side by side.
        final TableInfo _existingGemsTable = TableInfo.read(_db, "gems_table");
        if (! _infoGemsTable.equals(_existingGemsTable)) {
          return new RoomOpenHelper.ValidationResult(false, "gems_table(com.selrezo.app.gem_pkg.gems_db.table.DbGem).\n"
                  + " Expected:\n" + _infoGemsTable + "\n"
                  + " Found:\n" + _existingGemsTable);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "303b4b5dd123e2761c159549d2ad0e7a", "c07871c6e0f4daf600fa5dd7726a1b03");
    // The configuration's factory builds the SQLite helper with RoomOpenHelper as its callback, so
    // create, upgrade and open events reach the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openHelper)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Blocking database work is rejected on the main thread before the writable handle is taken.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `gems_table`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so the transaction is closed even if the DELETE throws;
      // without setTransactionSuccessful, the delete rolls back.
      super.endTransaction();
      // The checkpoint runs as a query and its cursor is closed at once, because only its side
      // effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it runs only when no outer transaction is
      // still open on this handle.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // There are no auto-migrations, so the list and the set of required specs below are empty.
    return new ArrayList<Migration>();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Registers the converter classes that the DAO reports it needs, keyed by the DAO interface.
    _typeConvertersMap.put(app.storage.ItemDao.class, storage.ItemDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}

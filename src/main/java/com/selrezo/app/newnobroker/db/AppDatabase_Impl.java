/*
 * Room database implementation with a single `seen` table holding property ids. createOpenHelper
 * builds a RoomOpenHelper for schema version 21 whose delegate creates, drops, opens and validates
 * that table and notifies registered callbacks at each stage. clearAllTables empties the table and
 * compacts the file. The invalidation tracker watches `seen`, and seenDao lazily builds the one
 * DAO instance bound to this database.
 */
package com.selrezo.app.newnobroker.db;

import androidx.room.InvalidationTracker;

import app.sync.props.PropertyFetcher;
import app.sync.props.SeenDaoImpl;




import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile so the double-checked read in seenDao sees a fully built instance published by
     * another thread.
     */
    private volatile PropertyFetcher seenDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // 21 is the schema version; RoomOpenHelper compares it with the stored version to decide
        // between creating, migrating, or dropping and recreating the tables.
        final RoomOpenHelper _openCallback =
            new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(21) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // property_id is nullable TEXT and the unique index below allows each non-null id
                // only once; as in SQLite generally, several NULL ids can still coexist.
                db.execSQL("CREATE TABLE IF NOT EXISTS `seen` (`property_id` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_seen_property_id` ON `seen` (`property_id`)");
                // Row 42 of room_master_table stores the identity hash, which RoomOpenHelper
                // compares on open with the first hash string passed to its constructor; they must
                // stay identical.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0eaaf598fd855b3b1006e953d6e9aaf6')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Drops the data table and then tells each callback about the destructive
                // migration; this runs when no migration path exists.
                db.execSQL("DROP TABLE IF EXISTS `seen`");
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The database is stored before the tracker is initialised and before callbacks
                // run, so both already see an open database.
                AppDatabase_Impl.this.mDatabase = db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
                // Removes FTS sync triggers left in the schema after a migration.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Expected shape: property_id is nullable and outside the primary key (position
                // 0), _id is the only primary key column (position 1), with no foreign keys and
                // one unique ascending index.
                final HashMap<String, TableInfo.Column> _columnsSeen = new HashMap<String, TableInfo.Column>(2);
                _columnsSeen.put("property_id", new TableInfo.Column("property_id", "TEXT", false, 0, null, 1));
                _columnsSeen.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSeen = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSeen = new HashSet<TableInfo.Index>(1);
                _indicesSeen.add(new TableInfo.Index("index_seen_property_id", true, Arrays.asList("property_id"), Arrays.asList("ASC")));
                final TableInfo _infoSeen = new TableInfo("seen", _columnsSeen, _foreignKeysSeen, _indicesSeen);
                final TableInfo _existingSeen = TableInfo.read(db, "seen");
                // Any difference, even in index or nullability, returns an invalid result carrying
                // the expected and found schemas, and opening the database then fails.
                if (!_infoSeen.equals(_existingSeen)) {
                    return new RoomOpenHelper.ValidationResult(false, "seen(com.selrezo.app.newnobroker.db.entity.PropertiesSeen).\n"
                            + " Expected:\n" + _infoSeen + "\n"
                            + " Found:\n" + _existingSeen);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "0eaaf598fd855b3b1006e953d6e9aaf6", "8fb7a1c9b9bb8e51784fc8aeda4bdddd");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfigBuilder);
        return _helper;
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, unless the database allows main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The DELETE runs in a transaction so observers are notified once it commits.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `seen`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The full WAL checkpoint writes pending pages back to the main file first, and VACUUM
            // is skipped inside an outer transaction because SQLite rejects it there.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only `seen` is tracked, so observers are invalidated only by writes to that table.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "seen");
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Registers the type converter classes that SeenDaoImpl declares it needs under the
        // PropertyFetcher DAO type.
        _typeConvertersMap.put(PropertyFetcher.class, SeenDaoImpl.getDependencies());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Empty: this database declares no auto-migration specs and no auto-migrations.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(
            Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        final List<Migration> _autoMigrations = new ArrayList<Migration>();
        return _autoMigrations;
    }

    @Override
    public PropertyFetcher seenDao() {
        // The fast path skips locking once the DAO exists; the second null check inside the lock
        // keeps two threads from each creating one.
        if (seenDao != null) {
            return seenDao;
        } else {
            synchronized(this) {
                if(seenDao == null) {
                    seenDao = new SeenDaoImpl(this);
                }
                return seenDao;
            }
        }
    }
}

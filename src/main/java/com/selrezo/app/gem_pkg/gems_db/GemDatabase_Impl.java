package com.selrezo.app.gem_pkg.gems_db;

import U1.s_2;
import U1.u_2;

import Z1.g_2;
import Z1.h_2;

import androidx.room.InvalidationTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Generated Room database for the single table `gems_table`; the schema created here, the identity
 * hash and the validation in g must all agree.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class GemDatabase_Impl extends GemDatabase {
  // volatile so a DAO published inside the lock is fully visible to threads that take the unlocked
  // fast path.
  private volatile app.storage.ItemDao dao;

  @Override
  public app.storage.ItemDao getGemDao() {
    if (dao != null) {
      return dao;
    } else {
      synchronized(this) {
        // Checked again under the lock so two racing callers still build only one ItemDaoImpl.
        if(dao == null) {
          dao = new storage.ItemDaoImpl(this);
        }
        return dao;
      }
    }
  }

  @Override
  protected InvalidationTracker h() {
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Change notifications cover only `gems_table`; there are no shadow tables or views to map.
    return new InvalidationTracker(this, shadowTablesMap, _viewTables, "gems_table");
  }

  @Override
  protected h_2 i(U1.h_2 configuration) {
    final u_2 _openHelper = new u_2(configuration, new u_2.b_2(1) {
      @Override
      public void a(g_2 _db) {
        // `date` is the primary key, so two rows with the same date value cannot both be stored.
        _db.F("CREATE TABLE IF NOT EXISTS `gems_table` (`number` TEXT NOT NULL, `body` TEXT NOT NULL, `date` INTEGER NOT NULL, PRIMARY KEY(`date`))");
        _db.F("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here is the same string passed to u_2 below; the table uses a fixed id
        // and INSERT OR REPLACE, so it keeps one row.
        _db.F("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '303b4b5dd123e2761c159549d2ad0e7a')");
      }

      @Override
      public void b(g_2 _db) {
        // Dropping the table discards every stored row before the callbacks run.
        _db.F("DROP TABLE IF EXISTS `gems_table`");
        if (GemDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = GemDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((s_2.b_2) GemDatabase_Impl.this.h.get(_i)).b(_db);
          }
        }
      }

      @Override
      public void c(g_2 _db) {
        if (GemDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = GemDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((s_2.b_2) GemDatabase_Impl.this.h.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void d(g_2 _db) {
        // The open database is stored before x and the callbacks run.
        GemDatabase_Impl.this.a = _db;
        GemDatabase_Impl.this.x(_db);
        if (GemDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = GemDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((s_2.b_2) GemDatabase_Impl.this.h.get(_i)).c(_db);
          }
        }
      }

      @Override
      public void e(g_2 _db) {
      }

      @Override
      public void f(g_2 _db) {
        X1.b_2.b(_db);
      }

      @Override
      public u_2.c_2 g(g_2 _db) {
        // These columns must match the CREATE statement in a exactly: name, type, NOT NULL, and
        // primary-key position (1 only for `date`).
        final HashMap<String, X1.e_2.a_2> _columnsGemsTable = new HashMap<String, X1.e_2.a_2>(3);
        _columnsGemsTable.put("number", new X1.e_2.a_2("number", "TEXT", true, 0, null, 1));
        _columnsGemsTable.put("body", new X1.e_2.a_2("body", "TEXT", true, 0, null, 1));
        _columnsGemsTable.put("date", new X1.e_2.a_2("date", "INTEGER", true, 1, null, 1));
        final HashSet<X1.e_2.c_2> _foreignKeysGemsTable = new HashSet<X1.e_2.c_2>(0);
        final HashSet<X1.e_2.e_3> _indicesGemsTable = new HashSet<X1.e_2.e_3>(0);
        final X1.e_2 _infoGemsTable = new X1.e_2("gems_table", _columnsGemsTable, _foreignKeysGemsTable, _indicesGemsTable);
        final X1.e_2 _existingGemsTable = X1.e_2.a(_db, "gems_table");
        // Any difference in columns, keys or indices fails validation with both layouts in the
        // message.
        if (! _infoGemsTable.equals(_existingGemsTable)) {
          return new u_2.c_2(false, "gems_table(com.selrezo.app.gem_pkg.gems_db.table.DbGem).\n"
                  + " Expected:\n" + _infoGemsTable + "\n"
                  + " Found:\n" + _existingGemsTable);
        }
        return new u_2.c_2(true, null);
      }
    }, "303b4b5dd123e2761c159549d2ad0e7a", "c07871c6e0f4daf600fa5dd7726a1b03");
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(configuration.a)
        .d(configuration.b)
        .c(_openHelper)
        .b();
    final h_2 _helper = configuration.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<V1.b_2> k(
      Map<Class<? extends V1.a_2>, V1.a_2> autoMigrationSpecs) {
    // No automatic migrations are declared, so this list is always empty.
    return new ArrayList<V1.b_2>();
  }

  @Override
  public Set<Class<? extends V1.a_2>> q() {
    final HashSet<Class<? extends V1.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends V1.a_2>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> r() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Converters are registered under the DAO interface that needs them.
    _typeConvertersMap.put(app.storage.ItemDao.class, storage.ItemDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}

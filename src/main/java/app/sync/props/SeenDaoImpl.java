/*
 * Writes and reads the property ids kept in the Room table seen. fetchProperties stores one
 * PropertiesSeen row inside a transaction, using the insertion adapter built in the constructor.
 * loadSeenKeys reads every property_id back in a single query. Neither method suspends: each
 * ignores its Continuation and returns its value directly, and coroutine callers receive that
 * value as the completed result.
 */
package app.sync.props;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.analytics.PropertiesSeen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The DAO of the seen table. Both calls run on the caller's thread and return at once, so callers
 * run them off the main thread. A property_id already stored is not inserted again.
 */
public final class SeenDaoImpl implements PropertyFetcher {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<PropertiesSeen> __insertionAdapterOfPropertiesSeen;

    public SeenDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // Compiled once per DAO; each insert binds a row into the INSERT OR IGNORE statement.
        this.__insertionAdapterOfPropertiesSeen = new EntityInsertionAdapter<PropertiesSeen>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR IGNORE INTO `seen` (`property_id`) VALUES (?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, PropertiesSeen value) {
                // A null id is bound as SQL NULL, not as text.
                if (value.getProperty_id() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getProperty_id());
                }
            }
        };
    }

    @Override
    public Object fetchProperties(PropertiesSeen propertiesSeen, Continuation<? super Unit> $completion) {
        // Fails when called inside a suspending Room transaction, which this blocking call must
        // not join.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfPropertiesSeen.insert(propertiesSeen);
            // Marks the transaction to commit. If insert throws, this step is skipped and
            // endTransaction rolls the insert back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
        return Unit.INSTANCE;
    }

    @Override
    public Object loadSeenKeys(Continuation<? super List<String>> $completion) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT property_id FROM seen", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Sized from the row count, so the list does not have to grow while it is filled.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // A NULL property_id shows up as a null entry, so the list can hold nulls.
                _result.add(_cursor.isNull(0) ? null : _cursor.getString(0));
            }
            return _result;
        } finally {
            // Closes the cursor and releases the query object even when reading fails, so neither
            // is leaked.
            _cursor.close();
            _statement.release();
        }
    }

    public static List<Class<?>> getDependencies() {
        return Collections.emptyList();
    }
}

/*
 * Stores SmsRecord rows (number, body, date) in gems_table and reads them back newest first.
 * Writes run inside a database transaction that commits only when the statement finishes without
 * throwing. Every read goes through readAll, which maps cursor rows to records.
 */
package storage;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.storage.ItemDao;
import sms.storage.SmsRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The DAO of `gems_table`. The suspend calls run on the caller's thread and return at once, so
 * callers run them off the main thread; getItems is a LiveData that reloads when the table changes.
 */
public final class ItemDaoImpl implements ItemDao {
    private final RoomDatabase __db;

    /**
     * Rows are written with INSERT OR REPLACE, so one that clashes with an existing row on a
     * unique key replaces it instead of failing.
     */
    private final EntityInsertionAdapter<SmsRecord> __insertionAdapterOfSmsRecord;

    private final SharedSQLiteStatement __preparedStmtOfClear;

    public ItemDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSmsRecord = new EntityInsertionAdapter<SmsRecord>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `gems_table` (`number`,`body`,`date`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, SmsRecord value) {
                // Bind positions follow the column list in createQuery; changing one means
                // changing the other.
                stmt.bindString(1, value.getNumber());
                stmt.bindString(2, value.getBody());
                stmt.bindLong(3, value.getDate());
            }
        };
        // One DELETE statement, handed out by acquire and given back by release in clear.
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM gems_table";
            }
        };
    }

    @Override
    public long insert(SmsRecord item) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // insertAndReturnId gives the new row's id; if it throws, endTransaction runs without
            // the success mark and the insert is rolled back.
            long _result = __insertionAdapterOfSmsRecord.insertAndReturnId(item);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public LiveData<List<SmsRecord>> getItems(int limit) {
        // LIMIT takes the limit argument: 20 gives the 20 latest rows, 0 an empty list, and a
        // negative value no bound in SQLite.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM gems_table ORDER BY date DESC LIMIT ?", 1);
        _statement.bindLong(1, limit);
        // The callable reruns readAll on the same bound statement each time gems_table changes
        // while the LiveData is observed.
        return __db.getInvalidationTracker().createLiveData(new String[] {"gems_table"}, false, () -> readAll(_statement));
    }

    @Override
    public Object getLatest(Continuation<? super SmsRecord> $completion) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM gems_table ORDER BY date DESC LIMIT 1", 0);
        __db.assertNotSuspendingTransaction();
        final List<SmsRecord> _result = readAll(_statement);
        _statement.release();
        // An empty table gives null.
        return _result.isEmpty() ? null : _result.get(0);
    }

    @Override
    public Object clear(Continuation<? super Unit> $completion) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released in finally, so the shared statement goes back even when the delete fails.
            __preparedStmtOfClear.release(_stmt);
        }
        return Unit.INSTANCE;
    }

    private List<SmsRecord> readAll(RoomSQLiteQuery _statement) {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up by name once per query; a missing column throws before
            // any row is read.
            final int _number = _cursor.getColumnIndexOrThrow("number");
            final int _body = _cursor.getColumnIndexOrThrow("body");
            final int _date = _cursor.getColumnIndexOrThrow("date");
            // Presized to the row count; rows keep the query's order.
            final List<SmsRecord> _result = new ArrayList<SmsRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new SmsRecord(_cursor.getString(_number), _cursor.getString(_body), _cursor.getLong(_date)));
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

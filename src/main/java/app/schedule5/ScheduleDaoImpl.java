/*
 * Room-style SQLite access for ScheduleItem rows in the ScheduleDBItem table. Writes go through
 * statements built once in the constructor and then reused. Inserts use an EntityInsertionAdapter,
 * and deletes use two SharedSQLiteStatements that are acquired and released on each call. Each
 * write runs inside its own transaction, which commits only if the statement finishes. The read
 * maps cursor rows back to ScheduleItem fields by column name.
 */
package app.schedule5;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class ScheduleDaoImpl implements ScheduleDao {

    private final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;
    private final SharedSQLiteStatement deleteByUserStatement;
    private final SharedSQLiteStatement deleteResourceStatement;

    public ScheduleDaoImpl(final RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter<ScheduleItem>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores NULL for an id of 0, so with an INTEGER PRIMARY KEY id
                // column SQLite assigns the next rowid to an unsaved item. OR ABORT makes a
                // conflicting row fail the statement.
                return "INSERT OR ABORT INTO `ScheduleDBItem` (`id`,`user_id`,`resource_type`,`resource_id`,`resource_json`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ScheduleItem value) {
                // Bind indices 1 to 5 follow the column order in the INSERT text; changing one
                // requires changing the other.
                stmt.bindLong(1, (long) value.id);
                stmt.bindLong(2, value.userId);
                stmt.bindLong(3, (long) value.resourceType);
                stmt.bindLong(4, value.resourceId);
                // A null JSON must go through bindNull; the other columns are primitives and are
                // always bound.
                if (value.resourceJson == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.resourceJson);
                }
            }
        };
        deleteByUserStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                String query = "DELETE FROM scheduledbitem WHERE user_id == ?";
                return query;
            }
        };
        deleteResourceStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                String query = "DELETE FROM scheduledbitem WHERE user_id == ? AND resource_type == ? AND resource_id == ?";
                return query;
            }
        };
    }

    @Override
    public void insertAll(final ScheduleItem[] userCalendarEntities) {
        // Room guard that throws when this blocking call is made from within a suspending
        // transaction.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // All items go in one transaction: if any insert throws, setTransactionSuccessful is
            // skipped and endTransaction rolls the whole batch back. An empty array simply commits
            // an empty transaction.
            insertionAdapter.insert(userCalendarEntities);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteByUser(long currentUserId) {
        database.assertNotSuspendingTransaction();
        // The shared statement is reused across calls; releasing it in finally returns it for
        // reuse even when the delete throws.
        SupportSQLiteStatement _stmt = deleteByUserStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, currentUserId);
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByUserStatement.release(_stmt);
        }
    }

    @Override
    public void deleteByUserAndResource(long currentUserId, int resourceType, long resourceId) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.deleteResourceStatement.acquire();
        int _argIndex = 1;
        // Arguments bind in the order of the placeholders: user id, resource type, resource id.
        _stmt.bindLong(_argIndex, currentUserId);
        ++_argIndex;
        _stmt.bindLong(_argIndex, (long)resourceType);
        ++_argIndex;
        _stmt.bindLong(_argIndex, resourceId);
        this.database.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteResourceStatement.release(_stmt);
        }

    }

    @Override
    public List getByUser(long currentUserId) {
        // The second argument is the placeholder count; the pooled query must be released, which
        // the finally block does along with closing the cursor.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM scheduledbitem WHERE user_id == ?", 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, currentUserId);
        database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column indexes are resolved by name once, before the loop; a missing column throws
            // instead of reading the wrong field.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            int _cursorIndexOfResourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_type");
            int _cursorIndexOfResourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_id");
            int _cursorIndexOfResourceJson = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_json");
            // No matching rows yields an empty list, never null; resource_json may come back null.
            List _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                ScheduleItem _item;
                _item = new ScheduleItem();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.userId = _cursor.getLong(_cursorIndexOfUserId);
                _item.resourceType = _cursor.getInt(_cursorIndexOfResourceType);
                _item.resourceId = _cursor.getLong(_cursorIndexOfResourceId);
                _item.resourceJson = _cursor.getString(_cursorIndexOfResourceJson);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}

/*
 * Stores and looks up rows of the Room-backed WorkName table, which pairs a name with a work spec
 * id. Inserts run a prepared INSERT OR IGNORE statement inside a transaction, and lookups run a
 * parameterized SELECT and copy the name column into a list.
 */
package app.workdb;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WorkNameDao_Impl implements WorkNameDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<GamePrefs> insertionAdapter;

    public WorkNameDao_Impl(RoomDatabase database) {
        this.database = database;
        // Binds the name to the first placeholder and the work spec id to the second, using
        // bindNull for null fields.
        insertionAdapter = new EntityInsertionAdapter<GamePrefs>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, GamePrefs workName) {
                if (workName.getName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, workName.getName());
                }
                if (workName.getWorkSpecId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, workName.getWorkSpecId());
                }
            }

            @Override
            public String createQuery() {
                // OR IGNORE makes a row that breaks a table constraint get skipped silently
                // instead of failing the insert.
                return "INSERT OR IGNORE INTO `WorkName` (`name`,`work_spec_id`) VALUES (?,?)";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insert(GamePrefs workName) {
        // endTransaction runs in finally, so if setTransactionSuccessful is not reached the insert
        // is rolled back.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(workName);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<String> getNamesForWorkSpec(String id) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT name FROM workname WHERE work_spec_id=?", 1);
        if (id == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, id);
        }
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        List<String> list;
        try {
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // A null name is kept as a null entry instead of being skipped.
                list.add(cursor.isNull(0) ? null : cursor.getString(0));
            }
        } finally {
            // The cursor is closed and the pooled query released even if reading fails.
            cursor.close();
            query.release();
        }
        return list;
    }
}

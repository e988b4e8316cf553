package com.belmelor.android.crossword.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.database.Cursor;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public class CategoryDao_Impl implements CategoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDbCategory;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDbCategory;

  public CategoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbCategory = new EntityInsertionAdapter<DbCategory>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE replaces a conflicting existing row instead of failing. A null _id is bound
        // as NULL.
        return "INSERT OR REPLACE INTO `DbCategory`(`_id`,`savedLevelsCount`,`name`,`id`,`is_local`,`solved_count`,`is_new`,`have_lock`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbCategory value) {
        if (value._id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value._id);
        }
        stmt.bindLong(2, value.savedLevelsCount);
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.id == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.id);
        }
        final int _tmp;
        // Booleans are stored as 1 or 0. Reads treat any nonzero value as true.
        _tmp = value.isLocal ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindLong(6, value.solvedCount);
        final int _tmp_1;
        _tmp_1 = value.isNew ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.haveLock ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
      }
    };
    this.__updateAdapterOfDbCategory = new EntityDeletionOrUpdateAdapter<DbCategory>(__db) {
      @Override
      public String createQuery() {
        // Parameter 9 is the WHERE key, so a row is matched by its current _id. If _id is null,
        // "_id = NULL" is never true and no row is updated.
        return "UPDATE OR REPLACE `DbCategory` SET `_id` = ?,`savedLevelsCount` = ?,`name` = ?,`id` = ?,`is_local` = ?,`solved_count` = ?,`is_new` = ?,`have_lock` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbCategory value) {
        if (value._id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value._id);
        }
        stmt.bindLong(2, value.savedLevelsCount);
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.id == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.id);
        }
        final int _tmp;
        _tmp = value.isLocal ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindLong(6, value.solvedCount);
        final int _tmp_1;
        _tmp_1 = value.isNew ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.haveLock ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        if (value._id == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value._id);
        }
      }
    };
  }

  @Override
  public void insertAll(final List<DbCategory> categories) {
    // The whole list is written in one transaction. If any insert throws, setTransactionSuccessful
    // is skipped and endTransaction rolls everything back. An empty list writes nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbCategory.insert(categories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final DbCategory category) {
    __db.beginTransaction();
    try {
      // Runs inside a transaction for the same all-or-nothing reason as insertAll.
      __updateAdapterOfDbCategory.handle(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flowable<List<DbCategory>> getAll() {
    final String _sql = "SELECT * FROM DbCategory ORDER BY _id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs again and the full list is emitted each time the DbCategory table changes.
    // The statement is shared across those runs, so it is released only when the callable is
    // finalized.
    return RxRoom.createFlowable(__db, new String[]{"DbCategory"}, new Callable<List<DbCategory>>() {
      @Override
      public List<DbCategory> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
          final int _cursorIndexOfSavedLevelsCount = _cursor.getColumnIndexOrThrow("savedLevelsCount");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfIsLocal = _cursor.getColumnIndexOrThrow("is_local");
          final int _cursorIndexOfSolvedCount = _cursor.getColumnIndexOrThrow("solved_count");
          final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
          final int _cursorIndexOfHaveLock = _cursor.getColumnIndexOrThrow("have_lock");
          final List<DbCategory> _result = new ArrayList<DbCategory>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DbCategory _item;
            _item = new DbCategory();
            // getLong would read NULL as 0, so NULL is checked first to keep _id null.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _item._id = null;
            } else {
              _item._id = _cursor.getLong(_cursorIndexOfId);
            }
            _item.savedLevelsCount = _cursor.getInt(_cursorIndexOfSavedLevelsCount);
            // getString returns null for NULL columns, so no check is needed here.
            _item.name = _cursor.getString(_cursorIndexOfName);
            _item.id = _cursor.getString(_cursorIndexOfId_1);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsLocal);
            _item.isLocal = _tmp != 0;
            _item.solvedCount = _cursor.getInt(_cursorIndexOfSolvedCount);
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsNew);
            _item.isNew = _tmp_1 != 0;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfHaveLock);
            _item.haveLock = _tmp_2 != 0;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public DbCategory getByName(final String catName) {
    // A null name matches nothing. Only the first matching row is returned.
    final String _sql = "SELECT * FROM DbCategory WHERE name=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (catName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, catName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfSavedLevelsCount = _cursor.getColumnIndexOrThrow("savedLevelsCount");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfIsLocal = _cursor.getColumnIndexOrThrow("is_local");
      final int _cursorIndexOfSolvedCount = _cursor.getColumnIndexOrThrow("solved_count");
      final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
      final int _cursorIndexOfHaveLock = _cursor.getColumnIndexOrThrow("have_lock");
      final DbCategory _result;
      // No matching row returns null rather than throwing.
      if(_cursor.moveToFirst()) {
        _result = new DbCategory();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result._id = null;
        } else {
          _result._id = _cursor.getLong(_cursorIndexOfId);
        }
        _result.savedLevelsCount = _cursor.getInt(_cursorIndexOfSavedLevelsCount);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.id = _cursor.getString(_cursorIndexOfId_1);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLocal);
        _result.isLocal = _tmp != 0;
        _result.solvedCount = _cursor.getInt(_cursorIndexOfSolvedCount);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsNew);
        _result.isNew = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHaveLock);
        _result.haveLock = _tmp_2 != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement goes back to Room's pool here and must not be used afterwards.
      _statement.release();
    }
  }

  @Override
  public DbCategory getById(final String id) {
    // Same matching rules as getByName: exact match, no match for null, first row only.
    final String _sql = "SELECT * FROM DbCategory WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfSavedLevelsCount = _cursor.getColumnIndexOrThrow("savedLevelsCount");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfIsLocal = _cursor.getColumnIndexOrThrow("is_local");
      final int _cursorIndexOfSolvedCount = _cursor.getColumnIndexOrThrow("solved_count");
      final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
      final int _cursorIndexOfHaveLock = _cursor.getColumnIndexOrThrow("have_lock");
      final DbCategory _result;
      if(_cursor.moveToFirst()) {
        _result = new DbCategory();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result._id = null;
        } else {
          _result._id = _cursor.getLong(_cursorIndexOfId);
        }
        _result.savedLevelsCount = _cursor.getInt(_cursorIndexOfSavedLevelsCount);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.id = _cursor.getString(_cursorIndexOfId_1);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLocal);
        _result.isLocal = _tmp != 0;
        _result.solvedCount = _cursor.getInt(_cursorIndexOfSolvedCount);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsNew);
        _result.isNew = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHaveLock);
        _result.haveLock = _tmp_2 != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}

/*
 * Stores and reads rows of the wordle table through Room. The constructor prepares an insert
 * adapter and two reusable update statements bound to the given database, and each public method
 * runs synchronously on the calling thread. The writes (insert, resetStats and deleteAll) run
 * inside a transaction that is committed only if the statement finishes without throwing. The
 * reads build a RoomSQLiteQuery, map each cursor row into a new DbWordle, and close the cursor and
 * release the query in finally blocks. Rows reset by resetStats still count for getUsedWords and
 * getUsedCount but drop out of getStats.
 */
package com.belmelor.android.crossword.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WordleDao_Impl implements WordleDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DbWordle> __insertionAdapterOfDbWordle;

  private final SharedSQLiteStatement __preparedStmtOfResetStats;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public WordleDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Binds one DbWordle to the five placeholders in column order id, word, time, win, try. With
    // OR REPLACE, a row that hits a uniqueness conflict overwrites the stored row instead of
    // failing the insert.
    this.__insertionAdapterOfDbWordle = new EntityInsertionAdapter<DbWordle>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `wordle` (`id`,`word`,`time`,`win`,`try`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final DbWordle entity) {
        // Nullable id and word are bound as SQL NULL through bindNull. The time, win and tries
        // fields are bound as longs with no null branch.
        if (entity.id == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.id);
        }
        if (entity.word == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.word);
        }
        statement.bindLong(3, entity.time);
        statement.bindLong(4, entity.win);
        statement.bindLong(5, entity.tries);
      }
    };
    // Sets try to -1 on every row, which is the value getStats filters out. Stats start over while
    // the rows still count as used words.
    this.__preparedStmtOfResetStats = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE wordle SET try = -1";
        return _query;
      }
    };
    // Clears the whole table. After this, getUsedCount returns 0 and both list queries return
    // empty lists.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM wordle";
        return _query;
      }
    };
  }

  @Override
  public void insert(final DbWordle wordle) {
    // Room checks that the call is not made from inside a suspending transaction before it opens a
    // blocking one.
    __db.assertNotSuspendingTransaction();
    // If insert throws, setTransactionSuccessful is skipped, so endTransaction rolls the insert
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbWordle.insert(wordle);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void resetStats() {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement. It is released in the outer finally, even
    // when the update throws, so the next caller can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetStats.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfResetStats.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<DbWordle> getUsedWords(final int limit) {
    // Returns the newest rows first. For example, with limit 5 and eight rows, the five rows with
    // the largest time are returned. SQLite treats a negative LIMIT as no limit.
    final String _sql = "SELECT * FROM wordle ORDER by time DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfWord = CursorUtil.getColumnIndexOrThrow(_cursor, "word");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfWin = CursorUtil.getColumnIndexOrThrow(_cursor, "win");
      final int _cursorIndexOfTries = CursorUtil.getColumnIndexOrThrow(_cursor, "try");
      // The list is presized to the number of rows the cursor holds.
      final List<DbWordle> _result = new ArrayList<DbWordle>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DbWordle _item;
        _item = new DbWordle();
        // id and word are read with an isNull check, so a NULL column stays null in the entity.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfWord)) {
          _item.word = null;
        } else {
          _item.word = _cursor.getString(_cursorIndexOfWord);
        }
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _item.win = _cursor.getLong(_cursorIndexOfWin);
        _item.tries = _cursor.getLong(_cursorIndexOfTries);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when a column lookup throws, so neither
      // is left open.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getUsedCount() {
    final String _sql = "SELECT count(*) FROM wordle";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) without GROUP BY always yields one row. The 0 branch covers only a cursor that
      // cannot move to a first row.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DbWordle> getStats() {
    // Uses the same row mapping as getUsedWords, but has no limit and skips rows that resetStats
    // set to -1.
    final String _sql = "SELECT * FROM wordle WHERE try != -1 ORDER by time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfWord = CursorUtil.getColumnIndexOrThrow(_cursor, "word");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfWin = CursorUtil.getColumnIndexOrThrow(_cursor, "win");
      final int _cursorIndexOfTries = CursorUtil.getColumnIndexOrThrow(_cursor, "try");
      final List<DbWordle> _result = new ArrayList<DbWordle>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DbWordle _item;
        _item = new DbWordle();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfWord)) {
          _item.word = null;
        } else {
          _item.word = _cursor.getString(_cursorIndexOfWord);
        }
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _item.win = _cursor.getLong(_cursorIndexOfWin);
        _item.tries = _cursor.getLong(_cursorIndexOfTries);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because this DAO needs no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

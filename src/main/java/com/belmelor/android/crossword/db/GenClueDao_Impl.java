package com.belmelor.android.crossword.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the gen_clue table (the generator's clues); each write runs in its own transaction
 * and each read runs outside one.
 */
public final class GenClueDao_Impl implements GenClueDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DbGenClue> __insertionAdapterOfDbGenClue;

  private final EntityDeletionOrUpdateAdapter<DbGenClue> __deletionAdapterOfDbGenClue;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfActivateAllClues;

  /**
   * Each shared statement is compiled once and reused; every acquire must be paired with a
   * release.
   */
  public GenClueDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbGenClue = new EntityInsertionAdapter<DbGenClue>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `gen_clue` (`word`,`clue`,`locale`,`time`,`category`,`meta`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final DbGenClue entity) {
        bindString(statement, 1, entity.word);
        bindString(statement, 2, entity.clue);
        bindString(statement, 3, entity.locale);
        statement.bindLong(4, entity.time);
        bindString(statement, 5, entity.category);
        statement.bindLong(6, entity.meta);
      }
    };
    this.__deletionAdapterOfDbGenClue = new EntityDeletionOrUpdateAdapter<DbGenClue>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `gen_clue` WHERE `word` = ? AND `clue` = ? AND `locale` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final DbGenClue entity) {
        bindString(statement, 1, entity.word);
        bindString(statement, 2, entity.clue);
        bindString(statement, 3, entity.locale);
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM gen_clue WHERE category = ? AND locale = ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM gen_clue";
      }
    };
    this.__preparedStmtOfActivateAllClues = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE gen_clue SET time = ?";
      }
    };
  }

  /**
   * Null is bound as NULL explicitly, because SupportSQLiteStatement.bindString does not accept
   * null.
   */
  private static void bindString(final SupportSQLiteProgram statement, final int index,
      final String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  @Override
  public void insert(final DbGenClue clue) {
    // Throws if called inside a suspending Room transaction; these blocking calls must not run
    // there.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbGenClue.insert(clue);
      // Without this mark, endTransaction rolls back, so an exception during the insert leaves the
      // table unchanged.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<DbGenClue> clues) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction, so either every row is written or none is.
      __insertionAdapterOfDbGenClue.insert(clues);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final DbGenClue clue) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted: 0 when no row has this key, otherwise 1.
      _total += __deletionAdapterOfDbGenClue.handle(clue);
      __db.setTransactionSuccessful();
      // The finally block still runs after this return, so the transaction ends before the count
      // reaches the caller.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String category, final String locale) {
    __db.assertNotSuspendingTransaction();
    // Bound on every call; execute releases the statement even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    bindString(_stmt, 1, category);
    bindString(_stmt, 2, locale);
    execute(__preparedStmtOfDelete, _stmt);
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    execute(__preparedStmtOfDeleteAll, __preparedStmtOfDeleteAll.acquire());
  }

  @Override
  public void activateAllClues(final long time) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfActivateAllClues.acquire();
    _stmt.bindLong(1, time);
    execute(__preparedStmtOfActivateAllClues, _stmt);
  }

  /**
   * Releases the statement after the transaction ends, whether or not the update threw, so the
   * next call can reuse it.
   */
  private void execute(final SharedSQLiteStatement statement, final SupportSQLiteStatement _stmt) {
    try {
      // Begins inside the outer try, so the statement is released even if starting the transaction
      // fails.
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      statement.release(_stmt);
    }
  }

  @Override
  public List<DbGenClue> getAll() {
    // The query has no placeholders, so zero arguments are bound.
    return query(RoomSQLiteQuery.acquire("SELECT * FROM gen_clue", 0));
  }

  @Override
  public List<DbGenClue> getExceptions(final String locale) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM gen_clue WHERE locale = ? AND meta = -1", 1);
    bindString(_statement, 1, locale);
    return query(_statement);
  }

  @Override
  public List<DbGenClue> getFavoriteClues(final String locale) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM gen_clue WHERE locale = ? AND meta = 1", 1);
    bindString(_statement, 1, locale);
    return query(_statement);
  }

  @Override
  public List<DbGenClue> getUserClues(final String locale) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM gen_clue WHERE locale = ? AND category = 'user'", 1);
    bindString(_statement, 1, locale);
    return query(_statement);
  }

  @Override
  public DbGenClue get(final String word, final String clue, final String locale) {
    // The full key plus LIMIT 1 gives at most one row; an empty result returns null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM gen_clue WHERE word = ? AND clue = ? AND locale = ? LIMIT 1", 3);
    bindString(_statement, 1, word);
    bindString(_statement, 2, clue);
    bindString(_statement, 3, locale);
    final List<DbGenClue> _result = query(_statement);
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public int getCluesCount(final String locale) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT count(*) FROM gen_clue WHERE locale = ?", 1);
    bindString(_statement, 1, locale);
    __db.assertNotSuspendingTransaction();
    // false: the cursor is not copied, and no cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // count(*) always yields one row; the 0 covers an empty cursor.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      // The query goes back to Room's pool once the cursor is closed and must not be used after
      // this.
      _statement.release();
    }
  }

  @Override
  public List<DbGenClue> getAllForLocale(final String locale, final int limit) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM gen_clue WHERE locale = ? AND meta != -1 ORDER BY time ASC LIMIT ?", 2);
    bindString(_statement, 1, locale);
    // In SQLite a negative LIMIT means no limit, so -1 returns every matching clue.
    _statement.bindLong(2, limit);
    return query(_statement);
  }

  @Override
  public List<DbGenClue> getCluesForLocale(final String locale, final int limit,
      final String category) {
    // The placeholders follow the SQL order (locale, category, limit), not the order of the
    // parameters.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM gen_clue WHERE locale = ? AND category = ? AND meta != -1 ORDER BY time ASC LIMIT ?", 3);
    bindString(_statement, 1, locale);
    bindString(_statement, 2, category);
    _statement.bindLong(3, limit);
    return query(_statement);
  }

  @Override
  public List<DbGenClue> getAllForMask(final String locale, final String category) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM gen_clue WHERE locale = ? AND category = ? AND meta != -1", 2);
    bindString(_statement, 1, locale);
    bindString(_statement, 2, category);
    return query(_statement);
  }

  private List<DbGenClue> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so SELECT * still maps if the column order changes; a missing
      // column throws.
      final int _cursorIndexOfWord = CursorUtil.getColumnIndexOrThrow(_cursor, "word");
      final int _cursorIndexOfClue = CursorUtil.getColumnIndexOrThrow(_cursor, "clue");
      final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfMeta = CursorUtil.getColumnIndexOrThrow(_cursor, "meta");
      // getCount only sizes the list up front.
      final List<DbGenClue> _result = new ArrayList<DbGenClue>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DbGenClue _item = new DbGenClue(_cursor.getString(_cursorIndexOfWord),
            _cursor.getString(_cursorIndexOfClue), _cursor.getString(_cursorIndexOfLocale));
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        // A NULL category stays null rather than becoming an empty string.
        _item.category = _cursor.isNull(_cursorIndexOfCategory) ? null : _cursor.getString(_cursorIndexOfCategory);
        _item.meta = _cursor.getLong(_cursorIndexOfMeta);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed: every column is a String, long or int.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

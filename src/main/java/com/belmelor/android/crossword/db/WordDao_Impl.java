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
 * Room DAO for the word table (clues edited by the user); each write runs in its own transaction
 * and each read runs outside one.
 */
public final class WordDao_Impl implements WordDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DbWord> __insertionAdapterOfDbWord;

  private final EntityDeletionOrUpdateAdapter<DbWord> __deletionAdapterOfDbWord;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public WordDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbWord = new EntityInsertionAdapter<DbWord>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // With OR REPLACE, a row that clashes on a key or unique value is removed and the new one
        // is written in its place.
        return "INSERT OR REPLACE INTO `word` (`id`,`word`,`clue`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final DbWord entity) {
        bindString(statement, 1, entity.id);
        bindString(statement, 2, entity.word);
        bindString(statement, 3, entity.clue);
      }
    };
    this.__deletionAdapterOfDbWord = new EntityDeletionOrUpdateAdapter<DbWord>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // A row is deleted only when both id and word match, so a row whose word has changed since
        // this object was read stays.
        return "DELETE FROM `word` WHERE `id` = ? AND `word` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final DbWord entity) {
        bindString(statement, 1, entity.id);
        bindString(statement, 2, entity.word);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM word WHERE id LIKE ? || '%'";
      }
    };
  }

  /**
   * Null fields are bound as SQL NULL instead of going through bindString.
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
  public void insert(final DbWord word) {
    // Throws if a suspending transaction is active on this database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbWord.insert(word);
      // The transaction is marked successful only once the write returns; if the write throws,
      // endTransaction rolls it back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final DbWord word) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfDbWord.handle(word);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final String idPrefix) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in the outer finally,
    // so it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    bindString(_stmt, 1, idPrefix);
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
  public List<DbWord> getAll() {
    return query(RoomSQLiteQuery.acquire("SELECT * FROM word", 0));
  }

  @Override
  public List<DbWord> getById(final String id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM word WHERE id = ?", 1);
    bindString(_statement, 1, id);
    return query(_statement);
  }

  @Override
  public List<DbWord> getByCategory(final String idPrefix) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM word WHERE id LIKE ? || '%'", 1);
    bindString(_statement, 1, idPrefix);
    return query(_statement);
  }

  /**
   * All three reads use this method. The cursor is closed and the query released in finally, also
   * when a column lookup throws for a missing column.
   */
  private List<DbWord> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfWord = CursorUtil.getColumnIndexOrThrow(_cursor, "word");
      final int _cursorIndexOfClue = CursorUtil.getColumnIndexOrThrow(_cursor, "clue");
      // An empty result gives an empty list, never null.
      final List<DbWord> _result = new ArrayList<DbWord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new DbWord(_cursor.getString(_cursorIndexOfId),
            _cursor.getString(_cursorIndexOfWord), _cursor.getString(_cursorIndexOfClue)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed because all three columns are bound as strings.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

package com.belmelor.android.crossword.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposables;

/**
 * Room DAO for the DbScore table (entity DbLevel); each write runs in its own transaction and each
 * read runs outside one.
 */
public final class LevelDao_Impl implements LevelDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DbLevel> __insertionAdapterOfDbLevel;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfMakeUnlocked;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public LevelDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbLevel = new EntityInsertionAdapter<DbLevel>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `DbScore` (`level`,`score`,`old_score`,`hints`,`time`,`unlocked`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final DbLevel entity) {
        if (entity.levelName == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.levelName);
        }
        if (entity.score == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.score);
        }
        if (entity.oldScore == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.oldScore);
        }
        statement.bindLong(4, entity.hints);
        statement.bindLong(5, entity.time);
        // SQLite has no boolean type, so unlocked is stored as 1 or 0.
        statement.bindLong(6, entity.unlocked ? 1 : 0);
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM DbScore WHERE level = ?";
      }
    };
    this.__preparedStmtOfMakeUnlocked = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE DbScore SET unlocked = 1 WHERE level = ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM DbScore";
      }
    };
  }

  @Override
  public void insert(final DbLevel level) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbLevel.insert(level);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<DbLevel> levels) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbLevel.insert(levels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String level) {
    executeWithLevel(__preparedStmtOfDelete, level);
  }

  @Override
  public void makeUnlocked(final String level) {
    executeWithLevel(__preparedStmtOfMakeUnlocked, level);
  }

  /**
   * Serves delete and makeUnlocked, whose only placeholder is the level name.
   */
  private void executeWithLevel(final SharedSQLiteStatement statement, final String level) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = statement.acquire();
    if (level == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, level);
    }
    try {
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
  public DbLevel getByLevel(final String level) {
    final String _sql = "SELECT * FROM DbScore WHERE level = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (level == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, level);
    }
    final List<DbLevel> _result = query(_statement);
    // level is the primary key, so there is at most one row; null when the level has none.
    return _result.isEmpty() ? null : _result.get(0);
  }

  /**
   * Emits the whole table on subscription and again after every change to DbScore, until the
   * subscriber cancels.
   */
  @Override
  public Flowable<List<DbLevel>> observeScores() {
    // Runs once per subscription on the subscribing thread. By default Room refuses queries on the
    // main thread, so subscribe on a background scheduler. LATEST keeps only the newest list for a
    // slow subscriber; each list is the whole table.
    return Flowable.create(emitter -> {
      // Watches only DbScore; changes to other tables trigger no reload.
      final InvalidationTracker.Observer _observer = new InvalidationTracker.Observer("DbScore") {
        @Override
        public void onInvalidated(@NonNull Set<String> tables) {
          if (!emitter.isCancelled()) {
            // Each change reloads the whole table, not just the rows that changed.
            emitter.onNext(getAll());
          }
        }
      };
      // The observer is registered before the first read, so a change made between the two still
      // causes a later emission.
      if (!emitter.isCancelled()) {
        __db.getInvalidationTracker().addObserver(_observer);
        // Cancelling removes the observer, so the tracker keeps no reference to the emitter.
        emitter.setDisposable(Disposables.fromAction(
            () -> __db.getInvalidationTracker().removeObserver(_observer)));
      }
      if (!emitter.isCancelled()) {
        emitter.onNext(getAll());
      }
    }, BackpressureStrategy.LATEST);
  }

  @Override
  public List<DbLevel> getAll() {
    final String _sql = "SELECT * FROM DbScore";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return query(_statement);
  }

  @Override
  public List<DbLevel> getForCategory(final String pattern) {
    // Matched with LIKE; see the pattern rules on LevelDao.getForCategory.
    final String _sql = "SELECT * FROM DbScore WHERE level LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (pattern == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, pattern);
    }
    return query(_statement);
  }

  private List<DbLevel> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLevelName = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfOldScore = CursorUtil.getColumnIndexOrThrow(_cursor, "old_score");
      final int _cursorIndexOfHints = CursorUtil.getColumnIndexOrThrow(_cursor, "hints");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfUnlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "unlocked");
      final List<DbLevel> _result = new ArrayList<DbLevel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // The score is passed as null and set from the raw text below, so non-numeric text is kept
        // as stored.
        final DbLevel _item = new DbLevel(_cursor.getString(_cursorIndexOfLevelName), null,
            _cursor.getInt(_cursorIndexOfHints), _cursor.getLong(_cursorIndexOfTime));
        _item.score = _cursor.isNull(_cursorIndexOfScore) ? null : _cursor.getString(_cursorIndexOfScore);
        _item.oldScore = _cursor.isNull(_cursorIndexOfOldScore) ? null : _cursor.getString(_cursorIndexOfOldScore);
        // Any non-zero value reads as unlocked.
        _item.unlocked = _cursor.getInt(_cursorIndexOfUnlocked) != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

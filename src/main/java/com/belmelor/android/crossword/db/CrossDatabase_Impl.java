/*
 * Concrete Room database behind CrossDatabase. It builds the SQLite open helper for schema version
 * 13, creates, drops and validates the five tables, and hands out one lazily created instance of
 * each DAO. Room calls createOpenHelper when the database is built. From then on, RoomOpenHelper
 * drives the delegate: createAllTables runs for a new file, and onValidateSchema compares each
 * table read from disk with the expected columns and reports the first mismatch. An
 * InvalidationTracker over the same five tables lets observable queries react to writes, and
 * clearAllTables empties every table in one transaction before checkpointing and vacuuming.
 */
package com.belmelor.android.crossword.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CrossDatabase_Impl extends CrossDatabase {
  // Each DAO field starts null and is set once by its accessor; volatile lets the unlocked null
  // check in the accessors see an instance published by another thread.
  private volatile LevelDao _levelDao;

  private volatile WordDao _wordDao;

  private volatile GenClueDao _genClueDao;

  private volatile WordleDao _wordleDao;

  // The returned helper opens the file named in config and sends its lifecycle events to the
  // RoomOpenHelper callback built below.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The delegate's version 13 matches the @Database version on CrossDatabase, and Room compares
    // it with the version of the file on disk.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(13) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS makes the statement a no-op when the table is already present. Boolean
        // fields of DbCategory are stored as INTEGER NOT NULL, and the nullable _id becomes an
        // AUTOINCREMENT key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DbCategory` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `savedLevelsCount` INTEGER NOT NULL, `name` TEXT, `id` TEXT, `is_local` INTEGER NOT NULL, `solved_count` INTEGER NOT NULL, `is_new` INTEGER NOT NULL, `have_lock` INTEGER NOT NULL)");
        // DbLevel rows live in a table named DbScore keyed on the level text. score and old_score
        // are nullable TEXT, so a cleared score is stored as NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DbScore` (`level` TEXT NOT NULL, `score` TEXT, `old_score` TEXT, `hints` INTEGER NOT NULL, `time` INTEGER NOT NULL, `unlocked` INTEGER NOT NULL, PRIMARY KEY(`level`))");
        // The composite key (id, word) allows one edited clue per word under each built id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `word` (`id` TEXT NOT NULL, `word` TEXT NOT NULL, `clue` TEXT NOT NULL, PRIMARY KEY(`id`, `word`))");
        // With the clue text inside the key (word, clue, locale), one word can hold several clues
        // per locale, but the same clue only once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `gen_clue` (`word` TEXT NOT NULL, `clue` TEXT NOT NULL, `locale` TEXT NOT NULL, `time` INTEGER NOT NULL, `category` TEXT, `meta` INTEGER NOT NULL, PRIMARY KEY(`word`, `clue`, `locale`))");
        // Each Wordle result is one row here; the column named try holds the try count.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `wordle` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `word` TEXT NOT NULL, `time` INTEGER NOT NULL, `win` INTEGER NOT NULL, `try` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room records the schema identity hash in row 42 of room_master_table; the same string is
        // passed to RoomOpenHelper below for comparison when an existing file is opened.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e7708e00c783fb1f86330933960dc213')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // After every entity table is dropped, callbacks registered on the builder receive
        // onDestructiveMigration.
        _db.execSQL("DROP TABLE IF EXISTS `DbCategory`");
        _db.execSQL("DROP TABLE IF EXISTS `DbScore`");
        _db.execSQL("DROP TABLE IF EXISTS `word`");
        _db.execSQL("DROP TABLE IF EXISTS `gen_clue`");
        _db.execSQL("DROP TABLE IF EXISTS `wordle`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables, only when the file is first created.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and the invalidation tracker is set up before user callbacks run, so a
        // callback can already issue queries the tracker observes.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text search sync triggers before any migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(
          SupportSQLiteDatabase _db) {
        // Column arguments are name, SQL type, not-null flag and position in the primary key, with
        // 0 meaning not part of it. The expected TableInfo is compared with what TableInfo.read
        // finds in the file. The first table that differs fails validation, and the message shows
        // both descriptions.
        final HashMap<String, TableInfo.Column> _columnsDbCategory = new HashMap<String, TableInfo.Column>(8);
        // Nullable with key position 1, matching the AUTOINCREMENT column that SQLite fills on
        // insert.
        _columnsDbCategory.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbCategory.put("savedLevelsCount", new TableInfo.Column("savedLevelsCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbCategory.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbCategory.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbCategory.put("is_local", new TableInfo.Column("is_local", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbCategory.put("solved_count", new TableInfo.Column("solved_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbCategory.put("is_new", new TableInfo.Column("is_new", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbCategory.put("have_lock", new TableInfo.Column("have_lock", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbCategory = new TableInfo("DbCategory", _columnsDbCategory, _foreignKeysDbCategory, _indicesDbCategory);
        final TableInfo _existingDbCategory = TableInfo.read(_db, "DbCategory");
        if (! _infoDbCategory.equals(_existingDbCategory)) {
          return new RoomOpenHelper.ValidationResult(false, "DbCategory(com.belmelor.android.crossword.db.DbCategory).\n"
                  + " Expected:\n" + _infoDbCategory + "\n"
                  + " Found:\n" + _existingDbCategory);
        }
        // The error text names DbLevel as the entity behind table DbScore.
        final HashMap<String, TableInfo.Column> _columnsDbScore = new HashMap<String, TableInfo.Column>(6);
        _columnsDbScore.put("level", new TableInfo.Column("level", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbScore.put("score", new TableInfo.Column("score", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbScore.put("old_score", new TableInfo.Column("old_score", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbScore.put("hints", new TableInfo.Column("hints", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbScore.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbScore.put("unlocked", new TableInfo.Column("unlocked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbScore = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbScore = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbScore = new TableInfo("DbScore", _columnsDbScore, _foreignKeysDbScore, _indicesDbScore);
        final TableInfo _existingDbScore = TableInfo.read(_db, "DbScore");
        if (! _infoDbScore.equals(_existingDbScore)) {
          return new RoomOpenHelper.ValidationResult(false, "DbScore(com.belmelor.android.crossword.db.DbLevel).\n"
                  + " Expected:\n" + _infoDbScore + "\n"
                  + " Found:\n" + _existingDbScore);
        }
        final HashMap<String, TableInfo.Column> _columnsWord = new HashMap<String, TableInfo.Column>(3);
        // Positions 1 and 2 make id and word a two-part key, in that order.
        _columnsWord.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWord.put("word", new TableInfo.Column("word", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWord.put("clue", new TableInfo.Column("clue", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWord = new TableInfo("word", _columnsWord, _foreignKeysWord, _indicesWord);
        final TableInfo _existingWord = TableInfo.read(_db, "word");
        if (! _infoWord.equals(_existingWord)) {
          return new RoomOpenHelper.ValidationResult(false, "word(com.belmelor.android.crossword.db.DbWord).\n"
                  + " Expected:\n" + _infoWord + "\n"
                  + " Found:\n" + _existingWord);
        }
        final HashMap<String, TableInfo.Column> _columnsGenClue = new HashMap<String, TableInfo.Column>(6);
        // Positions 1 to 3 set the key order as word, clue, locale.
        _columnsGenClue.put("word", new TableInfo.Column("word", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGenClue.put("clue", new TableInfo.Column("clue", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGenClue.put("locale", new TableInfo.Column("locale", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGenClue.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGenClue.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGenClue.put("meta", new TableInfo.Column("meta", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGenClue = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGenClue = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGenClue = new TableInfo("gen_clue", _columnsGenClue, _foreignKeysGenClue, _indicesGenClue);
        final TableInfo _existingGenClue = TableInfo.read(_db, "gen_clue");
        if (! _infoGenClue.equals(_existingGenClue)) {
          return new RoomOpenHelper.ValidationResult(false, "gen_clue(com.belmelor.android.crossword.db.DbGenClue).\n"
                  + " Expected:\n" + _infoGenClue + "\n"
                  + " Found:\n" + _existingGenClue);
        }
        final HashMap<String, TableInfo.Column> _columnsWordle = new HashMap<String, TableInfo.Column>(5);
        _columnsWordle.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWordle.put("word", new TableInfo.Column("word", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWordle.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWordle.put("win", new TableInfo.Column("win", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWordle.put("try", new TableInfo.Column("try", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWordle = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWordle = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWordle = new TableInfo("wordle", _columnsWordle, _foreignKeysWordle, _indicesWordle);
        final TableInfo _existingWordle = TableInfo.read(_db, "wordle");
        if (! _infoWordle.equals(_existingWordle)) {
          return new RoomOpenHelper.ValidationResult(false, "wordle(com.belmelor.android.crossword.db.DbWordle).\n"
                  + " Expected:\n" + _infoWordle + "\n"
                  + " Found:\n" + _existingWordle);
        }
        // Reached only when all five tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e7708e00c783fb1f86330933960dc213", "b0a9a63d4376542707e06e5fa156177e");
    // The helper configuration carries the file name from the builder configuration;
    // config.sqliteOpenHelperFactory then creates the concrete helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views exist, so both maps are empty. The tracker watches the five table
    // names listed, and Room's Flowable queries re-emit when one of them changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DbCategory","DbScore","word","gen_clue","wordle");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All five deletes share one transaction, so either every table is emptied or, if one fails,
      // none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `DbCategory`");
      _db.execSQL("DELETE FROM `DbScore`");
      _db.execSQL("DELETE FROM `word`");
      _db.execSQL("DELETE FROM `gen_clue`");
      _db.execSQL("DELETE FROM `wordle`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Checkpointing after endTransaction moves the write-ahead log into the main file. VACUUM is
      // skipped while an outer transaction is still open, because SQLite refuses to vacuum inside
      // one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the type converters its implementation declares; Room checks
    // these against the converters given to the builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(LevelDao.class, LevelDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WordDao.class, WordDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(GenClueDao.class, GenClueDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WordleDao.class, WordleDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migrations are defined, so both the spec set and the migration list are empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public LevelDao levelDao() {
    // Double-checked locking: once the DAO exists the fast path skips the lock, and the second
    // check inside synchronized(this) stops two threads from each building one. The other three
    // accessors follow the same pattern.
    if (_levelDao != null) {
      return _levelDao;
    } else {
      synchronized(this) {
        if(_levelDao == null) {
          _levelDao = new LevelDao_Impl(this);
        }
        return _levelDao;
      }
    }
  }

  @Override
  WordDao wordDao() {
    if (_wordDao != null) {
      return _wordDao;
    } else {
      synchronized(this) {
        if(_wordDao == null) {
          _wordDao = new WordDao_Impl(this);
        }
        return _wordDao;
      }
    }
  }

  @Override
  GenClueDao genClueDao() {
    if (_genClueDao != null) {
      return _genClueDao;
    } else {
      synchronized(this) {
        if(_genClueDao == null) {
          _genClueDao = new GenClueDao_Impl(this);
        }
        return _genClueDao;
      }
    }
  }

  @Override
  WordleDao wordleDao() {
    if (_wordleDao != null) {
      return _wordleDao;
    } else {
      synchronized(this) {
        if(_wordleDao == null) {
          _wordleDao = new WordleDao_Impl(this);
        }
        return _wordleDao;
      }
    }
  }
}

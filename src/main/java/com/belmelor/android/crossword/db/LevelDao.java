package com.belmelor.android.crossword.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import io.reactivex.Flowable;

@Dao
public interface LevelDao {
    /**
     * REPLACE overwrites the whole row of that level, including the unlocked flag.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DbLevel level);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<DbLevel> levels);

    @Query("SELECT * FROM DbScore WHERE level = :level")
    DbLevel getByLevel(String level);

    @Query("DELETE FROM DbScore WHERE level = :level")
    void delete(String level);

    /**
     * Changes only a row that already exists; a level with no row stays without one.
     */
    @Query("UPDATE DbScore SET unlocked = 1 WHERE level = :level")
    void makeUnlocked(String level);

    @Query("SELECT * FROM DbScore")
    Flowable<List<DbLevel>> observeScores();

    @Query("SELECT * FROM DbScore")
    List<DbLevel> getAll();

    /**
     * In SQLite LIKE, "_" matches any one character and ASCII letters match regardless of case, so
     * the underscore in "category_file" names is itself a wildcard.
     */
    @Query("SELECT * FROM DbScore WHERE level LIKE :pattern")
    List<DbLevel> getForCategory(String pattern);

    @Query("DELETE FROM DbScore")
    void deleteAll();
}

package com.belmelor.android.crossword.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface WordleDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DbWordle wordle);

    /**
     * A try of -1 keeps a row out of getStats. Resetting keeps the rows, so getUsedWords and
     * getUsedCount still see them.
     */
    @Query("UPDATE wordle SET try = -1")
    void resetStats();

    @Query("DELETE FROM wordle")
    void deleteAll();

    @Query("SELECT * FROM wordle ORDER by time DESC LIMIT :limit")
    List<DbWordle> getUsedWords(int limit);

    @Query("SELECT count(*) FROM wordle")
    int getUsedCount();

    @Query("SELECT * FROM wordle WHERE try != -1 ORDER by time DESC")
    List<DbWordle> getStats();
}

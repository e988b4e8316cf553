package com.belmelor.android.crossword.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/** Disabled clues (meta -1) are left out of the generator's clue lists. */
@Dao
public interface GenClueDao {
    @Query("SELECT * FROM gen_clue")
    List<DbGenClue> getAll();

    /**
     * Returns the disabled clues (meta -1) of this locale.
     */
    @Query("SELECT * FROM gen_clue WHERE locale = :locale AND meta = -1")
    List<DbGenClue> getExceptions(String locale);

    @Query("SELECT * FROM gen_clue WHERE locale = :locale AND meta = 1")
    List<DbGenClue> getFavoriteClues(String locale);

    @Query("SELECT * FROM gen_clue WHERE locale = :locale AND category = 'user'")
    List<DbGenClue> getUserClues(String locale);

    /**
     * REPLACE: a clue with the same word, clue and locale overwrites the stored row, including its
     * time and meta.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DbGenClue clue);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<DbGenClue> clues);

    @Delete
    int delete(DbGenClue clue);

    /**
     * Also removes the favourite and disabled clues of that category.
     */
    @Query("DELETE FROM gen_clue WHERE category = :category AND locale = :locale")
    void delete(String category, String locale);

    @Query("DELETE FROM gen_clue")
    void deleteAll();

    /**
     * Sets the same time on every clue in every locale, whatever its meta.
     */
    @Query("UPDATE gen_clue SET time = :time")
    void activateAllClues(long time);

    @Query("SELECT * FROM gen_clue WHERE word = :word AND clue = :clue AND locale = :locale LIMIT 1")
    DbGenClue get(String word, String clue, String locale);

    @Query("SELECT count(*) FROM gen_clue WHERE locale = :locale")
    int getCluesCount(String locale);

    /**
     * Oldest time first, so the least recently used clues come first; limit caps how many.
     */
    @Query("SELECT * FROM gen_clue WHERE locale = :locale AND meta != -1 ORDER BY time ASC LIMIT :limit")
    List<DbGenClue> getAllForLocale(String locale, int limit);

    @Query("SELECT * FROM gen_clue WHERE locale = :locale AND category = :category AND meta != -1 ORDER BY time ASC LIMIT :limit")
    List<DbGenClue> getCluesForLocale(String locale, int limit, String category);

    /**
     * No order and no limit: every clue of the category that is not disabled.
     */
    @Query("SELECT * FROM gen_clue WHERE locale = :locale AND category = :category AND meta != -1")
    List<DbGenClue> getAllForMask(String locale, String category);
}

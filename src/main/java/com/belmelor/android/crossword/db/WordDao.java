package com.belmelor.android.crossword.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface WordDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DbWord word);

    @Delete
    void delete(DbWord word);

    /**
     * The match is a prefix LIKE, so in SQLite it ignores ASCII case, and any % or _ inside
     * idPrefix acts as a wildcard.
     */
    @Query("DELETE FROM word WHERE id LIKE :idPrefix || '%'")
    void deleteAll(String idPrefix);

    @Query("SELECT * FROM word")
    List<DbWord> getAll();

    @Query("SELECT * FROM word WHERE id = :id")
    List<DbWord> getById(String id);

    @Query("SELECT * FROM word WHERE id LIKE :idPrefix || '%'")
    List<DbWord> getByCategory(String idPrefix);
}

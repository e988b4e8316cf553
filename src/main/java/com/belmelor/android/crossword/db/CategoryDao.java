/*
 * Room data access for the DbCategory table: an RxJava Flowable of all rows ordered by _id,
 * single-row lookups, an update and a batch insert.
 */
package com.belmelor.android.crossword.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import io.reactivex.Flowable;

@Dao
public interface CategoryDao {
    @Query("SELECT * FROM DbCategory ORDER BY _id")
    Flowable<List<DbCategory>> getAll();

    @Query("SELECT * FROM DbCategory where name=:name")
    DbCategory getByName(String name);

    /**
     * Matches the text id column, not the numeric _id key.
     */
    @Query("SELECT * FROM DbCategory where id=:id")
    DbCategory getById(String id);

    @Update
    void update(DbCategory category);

    @Insert
    void insertAll(List<DbCategory> category);
}

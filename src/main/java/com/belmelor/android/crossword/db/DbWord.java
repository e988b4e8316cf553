package com.belmelor.android.crossword.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * A clue edited by the user, kept by Room in the table word. The id is built by
 * CrossDatabase.buildWordId ("lang---category---level").
 */
@Entity(tableName = "word", primaryKeys = {"id", "word"})
public class DbWord {
    // The key is id and word together: one edited clue per word in each level.
    @NonNull
    @ColumnInfo(name = "id")
    public String id;

    @NonNull
    @ColumnInfo(name = "word")
    public String word;

    @NonNull
    @ColumnInfo(name = "clue")
    public String clue;

    public DbWord(@NonNull String id, @NonNull String word, @NonNull String clue) {
        this.id = id;
        this.word = word;
        this.clue = clue;
    }
}

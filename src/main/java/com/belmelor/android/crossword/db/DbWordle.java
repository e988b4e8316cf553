package com.belmelor.android.crossword.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * One played Wordle game, kept by Room in the table wordle. tries is -1 once the stats were reset.
 */
@Entity(tableName = "wordle")
public class DbWordle {
    /**
     * A boxed Long, so a new game's null id lets Room assign one on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public Long id;

    @ColumnInfo(name = "word")
    public String word;

    @ColumnInfo(name = "time")
    public long time;

    @ColumnInfo(name = "win")
    public long win;

    @ColumnInfo(name = "try")
    public long tries;

    public DbWordle() {
    }

    @Ignore
    public DbWordle(String word) {
        this.word = word;
    }
}

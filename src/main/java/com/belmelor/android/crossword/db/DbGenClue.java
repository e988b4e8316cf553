package com.belmelor.android.crossword.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * A clue for the crossword generator, kept by Room in the table gen_clue. The clue text is stored
 * encrypted (see CrossDatabase). time is when the clue was last used, in seconds; meta marks a
 * favourite (1) or a disabled (-1) clue.
 */
@Entity(tableName = "gen_clue", primaryKeys = {"word", "clue", "locale"})
public class DbGenClue {
    // The meta values; the DAO queries treat only -1 as disabled and only 1 as favourite.
    public static final long META_NORMAL = 0L;
    public static final long META_FAVORITE = 1L;
    public static final long META_DISABLED = -1L;

    @NonNull
    @ColumnInfo(name = "word")
    public String word;

    @NonNull
    @ColumnInfo(name = "clue")
    public String clue;

    @NonNull
    @ColumnInfo(name = "locale")
    public String locale;

    @ColumnInfo(name = "time")
    public long time;

    @ColumnInfo(name = "category")
    public String category;

    @ColumnInfo(name = "meta")
    public long meta;

    public DbGenClue(@NonNull String word, @NonNull String clue, @NonNull String locale) {
        this.word = word;
        this.clue = clue;
        this.locale = locale;
    }

    // The copy keeps the key columns, so inserting it with REPLACE overwrites the same row.
    public DbGenClue copy() {
        DbGenClue copy = new DbGenClue(word, clue, locale);
        copy.time = time;
        copy.category = category;
        copy.meta = meta;
        return copy;
    }

    public boolean isFavorite() {
        return meta == META_FAVORITE;
    }

    // Re-enabling sets meta to normal, so a clue disabled and then re-enabled is no longer a
    // favourite.
    public void setDisabled(boolean disabled) {
        meta = disabled ? META_DISABLED : META_NORMAL;
    }
}

package com.belmelor.android.crossword.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Objects;

/**
 * The stored result of one level, kept by Room in the table DbScore under the level's full name
 * ("category_file"). Scores are kept as decimal text.
 */
@Entity(tableName = "DbScore")
public class DbLevel {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "level")
    public String levelName;

    @ColumnInfo(name = "score")
    public String score;

    @ColumnInfo(name = "old_score")
    public String oldScore;

    @ColumnInfo(name = "hints")
    public int hints;

    @ColumnInfo(name = "time")
    public long time;

    @ColumnInfo(name = "unlocked")
    public boolean unlocked;

    /**
     * A null score is stored as NULL and reads back as no score.
     */
    public DbLevel(@NonNull String levelName, Long score, int hints, long time) {
        this.levelName = levelName;
        this.score = score == null ? null : String.valueOf(score);
        this.hints = hints;
        this.time = time;
    }

    public void setScore(long score) {
        this.score = String.valueOf(score);
    }

    /** The score as a number; null when there is none or it is not a number. */
    public Integer getRealScore() {
        return parse(score);
    }

    /**
     * Surrounding blanks are trimmed. " 42 " gives 42; "", "abc" and values outside int range give
     * null, so a long above 2147483647 stored by setScore reads back as null.
     */
    private static Integer parse(String value) {
        if (value == null || value.isEmpty()) return null;
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Compares every column, so two rows for the same level differ once any field changes.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DbLevel)) return false;
        DbLevel other = (DbLevel) o;
        return hints == other.hints && time == other.time && unlocked == other.unlocked
                && levelName.equals(other.levelName) && Objects.equals(score, other.score)
                && Objects.equals(oldScore, other.oldScore);
    }

    @Override
    public int hashCode() {
        return Objects.hash(levelName, score, oldScore, hints, time, unlocked);
    }
}

package com.belmelor.android.crossword.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity
public class DbCategory {
    /**
     * A null _id lets SQLite assign the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public Long _id;

    @ColumnInfo(name = "savedLevelsCount")
    public int savedLevelsCount;

    @ColumnInfo(name = "name")
    public String name;

    @ColumnInfo(name = "id")
    public String id;

    @ColumnInfo(name = "is_local")
    public boolean isLocal;

    @ColumnInfo(name = "solved_count")
    public int solvedCount;

    @ColumnInfo(name = "is_new")
    public boolean isNew;

    @ColumnInfo(name = "have_lock")
    public boolean haveLock;

    @Ignore
    public transient String[] levels;

    /**
     * Rows Room builds always hold 1 here, since neither constructor Room can use sets another
     * value.
     */
    @Ignore
    public transient float rewardMultiplier=1.f;

    public DbCategory() {}

    public DbCategory(String id, String name, int savedLevelsCount, boolean haveLock) {
        this(id, name, savedLevelsCount, haveLock, 1f);
    }

    @Ignore
    public DbCategory(String id, String name, int savedLevelsCount, boolean haveLock, float rewardMultiplier) {
        this.savedLevelsCount = savedLevelsCount;
        this.name = name;
        this.id = id;
        this.isLocal = true;
        this.isNew = false;
        this.haveLock = haveLock;
        this.rewardMultiplier = rewardMultiplier;
    }
}

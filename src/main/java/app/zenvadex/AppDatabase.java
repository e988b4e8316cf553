/*
 * Sets up the Room database behind CrossDatabase and holds static tables of categories, hint
 * packs, colors and a level order. configureDatabase registers twelve migrations that step the
 * schema from version 1 to 13. It also adds an onCreate callback that seeds three category rows
 * into a brand-new database, and it allows a destructive rebuild when no migration path fits. The
 * key strings in the StringPair constants tie these parts together: they are written into the id
 * column, returned by buildCategories and used as keys in CATEGORY_COLORS. insertCategory is
 * inherited from CategoryUtils.
 */
package app.zenvadex;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.belmelor.android.crossword.core.Level;
import com.belmelor.android.crossword.core.LevelInfo;
import com.belmelor.android.crossword.db.CrossDatabase;
import com.belmelor.android.crossword.db.DbCategory;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public abstract class AppDatabase extends CategoryUtils {

    /**
     * Each pair holds the key first, which is stored and matched, and the display name second; the
     * key and the label can differ, as with "quick" shown as "Very Hard".
     */
    private static final StringPair HARD = new StringPair("hard", "Hard");
    private static final StringPair VERY_HARD = new StringPair("quick", "Very Hard");
    private static final StringPair LETTER = new StringPair("letter", "Letter");
    private static final StringPair THEMED = new StringPair("theme", "Themed");


    // Migrations
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The table is rebuilt under a new name and then swapped in, so only the seeded
            // Classic row survives: no rows are copied from the old DbCategory before it is
            // dropped.
            database.execSQL("CREATE TABLE `DbCategory2` (" +
                    "`_id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "`savedLevelsCount` INTEGER NOT NULL, " +
                    "`name` TEXT, " +
                    "`id` TEXT, " +
                    "`is_local` INTEGER NOT NULL, " +
                    "`solved_count` INTEGER NOT NULL)");
            ContentValues values = new ContentValues();
            values.put("id", CLASSIC.key);
            values.put("name", "Classic");
            values.put("savedLevelsCount", 7);
            values.put("solved_count", 0);
            values.put("is_local", true);
            // CONFLICT_IGNORE turns a constraint conflict into a silent no-op instead of an
            // exception that would abort the migration.
            database.insert("DbCategory2", SQLiteDatabase.CONFLICT_IGNORE, values);
            database.execSQL("DROP TABLE `DbCategory`");
            database.execSQL("ALTER TABLE `DbCategory2` RENAME TO `DbCategory`");
        }
    };

    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // DEFAULT 0 is required because SQLite cannot add a NOT NULL column to a table with
            // existing rows unless it has a default.
            database.execSQL("ALTER TABLE `DbCategory` ADD COLUMN `is_new` INTEGER NOT NULL DEFAULT 0");
        }
    };

    private static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            ContentValues values = new ContentValues();
            // The Hard key comes from the same accessor that buildCategories and CATEGORY_COLORS
            // use, so the seeded row matches them.
            values.put("id", getHardCategory().key);
            values.put("name", "Hard");
            values.put("savedLevelsCount", 5);
            values.put("solved_count", 0);
            values.put("is_local", true);
            values.put("is_new", false);
            database.insert("DbCategory", SQLiteDatabase.CONFLICT_IGNORE, values);
        }
    };

    private static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The column must exist before insertCategory runs, because the inserted row may fill
            // have_lock.
            database.execSQL(String.format("ALTER TABLE %s ADD COLUMN have_lock INTEGER NOT NULL DEFAULT 0", "DbCategory"));
            insertCategory(database, EASY.key, EASY.value, 60, true, true, 0);
        }
    };
    /**
     * The migrate bodies read EASY and CLASSIC only when Room runs them, which is after class
     * initialisation, so declaring these after the migrations is harmless.
     */
    static final StringPair EASY = new StringPair("easy", "Easy");
    static final StringPair CLASSIC = new StringPair("classic", "Normal");

    private static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // DbScore holds at most one row per level string, because level is the primary key.
            database.execSQL("CREATE TABLE IF NOT EXISTS `DbScore` (`level` TEXT NOT NULL, `score` TEXT, PRIMARY KEY(`level`))");
        }
    };

    private static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Both columns get DEFAULT 0 so existing score rows stay valid under NOT NULL.
            database.execSQL("ALTER TABLE `DbScore` ADD COLUMN hints INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE `DbScore` ADD COLUMN time INTEGER NOT NULL DEFAULT 0");
        }
    };

    private static final Migration MIGRATION_7_8 = new Migration(7, 8) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE `DbScore` ADD COLUMN `unlocked` INTEGER NOT NULL DEFAULT 0");
        }
    };

    private static final Migration MIGRATION_8_9 = new Migration(8, 9) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE `DbScore` ADD COLUMN `old_score` TEXT");
        }
    };

    private static final Migration MIGRATION_9_10 = new Migration(9, 10) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The composite key lets one id hold many words while each word appears at most once
            // per id.
            database.execSQL("CREATE TABLE IF NOT EXISTS `word` (`id` TEXT NOT NULL, `word` TEXT NOT NULL," +
                    "`clue` TEXT NOT NULL, PRIMARY KEY(`id`, `word`))");
        }
    };

    private static final Migration MIGRATION_10_11 = new Migration(10, 11) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The same word and clue may be stored once per locale. category is the only nullable
            // column.
            database.execSQL("CREATE TABLE IF NOT EXISTS `gen_clue` (`word` TEXT NOT NULL, `clue` TEXT NOT NULL," +
                    "`locale` TEXT NOT NULL, `time` INTEGER NOT NULL, `category` TEXT," +
                    "PRIMARY KEY(`word`, `clue`, `locale`))");
        }
    };

    private static final Migration MIGRATION_11_12 = new Migration(11, 12) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE `gen_clue` ADD COLUMN `meta` INTEGER NOT NULL DEFAULT 0");
        }
    };

    private static final Migration MIGRATION_12_13 = new Migration(12, 13) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `wordle` (`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "`word` TEXT NOT NULL, `time` INTEGER NOT NULL, `win` INTEGER NOT NULL DEFAULT 0," +
                    " `try` INTEGER NOT NULL)");
        }
    };

    /**
     * These accessors return the shared constants, so callers compare keys against the same
     * strings that the migrations stored.
     */
    static StringPair getHardCategory() {
        return HARD;
    }

    static StringPair getLetterCategory() {
        return LETTER;
    }

    static StringPair getVeryHardCategory() {
        return VERY_HARD;
    }

    static StringPair getThemeCategory() {
        return THEMED;
    }

    public static List<DbCategory> getCategories() {
        return buildCategories(null);
    }

    /**
     * Each call builds a new list in a fixed order: easy, classic, hard, letter, very hard,
     * themed. Callers may therefore change the list without affecting later calls.
     */
    public static List<DbCategory> buildCategories(SyncPreferences prefs) {
        List<DbCategory> categories = new ArrayList<>();

        categories.add(new DbCategory(EASY.key, EASY.value, 150, true));
        categories.add(new DbCategory(CLASSIC.key, CLASSIC.value, 99, true, 1.3f));
        categories.add(new DbCategory(getHardCategory().key, getHardCategory().value, 99, true, 1.6f));
        categories.add(new DbCategory(getLetterCategory().key, getLetterCategory().value, 33, true));
        categories.add(new DbCategory(getVeryHardCategory().key, getVeryHardCategory().value, 99, false, 2f));
        categories.add(new DbCategory(getThemeCategory().key, getThemeCategory().value, 52, false, 1.3f));
        return categories;
    }


    /**
     * Store product ids, split into two groups. Each id in either list has an amount in
     * HINT_PACK_AMOUNTS, for example "hints_125" maps to 125.
     */
    public static final List<String> HINT_PACKS_PRIMARY = new ArrayList<String>() {{
        add("hints_50");
        add("hints_125");
        add("hints_250");
        add("hints_900");
    }};
    public static final List<String> HINT_PACKS_SECONDARY = new ArrayList<String>() {{
        add("hints_60");
        add("hints_150");
        add("hints_400");
    }};

    public static final java.util.Map HINT_PACK_AMOUNTS = new HashMap<String, Integer>() {{
        put("hints_50", 50);
        put("hints_60", 60);
        put("hints_125", 125);
        put("hints_150", 150);
        put("hints_250", 250);
        put("hints_400", 400);
        put("hints_900", 900);
    }};
    /**
     * The map is declared raw, so lookups need a cast, as getColorForCategory does.
     */
    public static final java.util.Map CATEGORY_COLORS = new HashMap<String, Integer>() {{
        put(EASY.key, Color.parseColor("#66bb6a"));
        put(CLASSIC.key, Color.parseColor("#6393E5"));
        put(getHardCategory().key, Color.parseColor("#3F51B5"));
        put(getLetterCategory().key, Color.parseColor("#FF9D80"));
        put(getVeryHardCategory().key, Color.parseColor("#763D99"));
        put(getThemeCategory().key, Color.parseColor("#2e7d32"));
    }};


    /**
     * An unknown or null key falls back to one fixed color. For example, "quick" yields #763D99,
     * while any key not in the map yields #1d7dcc.
     */
    public static Integer getColorForCategory(String categoryKey) {
        Integer color = (Integer) CATEGORY_COLORS.get(categoryKey);
        if (color == null) {
            color = Color.parseColor("#1d7dcc");
        }
        return color;
    }

    public static Integer findCategoryInfo(String categoryKey) {
        return null;
    }

    static File getLevelFile(String fileName, Context context) {
        return new File(context.getFilesDir().getAbsolutePath(), "levels" + fileName);
    }

    public static boolean isEasyCategory(Level level) {
        // The constant key is on the left, so a level whose category is null returns false instead
        // of throwing.
        return AppDatabase.EASY.key.equals(level.getCategory());
    }

    public static boolean isLocked(String category) {
        return false;
    }

    public static boolean isFirstEasyLevel(Level level) {
        // Both the category and the file must match exactly: category "easy" with file "01" is not
        // a match.
        return level != null && "easy".equals(level.getCategory()) && "1".equals(level.getFile());
    }

    // Letter levels sort by file name, all others by the numeric level name.
    public static class LevelComparator implements Comparator {
        /**
         * Chooses the mode: the letter category's key selects file-name order, and any other
         * value, including null, selects numeric name order.
         */
        private String categoryName;

        public LevelComparator(String categoryName) {
            this.categoryName = categoryName;
        }


        /**
         * Names are compared as numbers, so "9" sorts before "10", which plain string order would
         * reverse. A name that does not parse counts as 0, so two such names are equal. Letter
         * levels use String.compareTo on the file instead, which is lexicographic.
         */
        public int compareLevels(LevelInfo item1, LevelInfo item2) {
            if (!getLetterCategory().key.equals(this.categoryName)) {
                int result1 = AppUtils.parseIntOrDefault(item1.getName(), 0);
                int result2 = AppUtils.parseIntOrDefault(item2.getName(), 0);
                // The explicit three-way test gives -1, 0 or 1 with no subtraction, so no overflow
                // can occur.
                return result1 < result2 ?
                        -1 :
                        (result1 == result2 ? 0 : 1);
            } else {
                return item1.getFile().compareTo(item2.getFile());
            }
        }

        @Override
        public int compare(Object o1, Object o2) {
            // Comparator is raw, so any element that is not a LevelInfo causes a
            // ClassCastException here.
            return compareLevels((LevelInfo) o1, (LevelInfo) o2);
        }
    }

    public static void configureDatabase(RoomDatabase.Builder<CrossDatabase> builder) {
        // Room chains these steps by their start and end versions, so a version-5 database runs
        // 5→6 through 12→13 in order. A gap in the chain would leave no path.
        builder.addMigrations(MIGRATION_1_2,
                MIGRATION_2_3,
                MIGRATION_3_4,
                MIGRATION_4_5,
                MIGRATION_5_6,
                MIGRATION_6_7,
                MIGRATION_7_8,
                MIGRATION_8_9,
                MIGRATION_9_10,
                MIGRATION_10_11,
                MIGRATION_11_12,
                MIGRATION_12_13
        )
                .addCallback(new RoomDatabase.Callback() {
                    @Override
                    public void onCreate(SupportSQLiteDatabase database) {
                        CategoryUtils.insertCategory(database, EASY.key, EASY.value, 150, false, true, 0);
                        insertCategory(database, CLASSIC.key, CLASSIC.value, 99, false, true, 0);

                        insertCategory(database, getHardCategory().key, getHardCategory().value, 99, false, false, 0);

                    }
                })
                .fallbackToDestructiveMigration();
    }
}

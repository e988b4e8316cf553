/*
 * Looks up categories in the list from AppDatabase.getCategories and inserts category rows into
 * the DbCategory table through a SupportSQLiteDatabase.
 */
package app.zenvadex;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.belmelor.android.crossword.db.DbCategory;

import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class CategoryUtils {

    /**
     * Linear scan that returns the first category with a matching id, or null if none matches.
     */
    public static DbCategory findCategoryById(String p_Id) {
        for (DbCategory cat : AppDatabase.getCategories()) {
            if (cat.id.equals(p_Id)) {
                return cat;
            }
        }
        return null;
    }

    protected static void insertCategory(SupportSQLiteDatabase db, String p_Id, String p_Name, int p_SavedLevelsCount, boolean p_IsNew, boolean p_HaveLock, int p_SolvedCount) {
        ContentValues cv = new ContentValues();
        cv.put("id", p_Id);
        cv.put("name", p_Name);
        cv.put("savedLevelsCount", p_SavedLevelsCount);
        cv.put("solved_count", p_SolvedCount);
        cv.put("is_local", true);
        cv.put("is_new", p_IsNew);
        cv.put("have_lock", p_HaveLock);
        // Inserts into DbCategory, replacing any conflicting row, and always marks the row as local.
        db.insert("DbCategory", SQLiteDatabase.CONFLICT_REPLACE, cv);
    }

    /**
     * Reports every id as unlocked.
     */
    public static boolean isCategoryLocked(String id) {
        return false;
    }

    /**
     * Immutable holder for a key and a value string.
     */
    static class StringPair {
         final String key;
         final String value;

        public StringPair(String p_Key, String p_Value) {
            key = p_Key;
            value = p_Value;
        }
    }
}

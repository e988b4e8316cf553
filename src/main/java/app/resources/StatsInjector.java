package app.resources;

import app.zenvadex.PrefsGameSettings;
import app.zenvadex.SyncPreferences;
import com.belmelor.android.crossword.StatsActivity;
import com.belmelor.android.crossword.db.CrossDatabase;

/**
 * Sets the injected fields of StatsActivity.
 */
public abstract class StatsInjector {
    /**
     * Each call overwrites its field, so injecting twice keeps the last value; no argument is
     * checked for null.
     */
    public static void injectSyncPreferences(StatsActivity instance, SyncPreferences syncPreferences) {
        instance.syncPreferences = syncPreferences;
    }

    public static void injectCrossDatabase(StatsActivity instance, CrossDatabase crossDatabase) {
        instance.crossDatabase = crossDatabase;
    }

    public static void injectPrefs(StatsActivity instance, PrefsGameSettings prefs) {
        instance.prefs = prefs;
    }
}

package crossword.layout;

import app.analytics.AnalyticsHub;
import app.billing.RemoteConfigManager;
import app.zenvadex.PrefsGameSettings;
import app.zenvadex.SyncPreferences;

import com.belmelor.android.crossword.db.CrossDatabase;
import com.belmelor.android.crossword.generator.GeneratorActivity;

/**
 * Each setter writes exactly one field of target and stores the value as given, null included.
 * Nothing else is set up.
 */
public abstract class GeneratorInjector {

    /**
     * Static setters that write GeneratorActivity's injected fields.
     */
    public static void injectCrossDatabase(GeneratorActivity target, CrossDatabase db) {
        target.db = db;
    }

    public static void injectPrefs(GeneratorActivity target, PrefsGameSettings prefs) {
        target.prefs = prefs;
    }

    public static void injectSyncPreferences(GeneratorActivity target, SyncPreferences gamePrefs) {
        target.gamePrefs = gamePrefs;
    }

    public static void injectAnalyticsHub(GeneratorActivity target, AnalyticsHub analyticsWrapper) {
        target.analyticsWrapper = analyticsWrapper;
    }

    public static void injectRemoteConfigManager(GeneratorActivity target, RemoteConfigManager remoteConfig) {
        target.remoteConfig = remoteConfig;
    }
}

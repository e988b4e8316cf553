package app.tour;

import app.analytics.AnalyticsHub;
import app.billing.RemoteConfigManager;
import app.zenvadex.AdsManager;
import app.zenvadex.GridColors;
import app.zenvadex.PrefsGameSettings;
import app.zenvadex.SyncPreferences;
import com.belmelor.android.crossword.db.CrossDatabase;
import com.belmelor.android.crossword.play.PlayActivity;

/**
 * Sets the injected fields of PlayActivity.
 */
public abstract class PlayActivityInjector {
    /**
     * Each method sets one field and returns. None checks for null, so a null argument is stored
     * as it is.
     */
    public static void injectAnalyticsHub(PlayActivity instance, AnalyticsHub analyticsWrapper) {
        instance.analyticsWrapper = analyticsWrapper;
    }

    public static void injectPrefs(PlayActivity instance, PrefsGameSettings prefs) {
        instance.prefs = prefs;
    }

    public static void injectSyncPreferences(PlayActivity instance, SyncPreferences syncPrefs) {
        instance.syncPrefs = syncPrefs;
    }

    public static void injectAdsManager(PlayActivity instance, AdsManager adHelper) {
        instance.adHelper = adHelper;
    }

    /**
     * injectThemeManager takes GridColors and fills colorOptions.
     */
    public static void injectThemeManager(PlayActivity instance, GridColors colorOptions) {
        instance.colorOptions = colorOptions;
    }

    public static void injectCrossDatabase(PlayActivity instance, CrossDatabase db) {
        instance.db = db;
    }

    /**
     * Stored as remoteConfig, unlike remoteConfigManager in the other injectors.
     */
    public static void injectRemoteConfigManager(PlayActivity instance, RemoteConfigManager remoteConfig) {
        instance.remoteConfig = remoteConfig;
    }
}

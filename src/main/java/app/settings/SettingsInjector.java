package app.settings;

import app.analytics.AnalyticsHub;
import app.zenvadex.AdsManager;
import app.zenvadex.GridColors;
import app.zenvadex.PrefsGameSettings;
import app.zenvadex.ZenvaDexManager;
import com.belmelor.android.crossword.db.CrossDatabase;
import com.belmelor.android.crossword.settings.SettingsActivity;

/**
 * Sets the injected fields of SettingsActivity.
 */
public abstract class SettingsInjector {
    public static void injectPrefs(SettingsActivity instance, PrefsGameSettings preferences) {
        instance.preferences = preferences;
    }

    /**
     * Takes GridColors and stores it as colorOptions. Method names here do not match field names,
     * so search by field.
     */
    public static void injectThemeManager(SettingsActivity instance, GridColors colorOptions) {
        instance.colorOptions = colorOptions;
    }

    public static void injectAnalyticsHub(SettingsActivity instance, AnalyticsHub analyticsWrapper) {
        instance.analyticsWrapper = analyticsWrapper;
    }

    /**
     * The ZenvaDexManager is stored as gamesHelper, and the AdsManager below as adHelper.
     */
    public static void injectZenvaDexManager(SettingsActivity instance, ZenvaDexManager gamesHelper) {
        instance.gamesHelper = gamesHelper;
    }

    public static void injectAdsManager(SettingsActivity instance, AdsManager adHelper) {
        instance.adHelper = adHelper;
    }

    public static void injectCrossDatabase(SettingsActivity instance, CrossDatabase db) {
        instance.db = db;
    }
}

package app.settings;

import app.analytics.AnalyticsHub;
import app.zenvadex.PrefsGameSettings;
import com.belmelor.android.crossword.settings.CrossSettingsActivity;

/**
 * Sets the injected fields of CrossSettingsActivity.
 */
public abstract class CrossSettingsInjector {
    /**
     * The method is named for prefs but writes the field preferences; AnalyticsHub goes straight
     * into analyticsHub.
     */
    public static void injectPrefs(CrossSettingsActivity instance, PrefsGameSettings preferences) {
        instance.preferences = preferences;
    }

    public static void injectAnalyticsHub(CrossSettingsActivity instance, AnalyticsHub analyticsHub) {
        instance.analyticsHub = analyticsHub;
    }
}

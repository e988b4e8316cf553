package app.color;

import app.analytics.AnalyticsHub;
import app.billing.RemoteConfigManager;
import app.zenvadex.GridColors;
import app.zenvadex.PrefsGameSettings;
import com.belmelor.android.crossword.theme.SelectColorsActivity;

/**
 * Sets the injected fields of SelectColorsActivity.
 */
public abstract class ColorPickerInjector {
    /**
     * Each setter writes a field of SelectColorsActivity from another package, so those fields
     * must stay public. This one fills themeManager with a GridColors.
     */
    public static void injectThemeManager(SelectColorsActivity instance, GridColors themeManager) {
        instance.themeManager = themeManager;
    }

    public static void injectRemoteConfigManager(SelectColorsActivity instance, RemoteConfigManager remoteConfigManager) {
        instance.remoteConfigManager = remoteConfigManager;
    }

    public static void injectPrefs(SelectColorsActivity instance, PrefsGameSettings prefs) {
        instance.prefs = prefs;
    }

    public static void injectAnalyticsHub(SelectColorsActivity instance, AnalyticsHub analyticsHub) {
        instance.analyticsHub = analyticsHub;
    }
}

package app.dialog;

import app.analytics.AnalyticsHub;
import app.billing.RemoteConfigManager;
import app.zenvadex.AdsManager;
import app.zenvadex.GridColors;
import app.zenvadex.PrefsGameSettings;

/**
 * Sets the injected fields of LevelHost.
 */
public abstract class LevelHostInjector {
    /**
     * The fields are written directly, so they must stay visible to this package.
     */
    public static void injectAdsManager(LevelHost instance, AdsManager adHelper) {
        instance.adHelper = adHelper;
    }

    public static void injectPrefs(LevelHost instance, PrefsGameSettings prefs) {
        instance.prefs = prefs;
    }

    /**
     * This sets colorOptions with a GridColors.
     */
    public static void injectThemeManager(LevelHost instance, GridColors colorOptions) {
        instance.colorOptions = colorOptions;
    }

    public static void injectRemoteConfigManager(LevelHost instance, RemoteConfigManager remoteConfigManager) {
        instance.remoteConfigManager = remoteConfigManager;
    }

    public static void injectAnalyticsHub(LevelHost instance, AnalyticsHub wrapper) {
        // The AnalyticsHub goes into the field named wrapper.
        instance.wrapper = wrapper;
    }
}

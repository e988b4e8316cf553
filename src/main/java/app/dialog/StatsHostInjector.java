package app.dialog;

import app.analytics.AnalyticsHub;
import app.billing.RemoteConfigManager;
import app.zenvadex.AdsManager;
import app.zenvadex.PrefsGameSettings;
import app.zenvadex.ZenvaDexManager;

/**
 * Sets the injected fields of RewardDialog.
 */
public abstract class StatsHostInjector {
    /**
     * This class fills app.dialog.RewardDialog, not the play screen's dialog of the same name.
     */
    public static void injectPrefs(RewardDialog instance, PrefsGameSettings preferences) {
        instance.preferences = preferences;
    }

    public static void injectAnalyticsHub(RewardDialog instance, AnalyticsHub analyticsWrapper) {
        instance.analyticsWrapper = analyticsWrapper;
    }

    /**
     * The ZenvaDexManager goes into the field named gameHelper.
     */
    public static void injectZenvaDexManager(RewardDialog instance, ZenvaDexManager gameHelper) {
        instance.gameHelper = gameHelper;
    }

    public static void injectAdsManager(RewardDialog instance, AdsManager adHelper) {
        instance.adHelper = adHelper;
    }

    public static void injectRemoteConfigManager(RewardDialog instance, RemoteConfigManager remoteConfig) {
        instance.remoteConfig = remoteConfig;
    }
}

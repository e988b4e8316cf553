package app.dialog;

import app.ads.PromoStore;
import app.analytics.AnalyticsHub;
import app.billing.RemoteConfigManager;
import app.zenvadex.PrefsGameSettings;
import app.zenvadex.SyncPreferences;
import app.zenvadex.ZenvaDexManager;

/**
 * Sets the injected fields of WordHost.
 */
public abstract class WordHostInjector {
    public static void injectPrefs(WordHost instance, PrefsGameSettings preferences) {
        instance.preferences = preferences;
    }

    /**
     * The SyncPreferences goes into the field named gameProgress.
     */
    public static void injectSyncPreferences(WordHost instance, SyncPreferences gameProgress) {
        instance.gameProgress = gameProgress;
    }

    public static void injectRemoteConfigManager(WordHost instance, RemoteConfigManager remoteConfig) {
        instance.remoteConfig = remoteConfig;
    }

    public static void injectAnalyticsHub(WordHost instance, AnalyticsHub analyticsWrapper) {
        instance.analyticsWrapper = analyticsWrapper;
    }

    /**
     * This sets promoPrefs with a PromoStore.
     */
    public static void injectWordRepository(WordHost instance, PromoStore promoPrefs) {
        instance.promoPrefs = promoPrefs;
    }

    /**
     * The ZenvaDexManager goes into the field named gamesHelper. All these fields must stay
     * visible to this package.
     */
    public static void injectZenvaDexManager(WordHost instance, ZenvaDexManager gamesHelper) {
        instance.gamesHelper = gamesHelper;
    }
}

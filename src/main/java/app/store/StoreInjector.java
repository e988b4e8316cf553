package app.store;

import app.analytics.AnalyticsHub;
import app.billing.BillingManager;
import app.billing.RemoteConfigManager;
import app.zenvadex.AdsManager;
import app.zenvadex.PrefsGameSettings;
import app.zenvadex.SoundPlayer;
import com.belmelor.android.crossword.store.StoreActivity;

/**
 * Sets the injected fields of StoreActivity.
 */
public abstract class StoreInjector {
    public static void injectPrefs(StoreActivity instance, PrefsGameSettings prefs) {
        instance.prefs = prefs;
    }

    /**
     * The BillingManager is stored as storeHelper. Search by field name, since types and names do
     * not line up.
     */
    public static void injectBillingManager(StoreActivity instance, BillingManager storeHelper) {
        instance.storeHelper = storeHelper;
    }

    public static void injectAnalyticsHub(StoreActivity instance, AnalyticsHub analyticsWrapper) {
        instance.analyticsWrapper = analyticsWrapper;
    }

    public static void injectRemoteConfigManager(StoreActivity instance, RemoteConfigManager remoteConfigManager) {
        instance.remoteConfigManager = remoteConfigManager;
    }

    public static void injectAdsManager(StoreActivity instance, AdsManager adHelper) {
        instance.adHelper = adHelper;
    }

    /**
     * The SoundPlayer is stored as soundHelper, unlike soundPlayer in the other injectors.
     */
    public static void injectSoundPlayer(StoreActivity instance, SoundPlayer soundHelper) {
        instance.soundHelper = soundHelper;
    }
}

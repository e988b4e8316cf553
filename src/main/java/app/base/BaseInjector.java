package app.base;

import app.analytics.AnalyticsHub;
import app.billing.BillingManager;
import app.billing.RemoteConfigManager;
import app.zenvadex.PrefsGameSettings;
import app.zenvadex.SoundPlayer;
import app.zenvadex.ZenvaDexManager;

/**
 * Sets the injected fields of BaseActivity.
 */
public abstract class BaseInjector {
    /**
     * Each setter writes the field directly, so BaseActivity's injected fields must stay visible
     * to this package.
     */
    public static void injectPrefs(BaseActivity instance, PrefsGameSettings prefs) {
        instance.prefs = prefs;
    }

    /**
     * Only screens whose injection includes this service call it; otherwise the field stays null.
     */
    public static void injectZenvaDexManager(BaseActivity instance, ZenvaDexManager zenvaDexManager) {
        instance.zenvaDexManager = zenvaDexManager;
    }

    public static void injectBillingManager(BaseActivity instance, BillingManager billingManager) {
        instance.billingManager = billingManager;
    }

    public static void injectSoundPlayer(BaseActivity instance, SoundPlayer soundPlayer) {
        instance.soundPlayer = soundPlayer;
    }

    public static void injectAnalyticsHub(BaseActivity instance, AnalyticsHub analyticsHub) {
        instance.analyticsHub = analyticsHub;
    }

    public static void injectRemoteConfigManager(BaseActivity instance, RemoteConfigManager remoteConfigManager) {
        instance.remoteConfigManager = remoteConfigManager;
    }
}

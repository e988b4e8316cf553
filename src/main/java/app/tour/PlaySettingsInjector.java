package app.tour;

import app.analytics.AnalyticsHub;
import app.billing.RemoteConfigManager;
import app.zenvadex.AdsManager;
import app.zenvadex.PrefsGameSettings;
import app.zenvadex.SoundPlayer;
import com.belmelor.android.crossword.play.RewardDialog;

/**
 * Sets the injected fields of RewardDialog.
 */
public abstract class PlaySettingsInjector {
    /**
     * All five setters write fields of RewardDialog directly and return nothing.
     */
    public static void injectPrefs(RewardDialog instance, PrefsGameSettings prefs) {
        instance.prefs = prefs;
    }

    /**
     * The AdsManager is stored as adHelper, not adsManager.
     */
    public static void injectAdsManager(RewardDialog instance, AdsManager adHelper) {
        instance.adHelper = adHelper;
    }

    public static void injectRemoteConfigManager(RewardDialog instance, RemoteConfigManager remoteConfigManager) {
        instance.remoteConfigManager = remoteConfigManager;
    }

    public static void injectAnalyticsHub(RewardDialog instance, AnalyticsHub analyticsWrapper) {
        instance.analyticsWrapper = analyticsWrapper;
    }

    public static void injectSoundPlayer(RewardDialog instance, SoundPlayer soundPlayer) {
        instance.soundPlayer = soundPlayer;
    }
}

package app.resources;

import app.billing.RemoteConfigManager;
import app.zenvadex.AdsManager;
import app.zenvadex.PrefsGameSettings;
import app.zenvadex.SoundPlayer;
import app.zenvadex.SyncPreferences;
import com.belmelor.android.crossword.db.CrossDatabase;

/**
 * Sets the injected fields of StatsWidget.
 */
public abstract class StatsWidgetInjector {
    /**
     * Writes the StatsWidget fields directly. They have default visibility, so this class has to
     * stay in the same package.
     */
    public static void injectSoundPlayer(StatsWidget instance, SoundPlayer soundPlayer) {
        instance.soundPlayer = soundPlayer;
    }

    public static void injectPrefs(StatsWidget instance, PrefsGameSettings prefs) {
        instance.prefs = prefs;
    }

    public static void injectSyncPreferences(StatsWidget instance, SyncPreferences syncPreferences) {
        instance.syncPreferences = syncPreferences;
    }

    public static void injectRemoteConfigManager(StatsWidget instance, RemoteConfigManager remoteConfigManager) {
        instance.remoteConfigManager = remoteConfigManager;
    }

    public static void injectCrossDatabase(StatsWidget instance, CrossDatabase crossDatabase) {
        instance.crossDatabase = crossDatabase;
    }

    /**
     * Only a setter: nothing here calls init or loadAds on the manager.
     */
    public static void injectAdsManager(StatsWidget instance, AdsManager adsManager) {
        instance.adsManager = adsManager;
    }
}

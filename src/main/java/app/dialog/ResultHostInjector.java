package app.dialog;

import app.billing.RemoteConfigManager;
import app.zenvadex.AdsManager;
import app.zenvadex.PrefsGameSettings;
import app.zenvadex.ZenvaDexManager;

/**
 * Sets the injected fields of LevelDialogFragment.
 */
public abstract class ResultHostInjector {
    /**
     * This class fills LevelDialogFragment. Its fields must stay visible to this package.
     */
    public static void injectPrefs(LevelDialogFragment instance, PrefsGameSettings prefs) {
        instance.prefs = prefs;
    }

    public static void injectAdsManager(LevelDialogFragment instance, AdsManager adHelper) {
        instance.adHelper = adHelper;
    }

    public static void injectRemoteConfigManager(LevelDialogFragment instance, RemoteConfigManager remoteConfigManager) {
        instance.remoteConfigManager = remoteConfigManager;
    }

    /**
     * The ZenvaDexManager goes into the field named gamesHelper.
     */
    public static void injectZenvaDexManager(LevelDialogFragment instance, ZenvaDexManager gamesHelper) {
        instance.gamesHelper = gamesHelper;
    }
}

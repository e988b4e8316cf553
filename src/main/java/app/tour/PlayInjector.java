package app.tour;

import app.analytics.AnalyticsHub;
import app.billing.RemoteConfigManager;
import app.zenvadex.PrefsGameSettings;
import app.zenvadex.SoundPlayer;
import app.zenvadex.ZenvaDexManager;
import com.belmelor.android.crossword.play.AbstractPlayPresenter;

/**
 * Sets the injected fields of AbstractPlayPresenter.
 */
public abstract class PlayInjector {
    /**
     * Targets AbstractPlayPresenter, so every subclass of the presenter is filled through these
     * setters.
     */
    public static void injectAnalyticsHub(AbstractPlayPresenter instance, AnalyticsHub analyticsWrapper) {
        instance.analyticsWrapper = analyticsWrapper;
    }

    public static void injectSoundPlayer(AbstractPlayPresenter instance, SoundPlayer soundPlayer) {
        instance.soundPlayer = soundPlayer;
    }

    public static void injectPrefs(AbstractPlayPresenter instance, PrefsGameSettings prefs) {
        instance.prefs = prefs;
    }

    /**
     * The ZenvaDexManager is stored as gamesHelper.
     */
    public static void injectZenvaDexManager(AbstractPlayPresenter instance, ZenvaDexManager gamesHelper) {
        instance.gamesHelper = gamesHelper;
    }

    public static void injectRemoteConfigManager(AbstractPlayPresenter instance, RemoteConfigManager remoteConfigManager) {
        instance.remoteConfigManager = remoteConfigManager;
    }
}

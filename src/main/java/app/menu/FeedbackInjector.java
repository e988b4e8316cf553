package app.menu;

import app.analytics.AnalyticsHub;
import app.billing.RemoteConfigManager;
import app.zenvadex.PrefsGameSettings;
import com.belmelor.android.crossword.main.FeedbackActivity;

/**
 * Sets the injected fields of FeedbackActivity.
 */
public abstract class FeedbackInjector {
    /**
     * Each method writes one field and returns. They may run in any order, but all must run before
     * the activity reads these fields.
     */
    public static void injectPrefs(FeedbackActivity instance, PrefsGameSettings prefs) {
        instance.prefs = prefs;
    }

    public static void injectAnalyticsHub(FeedbackActivity instance, AnalyticsHub analyticsHub) {
        instance.analyticsHub = analyticsHub;
    }

    public static void injectRemoteConfigManager(FeedbackActivity instance, RemoteConfigManager remoteConfigManager) {
        instance.remoteConfigManager = remoteConfigManager;
    }
}

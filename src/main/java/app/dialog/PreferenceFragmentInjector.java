package app.dialog;

import app.analytics.AnalyticsHub;
import com.belmelor.android.crossword.db.CrossDatabase;

/**
 * Sets the injected fields of PreferenceFragment.
 */
public abstract class PreferenceFragmentInjector {
    /**
     * The fields database and analytics must stay visible to this package.
     */
    public static void injectCrossDatabase(PreferenceFragment instance, CrossDatabase database) {
        instance.database = database;
    }

    public static void injectAnalyticsHub(PreferenceFragment instance, AnalyticsHub analytics) {
        instance.analytics = analytics;
    }
}

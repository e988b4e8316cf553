package app.start;

import app.menu.MenuHandler;
import app.zenvadex.AdsManager;
import app.zenvadex.SyncPreferences;
import com.belmelor.android.crossword.db.CrossDatabase;
import com.belmelor.android.crossword.ui.start.StartActivity;

/**
 * Sets the injected fields of StartActivity.
 */
public abstract class StartInjector {
    /**
     * Field names differ from the types. AdsManager becomes adHelper and SyncPreferences becomes
     * gamePrefs, the same as in MainInjector.
     */
    public static void injectAdsManager(StartActivity instance, AdsManager adHelper) {
        instance.adHelper = adHelper;
    }

    public static void injectSyncPreferences(StartActivity instance, SyncPreferences gamePrefs) {
        instance.gamePrefs = gamePrefs;
    }

    public static void injectMenuHandler(StartActivity instance, MenuHandler menuHandler) {
        instance.menuHandler = menuHandler;
    }

    public static void injectCrossDatabase(StartActivity instance, CrossDatabase db) {
        instance.db = db;
    }
}

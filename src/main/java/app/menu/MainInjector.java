package app.menu;

import app.zenvadex.AdsManager;
import app.zenvadex.SyncPreferences;
import com.belmelor.android.crossword.db.CrossDatabase;
import com.belmelor.android.crossword.main.MainActivity;

/**
 * Sets the injected fields of MainActivity.
 */
public abstract class MainInjector {
    /**
     * Parameter names follow the activity's fields, not the types: the AdsManager is stored as
     * adHelper and the SyncPreferences as gamePrefs.
     */
    public static void injectAdsManager(MainActivity instance, AdsManager adHelper) {
        instance.adHelper = adHelper;
    }

    public static void injectSyncPreferences(MainActivity instance, SyncPreferences gamePrefs) {
        instance.gamePrefs = gamePrefs;
    }

    public static void injectMenuHandler(MainActivity instance, MenuHandler menuHandler) {
        instance.menuHandler = menuHandler;
    }

    public static void injectCrossDatabase(MainActivity instance, CrossDatabase db) {
        instance.db = db;
    }
}

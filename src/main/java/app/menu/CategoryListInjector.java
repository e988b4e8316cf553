package app.menu;

import app.zenvadex.AdsManager;
import com.belmelor.android.crossword.main.CategoryListActivity;

/**
 * Sets the injected fields of CategoryListActivity.
 */
public abstract class CategoryListInjector {
    /**
     * A plain field write; it has to run before the activity reads adsManager.
     */
    public static void injectAdsManager(CategoryListActivity instance, AdsManager adsManager) {
        instance.adsManager = adsManager;
    }
}

package app.base;

import app.zenvadex.ZenvaDexManager;
import com.belmelor.android.crossword.activities.GoogleGamesAccountActivity;

/**
 * Sets the injected fields of GoogleGamesAccountActivity.
 */
public abstract class GamesAccountHelper {
    /**
     * This writes googleGamesHelper from another package, so that field must stay public.
     */
    public static void injectZenvaDexManager(GoogleGamesAccountActivity instance, ZenvaDexManager googleGamesHelper) {
        instance.googleGamesHelper = googleGamesHelper;
    }
}

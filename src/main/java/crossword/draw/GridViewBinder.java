package crossword.draw;

import com.belmelor.android.crossword.view.GridWordleView;

import app.zenvadex.GridColors;
import app.zenvadex.PrefsGameSettings;

/**
 * Class used to set the dependencies of a {@link GridWordleView}
 */
public abstract class GridViewBinder {

    /**
     * Sets the grid colors of a {@link com.belmelor.android.crossword.view.GridWordleView}
     *
     * @param grid        A Grid view
     * @param drawOptions The grid colors
     */
    public static void injectThemeManager(GridWordleView grid, GridColors drawOptions) {
        // Plain field assignment with no null check; a null here reaches the grid view unchanged.
        grid.drawOptions = drawOptions;
    }

    /**
     * Sets the game settings of a {@link com.belmelor.android.crossword.view.GridWordleView}
     *
     * @param grid              A Grid view
     * @param prefsGameSettings The game settings
     */
    public static void injectPrefs(GridWordleView grid, PrefsGameSettings prefsGameSettings) {
        // Same direct assignment as injectThemeManager, storing the settings object in the grid's
        // prefs field.
        grid.prefs = prefsGameSettings;
    }
}

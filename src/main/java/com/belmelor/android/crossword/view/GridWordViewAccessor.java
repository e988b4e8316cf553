package com.belmelor.android.crossword.view;

import app.zenvadex.GridColors;
import app.zenvadex.PrefsGameSettings;

public abstract class GridWordViewAccessor {

    /**
     * Static setters that write GridWordView's gridColors and settings fields from outside that class.
     */
    public static void injectThemeManager(GridWordView gridView, GridColors gridColors) {
        gridView.gridColors = gridColors;
    }

    public static void injectPrefs(GridWordView gridView, PrefsGameSettings settings) {
        gridView.settings = settings;
    }
}

package com.belmelor.android.crossword.view;

import app.zenvadex.GridColors;
import app.zenvadex.PrefsGameSettings;

public abstract class GridWordViewAccessor {

    /**
     * Static setters that write GridWordView's prefs and settings fields from outside that class.
     */
    public static void injectThemeManager(GridWordView gridView, GridColors prefs) {
        gridView.prefs = prefs;
    }

    public static void injectPrefs(GridWordView gridView, PrefsGameSettings settings) {
        gridView.settings = settings;
    }
}

package com.belmelor.android.crossword.view;

import app.zenvadex.GridColors;
import app.zenvadex.PrefsGameSettings;

public abstract class GridWordViewAccessor {

    /**
     * Static setters that write GridWordView's prefs and settings fields from outside that class.
     */
    public static void setWordState(GridWordView gridView, GridColors prefs) {
        gridView.prefs = prefs;
    }

    public static void setEditState(GridWordView gridView, PrefsGameSettings settings) {
        gridView.settings = settings;
    }
}

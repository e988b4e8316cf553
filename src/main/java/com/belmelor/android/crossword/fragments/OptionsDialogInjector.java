package com.belmelor.android.crossword.fragments;

import app.zenvadex.GridColors;
import app.zenvadex.PrefsGameSettings;

/**
 * Sets the package-private fields of OptionsDialog directly, so it stays in the same package.
 */
public abstract class OptionsDialogInjector {
    public static void setGameSettings(OptionsDialog instance, PrefsGameSettings gameSettings) {
        instance.gameSettings = gameSettings;
    }

    public static void setColorHelper(OptionsDialog instance, GridColors colorHelper) {
        instance.colorHelper = colorHelper;
    }
}

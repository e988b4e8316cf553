/*
 * Static helper that assigns the package-private settings field of an App.
 */
package com.belmelor.android.crossword;

import app.zenvadex.PrefsGameSettings;

public abstract class AppSettingsSetter {
  public static void setSettings( App app, PrefsGameSettings settings ){ 
    app.settings = settings; 
  }
}

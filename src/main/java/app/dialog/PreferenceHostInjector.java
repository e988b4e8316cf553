package app.dialog;

import app.zenvadex.PrefsGameSettings;

/**
 * Sets the injected fields of PreferenceHost.
 */
public abstract class PreferenceHostInjector {
    /**
     * Writes the prefs field directly; it must stay visible to this package.
     */
    public static void injectPrefs(PreferenceHost instance, PrefsGameSettings prefs) {
        instance.prefs = prefs;
    }
}

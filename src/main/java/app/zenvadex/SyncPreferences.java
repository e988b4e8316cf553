/*
 * Wraps the private shared-preferences file "gpg" and its three flags. Keys never written fall
 * back to defaults: auto sync on, generator and online off. Writes use apply, so they are saved
 * asynchronously. The generator can only be switched on here, and online has no setter.
 */
package app.zenvadex;

import android.content.Context;
import android.content.SharedPreferences;

public final class SyncPreferences {
    private final SharedPreferences prefs;

    public SyncPreferences(Context context) {
        prefs = context.getSharedPreferences("gpg", Context.MODE_PRIVATE);
    }

    public boolean isAutoSyncEnabled() {
        return prefs.getBoolean("auto_sync", true);
    }

    public boolean isGeneratorEnabled() {
        return prefs.getBoolean("generator", false);
    }

    public boolean isOnline() {
        return prefs.getBoolean("online", false);
    }

    public void setAutoSyncEnabled(boolean enabled) {
        prefs.edit().putBoolean("auto_sync", enabled).apply();
    }

    public void enableGenerator() {
        prefs.edit().putBoolean("generator", true).apply();
    }
}

/*
 * Keeps the game language in settings and applies it as the JVM default locale. init must run
 * first, since storedLanguage reads and applyLanguage writes the static settings.
 */
package app.zenvadex;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

public abstract class LocaleHelper {
    private static PrefsGameSettings settings;
    private static final String[] languageCodes = {"", "", "", "", "", "", "", "", ""};
    /**
     * Lazily loaded from settings; volatile so a reset in applyLanguage is seen by other threads.
     */
    private static volatile String cachedLanguage = null;

    /**
     * Without a stored language, picks the first code from languageCodes contained in the device
     * language, applies and saves it when non-empty, and returns it.
     */
    public static String currentLanguage() {
        String storedLanguage = storedLanguage();
        if (TextUtils.isEmpty(storedLanguage)) {
            // No stored choice: take the first supported code matching the device language
            Locale locale = Locale.getDefault();
            if (locale != null) {
                String language = locale.getLanguage();
                for (String code : languageCodes) {
                    if (language.contains(code)) {
                        storedLanguage = code;
                        break;
                    }
                }
            }
            if (AppUtils.isNotEmpty(storedLanguage)) {
                applyLanguage(storedLanguage);
            }
        }
        return storedLanguage;
    }

    public static String storedLanguage() {
        // Before init this returns null; once read, the value stays cached until applyLanguage
        // clears it.
        if (cachedLanguage == null && settings != null) {
            cachedLanguage = settings.getLocale();
        }
        return cachedLanguage;
    }

    public static void init( Context context,  PrefsGameSettings appSettings) {
        settings = appSettings;
        String storedLanguage = storedLanguage();
        if (AppUtils.isNotEmpty(storedLanguage)) {
            applyLanguage(storedLanguage);
        }
    }

    public static void applyLanguage( String language) {
        Locale.setDefault(new Locale(language));
        // The cache is cleared rather than set, so the next storedLanguage call rereads the saved
        // value.
        cachedLanguage = null;
        settings.setLocale(language);
    }
}

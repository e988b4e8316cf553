package app.zenvadex;

import android.content.Context;

import com.belmelor.android.crossword.R;

/**
 * Names of the six themes the settings offer; a theme id is its position in R.array.theme_names.
 */
public final class ThemeHelper {
    private ThemeHelper() {
    }

    /**
     * themeId must be a valid index into R.array.theme_names; an id past its end throws.
     */
    public static String getThemeName(Context context, int themeId) {
        return context.getResources().getStringArray(R.array.theme_names)[themeId];
    }
}

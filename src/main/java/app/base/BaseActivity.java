package app.base;

import android.content.res.Resources;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belmelor.android.crossword.R;

import java.util.Calendar;

import javax.inject.Inject;

import app.analytics.AnalyticsHub;
import app.billing.BillingManager;
import app.billing.RemoteConfigManager;
import app.zenvadex.AppDatabase;
import app.zenvadex.LocaleHelper;
import app.zenvadex.PrefsGameSettings;
import app.zenvadex.SoundPlayer;
import app.zenvadex.ZenvaDexManager;

/**
 * Base of the app's screens. The six services are set by BaseInjector only for the screens whose
 * injection includes them (the main screen, the category list and the old start screen); the
 * other screens use only the theme, language and category colour helpers.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * These stay null on screens whose injection does not set them; callers such as HintsCounter
     * check prefs() for null first.
     */
    @Inject PrefsGameSettings prefs;
    @Inject ZenvaDexManager zenvaDexManager;
    @Inject BillingManager billingManager;
    @Inject SoundPlayer soundPlayer;
    @Inject AnalyticsHub analyticsHub;
    @Inject RemoteConfigManager remoteConfigManager;

    /** The style of each theme id, in the order of R.array.theme_names. */
    private static final int[] THEME_STYLES = {R.style.ThemeClassic, R.style.ThemeDark,
            R.style.ThemeOcean, R.style.ThemeForest, R.style.ThemeSand, R.style.ThemeLavender};

    /** The theme id stored in the settings, read and applied when the screen gets its theme. */
    private int themeMode;

    private HintsCounter hintsCounter;

    /**
     * The stored theme is laid over the screen's own theme as soon as the screen gets it, before
     * any view (the play screen makes its window's views before onCreate).
     */
    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        super.onApplyThemeResource(theme, resid, first);
        // The static getter is used because this can run before onCreate, when the injected prefs
        // may not be set yet.
        themeMode = PrefsGameSettings.getThemeStatic();
        // An id outside 0 to 5 throws. With force set to true, the stored style overrides values
        // the screen's own theme already set.
        theme.applyStyle(THEME_STYLES[themeMode], true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count can change while another screen is in front, so it is shown again on every
        // return.
        refreshHints();
    }

    /**
     * A rebuilt menu brings a new hints label, which gets its count once the toolbar shows it.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean result = super.onPrepareOptionsMenu(menu);
        getWindow().getDecorView().post(this::refreshHints);
        return result;
    }

    public int getThemeMode() {
        return themeMode;
    }

    public PrefsGameSettings prefs() {
        return prefs;
    }

    public ZenvaDexManager gamesHelper() {
        return zenvaDexManager;
    }

    public RemoteConfigManager remoteConfig() {
        return remoteConfigManager;
    }

    public AnalyticsHub analytics() {
        return analyticsHub;
    }

    public SoundPlayer getSoundPlayer() {
        return soundPlayer;
    }

    public HintsCounter hintsCounter() {
        // Created once per screen, so one counter holds the one subscription.
        if (hintsCounter == null) {
            hintsCounter = new HintsCounter(this);
        }
        return hintsCounter;
    }

    /**
     * The hints count in the toolbar; null until the options menu holding it is laid out.
     */
    public TextView hintsLabel() {
        return findViewById(R.id.hint_info_text);
    }

    /**
     * Shows the hints count once its label exists.
     */
    public void refreshHints() {
        // This is false until the label is laid out and prefs are injected, so screens without
        // prefs never show a count.
        if (hintsCounter().isReady()) {
            hintsCounter().refresh();
        }
    }

    /**
     * On the first check of a new day the streak grows by one if the previous day's reward was
     * collected, otherwise it starts again at 1, and today's reward becomes collectable. While it
     * is not collected the daily reward dialog is shown (its days stop at 6).
     */
    public void checkDailyReward() {
        Calendar now = Calendar.getInstance();
        // Midnight-to-midnight difference, rounded to whole days, so a 23- or 25-hour day around a
        // clock change still counts as one day. Example: last open yesterday at 23:50, now 00:10,
        // gives 1.
        long days = startOfDay(now.getTimeInMillis()) - startOfDay(prefs.getLastOpenTime());
        days = Math.round(days / (24 * 60 * 60 * 1000.0));
        // For the same day, or a last open time in the future, days is 0 or less and nothing is
        // reset.
        if (days > 0) {
            // Example: counter 3 with yesterday's reward collected gives 4; a skipped day (days 2)
            // or an uncollected reward gives 1.
            int counter = days == 1 && prefs.isDailyRewardCollected() ? prefs.getDailyRewardCounter() + 1 : 1;
            prefs.setDailyRewardCounter(counter);
            prefs.setDailyRewardCollected(false);
            // The last open time moves only when a new day starts.
            prefs.setLastOpenTime(now.getTimeInMillis());
        }
        if (!prefs.isDailyRewardCollected()) {
            // Only the shown day is capped at 6; the stored counter keeps growing.
            showDailyRewardDialog(Math.min(6, prefs.getDailyRewardCounter()));
        }
    }

    /**
     * Midnight of that day in the device's default time zone.
     */
    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Screens that offer the daily reward show its dialog here.
     */
    public void showDailyRewardDialog(int counter) {
    }

    public String getLanguage() {
        return LocaleHelper.currentLanguage();
    }

    public int getCategoryColor(String category) {
        return AppDatabase.getColorForCategory(category);
    }
}

/*
 * Stores game options, progress counters and one-time flags in the default SharedPreferences and
 * exposes them through the GameSettings interface. Setters write with apply(), which queues the
 * disk write, and getters read back with a per-key default. A few boolean defaults come from
 * RemoteConfigManager, so a user's stored choice wins over the remote value. Two BehaviorSubjects
 * publish the hint count and the hide-solved flag. They are seeded in the constructor and updated
 * by the methods that change those keys, so subscribers always get the latest value at once.
 * Compound values such as the last level are stored as one "a;b" string and split on read.
 */
package app.zenvadex;

import io.reactivex.subjects.BehaviorSubject;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.billing.RemoteConfigManager;

import com.belmelor.android.crossword.core.GameSettings;

import android.util.Pair;

import io.reactivex.Observable;

import java.util.Locale;

public final class PrefsGameSettings implements GameSettings {

    /**
     * Static and shared by every instance. The static getters dereference it, so initPreferences
     * or a constructor must run before getThemeStatic, getVersion or setVersion.
     */
    private static SharedPreferences defaultPrefs;
    private final SharedPreferences prefs;
    /**
     * Replays the last hint count to each new subscriber. Only syncHintProgress and
     * addHintsAndPersist with provided=true feed it, so other writes to KEY_HINTS_COUNT stay
     * unseen until a sync.
     */
    private final BehaviorSubject<Integer> hintStore = BehaviorSubject.create();
    private final BehaviorSubject<Boolean> hideSolvedStore = BehaviorSubject.create();

    /**
     * Supplies defaults for the vibration, black-cell and rounded-cell options while the user has
     * not stored a value.
     */
    private final RemoteConfigManager defaults;

    public PrefsGameSettings(Context context, RemoteConfigManager defaults) {
        this.defaults = defaults;

        // The prefs object is created once and then reused, so every instance reads and writes the
        // same store.
        if (defaultPrefs == null) {
            defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        prefs = defaultPrefs;
        // Both subjects are seeded here, so an observer that subscribes right after construction
        // receives a value immediately instead of waiting for the first change.
        syncHintProgress();
        hideSolvedStore.onNext(isHideSolved());
    }

    public static int getThemeStatic() {
        // Reads the same key as getTheme, for callers with no instance.
        return defaultPrefs.getInt("KEY_THEME", 0);
    }

    public static void initPreferences(Context context) {
        // Unlike the constructor, this always replaces the shared object.
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getVersion(int def) {
        return defaultPrefs.getInt("prefs_key_version", def);
    }

    public static void setVersion(int version) {
        defaultPrefs.edit().putInt("prefs_key_version", version).apply();
    }

    public int getSolvedCount() {
        return prefs.getInt("KEY_SOLVED_COUNT", 0);
    }

    public void setHideSolved(boolean value) {
        // The value is written before it is emitted, so an observer that reads isHideSolved in
        // response sees the new value.
        prefs.edit().putBoolean("KEY_HIDE_SOLVED", value).apply();
        hideSolvedStore.onNext(value);
    }

    public void setJumpToFirstEmptyInWordEnd(boolean value) {
        prefs.edit().putBoolean("K_OPT_JTFESAWE", value).apply();
    }

    public int getTheme() {
        return prefs.getInt("KEY_THEME", 0);
    }

    public void setJumpToNextWordAtTheEnd(boolean value) {
        prefs.edit().putBoolean("K_OPT_CWJTNE", value).apply();
    }

    public int getTfbCount() {
        return prefs.getInt("tfbcount", 0);
    }

    public void setKeepScreenOn(boolean value) {
        prefs.edit().putBoolean("k_keepscrn", value).apply();
    }

    public void setLargeFont(boolean value) {
        prefs.edit().putBoolean("k_lrgfnt", value).apply();
    }

    public boolean isTourOnline() {
        return prefs.getBoolean("K_TOURONLINE", false);
    }

    public void setKfExcValue(int level) {
        prefs.edit().putInt("kfexc_v", level).apply();
    }

    public boolean isBuyer() {
        return prefs.getBoolean("K_BUYER", false);
    }

    public void setKfMessages(int val) {
        prefs.edit().putInt("kfmesgs", val).apply();
    }

    public boolean isKeyboardVibro() {
        // The stored user choice wins. The remote value applies only while the key is absent.
        boolean def = defaults.isVibroEnabled();
        return defaultPrefs.getBoolean("pref_key_keyboard_vibro", def);
    }

    public void setLevelForward(String category, int lastLvlNumber) {
        // Stores "category;number", so ("hard", 12) becomes "hard;12". A null or empty category
        // removes the key, and getLevelForward then returns null.
        if (AppUtils.isNotEmpty(category)) {
            prefs.edit().putString("k_lvlsfrwrd", category + ";" + lastLvlNumber).apply();
        } else {
            prefs.edit().remove("k_lvlsfrwrd").apply();
        }
    }

    public boolean isCustomTheme() {
        return prefs.getBoolean("k_custheme", false);
    }

    public void setLocale(String value) {
        prefs.edit().putString("K_LOCALE", value).apply();
    }

    public boolean isDialogShown() {
        return prefs.getBoolean("dlgpsfw", false);
    }

    public void setLockSolvedWords(boolean value) {
        prefs.edit().putBoolean("k_lsw", value).apply();
    }

    public boolean isFeedbackSent() {
        return prefs.getBoolean("feedback_was_sent", false);
    }

    public void markMenuOpened() {
        prefs.edit().putBoolean("KEY_menu_was_opened", true).apply();
    }

    public boolean isFirstPlay() {
        // Defaults to true until markNotFirstPlay stores false.
        return prefs.getBoolean("KEY_FIRST_PLAY", true);
    }

    public void setOptionCmrlns(boolean value) {
        prefs.edit().putBoolean("K_OPT_CMRLNS", value).apply();
    }

    public boolean isHideSolved() {
        return prefs.getBoolean("KEY_HIDE_SOLVED", false);
    }

    public boolean isConsent() {
        // Reads true when the key was never written.
        return prefs.getBoolean("consent", true);
    }

    public void setConsent(boolean consent) {
        prefs.edit().putBoolean("consent", consent).apply();
    }

    public boolean isKeepScreenOn() {
        // Defaults to true, while the setter in setKeepScreenOn shares the same key.
        return prefs.getBoolean("k_keepscrn", true);
    }

    public void markNotFirstPlay() {
        prefs.edit().putBoolean("KEY_FIRST_PLAY", false).apply();
    }

    public boolean isLargeFont() {
        return prefs.getBoolean("k_lrgfnt", false);
    }

    public void setBlackCells(boolean value) {
        prefs.edit().putBoolean("K_OPT_BLACK_C", value).apply();
    }

    public boolean isOptionCmrlns() {
        return prefs.getBoolean("K_OPT_CMRLNS", false);
    }

    public void setRoundedCells(boolean value) {
        prefs.edit().putBoolean("K_OPT_ROUNDED_C", value).apply();
    }

    public boolean isBlackCells() {
        // Uses the remote default only until setBlackCells stores a value.
        boolean def = defaults.isBlackCells();
        return prefs.getBoolean("K_OPT_BLACK_C", def);
    }

    public void setSoundCells(boolean value) {
        prefs.edit().putBoolean("K_OPT_SOUND_C", value).apply();
    }

    public boolean isRoundedCellsDefault() {
        // Uses the remote default only until setRoundedCells stores a value.
        boolean defValue = defaults.isRoundedCells();
        return prefs.getBoolean("K_OPT_ROUNDED_C", defValue);
    }

    public void setSelectFirstEmptyCell(boolean value) {
        prefs.edit().putBoolean("SEL_FIR_EMP_CELL", value).apply();
    }

    public boolean isSoundCells() {
        return prefs.getBoolean("K_OPT_SOUND_C", true);
    }

    public void setSidePanels(boolean value) {
        prefs.edit().putBoolean("k_sidepanels", value).apply();
    }

    public boolean isSound() {
        return prefs.getBoolean("KEY_SOUND", true);
    }

    public void setSkipFilledSquares(boolean value) {
        prefs.edit().putBoolean("K_OPT_CWOKSF", value).apply();
    }

    /**
     * Three states: absent returns the caller's default, otherwise the stored boolean.
     * setUserAllowedPersonalAds(null) goes back to the absent state.
     */
    public Boolean isUserAllowedPersonalAds(Boolean def) {
        return prefs.contains("KEY_IUAPA") ? Boolean.valueOf(prefs.getBoolean("KEY_IUAPA", true)) : def;
    }

    public void setSolvedCount(int i) {
        prefs.edit().putInt("KEY_SOLVED_COUNT", i).apply();
    }

    public boolean isRateWasShown() {
        return prefs.getBoolean("ask_rate_was_was_shown", false);
    }

    public void setSound(boolean value) {
        prefs.edit().putBoolean("KEY_SOUND", value).apply();
    }

    public boolean isOptionZoom() {
        return prefs.getBoolean("KEY_OPTION_ZOOM", true);
    }

    public void setTheme(int v) {
        prefs.edit().putInt("KEY_THEME", v).apply();
    }

    public boolean isMenuOpened() {
        return prefs.getBoolean("KEY_menu_was_opened", false);
    }

    public void markHintPromptShown() {
        prefs.edit().putBoolean("KEY_prompt_hint_was_shown", true).apply();
    }

    public Observable<Boolean> observeHideSolved() {
        // hide() hands out a read-only Observable, so callers can subscribe but cannot push
        // values.
        return hideSolvedStore.hide();
    }

    public void setUserAllowedPersonalAds(Boolean value) {
        if (value != null) {
            prefs.edit().putBoolean("KEY_IUAPA", value).apply();
        } else {
            prefs.edit().remove("KEY_IUAPA").apply();
        }
    }

    public Observable<Integer> getHintProgress() {
        return hintStore.hide();
    }

    public void markAppShared() {
        prefs.edit().putBoolean("APP_SHARE", true).apply();
    }

    public void incrementHintsUsed() {
        // A read-modify-write starting from 0, so the first call stores 1.
        prefs.edit().putInt("HINT_USED_COUNT", prefs.getInt("HINT_USED_COUNT", 0) + 1).apply();
    }

    public void setDailyRewardCounter(int v) {
        prefs.edit().putInt("DAILY_REWARD_COUNTER", v).apply();
    }

    public void setOptionZoom(boolean value) {
        prefs.edit().putBoolean("KEY_OPTION_ZOOM", value).apply();
    }

    public int addHints(int hints) {
        // Always notifies hint observers.
        return addHintsAndPersist(hints, true);
    }

    public void setLastLevel(String category, String file) {
        // Both parts must be non-empty. Otherwise the key is removed and getLastLevel returns
        // null. Locale.ENGLISH keeps the format independent of the device locale.
        if (AppUtils.isNotEmpty(category) && AppUtils.isNotEmpty(file)) {
            String value = String.format(Locale.ENGLISH, "%s;%s", category, file);
            prefs.edit().putString("LAST_LEVEL", value).apply();
        } else {
            prefs.edit().remove("LAST_LEVEL").apply();
        }
    }

    public boolean isSidePanels() {
        return prefs.getBoolean("k_sidepanels", false);
    }

    /**
     * Adds the delta to the stored count (default 5) and writes it back. With 5 stored, a call
     * with 10 stores and returns 15, and a call with -2 gives 3. When provided is false, the value
     * is stored but not emitted until syncHintProgress runs.
     */
    public int addHintsAndPersist(int hints, boolean provided) {
        int newHintsCount = getHintsCount() + hints;
        prefs.edit().putInt("KEY_HINTS_COUNT", newHintsCount).apply();
        if (provided) hintStore.onNext(newHintsCount);
        return newHintsCount;
    }

    public void setLastOpenTime(long time) {
        prefs.edit().putLong("LAST_OPEN_TIME", time).apply();
    }

    public boolean isHintPromptShown() {
        return prefs.getBoolean("KEY_prompt_hint_was_shown", false);
    }

    public void addSolved(int i) {
        // Increments the solved counter, which defaults to 0, by i and stores it under the same
        // key that getSolvedCount and setSolvedCount use.
        prefs.edit().putInt("KEY_SOLVED_COUNT", prefs.getInt("KEY_SOLVED_COUNT", 0) + i).apply();
    }

    public void setSolveLastTime(long time) {
        prefs.edit().putLong("SOLVE_LAST_TIME", time).apply();
    }

    public void syncHintProgress() {
        // Republishes the stored count, so call it after resetHints or a non-notifying
        // addHintsAndPersist to update subscribers.
        hintStore.onNext(getHintsCount());
    }

    public int getAdRewardCount() {
        return prefs.getInt("adrwrdcntr", 0);
    }

    public void setAskUpdateVersion(int version) {
        prefs.edit().putInt("askupdv", version).apply();
    }

    public boolean isAppShared() {
        return prefs.getBoolean("APP_SHARE", false);
    }

    public void setCategoryIndex(int value) {
        prefs.edit().putInt("pref_key_category_index", value).apply();
    }

    public long getAskRateTime() {
        return prefs.getLong("ask_rate_nt", 0);
    }

    public void setTfbCount(int value) {
        prefs.edit().putInt("tfbcount", value).apply();
    }

    public boolean isDailyRewardCollected() {
        // Reads true when never written, so a fresh install counts as already collected.
        return prefs.getBoolean("dailyrwdcollected", true);
    }

    public void resetHints() {
        // Writes 5 without emitting, so observers keep the old count until syncHintProgress.
        prefs.edit().putInt("KEY_HINTS_COUNT", 5).apply();
    }

    public int getDailyRewardCounter() {
        // The counter starts at 1, not 0.
        return prefs.getInt("DAILY_REWARD_COUNTER", 1);
    }

    public void setAdRewardCount(int value) {
        prefs.edit().putInt("adrwrdcntr", value).apply();
    }

    @Override
    public boolean isClearBadWord() {
        return prefs.getBoolean("CLR_IND_WD", false);
    }

    @Override
    public boolean isCustomKeyboard() {
        // Reads through the static object instead of the instance field.
        return defaultPrefs.getBoolean("pref_key_keyboard", true);
    }

    @Override
    public boolean isJumpToFirstEmptyInWordEnd() {
        return prefs.getBoolean("K_OPT_JTFESAWE", false);
    }

    @Override
    public boolean isJumpToNextWordAtTheEnd() {
        return prefs.getBoolean("K_OPT_CWJTNE", false);
    }

    @Override
    public boolean isLockSolvedWords() {
        // Defaults to true, unlike the other word-navigation options, which default to false.
        return prefs.getBoolean("k_lsw", true);
    }

    @Override
    public boolean isSelectFirstEmptyCellOnWordSelection() {
        return prefs.getBoolean("SEL_FIR_EMP_CELL", false);
    }

    @Override
    public boolean isSkipFilledSquaresOnKeyEnter() {
        return prefs.getBoolean("K_OPT_CWOKSF", false);
    }

    public int getDdrdValue() {
        // Returns -1 when the key was never stored.
        return prefs.getInt("DDRD", -1);
    }

    public long getFirstOpenTimeSec() {
        return prefs.getLong("K_FIRST_OPEN_TIME_SEC", 0);
    }

    public void markRateWasShown() {
        prefs.edit().putBoolean("ask_rate_was_was_shown", true).apply();
    }

    public boolean isFullscreen() {
        return prefs.getBoolean("pref_key_fullscreen", false);
    }

    public void setAskRateTime(long value) {
        prefs.edit().putLong("ask_rate_nt", value).apply();
    }

    public String getCategory() {
        return prefs.getString("gen_sp_cat", "");
    }

    public void setBuyer(boolean value) {
        prefs.edit().putBoolean("K_BUYER", value).apply();
    }

    public int getSize() {
        // Both generator size and difficulty default to 2 when unset.
        return prefs.getInt("gen_sp_siz", 2);
    }

    public void setClearBadWord(boolean value) {
        prefs.edit().putBoolean("CLR_IND_WD", value).apply();
    }

    public int getGeneratorDifficulty() {
       return prefs.getInt("gen_sp_df", 2);
    }

    public void setCustomKeyboard(boolean value) {
        prefs.edit().putBoolean("pref_key_keyboard", value).apply();
    }

    public int getHintsCount() {
        // The default of 5 matches the value resetHints writes.
        return prefs.getInt("KEY_HINTS_COUNT", 5);
    }

    public void setKeyboardVibro(boolean value) {
        prefs.edit().putBoolean("pref_key_keyboard_vibro", value).apply();
    }

    public int getHintUsedCount() {
        return prefs.getInt("HINT_USED_COUNT", 0);
    }

    public void setCustomTheme(boolean value) {
        prefs.edit().putBoolean("k_custheme", value).apply();
    }

    public int getKfExcValue() {
        return prefs.getInt("kfexc_v", 0);
    }

    public void setDailyRewardCollected(boolean v) {
        prefs.edit().putBoolean("dailyrwdcollected", v).apply();
    }

    public Pair<String, String> getLastLevel() {
        String string = prefs.getString("LAST_LEVEL", null);
        // Splits the "category;file" value written by setLastLevel into a pair, for example
        // "easy;1" → ("easy", "1"). Returns null when the key is absent or empty.
        return AppUtils.isNotEmpty(string) ? new Pair<>(string.split(";")[0], string.split(";")[1]) : null;
    }

    public void markDialogShown() {
        prefs.edit().putBoolean("dlgpsfw", true).apply();
    }

    public int getKfMessages() {
        return prefs.getInt("kfmesgs", 0);
    }

    public void setDdrdValue(int value) {
        prefs.edit().putInt("DDRD", value).apply();
    }

    public long getLastOpenTime() {
        return prefs.getLong("LAST_OPEN_TIME", 0);
    }

    public void markFeedbackSent() {
        prefs.edit().putBoolean("feedback_was_sent", true).apply();
    }

    public long getSolveLastTime() {
        return prefs.getLong("SOLVE_LAST_TIME", 0);
    }

    public void setFirstOpenTimeSec(long firstOpenTimeSec) {
        prefs.edit().putLong("K_FIRST_OPEN_TIME_SEC", firstOpenTimeSec).apply();
    }

    public int getAskUpdateVersion() {
        return prefs.getInt("askupdv", 0);
    }

    public void setFullscreen(boolean value) {
        prefs.edit().putBoolean("pref_key_fullscreen", value).apply();
    }

    public Pair<String, Integer> getLevelForward() {
        String lvls = prefs.getString("k_lvlsfrwrd", "");
        // The second part goes through parseIntOrDefault, so "hard;x" yields ("hard", 0). An
        // absent key yields null.
        return AppUtils.isNotEmpty(lvls) ? new Pair<>(lvls.split(";")[0], AppUtils.parseIntOrDefault(lvls.split(";")[1], 0)) : null;
    }

    public void setCategory(String category) {
        prefs.edit().putString("gen_sp_cat", category).apply();
    }

    public String getLocale() {
        return prefs.getString("K_LOCALE", null);
    }

    public void setSize(int value) {
        prefs.edit().putInt("gen_sp_siz", value).apply();
    }

    public int getCategoryIndex(int defIndex) {
        // The caller supplies the fallback, which is returned until setCategoryIndex stores a
        // value.
        return prefs.getInt("pref_key_category_index", defIndex);
    }

    public void setGeneratorDifficulty(int value) {
        prefs.edit().putInt("gen_sp_df", value).apply();
    }
}

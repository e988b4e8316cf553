/*
 * Fans out each analytics event to a fixed list of trackers, so callers report once and every
 * backend receives the same call. The constructor builds the list with the AppMetrica reporter
 * first and the Firebase tracker second, and every public method loops over it in that order. Most
 * methods forward their arguments unchanged. A few shape them first, such as building a one-entry
 * map for level unlocks or a short text for hint use. Error and clue-report methods call flush
 * right after forwarding, so those events are not left waiting in a batch.
 */
package app.analytics;

import android.app.Application;
import android.content.Context;

import app.ads.PromoCode;

import app.zenvadex.GridColors;
import app.zenvadex.LocaleHelper;
import app.zenvadex.PrefsGameSettings;

import com.belmelor.android.crossword.core.Level;
import com.belmelor.android.crossword.core.Word;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AnalyticsHub — Hub-паттерн.
 *
 * Хранит список трекеров и делегирует вызовы всем зарегистрированным.
 * Порядок добавления определяет порядок вызова.
 */
public class AnalyticsHub {

    /**
     * Filled only in the constructor and never changed afterwards, so its order fixes the order in
     * which trackers receive each call.
     */
    private final List<AnalyticsTracker> trackers = new ArrayList<>();

    /**
     * Both trackers are built eagerly here, so any setup they do runs when the hub is created; the
     * application serves as the Context each tracker needs.
     */
    public AnalyticsHub(Application application, PrefsGameSettings settings, GridColors gridColors) {
        trackers.clear();
        trackers.add(new AppMetricaReporter(application, settings, gridColors));
        trackers.add(new FirebaseTracker(application, settings));
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────

    public void flush() {
        // Asks each tracker to send what it has queued; the Firebase tracker's onFlush is empty.
        for (AnalyticsTracker t : trackers) t.onFlush();
    }

    // ── Navigation ────────────────────────────────────────────────────────

    public void onScreenOpened(String screenName) {
        for (AnalyticsTracker t : trackers) t.trackScreen(screenName);
    }

    public void setUserProperty(String key, String value) {
        for (AnalyticsTracker t : trackers) t.setUserProperty(key, value);
    }

    // ── Levels ────────────────────────────────────────────────────────────

    public void onLevelSolved(Level level, String category, int hintsOnSolve) {
        for (AnalyticsTracker t : trackers) t.logLevelSolved(level, category, hintsOnSolve);
    }

    public void onLevelGenerated(int size, String seconds, String categories, int difficulty) {
        for (AnalyticsTracker t : trackers) t.logLevelGenerated(size, seconds, categories, difficulty);
    }

    public void onGenerationStart(String word, String pieceWord) {
        for (AnalyticsTracker t : trackers) t.logGenerationStart(word, pieceWord);
    }

    public void reportLevelUnlock(String fullName, String category) {
        Map<String, Object> params = new HashMap<>();
        // The level's full name becomes the key and its category the value, so the event carries
        // one attribute, e.g. level "L5" in category "animals" sends lvl_unlock with {L5=animals}.
        params.put(fullName, category);
        for (AnalyticsTracker t : trackers) t.reportEvent("lvl_unlock", params);
    }

    // ── Hints ─────────────────────────────────────────────────────────────

    public void onHintUsed(int hintsUsed, Word word, Level level) {
        // info stays null when no word is given, and level is then not read here, so a null level
        // goes straight on to the trackers.
        String info = null;
        if (word != null) {
            info = word.getAnswer();
        }
        // Only generated levels get the clue suffix; level must be non-null whenever word is,
        // because its category is read, and the clue for the current language must be non-null
        // too.
        if (word != null && "generator".equals(level.getCategory())) {
            String clue = word.getClue(LocaleHelper.currentLanguage());
            // Appends at most five clue characters: answer "CAT" with clue "Small feline" gives
            // "CAT - Small", while the clue "Pet" gives "CAT - Pet".
            info += " - " + clue.substring(0, Math.min(5, clue.length()));
        }

        for (AnalyticsTracker t : trackers) t.logHintUsed(hintsUsed, level, info);
    }

    public void onHintsConsumed(String hintCount) {
        // The count arrives already as text and is sent as the event's single value.
        for (AnalyticsTracker t : trackers) t.reportEvent("hints_consumed", hintCount);
    }

    public void onNoHintsLeft(Level level) {
        for (AnalyticsTracker t : trackers) t.logNoHintsLeft(level);
    }

    public void onTryGetHint() {
        for (AnalyticsTracker t : trackers) t.logTryGetHint();
    }

    // ── Ads & Rewards ─────────────────────────────────────────────────────

    public void onAdReward(int rewardCount) {
        for (AnalyticsTracker t : trackers) t.logAdReward(rewardCount);
    }

    public void onBadClueReported(String levelName, String word) {
        for (AnalyticsTracker t : trackers) t.logBadClue(levelName, word);
        // Clue reports and errors are flushed at once instead of waiting for the next batch.
        flush();
    }

    public void onDoubleReward(int points) {
        // Points are turned into text so the string overload of reportEvent can carry them.
        for (AnalyticsTracker t : trackers) t.reportEvent("reward_double", String.valueOf(points));
    }

    // ── Words ─────────────────────────────────────────────────────────────

    public void onWordFound(Word word, int lockedCells) {
        for (AnalyticsTracker t : trackers) t.logWordFound(word, lockedCells);
    }

    public void onWordsListOpened(String direction) {
        for (AnalyticsTracker t : trackers) t.logWordsListOpened(direction);
    }

    // ── UI Interactions ───────────────────────────────────────────────────

    public void onBackgroundChanged(boolean isDefaultColor) {
        // true maps to "color" and false to "image", sent as the value of change_bg.
        String evName = (isDefaultColor) ? "color" : "image";
        for (AnalyticsTracker t : trackers) t.reportEvent("change_bg", evName);
    }

    public void onPurchaseClicked(String iapName) {
        for (AnalyticsTracker t : trackers) t.reportEvent("click_buy", iapName);
    }

    public void onAppShared() {
        for (AnalyticsTracker t : trackers) t.reportEvent("App_Share");
    }

    public void onAskFriend() {
        for (AnalyticsTracker t : trackers) t.reportEvent("Ask_Friend");
    }

    public void onContentSelected(Context context, String category, String levelNum) {
        for (AnalyticsTracker t : trackers) t.logContentSelected(context, category, levelNum);
    }

    public void onPromoCodeApplied(PromoCode promoCode) {
        for (AnalyticsTracker t : trackers) t.logPromoCode(promoCode);
    }

    public void onPromoEvent(String value) {
        for (AnalyticsTracker t : trackers) t.reportEvent("Promo", value);
    }

    public void onThemeChanged(String mode) {
        // The mode is passed as both key and value, so the event carries one attribute named after
        // the mode itself, e.g. "dark" set to "dark".
        for (AnalyticsTracker t : trackers) t.logCustomEvent("OnUIThemeChanged", mode, mode);
    }

    public void onHelpButton() {
        for (AnalyticsTracker t : trackers) t.reportEvent("Btn Help");
    }

    public void onLevelDataCleared(String levelName) {
        for (AnalyticsTracker t : trackers) t.reportEvent("lvl_data_clear", levelName);
    }

    // ── Reporting & Events ────────────────────────────────────────────────

    public void onError(String tag, String description) {
        for (AnalyticsTracker t : trackers) t.reportError(tag, description);
        flush();
    }

    /**
     * Generic pass-throughs for events without a dedicated method; names and values reach every
     * tracker unchanged.
     */
    public void onEvent(String eventName) {
        for (AnalyticsTracker t : trackers) t.reportEvent(eventName);
    }

    public void onEventWithValue(String eventName, String message) {
        for (AnalyticsTracker t : trackers) t.reportEvent(eventName, message);
    }

    public void onCustomEvent(String eventName, String key, String value) {
        for (AnalyticsTracker t : trackers) t.logCustomEvent(eventName, key, value);
    }

    // ── Clue reports ──────────────────────────────────────────────────────

    public void onClueTooDifficult(String levelName, String word) {
        for (AnalyticsTracker t : trackers) t.logClueTooDifficult(levelName, word);
        flush();
    }

}

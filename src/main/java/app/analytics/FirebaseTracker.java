/*
 * Sends hub events to Firebase Analytics by turning each call's arguments into a Bundle of
 * parameters, or null when an event has none, and logging it under a fixed or caller-given name.
 * The FirebaseAnalytics instance is obtained once in the constructor and used by every logging
 * method. Flush, screen tracking, clue reports, bad clues, found words and errors have empty
 * bodies, so those calls reach this backend but record nothing. Generic string events keep the
 * caller's name and store the text under the key "value".
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import app.ads.PromoCode;

import app.zenvadex.PrefsGameSettings;
import app.zenvadex.ThemeHelper;

import com.belmelor.android.crossword.core.Level;
import com.belmelor.android.crossword.core.Word;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;
import java.util.Map;

/**
 * FirebaseTracker — обёртка над FirebaseAnalytics.
 */
class FirebaseTracker implements AnalyticsTracker {

    /**
     * Set once in the constructor and only read afterwards.
     */
    private FirebaseAnalytics firebase;
    private final PrefsGameSettings settings;

    FirebaseTracker(Context context, PrefsGameSettings settings) {
        this.firebase = FirebaseAnalytics.getInstance(context);
        this.settings = settings;
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────

    @Override
    public void onFlush() {
    }

    // ── Navigation ────────────────────────────────────────────────────────

    @Override
    public void trackScreen(String screenName) {
    }

    /**
     * Forwarded directly, so key and value must meet Firebase's own rules for user properties.
     */
    @Override
    public void setUserProperty(String key, String value) {
        firebase.setUserProperty(key, value);
    }

    // ── Clue reports ──────────────────────────────────────────────────────

    @Override
    public void logClueTooDifficult(String levelName, String word) {
    }

    // ── Levels ────────────────────────────────────────────────────────────

    @Override
    public void logLevelSolved(Level level, String category, int hintsOnSolve) {
        Bundle data = new Bundle();
        // item_name is "category_level". The default locale is used here, unlike
        // logContentSelected, which fixes ENGLISH.
        data.putString("item_name", String.format("%s_%s", category, level.getName()));
        data.putString("hints", String.valueOf(level.getHintUsed()));
        data.putString("time_seconds", String.valueOf(level.getSeconds()));
        firebase.logEvent("level_solved", data);
    }

    @Override
    public void logLevelGenerated(int size, String seconds, String categories, int difficulty) {
        // Logs only the event name with no parameters; size, time, categories and difficulty are
        // not sent.
        firebase.logEvent("Level_generated", null);
    }

    @Override
    public void logGenerationStart(String word, String pieceWord) {
        // Sends the same name, Level_generated, as logLevelGenerated, with no parameters, so the
        // two calls produce identical Firebase events.
        firebase.logEvent("Level_generated", null);
    }

    // ── Hints ─────────────────────────────────────────────────────────────

    @Override
    public void logHintUsed(int hintsUsed, Level level, String info) {
        // Only the count of hints used is sent; the level and info arguments are dropped.
        Bundle data = new Bundle();
        data.putInt("count", hintsUsed);
        firebase.logEvent("Hint", data);
    }

    @Override
    public void logNoHintsLeft(Level level) {
        Bundle data = new Bundle();
        // With a null level the event is still logged, just without the lvl parameter.
        if (level != null) {
            data.putString("lvl", level.getFullName());
        }
        firebase.logEvent("On_Hints_Zero", data);
    }

    @Override
    public void logTryGetHint() {
        firebase.logEvent("OnTryGetHint", null);
    }

    // ── Ads ───────────────────────────────────────────────────────────────

    @Override
    public void logAdReward(int amount) {
        // Only the event name is sent; the reward amount is not included.
        firebase.logEvent("OnAdReward", null);
    }

    @Override
    public void logBadClue(String levelName, String word) {
    }

    // ── Words ─────────────────────────────────────────────────────────────

    @Override
    public void logWordFound(Word word, int lockedCells) {
    }

    @Override
    public void logWordsListOpened(String direction) {
        Bundle data = new Bundle();
        data.putString("direction", direction);
        firebase.logEvent("ShowWordsListClick", data);
    }

    // ── UI Interactions ───────────────────────────────────────────────────

    @Override
    public void logContentSelected(Context context, String category, String levelNum) {
        // The theme comes from the static settings accessor, not the settings field, and is turned
        // into a name through the given Context.
        int theme = PrefsGameSettings.getThemeStatic();

        Bundle data = new Bundle();
        // The fixed ENGLISH locale keeps the format stable, e.g. category "animals" and levelNum
        // "7" give "animals_7".
        data.putString("item_name", String.format(Locale.ENGLISH, "%s_%s", category, levelNum));
        data.putString("content_type", "level");
        data.putString("theme", ThemeHelper.getThemeName(context, theme));
        firebase.logEvent("select_content", data);
    }

    @Override
    public void logPromoCode(PromoCode promoCode) {
        // promoCode must be non-null, since getCode is called on it without a check.
        Bundle data = new Bundle();
        data.putString("code", promoCode.getCode());
        firebase.logEvent("PromoCode", data);
    }

    // ── Generic events ────────────────────────────────────────────────────

    @Override
    public void logCustomEvent(String event, String key, String value) {
        Bundle data = new Bundle();
        data.putString(key, value);
        firebase.logEvent(event, data);
    }

    @Override
    public void reportEvent(String eventName, Map<String, Object> attributes) {
        Bundle data = new Bundle();
        // Each value is stored as text via String.valueOf, so a null value becomes "null"; e.g.
        // the hub's unlock map {L5=animals} becomes parameter L5="animals". The map itself must be
        // non-null.
        for (String key : attributes.keySet()) {
            data.putString(key, String.valueOf(attributes.get(key)));
        }
        firebase.logEvent(eventName, data);
    }

    @Override
    public void reportEvent(String eventName, String message) {
        Bundle data = new Bundle();
        // The message goes under the fixed key "value", so every string-valued event shares that
        // parameter name.
        data.putString("value", message);
        firebase.logEvent(eventName, data);
    }

    @Override
    public void reportEvent(String eventName) {
        firebase.logEvent(eventName, null);
    }

    /**
     * Errors are not recorded in Firebase.
     */
    @Override
    public void reportError(String source, String message) {
    }
}

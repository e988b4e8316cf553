package app.analytics;

import android.content.Context;

import app.ads.PromoCode;

import com.belmelor.android.crossword.core.Level;
import com.belmelor.android.crossword.core.Word;

import java.util.Map;

/**
 * Internal interface — каждый трекер реализует этот контракт.
 * AnalyticsHub.java хранит List&lt;AnalyticsTracker&gt; и делегирует вызовы.
 *
 * Правило: методы, которые отсутствуют в трекере (напр. FirebaseTracker
 * не нуждается в logClueTooDifficult), реализуются как пустые тела — не throws.
 */
interface AnalyticsTracker {

    // ── Lifecycle ─────────────────────────────────────────────────────────

    /** Сброс событий (Firebase — нет) */
    void onFlush();

    // ── Navigation / Screens ──────────────────────────────────────────────

    void trackScreen(String screenName);

    /**
     * Forwarded by the hub to every tracker in registration order.
     */
    void setUserProperty(String key, String value);

    // ── Clue reports ──────────────────────────────────────────────────────

    /** Default no-op для Firebase */
    void logClueTooDifficult(String levelName, String word);

    // ── Levels ────────────────────────────────────────────────────────────

    void logLevelSolved(Level level, String category, int hintsOnSolve);

    /**
     * Implementations may ignore any of these arguments; the Firebase tracker logs only the event
     * name.
     */
    void logLevelGenerated(int size, String seconds, String categories, int difficulty);

    void logGenerationStart(String word, String pieceWord);

    // ── Hints ─────────────────────────────────────────────────────────────

    void logHintUsed(int hintsUsed, Level level, String info);

    /**
     * The level may be null; trackers have to handle that, as FirebaseTracker does by leaving out
     * the lvl field.
     */
    void logNoHintsLeft(Level level);

    void logTryGetHint();

    // ── Ads ───────────────────────────────────────────────────────────────

    void logAdReward(int amount);

    /**
     * The hub flushes all trackers right after this call, so implementations need not flush it
     * themselves.
     */
    void logBadClue(String levelName, String word);

    // ── Words ─────────────────────────────────────────────────────────────

    void logWordFound(Word word, int lockedCells);

    void logWordsListOpened(String direction);

    // ── UI Interactions ───────────────────────────────────────────────────

    void logContentSelected(Context context, String category, String levelNum);

    void logPromoCode(PromoCode promoCode);

    // ── Generic events ────────────────────────────────────────────────────

    void logCustomEvent(String event, String key, String value);

    /**
     * Values are free-form objects; the Firebase tracker turns each one into a string with
     * String.valueOf.
     */
    void reportEvent(String eventName, Map<String, Object> attributes);

    void reportEvent(String eventName, String message);

    void reportEvent(String eventName);

    void reportError(String source, String message);
}

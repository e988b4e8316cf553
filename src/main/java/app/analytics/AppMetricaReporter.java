/*
 * Sends the game's analytics to AppMetrica. The constructor activates the SDK. Each tracker method
 * turns levels, words and stored settings into an event name plus either a JSON string or an
 * attribute map. Shared helpers sort raw counts into range labels, describe the current background
 * theme, and append version, date, OS, progress and locale details to free text. The static
 * enabled switch makes the reporting methods return at once. Screen, promo-code and early-level
 * events flush the SDK buffer right after reporting so they are delivered without waiting.
 */
package app.analytics;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.belmelor.android.crossword.core.Level;
import com.belmelor.android.crossword.core.Word;

import app.ads.PromoCode;
import app.zenvadex.AppUtils;
import app.zenvadex.GridColors;
import app.zenvadex.LocaleHelper;
import app.zenvadex.PrefsGameSettings;
import logging.Logger;

import io.appmetrica.analytics.AppMetrica;
import io.appmetrica.analytics.AppMetricaConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppMetricaReporter implements AnalyticsTracker {

    /**
     * Master switch read by the constructor and the reporting methods; when false, the SDK is
     * never activated and nothing is sent.
     */
    private static boolean enabled = true;

    private final GridColors theme;

    /**
     * Locale.ENGLISH keeps the yyyy-MM-dd stamp in Latin digits whatever the device language is.
     */
    private final SimpleDateFormat dateFormat;

    private PrefsGameSettings settings;

    AppMetricaReporter(Application context, PrefsGameSettings settings, GridColors theme) {
        this.settings = settings;
        this.theme = theme;

        dateFormat =  new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        // With reporting off, the fields are still set so the helper methods keep working, but the
        // SDK is left inactive.
        if (!enabled) {
            return;
        }

        // Location and crash reporting are turned off, and a session ends after 300 seconds in the
        // background.
        AppMetricaConfig config = AppMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY")
                .withLocationTracking(false)
                .withSessionTimeout(300)
                .withCrashReporting(false)
                .withNativeCrashReporting(false)
                .build();
        AppMetrica.activate(context, config);
        AppMetrica.enableActivityAutoTracking(context);

        // "first_open" is sent only while the settings still mark this as the first play.
        if (settings.isFirstPlay()) {
            AppMetrica.reportEvent("first_open");
        }
    }

    /**
     * Copies the level's letter hints and word hints into two arrays under "hints_l" and
     * "hints_w", keeping their order.
     */
    private void addHintsJson(Level level, JSONObject levelInfo) throws JSONException {
        JSONArray hintsAr = new JSONArray();
        for (String hintCh : level.getHintLetter()) {
            hintsAr.put(hintCh);
        }
        levelInfo.put("hints_l", hintsAr);
        JSONArray hintsWord = new JSONArray();
        for (String hintW : level.getHintWord()) {
            hintsWord.put(hintW);
        }
        levelInfo.put("hints_w", hintsWord);
    }

    /**
     * Adds a bracketed suffix such as "Menu(v: 79, d: <yyyy-MM-dd>, os: <release>, lvls: 12, h: 3,
     * ck: false, l: <locale>)"; if building it throws, the text is returned unchanged.
     */
    private String appendDeviceInfo(String info) {
        StringBuilder sb = new StringBuilder(info);

        try {
            sb.append("(").append("v: ").append(79)
                    .append(", d: ") .append(dateFormat.format(new Date()))
                    .append(", os: ").append(Build.VERSION.RELEASE)
                    .append(", lvls: ").append(settings.getSolvedCount())
                    .append(", h: ").append(settings.getHintsCount())
                    .append(", ck: ").append(settings.isCustomKeyboard())
                    .append(", l: ").append(Locale.getDefault())
                    .append(")");
        } catch (Exception e) {
            return info;
        }

        return sb.toString();
    }

    /**
     * Describes the background: a bundled asset image is named by its path with the asset prefix
     * removed; any other image is reported as "custom"; a colour is used only when no image is
     * set. The theme id and the custom flag are always added.
     */
    private JSONObject buildThemeInfo() throws JSONException {
        JSONObject themeInfo = new JSONObject();
        String backgroundImage = theme.getBackgroundImage();
        Integer backgroundColor = theme.getSavedBackgroundColor();
        if (AppUtils.isNotEmpty(backgroundImage)) {
            if (backgroundImage.startsWith("file:///android_asset/")) {
                themeInfo.put("image", backgroundImage.replace("file:///android_asset/", ""));
            } else {
                themeInfo.put("image", "custom");
            }
        } else if (backgroundColor != null ){
            // The mask drops the alpha byte, so 0xFF336699 becomes "#336699".
            themeInfo.put("color", String.format("#%06X", (0xFFFFFF & backgroundColor)));
        }
        themeInfo.put("id", settings.getTheme());
        themeInfo.put("custom", settings.isCustomTheme());
        return themeInfo;
    }

    /**
     * Buckets a hint count into a label, for example 0 gives "0", 5 gives "4-9" and 150 gives
     * "100-199"; negative counts fall through to "200+".
     */
    private String hintsRange(int hintsUsed) {
        if (hintsUsed == 0) {
            return "0";
        } else if (hintsUsed > 0 && hintsUsed < 4) {
            return "1-3";
        } else if (hintsUsed > 3 && hintsUsed < 10) {
            return "4-9";
        } else if (hintsUsed >= 10 && hintsUsed < 30) {
            return "10-29";
        } else if (hintsUsed >= 30 && hintsUsed < 100) {
            return "30-99";
        } else if (hintsUsed >= 100 && hintsUsed < 200) {
            return "100-199";
        } else {
            return "200+";
        }
    }

    /**
     * Buckets the solved-level count, for example 12 gives "11-15", 101 gives "100-149" and 201
     * gives "200+".
     */
    private String solvedRange(int solved) {
        if (solved == 0) {
            return "0";
        } else if (solved > 0 && solved < 6) {
            return "1-5";
        } else if (solved > 5 && solved <= 10) {
            return "6-10";
        } else if (solved > 10 && solved <= 15) {
            return "11-15";
        } else if (solved > 15 && solved <= 25) {
            return "16-25";
        } else if (solved > 25 && solved <= 100) {
            return "26-100";
        } else if (solved > 100 && solved < 150) {
            return "100-149";
        } else if (solved > 149 && solved <= 200) {
            return "150-200";
        } else {
            return "200+";
        }
    }

    /**
     * Buckets whole minutes: 3 gives "1-5", 7 gives "5-10", 45 gives "30-60" and anything above 60
     * gives "61+".
     */
    private String minutesRange(int minutes) {
        if (minutes == 0) {
            return "0";
        } else if (minutes >= 1 && minutes <= 5) {
            return "1-5";
        } else if (minutes > 5 && minutes < 11) {
            return "5-10";
        } else if (minutes > 10 && minutes <= 30) {
            return "11-30";
        } else if (minutes > 30 && minutes <= 60) {
            return "30-60";
        } else {
            return "61+";
        }
    }

    /**
     * Builds {tag: {value: prefix}}, so ("L1", "APPLE", "Clue_bad") becomes
     * {"Clue_bad":{"L1":"APPLE"}}, and sends it as a "Feedback" event.
     */
    private void reportFeedback(String value, String prefix, String tag) {
        if (!enabled) {
            return;
        }

        String feedback = null;
        try {
            JSONObject jsonClue = new JSONObject();
            JSONObject jsonError = new JSONObject();
            jsonError.put(value, prefix);
            jsonClue.put(tag, jsonError);
            feedback = jsonClue.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If JSON building failed, the event is still sent, with a null attribute string.
        AppMetrica.reportEvent("Feedback", feedback);
    }

    @Override
    public void logHintUsed(int hintUsed, Level level, String word) {
        if (!enabled) {
            return;
        }

        String hintInfo = null;
        if (level != null) {
            try {
                JSONObject hintWordInfo = new JSONObject();
                JSONObject puzzleInfo = new JSONObject();
                JSONObject hintInfoJson = new JSONObject();
                // The hint count appears both as a key mapped to the word and under "count".
                hintInfoJson.put(String.valueOf(hintUsed), word);
                hintInfoJson.put("word", word);
                hintInfoJson.put("count", hintUsed);

                // Generated levels have no file key, so their hint data sits directly under
                // "generator"; other levels nest it as {category: {file: data}}.
                if ("generator".equals(level.getCategory())) {
                    hintWordInfo.put(level.getCategory(), hintInfoJson);
                } else {
                    puzzleInfo.put(level.getFile(), hintInfoJson);
                    hintWordInfo.put(level.getCategory(), puzzleInfo);
                }
                hintInfo = hintWordInfo.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A null level still produces an "On Hint" event, with no attributes.
        AppMetrica.reportEvent("On Hint", hintInfo);
    }

    @Override
    public void onFlush() {
        if (!enabled) {
            return;
        }
        AppMetrica.sendEventsBuffer();
    }

    @Override
    public void logTryGetHint() {
    }

    @Override
    public void logNoHintsLeft(Level level) {
    }

    @Override
    public void logClueTooDifficult(String levelName, String word) {
        // The level name becomes the inner JSON field and the word its content under
        // "Clue_too_difficult".
        reportFeedback(levelName, word,  "Clue_too_difficult");
    }

    @Override
    public void trackScreen(String name) {
        if (!enabled) {
            return;
        }

        // Screen names go out as a "Feedback" event carrying device info, and are flushed at once.
        if (name != null) {
            String screen = appendDeviceInfo(name);
            Map<String, Object> params = new HashMap<>();
            params.put("value", screen);
            AppMetrica.reportEvent("Feedback", params);
            onFlush();
        }
    }

    @Override
    public void logLevelSolved(Level level, String category, int hintsOnSolve) {
        if (!enabled) {
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        try {
            JSONObject solvedLevel = new JSONObject();
            JSONObject levelInfo = new JSONObject();
            JSONObject levelInfoData = new JSONObject();
            // The range label is computed once and reused for both the nested level data and the
            // separate "hints_range" map.
            String hintsUsedRange = hintsRange(level.getHintUsed());
            levelInfoData.put("hints_range", hintsUsedRange);
            levelInfoData.put("hints_on_solve", hintsRange(hintsOnSolve));
            // Integer division truncates, so 359 seconds is 5 minutes, which falls in "1-5".
            levelInfoData.put("mins_range", minutesRange(level.getSeconds() / 60));
            addHintsJson(level, levelInfoData);
            levelInfo.put(level.getFile(), levelInfoData);
            solvedLevel.put(category, levelInfo);
            params.put("level", solvedLevel);

            JSONObject hintsRangeJson = new JSONObject();
            JSONObject levelReq = new JSONObject();
            levelReq.put(level.getFile(), hintsUsedRange);
            hintsRangeJson.put(category, levelReq);
            params.put("hints_range", hintsRangeJson);

            // The solved count is sent both as a bucket and as the exact number.
            params.put("solved_range", solvedRange(settings.getSolvedCount()));
            params.put("solved_counter", settings.getSolvedCount());
            params.put("watched_ads", settings.getAdRewardCount());
            params.put("theme", buildThemeInfo());

        } catch (JSONException e) {
            // A JSON failure leaves params holding only the entries added before it, and the event
            // is still sent.
            Logger.logException(e);
        }
        AppMetrica.reportEvent("on level solve", params);
    }

    @Override
    public void logAdReward(int amount) {
        String adRewardCount = String.valueOf(amount);
        // Counts of 1 or less are sent as the plain number; larger counts are grouped, for example
        // 4 gives "2-5" and 30 gives "21..50".
        if(amount > 1){
            if(amount < 6){
                adRewardCount = "2-5";
            }else if(amount < 21){
                adRewardCount = "6..20";
            }else if(amount < 51){
                adRewardCount = "21..50";
            }else{
                adRewardCount = "51..";
            }
        }
        Logger.log("onAdReward " + adRewardCount);

        // No enabled check is needed here, because reportEvent performs it.
        reportEvent("OnAdReward", adRewardCount);
    }

    @Override
    public void logLevelGenerated(int size, String seconds, String categories, int difficulty) {
        if (!enabled) {
            return;
        }

        String levelGen = null;
        try {
            JSONObject jesonLevel = new JSONObject();
            jesonLevel.put("time", seconds);
            jesonLevel.put("cat", categories);
            jesonLevel.put("size", size);
            jesonLevel.put("difficulty", difficulty);
            levelGen = jesonLevel.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shares the "Level_generated" event name with logGenerationStart; the two are told apart
        // only by their JSON shape.
        AppMetrica.reportEvent("Level_generated", levelGen);
    }

    @Override
    public void setUserProperty(String name, String value) {
    }

    @Override
    public void logContentSelected(Context context, String category, String levelNum) {
        if (!enabled) {
            return;
        }

        int level = AppUtils.parseIntOrDefault(levelNum, -1);
        // Only parsed values up to 5 are reported, other than the -1 used when parsing fails, so
        // later levels produce no start event.
        if (level != -1 && level <= 5) {
            Map<String, Object> params = new HashMap<String, Object>();
            try {
                JSONObject levelStart = new JSONObject();
                JSONObject values = new JSONObject();
                JSONObject hintsValues = new JSONObject();
                hintsValues.put("hints_total_used", settings.getHintUsedCount());
                hintsValues.put("hints_current", settings.getHintsCount());
                // Hint totals are nested as {category: {levelNum: {...}}}, keyed by the original
                // string rather than the parsed number.
                values.put(levelNum, hintsValues);
                levelStart.put(category, values);
                params.put("LEVEL", levelStart);
                params.put("theme", buildThemeInfo());
            } catch (JSONException e) {
                Logger.logException(e);
            }
            AppMetrica.reportEvent("on START PLAY", params);
            AppMetrica.sendEventsBuffer();
        }
    }

    @Override
    public void logBadClue(String levelName, String word) {
        reportFeedback(levelName, word, "Clue_bad");
    }

    @Override
    public void logWordFound(Word word, int lockedCells) {
        if (!enabled) {
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        String locale = LocaleHelper.currentLanguage();
        String clue = word.getClue(locale);
        // The answer is paired with at most the first five characters of its clue in the current
        // language, for example "APPLE - A fru".
        String wrdTask = word.getAnswer() + " - " + clue.substring(0, Math.min(clue.length(), 5));
        // The locked-cell count is used as the attribute key, so the value is grouped by that
        // count.
        params.put(String.valueOf(lockedCells), wrdTask);
        AppMetrica.reportEvent("GenWordSolved", params);
    }

    @Override
    public void logCustomEvent(String event, String param, String value) {
        if (!enabled) {
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put(param, value);
        AppMetrica.reportEvent(event, params);
    }

    @Override
    public void logGenerationStart(String locale, String choice) {
        if (!enabled) {
            return;
        }

        String levelStart = null;
        try {
            JSONObject jesonLevel = new JSONObject();
            // The locale is the JSON key and the user's choice its value.
            jesonLevel.put(locale, choice);
            levelStart = jesonLevel.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppMetrica.reportEvent("Level_generated", levelStart);
    }

    @Override
    public void logPromoCode(PromoCode promoCode) {
        if (!enabled) {
            return;
        }

        // The code is sent under "value", then flushed straight away.
        reportEvent("PromoCode", promoCode.getCode());
        onFlush();
    }

    @Override
    public void logWordsListOpened(String direction) {
        if (!enabled) {
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("direction", direction);
        AppMetrica.reportEvent("ShowWordsListClick", params);
    }

    @Override
    public void reportError(String error, String message) {
        if (!enabled) {
            return;
        }
        // Both a message and an error key are required, and the event is sent only when the JSON
        // text is non-empty.
        if (message != null) {
            String params = null;
            if (error != null) {
                try {
                    JSONObject errorValues = new JSONObject();
                    // The message is extended with device details before it is stored under the
                    // error key.
                    errorValues.put(error, appendDeviceInfo(message));
                    params = errorValues.toString();
                } catch (JSONException e) {
                    Logger.logError(e, "reportError");
                }
                if (AppUtils.isNotEmpty(params)) {
                    AppMetrica.reportEvent("Feedback", params);
                }
            }
        }
    }

    @Override
    public void reportEvent(String event) {
        if (!enabled) {
            return;
        }

        AppMetrica.reportEvent(event);
    }

    @Override
    public void reportEvent(String event, String message) {
        if (!enabled) {
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("value", message);
        AppMetrica.reportEvent(event, params);
    }

    @Override
    public void reportEvent(String event, Map params) {
        if (!enabled) {
            return;
        }

        // The map is handed to the SDK as given, with no wrapping under "value".
        AppMetrica.reportEvent(event, params);
    }
}

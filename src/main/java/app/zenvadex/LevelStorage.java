/*
 * Reads, writes, moves and deletes crossword level JSON, combining bundled assets under
 * levels_<category> with saved per-category files. Reads try the saved file first, decrypting it
 * with Cipher or accepting plain JSON, and may fall back to the asset. Parsed text becomes
 * LevelData via Gson, while progress figures are pulled from the raw JSON into LevelInfo builders.
 * setContext must be called before any file or asset access, and the parse, save, delete and merge
 * methods lock on the class monitor.
 */
package app.zenvadex;

import timber.log.Timber;

import app.billing.Cipher;

import android.content.Context;
import android.system.ErrnoException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import com.belmelor.android.crossword.App;
import com.belmelor.android.crossword.core.Level;
import com.belmelor.android.crossword.core.LevelData;
import com.belmelor.android.crossword.core.LevelInfo;
import com.belmelor.android.crossword.db.DbCategory;
import com.belmelor.android.crossword.db.DbLevel;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LevelStorage {
    /**
     * Null until setContext; asset listing, level file lookup and the no-space analytics call all
     * go through it.
     */
    private static Context appContext;

    /**
     * Reloads a saved level and sets its "name" field to the file name, so a renamed file carries
     * its new name; a missing file is skipped and any error is only logged.
     */
    private static void rewriteLevelName(String category, String file) {
        try {
            String json = readLevelJson(category, file + ".json");
            if (json == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject(json);
            jsonObject.put("name", file);
            AppUtils.saveJson(file, category, jsonObject.toString());
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Deletes each category's saved-level directory with everything in it.
     */
    public static void migrateCategories(Context context) {
        for (DbCategory category : AppDatabase.getCategories()) {
            AppUtils.deleteRecursively(AppDatabase.getLevelFile(category.id, context));
        }
    }

    /**
     * Builds one LevelInfo.Builder per .json file in the levels_<category> asset folder, keyed by
     * the name without extension and kept in listing order. An exception stops the scan, and the
     * entries gathered so far are returned.
     */
    public static Map<String, LevelInfo.Builder> loadAssetLevelInfos( String category) {
        Map<String, LevelInfo.Builder> infos = new LinkedHashMap<>();
        try {
            String dir = "levels_" + category;
            for (String file : appContext.getAssets().list(dir)) {
                if (file.endsWith(".json")) {
                    LevelInfo.Builder builder = buildLevelInfo(readAssetJson(dir, file), file);
                    // buildLevelInfo yields null only when isValidLevel rejects the JSON.
                    if (builder != null) {
                        infos.put(builder.getFile(), builder);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    static boolean isValidLevel( String language, JSONObject o) {
        return true;
    }

    public static LevelData loadLevel( String name,  String category,  String language) throws IOException {
        return loadLevelData(name, category, language, true);
    }

    public static synchronized LevelData loadLevelData( String file,  String category,  String language, boolean useBackup) throws IOException {
        synchronized (LevelStorage.class) {
            String str = file + ".json";
            // Saved progress wins over the bundled copy; with useBackup false a missing save
            // reaches parseLevel as null and gives null.
            String jsonTxt = readLevelJson(category, str);
            // Fall back to the bundled asset, preferring the language-specific one
            if (TextUtils.isEmpty(jsonTxt) && useBackup) {
                if (AppUtils.isNotEmpty(language)) {
                    // The language suffix goes after the extension: file "7" with language "de"
                    // looks up "7.json_de".
                    jsonTxt = readAssetJson("levels_" + category, str + "_" + language);
                }
                if (TextUtils.isEmpty(jsonTxt)) {
                    jsonTxt = readAssetJson("levels_" + category, str);
                }
            }
            LevelData parseLevel = parseLevel(jsonTxt);
            if (parseLevel != null) {
                // Overwrites whatever file value the JSON carried with the requested name.
                parseLevel.file = file;
            }
            return parseLevel;
        }
    }

    /**
     * Like loadLevelData but reads only the bundled asset, ignoring saved progress.
     */
    public static synchronized LevelData loadAssetLevel( String file,  String category) {
        LevelData data;
        synchronized (LevelStorage.class) {
            String str = file + ".json";
            data = parseLevel(readAssetJson("levels_" + category, str));
            if (data != null) {
                data.file = file;
            }
        }
        return data;
    }

    /**
     * Merges asset infos with saved progress: each builder gets percentage and word counts from
     * the saved file if there is one, plus the icon URL and category. The result keeps asset
     * listing order, and levels that exist only as saved files are left out.
     */
    public static synchronized Map<String, LevelInfo> loadLevelInfos( String category) {
        Map<String, LevelInfo> hashMap;
        synchronized (LevelStorage.class) {
            Map<String, LevelInfo.Builder> loadAssetLevelInfos = loadAssetLevelInfos(category);
            hashMap = new LinkedHashMap<>(loadAssetLevelInfos.size());
            for (LevelInfo.Builder builder : loadAssetLevelInfos.values()) {
                loadSavedInfo(category, builder.getFile() + ".json", builder);
                builder.setImageUrl(LevelStorage.imageUrl(category, builder.getFile()));
                builder.setCategory(category);
                hashMap.put(builder.getFile(), builder.build());
            }
        }
        return hashMap;
    }

    /**
     * Copies progress from a saved file into the builder; without a saved file the builder keeps
     * its asset values.
     */
    private static void loadSavedInfo( String category,  String file,  LevelInfo.Builder builder) {
        int round;
        String str = null;
        try {
            str = readLevelJson(category, file);
            if (!TextUtils.isEmpty(str)) {
                JSONObject jSONObject = new JSONObject(str);
                int optInt = jSONObject.optInt("percentage", 0);
                int optInt2 = jSONObject.optInt("solvedCount");
                JSONArray jSONArray = jSONObject.getJSONArray("words_hor");
                JSONArray jSONArray2 = jSONObject.getJSONArray("words_ver");
                int length = jSONArray.length() + jSONArray2.length();
                // A stored percentage of 0 with solved words is recomputed by integer division,
                // e.g. 7 of 30 words gives 700 / 30 = 23. With zero total words and a positive
                // solvedCount the division throws ArithmeticException, which the generic catch
                // only logs.
                if (optInt == 0 && optInt2 > 0) {
                    round = Math.round((optInt2 * 100) / length);
                } else {
                    round = optInt;
                }
                builder.setPercentage(round);
                builder.setTotalWords(length);
                builder.setSolvedWords(optInt2);
            }
        } catch (JSONException e) {
            Timber.e(e, "loadSavedInfo %s %s", file, str);
            File levelFile = AppDatabase.getLevelFile(category, appContext);
            new File(levelFile, file).delete();
        } catch (Exception e2) {
            Timber.e(e2, "loadSavedInfo %s %s", file, str);
        }
    }

    /**
     * Reads progress from the saved file alone, returning null when there is none or when parsing
     * or the word arrays fail. Unlike loadSavedInfo it never deletes the file, and IOException
     * from reading propagates.
     */
    public static LevelInfo loadLevelInfo(String category, String file) throws IOException {
        int round;
        String readLevelJson = readLevelJson(category, file + ".json");
        if (AppUtils.isNotEmpty(readLevelJson)) {
            LevelInfo.Builder builder = new LevelInfo.Builder();
            try {
                builder.setName(file);
                builder.setFile(file);
                builder.setCategory(category);
                JSONObject jSONObject = new JSONObject(readLevelJson);
                // Replaces the file-based default name with the JSON "name" value, even when that
                // key is missing.
                builder.setName(jSONObject.optString("name"));
                int optInt = jSONObject.optInt("percentage", 0);
                int optInt2 = jSONObject.optInt("solvedCount");
                JSONArray jSONArray = jSONObject.getJSONArray("words_hor");
                JSONArray jSONArray2 = jSONObject.getJSONArray("words_ver");
                int length = jSONArray.length() + jSONArray2.length();
                if (optInt == 0 && optInt2 > 0) {
                    // Same recomputation as loadSavedInfo: integer division, so 1 of 3 words gives
                    // 33.
                    round = Math.round((optInt2 * 100) / length);
                } else {
                    round = optInt;
                }
                builder.setPercentage(round);
                builder.setTotalWords(length);
                builder.setSolvedWords(optInt2);
                return builder.build();
            } catch (Exception e) {
                Timber.e(e, e.getMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * E.g. category "easy" and file "12" point at icons_easy/12.png in the app assets.
     */
    public static String imageUrl( String category,  String file) {
        return String.format("file:///android_asset/icons_%s/%s.png", category, file);
    }

    /**
     * Null input and JSON that Gson rejects both give null; rejected text is logged in full.
     */
    static LevelData parseLevel( String s) {
        if (s != null) {
            try {
                return new Gson().fromJson(s, LevelData.class);
            } catch (JsonSyntaxException e) {
                Timber.w(e, s);
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the decrypted text when it parses as a JSON object, otherwise the raw asset text
     * unchanged, so plain-JSON assets are accepted too; the raw text itself is not checked.
     */
    static String readAssetJson( String dir,  String file) {
        String readAssetString = AppUtils.readAssetString(String.format("%s/%s", dir, file));
        try {
            String decrypt = Cipher.decrypt(readAssetString);
            new JSONObject(decrypt);
            return decrypt;
        } catch (Exception e) {
            Timber.w(e, "readAssetLevelJson: failed to make json from decrypted string %s %s", dir, file);
            return readAssetString;
        }
    }

    // Saved files may be encrypted or plain JSON; files that are neither are deleted
    public static String readLevelJson(String category, String file) throws IOException {
        File levelFile = AppDatabase.getLevelFile(category, appContext);
        String readFileIfExists = AppUtils.readFileIfExists(levelFile, file);
        if (readFileIfExists != null) {
            try {
                // Spaces are removed only for the decryption attempt; the plain-JSON check below
                // uses the text as read.
                String decrypt = Cipher.decrypt(readFileIfExists.replace(" ", ""));
                new JSONObject(decrypt);
                return decrypt;
            } catch (Exception e) {
                try {
                    new JSONObject(readFileIfExists);
                    return readFileIfExists;
                } catch (JSONException e2) {
                    // Content that is neither decryptable JSON nor plain JSON is deleted, so the
                    // next read finds no save.
                    new File(levelFile, file).delete();
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Cuts at the first ".json", e.g. "12.json" gives "12"; callers pass only names containing it,
     * since a missing extension makes substring throw.
     */
    private static String stripExtension( String s) {
        return s.substring(0, s.indexOf(".json"));
    }

    public static synchronized void deleteLevel(Level level) {
        synchronized (LevelStorage.class) {
            deleteFile(level.getFile(), level.getCategory());
        }
    }

    /**
     * Removal goes through AppUtils.deleteJson; failures are logged, never thrown.
     */
    public static synchronized void deleteFile( String file,  String category) {
        synchronized (LevelStorage.class) {
            try {
                AppUtils.deleteJson(file, category);
            } catch (Exception e) {
                Timber.e(e, "deleteFile");
            }
        }
    }

    /**
     * Renames a saved level within one category.
     */
    static boolean moveLevelFile( Context context,  String level1,  String category, String name) {
        return moveFile(context, level1, category, name, category);
    }

    /**
     * Moves a saved level file between category directories and returns true only if the rename
     * happened; a missing source directory or file gives false. On success the moved JSON's name
     * field is rewritten to the new level name.
     */
    static boolean moveFile( Context context,  String level1,  String category1,  String level2,  String category2) {
        try {
            File levelFile1 = AppDatabase.getLevelFile(category1, context);
            File levelFile2 = AppDatabase.getLevelFile(category2, context);
            if (levelFile1.exists()) {
                File file1 = new File(levelFile1, level1 + ".json");
                File file2 = new File(levelFile2, level2 + ".json");
                if (file1.exists()) {
                    if (!levelFile2.exists()) {
                        // Only the final directory is created; mkdir does not create missing
                        // parents.
                        levelFile2.mkdir();
                    }
                    // Retry the rename a few times before giving up
                    int i = 0;
                    boolean renameTo;
                    while (true) {
                        renameTo = file1.renameTo(file2);
                        // Six attempts at most (i from 0 to 5), 100 ms apart, so up to about half
                        // a second of waiting; interruptions are ignored.
                        if (renameTo || i >= 5) {
                            break;
                        }
                        i++;
                        try {
                            Thread.sleep(100L);
                        } catch (InterruptedException e) {
                        }
                    }
                    if (renameTo) {
                        rewriteLevelName(category2, level2);
                    }
                    return renameTo;
                }
                return false;
            }
            return false;
        } catch (Exception e2) {
            Timber.e(e2, "deleteFile");
            return false;
        }
    }

    /**
     * Saves under the level's own file name but in the category passed in; the boolean result is
     * dropped.
     */
    public static synchronized void saveLevel(Level level, String category) {
        synchronized (LevelStorage.class) {
            saveLevelData(level.toLevelData(), category, level.getFile());
        }
    }

    /**
     * Serializes with Gson and saves through AppUtils.saveJson; returns false on IOException.
     */
    public static boolean saveLevelData( LevelData levelData,  String category,  String file) {
        try {
            AppUtils.saveJson(file, category, new Gson().toJson(levelData));
            return true;
        } catch (IOException e) {
            Timber.e(e, "saveLevel");
            String message = e.getMessage();
            // A disk-full failure, recognized by an ErrnoException cause or an ENOSPC or no-space
            // message, is also reported as NO_SPACE_LEFT; appContext must be the App instance for
            // this cast.
            if ((e.getCause() instanceof ErrnoException) || (message != null && (message.contains("ENOSPC") || message.contains("o space left")))) {
                ((App) appContext).getAppComponent().getAnalyticsHub().onEvent("NO_SPACE_LEFT");
                return false;
            }
            return false;
        }
    }

    /**
     * Starts with name and file set to the file name minus extension, so a parse failure still
     * returns a usable builder; the JSON then supplies the name and total word count.
     */
    private static LevelInfo.Builder buildLevelInfo(String json,  String fileName) {
        int totalWords;
        LevelInfo.Builder builder = new LevelInfo.Builder();
        try {
            String substring = stripExtension(fileName);
            builder.setName(substring);
            builder.setFile(substring);
            JSONObject jsonObject = new JSONObject(json);
            if (!isValidLevel(LocaleHelper.storedLanguage(), jsonObject)) {
                return null;
            }
            builder.setName(jsonObject.optString("name"));
            totalWords = jsonObject.getJSONArray("words_hor").length() + jsonObject.getJSONArray("words_ver").length();
            builder.setTotalWords(totalWords);
        } catch (Exception e) {
            // Errors are logged and the partly filled builder is still returned.
            Timber.e(e, e.getMessage());
        }
        return builder;
    }

    /**
     * Indexes by levelName; with duplicate names the later entry in the list wins.
     */
    public static Map<String, DbLevel> indexByName( List<DbLevel> arr) {
        HashMap<String, DbLevel> hashMap = new HashMap<>();
        Iterator<DbLevel> it = arr.iterator();
        while (it.hasNext()) {
            DbLevel levelModel = it.next();
            hashMap.put(levelModel.levelName, levelModel);
        }
        return hashMap;
    }
}

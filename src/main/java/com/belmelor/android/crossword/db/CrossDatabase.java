/*
 * Wraps Room data access for crossword levels, player-edited clues, generator clues and Wordle
 * results in one abstract RoomDatabase whose concrete subclass supplies the DAOs. Level scores go
 * through levelDao and are summed with DbLevel.getRealScore. Edited clues are keyed by ids built
 * from the stored language, a level or category and a word, joined with "---". Generator clues are
 * written with the clue text passed through Cipher.encrypt and read back through Cipher.decrypt,
 * so any lookup by clue encrypts the search text first. Each insertWordleResult call adds one
 * Wordle row, and loadStats folds all rows into a WordleStats.
 */
package com.belmelor.android.crossword.db;

import androidx.annotation.Nullable;
import androidx.room.Database;
import androidx.room.RoomDatabase;

import app.zenvadex.AppDatabase;
import app.zenvadex.LocaleHelper;
import app.billing.Cipher;
import wordle.WordleStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;

/**
 * These five entity classes make up the schema; the concrete implementation builds its open helper
 * with the same version 13.
 */
@Database(
        entities = {DbCategory.class, DbLevel.class, DbWord.class, DbGenClue.class, DbWordle.class},
        version = 13
)
public abstract class CrossDatabase extends RoomDatabase {
    // Only levelDao is public; the other DAO accessors are package-private, so code outside this
    // package reaches words, generator clues and Wordle rows only through the methods below.
    public abstract LevelDao levelDao();

    abstract WordDao wordDao();

    abstract GenClueDao genClueDao();

    abstract WordleDao wordleDao();

    // For example, stored language "en", level "animals_3" and word "cat" give
    // "en---animals_3---cat".
    public static String buildWordId(String levelId, String word) {
        String lang = LocaleHelper.storedLanguage();
        return String.format("%s---%s---%s", lang, levelId, word);
    }

    public void saveScore(String levelId, long score, int hints, long time) {
        levelDao().insert(new DbLevel(levelId, score, hints, time));
    }

    // Does nothing when no row exists. Otherwise only the score is cleared, and the same row is
    // written back through insert with its hints, time and unlock flag as read.
    public void resetScore(String levelId) {
        LevelDao levelDao = levelDao();
        DbLevel dbLevel = levelDao.getByLevel(levelId);
        if (dbLevel != null) {
            dbLevel.score = null;
            levelDao.insert(dbLevel);
        }
    }

    // The row is inserted under newName first, and oldName is deleted only after that insert has
    // returned.
    public void renameScore(String oldName, String newName) {
        LevelDao levelDao = levelDao();
        DbLevel dbLevel = levelDao.getByLevel(oldName);
        if (dbLevel != null) {
            dbLevel.levelName = newName;
            levelDao.insert(dbLevel);
            levelDao.delete(oldName);
        }
    }

    public void updateScores(List<DbLevel> levelList) {
        levelDao().insert(levelList);
    }

    public @Nullable
    DbLevel getLevelInfo(String levelId) {
        return levelDao().getByLevel(levelId);
    }

    // An existing row is changed by the DAO's own makeUnlocked query. A level with no row yet gets
    // a new one with a null score, zero hints and zero time, marked unlocked.
    public void makeUnlocked(String levelName) {
        DbLevel levelInfo = getLevelInfo(levelName);
        if (levelInfo != null) {
            levelDao().makeUnlocked(levelName);
        } else {
            DbLevel dbLevel = new DbLevel(levelName, null, 0, 0);
            dbLevel.unlocked = true;
            levelDao().insert(dbLevel);
        }
    }

    public Flowable<List<DbLevel>> observeScores() {
        return levelDao().observeScores();
    }

    public List<DbLevel> getAllLevels() {
        return levelDao().getAll();
    }

    // Sums getRealScore over every level row. Rows whose real score is null add nothing, and the
    // long total cannot overflow from int scores the way an int sum could.
    public long getTotalScore() {
        long resultScore = 0;
        LevelDao levelDao = levelDao();
        List<DbLevel> dbLevels = levelDao.getAll();
        for (DbLevel level : dbLevels) {
            Integer rScore = level.getRealScore();
            if (rScore != null) resultScore += rScore;
        }
        return resultScore;
    }

    // Same sum as getTotalScore, but only over the rows the DAO returns for the category followed
    // by "_%", for example "animals_%" for category "animals".
    public long getCategoryScore(String category) {
        long resultScore = 0;
        LevelDao levelDao = levelDao();
        List<DbLevel> dbLevels = levelDao.getForCategory(category + "_%");
        for (DbLevel level : dbLevels) {
            Integer rScore = level.getRealScore();
            if (rScore != null) resultScore += rScore;
        }
        return resultScore;
    }

    public void editClue(String level, String word, String clue, String lang) {
        wordDao().insert(new DbWord(level, word, clue));
    }

    // The prefix, for example "en---animals", has the same shape as the first two parts of ids
    // built by buildWordId.
    public void deleteAllEditedForCategory(String category) {
        String id = LocaleHelper.storedLanguage() + "---" + category;
        wordDao().deleteAll(id);
    }

    // The clue is passed as an empty string; the word table is keyed on (id, word) alone.
    public void deleteEditedClue(String level, String word) {
        wordDao().delete(new DbWord(level, word, ""));
    }

    public List<DbWord> getAllEditedClues() {
        return wordDao().getAll();
    }

    public List<DbWord> getEditedCluesByLevel(String level, String lang) {
        String id = buildWordId(level, lang);
        return wordDao().getById(id);
    }

    public List<DbWord> getEditedCluesByCategory(String category) {
        String lang = LocaleHelper.storedLanguage();
        String id = lang + "---" + category;
        return wordDao().getByCategory(id);
    }

    // Categories come from AppDatabase.buildCategories(null), not from stored DbCategory rows.
    // Each category id maps to the level rows fetched for id + "_%".
    public Map<String, List<DbLevel>> getResultsByCategory() {
        Map<String, List<DbLevel>> result = new HashMap<>();
        LevelDao levelDao = levelDao();
        List<DbCategory> categories = AppDatabase.buildCategories(null);
        for (DbCategory cat : categories) {
            List<DbLevel> dbLevels = levelDao.getForCategory(cat.id + "_%");
            result.put(cat.id, dbLevels);
        }
        return result;
    }

    public void clearAllSolved() {
        levelDao().deleteAll();
    }

    // Decryption runs in place on the entities the DAO returned, so callers receive plain clue
    // text. The other read methods below use the same pattern.
    public List<DbGenClue> getAllGenClues() {
        List<DbGenClue> result = genClueDao().getAll();
        for (DbGenClue dbGenClue : result) dbGenClue.clue = Cipher.decrypt(dbGenClue.clue);
        return result;
    }

    public List<DbGenClue> getGenCluesExceptions(String locale) {
        List<DbGenClue> result = genClueDao().getExceptions(locale);
        for (DbGenClue dbGenClue : result) dbGenClue.clue = Cipher.decrypt(dbGenClue.clue);
        return result;
    }

    public List<DbGenClue> getFavoriteClues(String locale) {
        List<DbGenClue> result = genClueDao().getFavoriteClues(locale);
        for (DbGenClue dbGenClue : result) dbGenClue.clue = Cipher.decrypt(dbGenClue.clue);
        return result;
    }

    public List<DbGenClue> getGenUserClues() {
        String locale = LocaleHelper.currentLanguage();
        List<DbGenClue> result = genClueDao().getUserClues(locale);
        for (DbGenClue dbGenClue : result) dbGenClue.clue = Cipher.decrypt(dbGenClue.clue);
        return result;
    }

    // Only the result of copy() gets the encrypted clue; the argument's own clue field is not
    // assigned here.
    public void saveClueForGenerator(DbGenClue clue) {
        DbGenClue encClue = clue.copy();
        encClue.clue = Cipher.encrypt(clue.clue);
        genClueDao().insert(encClue);
    }

    public void deleteCluesForGenerator(String locale) {
        genClueDao().delete(locale, LocaleHelper.storedLanguage());
    }

    // The clue is encrypted so the delete can match the stored text, which is part of the gen_clue
    // key. Returns true only when the DAO reports exactly one deleted row.
    public boolean deleteGenClue(DbGenClue clue) {
        DbGenClue encClue = clue.copy();
        encClue.clue = Cipher.encrypt(clue.clue);
        return genClueDao().delete(encClue) == 1;
    }

    public void deleteAllGenClues() {
        genClueDao().deleteAll();
    }

    public void deleteGenClues(String word, String locale) {
        genClueDao().delete(word, locale);
    }

    public void updateGenClue(DbGenClue clue) {
        DbGenClue encClue = clue.copy();
        encClue.clue = Cipher.encrypt(encClue.clue);
        genClueDao().insert(encClue);
    }

    // Passes the current time in whole seconds, the same unit as every other time value this class
    // computes itself.
    public void activateAllGenClues() {
        long time = System.currentTimeMillis() / 1000L;
        genClueDao().activateAllClues(time);
    }

    public DbGenClue getGeneratorClue(String word, String clue) {
        return getGeneratorClue(word, clue, LocaleHelper.currentLanguage());
    }

    // Stores the encrypted clue under the current language with category "user". The copy that is
    // returned carries the plain clue instead.
    public DbGenClue addUserGenClue(String word, String clue) {
        DbGenClue genClue = new DbGenClue(word, Cipher.encrypt(clue), LocaleHelper.currentLanguage());
        genClue.category = "user";
        genClueDao().insert(genClue);
        DbGenClue result = genClue.copy();
        result.clue = clue;
        return result;
    }

    // Unlike the save methods, this encrypts and time-stamps the caller's own objects in place
    // before the batch insert, so after it returns their clue fields hold encrypted text.
    public void updateGeneratorCluesTime(List<DbGenClue> dbClues) {
        for (DbGenClue clue : dbClues) {
            clue.clue = Cipher.encrypt(clue.clue);
            clue.time = System.currentTimeMillis() / 1000L;
        }
        genClueDao().insert(dbClues);
    }

    // The clue is part of the gen_clue key (word, clue, locale), so a change is made by deleting
    // the old row and inserting a new one instead of updating. oldClue is encrypted so it can
    // match the stored text, and a missing row makes the method return without changes.
    public void updateGeneratorClue(String word, String oldClue, String newClue) {
        GenClueDao genClueDao = genClueDao();
        String storedLanguage = LocaleHelper.storedLanguage();
        DbGenClue clueDB = genClueDao.get(word, Cipher.encrypt(oldClue), storedLanguage);
        if (clueDB == null) return;
        genClueDao.delete(clueDB);
        clueDB.clue = Cipher.encrypt(newClue);
        genClueDao.insert(clueDB);
    }

    // Returns null when no row matches; a row that is found has its clue decrypted before it is
    // returned.
    public DbGenClue getGeneratorClue(String word, String clue, String locale) {
        DbGenClue result = genClueDao().get(word, Cipher.encrypt(clue), locale);
        if (result != null) result.clue = Cipher.decrypt(result.clue);
        return result;
    }

    // Builds a separate list of copies with encrypted clues and inserts it in one batch, without
    // assigning any field of the argument objects.
    public void saveCluesForGenerator(List<DbGenClue> dbClues) {
        List<DbGenClue> encClues = new ArrayList<>(dbClues.size());
        for (DbGenClue clue : dbClues) {
            DbGenClue encClue = clue.copy();
            encClue.clue = Cipher.encrypt(clue.clue);
            encClues.add(encClue);
        }
        genClueDao().insert(encClues);
    }

    public int getCluesCount(String locale) {
        return genClueDao().getCluesCount(locale);
    }

    // Passes a fixed limit of 3000 to the DAO.
    public List<DbGenClue> loadCluesForGenerator(String locale) {
        List<DbGenClue> result = genClueDao().getAllForLocale(locale, 3000);
        for (DbGenClue cl : result) cl.clue = Cipher.decrypt(cl.clue);
        return result;
    }

    // A budget of 3500 is split evenly across the categories by integer division: 4 categories get
    // 875 each, and 3 get 1166 each, 3498 in total. An empty list throws ArithmeticException at
    // the division. Decryption runs once, over the combined list.
    public List<DbGenClue> loadCluesForGenerator(String locale, List<DbCategory> categories) {
        GenClueDao genClueDao = genClueDao();
        int limit = 3500;
        int limitCategory = limit / categories.size();
        List<DbGenClue> result = new ArrayList<>();
        for (DbCategory cat : categories) {
            List<DbGenClue> clues = genClueDao.getCluesForLocale(locale, limitCategory, cat.id);
            result.addAll(clues);
        }
        for (DbGenClue cl : result) cl.clue = Cipher.decrypt(cl.clue);
        return result;
    }

    public List<DbGenClue> loadCluesForGenerator(String locale, String category) {
        List<DbGenClue> result = genClueDao().getAllForMask(locale, category);
        for (DbGenClue res : result) res.clue = Cipher.decrypt(res.clue);
        return result;
    }

    // Records one game with the time in seconds, the win stored as 1 or 0 and tryCount in the
    // tries field.
    public void insertWordleResult(String word, int tryCount, boolean win) {
        long time = System.currentTimeMillis() / 1000L;
        DbWordle dbWordle = new DbWordle(word);
        dbWordle.tries = tryCount;
        dbWordle.time = time;
        dbWordle.win = win ? 1 : 0;
        wordleDao().insert(dbWordle);
    }

    public List<DbWordle> loadUsedWords(int limit) {
        return wordleDao().getUsedWords(limit);
    }

    // Walks the rows in the order getStats returns them. wins counts every win, maxWinStreak is
    // the longest run of consecutive wins, and distribution[n-1] counts the wins that took n
    // tries. Example: win in 3, win in 2, a loss, then a win in 4 gives 4 games, 3 wins, winStreak
    // 2, maxWinStreak 2 and distribution [0,1,1,1,0,0].
    public WordleStats loadStats() {
        List<DbWordle> all = wordleDao().getStats();
        int all_games = all.size();
        int wins = 0;
        int winStreak = 0;
        int maxWinStreak = 0;
        int currentStreak = 0;
        boolean isStreak = true;
        int[] distribution = new int[6];
        for (DbWordle dbWordle : all) {
            boolean win = dbWordle.win == 1;
            // winStreak counts only the leading run of wins in the list
            if (isStreak) {
                if (win) winStreak++;
                else isStreak = false;
            }
            if (win) {
                wins++;
                currentStreak++;
                if (maxWinStreak < currentStreak) maxWinStreak = currentStreak;
            } else currentStreak = 0;
            int tryCount = (int) dbWordle.tries;
            // Losses, and try counts outside 1 to 6, are left out of the distribution; this also
            // keeps the index inside the six-slot array.
            if (win && tryCount > 0 && tryCount < 7) distribution[tryCount - 1]++;
        }
        return new WordleStats(all_games, wins, winStreak, maxWinStreak, distribution);
    }

    // With 5000 or more stored rows every row is deleted; below that, the DAO's resetStats query
    // is used.
    public void resetWordleStats() {
        WordleDao wordleDao = wordleDao();
        int count = wordleDao.getUsedCount();
        if (count > 4999) wordleDao.deleteAll();
        else wordleDao.resetStats();
    }
}

package app.zenvadex

import android.content.Context
import android.text.TextUtils
import com.belmelor.android.crossword.core.CellState
import com.belmelor.android.crossword.core.Level
import com.belmelor.android.crossword.core.LevelInfo
import com.belmelor.android.crossword.db.CrossDatabase
import com.belmelor.android.crossword.db.DbCategory
import com.belmelor.android.crossword.db.DbGenClue
import com.belmelor.android.crossword.db.DbLevel
import logging.Logger
import app.di.AppModule
import org.json.JSONObject
import java.io.IOException
import java.util.Locale

object LevelRepository {

    /**
     * Cap on unlocks counted by markUnlockedLevels while hasLock is true.
     */
    private const val unlockLimit = 4

    /**
     * Gathered clues are saved back to the database so later loadClues calls can read them from
     * storage.
     */
    private fun loadCluesForCategories(
        context: Context,
        database: CrossDatabase,
        language: String,
        categories: List<DbCategory>
    ): List<DbGenClue> {
        val result = mutableListOf<DbGenClue>()
        for (category in categories) {
            result += loadLevelClues(context, category.id, database, language)
        }
        database.saveCluesForGenerator(result)
        return result
    }

    @JvmStatic
    @Throws(IOException::class)
    fun buildStats(
        ctx: Context, db: CrossDatabase, prefs: PrefsGameSettings, gamePrefs: SyncPreferences
    ): LevelProvider {
        var solvedClues = 0
        val scores = LevelStorage.indexByName(db.allLevels)
        val categories = AppDatabase.getCategories()
        val stats = mutableMapOf<String, Int>()
        for (category in categories) {
            val categoryName = category.id
            var categorySolvedLevelsCount = 0
            val levels = LevelStorage.loadAssetLevelInfos(categoryName)
            for (level in levels.values) {
                val fileName = level.file
                val levelData = LevelStorage.loadLevelData(fileName, categoryName, null, false)
                val score = scores[Level.getFullName(categoryName, level.file)]
                val hasCompletionTime = score != null && score.realScore != null
                // With no saved progress, a level counts only if a completion score exists, and
                // then all of its words count as solved.
                if (levelData == null) {
                    if (hasCompletionTime) {
                        val assetLevel = LevelStorage.loadAssetLevel(fileName, categoryName)
                        val words = assetLevel.across.asList() + assetLevel.down.asList()
                        solvedClues += words.size
                        categorySolvedLevelsCount++
                    }
                } else {
                    val words = levelData.across.asList() + levelData.down.asList()
                    val solved = words.filter { TextUtils.equals(it.word, it.savedValue) }
                    // A level counts in full if it is flagged solved, every word matches its saved
                    // value, or a completion score exists. Otherwise only the matching words are
                    // added.
                    solvedClues += if (levelData.isSolved ||
                        words.size == solved.size ||
                        hasCompletionTime
                    ) {
                        categorySolvedLevelsCount++
                        words.size
                    } else {
                        solved.size
                    }
                }
            }
            stats[categoryName] = categorySolvedLevelsCount
        }
        // Online mode adds the level store's total count to the locally counted clues.
        if (gamePrefs.isOnline) {
            val levelStore = AppModule.provideLevelStore(ctx, db, prefs)
            return levelStore!!.copy(
                solvedClues + levelStore.totalCount,
                solvedCategories = stats
            )
        }
        return LevelProvider(
            solvedClues, solvedCategories = stats
        )
    }

    /**
     * Walks the levels in order and links every earlier level's nextLevel to the next qualifying
     * level.
     */
    fun markUnlockedLevels(
        levels: List<LevelInfo>, hideSolved: Boolean, hasLock: Boolean
    ): LoadLevelData {
        var unlockLimitCount = 0
        var firstNotSolved = -1
        val previous = mutableListOf<LevelInfo>()
        // With solved levels hidden, the result keeps only unfinished levels and always reports
        // firstNotSolved as -1.
        if (hideSolved) {
            val result = mutableListOf<LevelInfo>()
            levels.forEach { level ->
                if (level.percentage < 100 && !level.solvedInCloud) {
                    result += level
                    for (pl in previous) pl.nextLevel = level
                    previous.clear()
                    // Without the lock every unfinished level is unlocked. With it, only the
                    // first four unfinished levels plus any already unlocked are unlocked;
                    // already-unlocked levels also use up the count.
                    if (!hasLock || unlockLimitCount < unlockLimit || level.unlocked) {
                        level.unlocked = true
                        unlockLimitCount++
                    }
                }
                previous += level
            }
            return LoadLevelData(result, -1)
        } else {
            // Otherwise, finished levels are always unlocked. nextLevel links skip unfinished levels
            // that stay locked.
            levels.forEachIndexed { index, level ->
                if (level.percentage < 100 && !level.solvedInCloud) {
                    if (firstNotSolved == -1) firstNotSolved = index
                    if (!level.unlocked && (!hasLock || unlockLimitCount < unlockLimit)) {
                        unlockLimitCount++
                        level.unlocked = true
                    }
                    if (level.unlocked) {
                        for (pl in previous) pl.nextLevel = level
                        previous.clear()
                    }
                } else {
                    level.unlocked = true
                }
                previous += level
            }
            return LoadLevelData(levels, firstNotSolved)
        }
    }

    fun syncCloudScores(id: String, local: List<LevelInfo>, dbScores: List<DbLevel>) {
        val cloudScoresMap = dbScores.associateBy { it.levelName }
        local.forEach { levelInfo ->
            val fullId = Level.getFullName(id, levelInfo.file)
            val cloudScore = cloudScoresMap[fullId]
            if (cloudScore != null) {
                // A cloud completion score marks the level solved and sets its stars. Otherwise an
                // unlocked flag or an old score only unlocks it.
                if (cloudScore.realScore != null) {
                    levelInfo.solvedInCloud = true
                    levelInfo.stars = calcStars(cloudScore.realScore!!, levelInfo.totalWords)
                } else if (cloudScore.unlocked || cloudScore.oldScore != null) {
                    levelInfo.unlocked = true
                }
            }
        }
    }

    fun formatSolvedLevels(type: String, data: List<LevelInfo>): String {
        return "$type: ${data.filter { it.isSolved }.map { it.file }}"
    }

    /**
     * For 3 stars done the level should be solved with the score >= totalWords * 100 - totalWords * 30
     * For 2 stars done the level should be solved with the score >= totalWords * 100 - totalWords * 65
     * For 1 star done the level should be solved
     * @param score the score of the level
     * @param totalWords total number of words in the level
     */
    fun calcStars(score: Int, totalWords: Int): Int {
        // Example with totalWords = 10: a score of 700 or more gives 3 stars, 350 or more gives 2,
        // anything lower gives 1. With totalWords = 0, any non-negative score gives 3.
        return when {
            score >= totalWords * 100 - totalWords * 30 -> 3
            score >= totalWords * 100 - totalWords * 65 -> 2
            else -> 1
        }
    }

    /**
     * Return a list with the clues for specified categories
     * @param ctx a Context
     * @param db the database to take downloaded clues
     * @param locale hints language
     * @param categories list of categories
     */
    fun loadClues(
        ctx: Context,
        db: CrossDatabase,
        locale: String,
        categories: List<DbCategory>
    ): List<DbGenClue> {
        val clues = db.loadCluesForGenerator(locale, categories)

        val cluesCategories = clues.mapTo(mutableSetOf()) { it.category }
        val isEnoughCluesLoaded = categories.all { it.id in cluesCategories }

        // reload the clues from the level assets when fewer than 1000 are stored
        // or some of the specified categories have no stored clues
        return if (clues.size >= 1000 && isEnoughCluesLoaded) clues
        else loadCluesForCategories(ctx, db, locale, categories)
    }

    /**
     * Loads levels clues from a category folder "levels_{category}"
     * @param ctx application context
     * @param category category id
     * @param database application database
     * @param locale the current language
     */
    fun loadLevelClues(
        ctx: Context,
        category: String,
        database: CrossDatabase?,
        locale: String
    ): ArrayList<DbGenClue> {
        val categoryAssetDir = "levels_$category"
        val clues = ArrayList<DbGenClue>()
        try {
            // A failed listing or any exception stops the rest of this category; clues gathered so
            // far are still returned.
            val files = ctx.assets.list(categoryAssetDir)!!
            for (file in files) {
                if (file.endsWith(".json")) {
                    val levelJson = LevelStorage.readAssetJson(categoryAssetDir, file)
                    val levelData = LevelStorage.parseLevel(levelJson)
                    if (levelData != null && LevelStorage.isValidLevel(locale, JSONObject(levelJson))) {
                        val words = levelData.across + levelData.down
                        val wordClues = mutableListOf<DbGenClue>()
                        for (word in words) {
                            // Uppercased with Locale.ROOT so the result does not depend on the
                            // device language.
                            val wordFormatted = word.word.uppercase(Locale.ROOT)
                            val clue = DbGenClue(wordFormatted, word.getClue(locale), locale)
                            clue.category = category
                            wordClues += clue
                        }
                        //apply clues that were edited for an existing level file
                        if (database != null) {
                            // The file name without ".json" is the level name used for edited clue
                            // records.
                            val levelName = file.substring(0, file.indexOf(".json"))
                            val editedWords = database.getEditedCluesByLevel(category, levelName)
                            if (editedWords.isNotEmpty()) {
                                val map = editedWords.associate { it.word to it.clue }
                                wordClues.forEach { clue: DbGenClue ->
                                    map[clue.word]?.let { clue.clue = it }
                                }
                            }
                        }
                        clues += wordClues
                    }
                }
            }
        } catch (e: Exception) {
            Logger.logError(e)
        }
        return clues
    }

    fun gridToString(level: Level): String {
        val gridStrBuf = StringBuffer()
        for (i in level.grid.indices) {
            for (cell in level.grid[i]) {
                // Null cells print as a white square and black cells as a black square; all other
                // cells use the surrogate-pair escape below, which is a single emoji.
                if (cell == null) gridStrBuf.append("⬜")
                else if (cell.state == CellState.BLACK) gridStrBuf.append("⬛")
                else gridStrBuf.append("\uD83D\uDFE8")
            }
            gridStrBuf.append('\n')
        }
        return gridStrBuf.toString()
    }
}

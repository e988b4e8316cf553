package app.zenvadex

import android.database.sqlite.SQLiteDatabase
import app.di.ContextModule
import app.di.DatabaseModule
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.core.Game
import com.belmelor.android.crossword.core.Level
import com.belmelor.android.crossword.db.CrossDatabase
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Level files, saved progress and the Room database, as the app builds them. */
@RunWith(RobolectricTestRunner::class)
class LevelStorageTest {

    private val app = RuntimeEnvironment.getApplication() as App

    /**
     * Runs on an io thread and blocks for the result, since Room refuses queries on the main
     * thread by default.
     */
    private fun <T : Any> background(block: () -> T): T = Single.fromCallable(block).subscribeOn(Schedulers.io()).blockingGet()

    private fun load(file: String, category: String) = Level.buildLevel(LevelStorage.loadLevel(file, category, null), category)

    private fun database(): CrossDatabase = DatabaseModule.create(ContextModule(app)).get()

    @Test
    fun everyCategoryShipsLevelsWhoseWordsCross() {
        // Level 1 of every category must load with both across and down words.
        for (category in AppDatabase.buildCategories(null)) {
            val level = load("1", category.id)
            assertTrue(category.id, level.wordsCross.isNotEmpty() && level.wordsDown.isNotEmpty())
            for (word in level.words) {
                // a cell shared by an across and a down word holds one letter for both
                word.cells.forEachIndexed { i, cell -> assertEquals(word.answer[i], cell.answer) }
            }
            // At least one down word must cross an across word in a shared cell.
            assertTrue(category.id, level.wordsDown.any { d -> d.cells.any { it.secondWord != null } })
        }
    }

    @Test
    fun progressIsSavedReadBackAndCleared() {
        val level = load("2", "classic")
        val game = Game(level, app.appComponent.prefs, null, null)
        val first = game.selected!!.word
        // Types the first two letters of the selected word.
        first.cells.take(2).forEach { game.onKey(it.answer) }
        level.seconds = 42
        LevelStorage.saveLevel(level, "classic")

        val again = load("2", "classic")
        val word = again.wordsCross.first { it.id == first.id }
        assertEquals(first.cells.take(2).map { it.answer }, word.cells.take(2).map { it.letter })
        assertEquals(42, again.seconds)

        LevelStorage.deleteLevel(level)
        // After deletion the cells are empty again; null and a space both count as empty.
        assertTrue(load("2", "classic").wordsCross.first { it.id == first.id }.cells.all { it.letter == null || it.letter == ' ' })
    }

    @Test
    fun solvedScoresAreStoredAndCountedByCategory() {
        val db = database()
        val counts = background {
            // Scores 120 and 80 add up to a category score of 200.
            db.saveScore(Level.getFullName("hard", "1"), 120, 2, 30)
            db.saveScore(Level.getFullName("hard", "2"), 80, 0, 10)
            db.makeUnlocked(Level.getFullName("hard", "3"))
            val byCategory = db.resultsByCategory
            listOf(byCategory["hard"]!!.count { it.realScore != null }, db.getCategoryScore("hard").toInt(),
                byCategory["easy"]!!.size)
        }
        // Two scored levels, a total of 200, and no easy results.
        assertEquals(listOf(2, 200, 0), counts)
        // Unlocking alone gives a level no score.
        assertNull(background { listOf(db.getLevelInfo(Level.getFullName("hard", "3"))!!.realScore) }[0])
        db.close()
    }

    @Test
    fun aVersion12DatabaseIsMigratedAndKeepsItsScores() {
        val file = app.getDatabasePath("crossword.db")
        // Starts from no database, so the version 12 file below is the one opened.
        app.deleteDatabase("crossword.db")
        file.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).use { old ->
            old.execSQL("CREATE TABLE `DbCategory` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `savedLevelsCount` INTEGER NOT NULL, `name` TEXT, `id` TEXT, `is_local` INTEGER NOT NULL, `solved_count` INTEGER NOT NULL, `is_new` INTEGER NOT NULL, `have_lock` INTEGER NOT NULL)")
            old.execSQL("CREATE TABLE `DbScore` (`level` TEXT NOT NULL, `score` TEXT, `old_score` TEXT, `hints` INTEGER NOT NULL, `time` INTEGER NOT NULL, `unlocked` INTEGER NOT NULL, PRIMARY KEY(`level`))")
            old.execSQL("CREATE TABLE `word` (`id` TEXT NOT NULL, `word` TEXT NOT NULL, `clue` TEXT NOT NULL, PRIMARY KEY(`id`, `word`))")
            old.execSQL("CREATE TABLE `gen_clue` (`word` TEXT NOT NULL, `clue` TEXT NOT NULL, `locale` TEXT NOT NULL, `time` INTEGER NOT NULL, `category` TEXT, `meta` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`word`, `clue`, `locale`))")
            // The old schema stores the score as text; "90" must read back as 90.
            old.execSQL("INSERT INTO DbScore VALUES (?, ?, NULL, 1, 5, 1)", arrayOf("easy_1", "90"))
            // Set last, so opening the file through the app runs the migrations from 12.
            old.version = 12
        }
        val db = database()
        // The used-word query must run on the migrated tables; none were filled, so 0.
        val kept = background { listOf(db.getLevelInfo("easy_1")!!.realScore, db.loadUsedWords(10).size) }
        assertEquals(listOf(90, 0), kept)
        db.close()
    }

    /** Issue 29 #19: a level with no asset gives no level data, not a crash. */
    @Test
    fun aMissingAssetLevelGivesNoData() {
        assertNull(LevelStorage.loadAssetLevel("999", "classic"))
    }
}

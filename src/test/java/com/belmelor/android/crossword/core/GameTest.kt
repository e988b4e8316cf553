package com.belmelor.android.crossword.core

import app.zenvadex.LevelStorage
import com.belmelor.android.crossword.App
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The game core on the shipped tutorial level (across TRAIN, PLANT; down TOP, NET), with the app's own settings; clues on one plain word. */
@RunWith(RobolectricTestRunner::class)
class GameTest {

    private lateinit var level: Level
    private lateinit var game: Game
    private val over = ArrayList<Level>()
    private val solved = ArrayList<String>()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication() as App
        // Easy level "1" from the shipped assets.
        level = Level.buildLevel(LevelStorage.loadLevel("1", "easy", null), "easy")
        game = Game(level, app.appComponent.prefs, object : GameListener {
            override fun gameOver(level: Level) { over.add(level) }
            override fun wordSolved(word: Word, auto: Boolean) { solved.add(word.answer) }
            override fun cellSelected(cell: Cell) {}
            override fun wordSelected(word: Word) {}
        }, null)
    }

    /**
     * Matches answers case-insensitively.
     */
    private fun word(answer: String) = level.words.first { it.answer.equals(answer, true) }

    /**
     * Each character goes through onKey as one keystroke.
     */
    private fun type(text: String) = text.forEach { game.onKey(it) }

    /**
     * Empty cells read as spaces, so the result always has the word's length.
     */
    private fun letters(w: Word) = w.cells.joinToString("") { (it.letter ?: ' ').toString() }

    @Test
    fun typingFillsTheSelectedWordAndAWrongLetterLeavesItUnsolved() {
        val train = word("TRAIN")
        // A new game starts with TRAIN selected.
        assertSame(train, game.selected!!.word)
        type("TRAIX")
        assertEquals("TRAIX", letters(train).uppercase())
        assertFalse(train.isSolved)
        assertFalse(level.isSolved)
        assertTrue(over.isEmpty())
    }

    @Test
    fun matchingWordsAreSolvedAndTheLastOneSolvesTheLevel() {
        type("TRAIN")
        assertTrue(word("TRAIN").isSolved)
        assertTrue(solved.contains("TRAIN"))
        assertFalse(level.isSolved)
        for (answer in listOf("PLANT", "TOP", "NET")) {
            val w = word(answer)
            // A crossing word may already be complete through shared letters. Only unsolved words
            // are typed.
            if (!w.isSolved) {
                game.selectWord(w)
                // Locked cells already hold their letter and are skipped, so only open cells are
                // typed.
                w.cells.filter { !it.locked }.forEach { game.onKey(it.answer) }
            }
            assertTrue(answer, w.isSolved)
        }
        assertTrue(level.isSolved)
        // gameOver fires exactly once, with this level.
        assertEquals(listOf(level), over)
    }

    @Test
    fun letterAndWordHintsFillAndLockCells() {
        val before = level.hintUsed
        val cell = game.selected!!
        // The true call locks and fills only the selected cell. The false call below fills the
        // whole selected word.
        assertTrue(game.hint(true, 1))
        assertTrue(cell.locked)
        assertEquals(cell.answer.lowercaseChar(), cell.letter!!.lowercaseChar())

        val plant = word("PLANT")
        game.selectWord(plant)
        assertTrue(game.hint(false, 3))
        assertTrue(plant.cells.all { it.locked })
        assertEquals("PLANT", letters(plant).uppercase())
        assertTrue(plant.isSolved)
        // Hints are counted on the level.
        assertTrue(level.hintUsed > before)
    }

    @Test
    fun aClueIsShownInTheAppLanguageOrElseTheDefaultOne() {
        val data = Gson().fromJson("""{"id": 1, "word": "SOL", "desc": "Sun", "desc_es": "Estrella", "desc_de": "Stern", "x": 0, "y": 0}""", WordData::class.java)
        val word = data.toWord()
        // "fr" and "" have no matching clue field, so both fall back to desc. Word and WordData
        // must agree.
        assertEquals(listOf("Estrella", "Stern", "Sun", "Sun"), listOf("es", "de", "fr", "").map { word.getClue(it) })
        assertEquals(listOf("Estrella", "Stern", "Sun", "Sun"), listOf("es", "de", "fr", "").map { data.getClue(it) })
    }
}

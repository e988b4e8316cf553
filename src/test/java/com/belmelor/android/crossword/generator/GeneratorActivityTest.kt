package com.belmelor.android.crossword.generator

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.R
import com.belmelor.android.crossword.db.DbGenClue
import com.belmelor.android.crossword.play.PlayActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import crossword.layout.CrosswordFiller
import crossword.layout.CrosswordGenerator as LayoutGenerator
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import wordsearch.WordIndex

/** The generator screen: Generate lays out a level from the database's generator clues and opens it in the play screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GeneratorActivityTest {

    private val app = RuntimeEnvironment.getApplication() as App

    /** Distinct words of 4 to 7 letters, each with its own clue, in the default ("Other") set. */
    private fun clues(count: Int) = (30 until 30 + count).map { i ->
        DbGenClue((i * i).toString(9).map { "AEILNORST"[it - '0'] }.joinToString(""), "Clue $i", "en")
            .also { it.category = ClueCatalog.getDefaultCategory() }
    }

    /**
     * Room refuses the main thread, so database calls run on an io thread and block here for the
     * result. T is non-null because a Single cannot carry a null value.
     */
    private fun <T : Any> background(block: () -> T): T = Single.fromCallable(block).subscribeOn(Schedulers.io()).blockingGet()

    /** Idles the main looper until the condition holds (the work runs on Rx's io threads). */
    private fun waitFor(condition: () -> Boolean) {
        // The 120 s limit is reached only if the condition never holds. waitFor then returns
        // without failing, and the assertion after each call reports it.
        val end = System.currentTimeMillis() + 120_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
    }

    /** Opens the screen, stores the clues the way ClueCatalog.importClues does, and taps Generate once the screen is ready. */
    private fun generateWith(stored: List<DbGenClue>): GeneratorActivity {
        // setup() takes the screen through create, start and resume.
        val screen = Robolectric.buildActivity(GeneratorActivity::class.java).setup().get()
        background { screen.db.saveCluesForGenerator(stored) }
        val generate = screen.findViewById<Button>(R.id.generate_button)
        // Generate turns enabled only after the screen has finished its own loading on the io
        // threads.
        waitFor { generate.isEnabled }
        // no generated level yet: the screen still unlocks Generate, and there is nothing to continue
        assertTrue(generate.isEnabled)
        assertFalse(screen.findViewById<Button>(R.id.play_button).isEnabled)
        generate.performClick()
        // The click's work is posted to the main looper, so it is run before the caller polls for
        // a result.
        shadowOf(Looper.getMainLooper()).idle()
        return screen
    }

    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.text?.toString())

    @Test
    fun generateLaysOutCrossingWordsFromTheStoredCluesAndOpensThemInThePlayScreen() {
        // 2100 is above the 2000 clues under which the default set is dropped, so this set
        // survives.
        val stored = clues(2100)
        val screen = generateWith(stored)
        waitFor { shadowOf(screen).peekNextStartedActivity() != null }
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(PlayActivity::class.java.name, intent.component!!.className)

        val play = Robolectric.buildActivity(PlayActivity::class.java, intent).setup().get()
        waitFor { play.getLevel() != null }
        val level = play.getLevel()!!
        assertTrue(level.isGenerated)
        assertTrue(level.wordsCross.isNotEmpty() && level.wordsDown.isNotEmpty())
        val clueOf = stored.associate { it.word to it.clue }
        for (word in level.words) {
            // The answer is the assertion message. Each placed word must carry the clue stored
            // with it.
            assertEquals(word.answer, clueOf[word.answer], word.getClue(""))
            // a cell shared by an across and a down word holds one letter for both
            word.cells.forEachIndexed { i, cell -> assertEquals(word.answer, word.answer[i], cell.answer) }
            // Every placed word crosses at least one other word, so one of its cells has a second
            // word.
            assertTrue(word.answer, word.cells.any { it.secondWord != null })
        }
        // The first across clue appears on screen only after the level has been drawn.
        waitFor { texts(play.window.decorView).contains(level.wordsCross[0].getClue("")) }
        assertTrue(texts(play.window.decorView).contains(level.wordsCross[0].getClue("")))
        // the used clues are stamped, so the next level draws on the others first
        val used = level.words.map { it.answer }.toSet()
        // "Stamped" means a time above zero. Clues that were not placed are not checked.
        assertTrue(background { screen.db.loadCluesForGenerator("en", ClueCatalog.getDefaultCategory()) }
            .filter { it.word in used }.all { it.time > 0 })
    }

    @Test
    fun withFewerThan2000CluesTheDefaultSetIsDroppedTheMissingArchiveFailsAndNoLevelOpens() {
        // 50 clues is below the 2000 threshold, so the default set is dropped and generation
        // fails.
        val screen = generateWith(clues(50))
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(screen.getString(R.string.error_generate_level), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(screen).nextStartedActivity)
        assertTrue(screen.findViewById<Button>(R.id.generate_button).isEnabled)
        // No clues are left for "en": the dropped set was deleted, not only skipped.
        assertEquals(0, background { screen.db.getCluesCount("en") })
        // A failed generation leaves no level info behind.
        assertNull(CrosswordGenerator.getLevelInfo())
    }

    /** Issue 28 #28: a line of the remote exclude list without " - " is passed over; the other lines still remove their clues. */
    @Test
    fun anExcludeLineWithoutTheSeparatorIsSkipped() {
        val screen = Robolectric.buildActivity(GeneratorActivity::class.java).setup().get()
        val stored = clues(3)
        background { screen.db.saveCluesForGenerator(stored) }
        // The remote value is injected through FirebaseRemoteConfig's private map of defaults, so
        // syncing needs no network.
        @Suppress("UNCHECKED_CAST") val defaults = FirebaseRemoteConfig::class.java.getDeclaredField("defaults")
            .apply { isAccessible = true }.get(FirebaseRemoteConfig.getInstance()) as MutableMap<String, String>
        // The list has version 7. The first entry is a bare word with no " - " and must be
        // skipped. The second names a word and its clue and must remove that clue.
        defaults["exclude"] = "{\"v\":7,\"values\":[\"${stored[0].word}\",\"${stored[1].word} - ${stored[1].clue}\"]}"
        // This starts below the list's version 7. The assertion below checks that 7 was stored.
        screen.prefs.kfExcValue = 0
        background { ClueCatalog.syncRemoteClues(screen.remoteConfig, screen.prefs, screen.db) }
        assertEquals(7, screen.prefs.kfExcValue)
        // getGeneratorClue may return null, which background cannot carry, so the result is
        // wrapped in a list.
        assertNull(background { listOf(screen.db.getGeneratorClue(stored[1].word, stored[1].clue, "en")) }[0])
        // 3 stored minus the 1 removed leaves 2. The line without a separator removed nothing.
        assertEquals(2, background { screen.db.getCluesCount("en") })
    }

    @Test
    fun theLayoutGeneratorStampsTheClueOfEveryWordItPlacesTheFirstOneToo() {
        // A 10 x 10 grid built from 60 clues.
        val generated = LayoutGenerator(clues(60), 10, 10).generate()
        val placed = generated.toLevelData().let { it.across + it.down }.map { it.word }
        // Both lists are sorted because placement order and stamping order may differ. A duplicate
        // or a missing word still fails.
        assertEquals(placed.sorted(), generated.usedClues().map { it.word }.sorted())
    }

    @Test
    fun theFillerStartsOnlyWithAWordThatFitsTheGrid() {
        // a 5 x 4 grid: the eight-letter word fits neither way, the other word does
        val filler = CrosswordFiller(listOf(DbGenClue("SEASONAL", "Of a season", "en"), DbGenClue("NEAT", "Tidy", "en")), 5, 4)
        // This runs 40 times so that a start chosen differently on each run is tried often.
        // SEASONAL (8 letters) is wider than 5 and taller than 4.
        repeat(40) { assertEquals(listOf("NEAT"), filler.generate().usedClues().map { it.word }) }
    }

    @Test
    fun theWordIndexFindsOnlyWordsWithEveryFixedLetter() {
        val index = WordIndex(5)
        listOf("nut", "PEA", "SEA", "NOTES").forEach { index.addWord(it) }
        fun find(pattern: String) = ArrayList<String>().also { index.findMatches(pattern.toCharArray(), it) }
        // The only three-letter N word ends in T, so a pattern needing A last finds nothing.
        assertEquals(emptyList<String>(), find("N.A"))
        assertEquals(listOf("PEA", "SEA"), find(".EA"))
        // "nut" was added in lower case and is found as NUT.
        assertEquals(listOf("NUT"), find("N.T"))
        // A pattern matches only words of its own length. NOTES is the only five-letter word.
        assertEquals(listOf("NOTES"), find("....."))
    }
}

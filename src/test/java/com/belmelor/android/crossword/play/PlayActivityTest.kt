package com.belmelor.android.crossword.play

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.zenvadex.CategoryUtils
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.R
import com.belmelor.android.crossword.core.Level
import com.belmelor.android.crossword.core.Word
import com.belmelor.android.crossword.view.NewCustomKeyboardView
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.math.ceil

/** The play screen on the shipped level easy/2 (across CAT, RUN; down CAR, TON), started as the level list starts it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp-xxhdpi")
class PlayActivityTest {

    private val app = RuntimeEnvironment.getApplication() as App

    private fun open(): ActivityController<PlayActivity> {
        val controller = Robolectric.buildActivity(PlayActivity::class.java,
            PlayActivity.createIntent(app, "easy", "2", false)).setup()
        waitFor { controller.get().getLevel() != null }
        return controller
    }

    /**
     * Unlike the other helpers, this fails the test when the 10 s run out.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    private fun PlayActivity.word(answer: String) = getLevel()!!.words.first { it.answer == answer }

    /**
     * Empty cells read as spaces, so a partly filled CAT reads "CA ".
     */
    private fun letters(w: Word) = w.cells.joinToString("") { (it.letter ?: ' ').toString() }.uppercase()

    private fun PlayActivity.tap(keys: String) {
        val keyboard = findViewById<NewCustomKeyboardView>(R.id.keyboardview)
        for (key in keys) {
            (0 until keyboard.childCount).map { keyboard.getChildAt(it) }.first { it.tag == key }.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Taps the word's row in the across or down list, then its not yet filled letters on the keyboard. */
    private fun PlayActivity.solve(answer: String) {
        val w = word(answer)
        for (list in listOf(findViewById<RecyclerView>(R.id.list_left), findViewById(R.id.list_right))) {
            val position = (list.adapter as levelselect.adapter.WordListAdapter).words.indexOf(w)
            if (position > 0) list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        }
        shadowOf(Looper.getMainLooper()).idle()
        // Locked cells, already right, are skipped, so only the open cells are typed.
        tap(w.cells.filter { !it.locked }.joinToString("") { it.answer.uppercase() })
    }

    private fun rowText(list: Int, answer: String, activity: PlayActivity): String {
        val recycler = activity.findViewById<RecyclerView>(list)
        val position = (recycler.adapter as levelselect.adapter.WordListAdapter).words.indexOf(activity.word(answer))
        // Each row of the word list is a single TextView.
        return (recycler.findViewHolderForAdapterPosition(position)!!.itemView as TextView).text.toString()
    }

    @Test
    fun aShippedLevelOpensWithItsGridAndClues() {
        val play = open().get()
        val level = play.getLevel()!!
        assertEquals(listOf("CAT", "RUN", "CAR", "TON"), level.words.map { it.answer })
        // The 3x3 grid is drawn centred: its middle cell, the one block, is dark on the lighter background.
        val grid = play.findViewById<View>(R.id.grid)
        val bitmap = Bitmap.createBitmap(grid.width, grid.height, Bitmap.Config.ARGB_8888)
        grid.draw(Canvas(bitmap))
        // The grid's centre pixel is the block cell. Near the corner (2, 2) is the lighter
        // background.
        val block = bitmap.getPixel(grid.width / 2, grid.height / 2)
        assertTrue(Color.red(block) < 80 && Color.green(block) < 80 && Color.blue(block) < 80)
        assertTrue(Color.red(bitmap.getPixel(2, 2)) > 150)
        assertEquals("Pet that purrs", play.findViewById<TextView>(R.id.ClueView).text.toString())
        assertEquals("Move fast on foot", rowText(R.id.list_left, "RUN", play))
        assertEquals("Vehicle with four wheels", rowText(R.id.list_right, "CAR", play))
    }

    @Test
    fun keysFillTheSelectedWordAndOnlyTheRightLettersSolveIt() {
        val play = open().get()
        val cat = play.word("CAT")
        // A fresh level selects CAT first, so the keys fill it. X is wrong in its last cell.
        play.tap("CAX")
        assertEquals("CAX", letters(cat))
        assertFalse(cat.isSolved)
        assertEquals("Pet that purrs", rowText(R.id.list_left, "CAT", play))

        play.solve("CAT")
        assertEquals("CAT", letters(cat))
        assertTrue(cat.isSolved)
        // A solved row shows its clue with the answer on a second line.
        assertEquals("Pet that purrs\nCAT", rowText(R.id.list_left, "CAT", play))
        assertFalse(play.getLevel()!!.isSolved)
    }

    @Test
    fun solvingEveryWordShowsTheSolvedDialogStoresTheScoreAndPaysTheReward() {
        val play = open().get()
        val prefs = play.prefs
        val hintsBefore = prefs.hintsCount
        for (answer in listOf("CAT", "RUN", "CAR", "TON")) play.solve(answer)
        val level: Level = play.getLevel()!!
        assertTrue(level.isSolved)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val dialog = play.supportFragmentManager.findFragmentByTag("solvedDialog") as RewardDialog
        val view = dialog.requireView()
        // Worked example: 30 s with no hints gives 400 - 30 = 370. 250 s with 2 hints gives -50,
        // raised to the floor of 40.
        val score = maxOf(40, minOf(400, 400 - level.seconds - level.hintUsed * 100))
        assertTrue(view.findViewById<TextView>(R.id.message).text.contains(score.toString()))

        val db = play.db
        // Polls on io until the easy category holds exactly one result.
        waitFor { Single.fromCallable { db.getResultsByCategory()["easy"]?.size ?: 0 }.subscribeOn(Schedulers.io()).blockingGet() == 1 }
        val stored = Single.fromCallable { db.getLevelInfo(level.fullName)!! }.subscribeOn(Schedulers.io()).blockingGet()
        assertEquals(score, stored.realScore)

        // ceil rounds a fractional reward up. For example, 5 x 1.5 = 7.5 gives 8.
        val reward = ceil(play.remoteConfig.levelReward * CategoryUtils.findCategoryById("easy")!!.rewardMultiplier).toInt()
        assertTrue(reward > 0)
        view.findViewById<TextView>(R.id.collect_ads_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(hintsBefore + reward, prefs.hintsCount)
        // Once collected, no pending reward is left to pay on a later dialog.
        assertNull(prefs.getLevelForward())

        // Next level: the dialog closes, the interstitial stand-in shows nothing, the next level of the category opens.
        view.findViewById<TextView>(R.id.next_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(PlayActivity::class.java.name, next.component!!.className)
        // The next level of the category follows level 2.
        assertEquals("3", next.getStringExtra("extras_selected_level"))
        assertTrue(play.isFinishing)
    }

    /** Issue 28 #22: once the reward is collected, recreating the solved dialog does not store it again for a later dialog. */
    @Test
    fun aCollectedRewardIsNotStoredAgainWhenTheSolvedDialogIsRecreated() {
        val controller = open()
        for (answer in listOf("CAT", "RUN", "CAR", "TON")) controller.get().solve(answer)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val dialog = controller.get().supportFragmentManager.findFragmentByTag("solvedDialog") as RewardDialog
        dialog.requireView().findViewById<TextView>(R.id.collect_ads_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(controller.get().prefs.getLevelForward())
        // Recreating restores the solved dialog but must not bring back the collected reward.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(controller.get().supportFragmentManager.findFragmentByTag("solvedDialog"))
        assertNull(controller.get().prefs.getLevelForward())
    }

    @Test
    fun aSolvedLevelReopensSolvedWithoutASecondRewardAndPlayAgainResetsIt() {
        val first = open()
        for (answer in listOf("CAT", "RUN", "CAR", "TON")) first.get().solve(answer)
        first.pause().stop().destroy()
        val saved = CountDownLatch(1)
        // This awaits a task queued on App.executor after destroy, by which time the earlier
        // progress write is expected to have run.
        App.executor.execute { saved.countDown() }
        assertTrue(saved.await(10, TimeUnit.SECONDS))

        val again = open()
        val play = again.get()
        assertTrue(play.getLevel()!!.isSolved)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val view = (play.supportFragmentManager.findFragmentByTag("solvedDialog") as RewardDialog).requireView()
        // A level solved before pays no reward again, so Collect stays hidden.
        assertTrue(view.findViewById<View>(R.id.collect_ads_button).visibility != View.VISIBLE)
        val keys = play.findViewById<NewCustomKeyboardView>(R.id.keyboardview)
        // In place of letters, the keyboard of a solved level shows only these two buttons.
        assertEquals(listOf("Play again", "Next level"), (0 until keys.childCount).map { keys.getChildAt(it) }
            .filter { it is TextView && it.visibility == View.VISIBLE }.map { (it as TextView).text.toString() })
        val playAgain = view.findViewById<TextView>(R.id.next_button)
        assertEquals(play.getString(R.string.play_again), playAgain.text.toString())
        playAgain.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.app.AlertDialog)
            .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val restart = shadowOf(app).nextStartedActivity
        // The restart opens the same level, 2.
        assertEquals("2", restart.getStringExtra("extras_selected_level"))
        again.pause().stop().destroy()
        val fresh = Robolectric.buildActivity(PlayActivity::class.java, restart).setup().get()
        waitFor { fresh.getLevel() != null }
        assertFalse(fresh.getLevel()!!.isSolved)
        // Three spaces: every cell of CAT is empty again.
        assertEquals("   ", letters(fresh.word("CAT")))
    }

    @Test
    fun aHalfFilledLevelLeftAndReopenedShowsTheSameLetters() {
        val first = open()
        first.get().tap("CA")
        first.pause().stop().destroy()
        val saved = CountDownLatch(1)
        App.executor.execute { saved.countDown() }
        assertTrue(saved.await(10, TimeUnit.SECONDS))

        val again = open().get()
        // The third cell was never typed, so it reads as a space.
        assertEquals("CA ", letters(again.word("CAT")))
        assertNotNull(again.getLevel())
    }

    @Test
    fun levelInfoShowsForALevelWithAnInfoText() {
        // Theme level 1 carries an info text, so the info menu item is shown.
        val play = Robolectric.buildActivity(PlayActivity::class.java, PlayActivity.createIntent(app, "theme", "1", false)).setup().get()
        waitFor { play.getLevel() != null }
        assertTrue(shadowOf(play).optionsMenu.findItem(R.id.action_level_info).isVisible)
        shadowOf(play).clickMenuItem(R.id.action_level_info)
        val info = org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertEquals(play.getLevel()!!.info, info.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }
}

package com.belmelor.android.crossword.activities

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.layout.DialogOptionsBinding
import app.zenvadex.ZenvaDexManager
import com.belmelor.android.crossword.db.CrossDatabase
import com.google.android.gms.games.StandInPlayGames
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/** The Google account screen on the Play Games stand-in: sign in, achievements, leaderboards, cloud save. */
@RunWith(RobolectricTestRunner::class)
class GoogleGamesAccountActivityTest {

    private lateinit var screen: ActivityController<GoogleGamesAccountActivity>
    private lateinit var b: DialogOptionsBinding

    @Before
    fun setUp() {
        // StandInPlayGames keeps its state between tests. It is reset before and after each one,
        // so sign-in and cloud saves start empty.
        StandInPlayGames.reset()
        screen = open()
    }

    @After
    fun tearDown() = StandInPlayGames.reset()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open() = Robolectric.buildActivity(GoogleGamesAccountActivity::class.java).setup().also {
        idle()
        // The screen's layout is the first child of the content frame. Binding it gives typed
        // access to its cards and buttons.
        b = DialogOptionsBinding.bind(it.get().findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
    }

    private fun click(view: View) {
        view.performClick()
        idle()
    }

    /**
     * Up to 400 tries, 25 ms apart, about 10 seconds. Cloud work ends off the main thread, so each
     * try idles first and then sleeps.
     */
    private fun waitForToast(text: String) {
        repeat(400) {
            idle()
            if (ShadowToast.getTextOfLatestToast() == text) return
            Thread.sleep(25)
        }
        fail("no toast \"$text\" (last: ${ShadowToast.getTextOfLatestToast()})")
    }

    /** Room refuses the main thread: the test's own reads and writes run on a worker. */
    private fun <T> db(block: (CrossDatabase) -> T): T {
        // Reads ZenvaDexManager's private "database" field, so the test uses the screen's own
        // instance. Renaming that field breaks this helper.
        val field = ZenvaDexManager::class.java.getDeclaredField("database").apply { isAccessible = true }
        val database = field.get(screen.get().googleGamesHelper) as CrossDatabase
        // get() blocks until the block finishes and rethrows its failure wrapped in an
        // ExecutionException.
        return Executors.newSingleThreadExecutor().submit(Callable { block(database) }).get()
    }

    private fun signIn() = click(b.positiveButton)

    @Test
    fun signsInOnlyWhenAskedAndThenShowsTheAccountCards() {
        assertFalse(screen.get().googleGamesHelper.isSignedIn)
        // Signed out, only cardFour, the sign-in prompt, shows.
        assertEquals(View.VISIBLE, b.cardFour.visibility)
        assertEquals(View.GONE, b.cardOne.visibility)

        signIn()
        assertTrue(screen.get().googleGamesHelper.isSignedIn)
        assertEquals(View.VISIBLE, b.cardOne.visibility)
        assertEquals(View.VISIBLE, b.cardTwo.visibility)
        assertEquals(View.GONE, b.cardFour.visibility)
    }

    @Test
    fun achievementsAndLeaderboardsOpenThePlayGamesScreens() {
        val shadow = shadowOf(screen.get())
        click(b.cardOne)
        assertNull(shadow.nextStartedActivity) // signed out: nothing to show
        signIn()
        click(b.cardOne)
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadow.nextStartedActivity.action)
        click(b.cardTwo)
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", shadow.nextStartedActivity.action)
    }

    @Test
    fun savingToTheCloudAndLoadingBackRestoresTheSolvedLevels() {
        // The neutral button loads from the cloud and the negative button saves.
        click(b.neutralButton)
        waitForToast("Could not load from the cloud") // signed out
        signIn()
        click(b.neutralButton)
        waitForToast("No saved progress in the cloud")

        db { it.saveScore("easy_7", 42, 1, 30) }
        click(b.negativeButton)
        waitForToast("Progress saved to the cloud")
        // The save button must be usable again once the save completes.
        assertTrue(b.negativeButton.isEnabled)

        // Clearing the local data first proves that the 42 comes back from the cloud.
        db { it.clearAllSolved() }
        click(b.neutralButton)
        waitForToast("Progress loaded from the cloud")
        assertEquals(42, db { it.getLevelInfo("easy_7")!!.realScore })
    }
}

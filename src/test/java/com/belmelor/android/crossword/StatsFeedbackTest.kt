package com.belmelor.android.crossword

import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.belmelor.android.crossword.db.CrossDatabase
import com.belmelor.android.crossword.main.FeedbackActivity
import com.belmelor.android.crossword.main.MainActivity
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The statistics and feedback screens (issue 12), as the drawer opens them. */
@RunWith(RobolectricTestRunner::class)
class StatsFeedbackTest {

    private val app get() = RuntimeEnvironment.getApplication() as App

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Room refuses the main thread, as the screens' own io work does. */
    private fun offMain(work: () -> Unit) = Thread(work).apply { start(); join() }

    @Test
    fun theDrawerItemOpensStatistics() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val menu = main.findViewById<NavigationView>(R.id.navigation).menu
        val started = shadowOf(app)
        // Empties the application's queue of started activities. Each read removes one intent, so
        // the loop ends, and the next read sees only what the drawer starts.
        while (started.nextStartedActivity != null) { }
        menu.performIdentifierAction(R.id.menu_statistics, 0)
        idle()
        assertEquals(StatsActivity::class.java.name, started.nextStartedActivity.component!!.className)
    }

    @Test
    fun statisticsShowTheSolvedLevelsAndScoresTheDatabaseHolds() {
        val controller = Robolectric.buildActivity(StatsActivity::class.java)
        // Injects into the activity before setup runs onCreate, so the test writes through the
        // same database the screen reads.
        app.appComponent.inject(controller.get())
        val db: CrossDatabase = controller.get().crossDatabase
        offMain {
            db.saveScore("easy_1", 100, 0, 60)
            db.saveScore("easy_2", 50, 2, 90)
            db.saveScore("classic_3", 20, 1, 30)
            db.makeUnlocked("hard_1") // unlocked, not solved: no score
        }
        // Read after the increment, so the screen must show this same count.
        app.appComponent.prefs.incrementHintsUsed()
        val hints = app.appComponent.prefs.hintsCount

        val stats = controller.setup().get()
        val solved = stats.findViewById<TextView>(R.id.stats_solved)
        val deadline = System.currentTimeMillis() + 10_000
        // The screen loads on another thread. Polls for up to 10 seconds, running main-looper
        // tasks between tries, until the solved count appears.
        while (solved.text.isEmpty() && System.currentTimeMillis() < deadline) { idle(); Thread.sleep(20) }

        assertEquals("3", solved.text.toString())
        // 100 + 50 + 20 = 170. The unlocked but unscored hard_1 counts toward neither total.
        assertEquals("170", stats.findViewById<TextView>(R.id.stats_score).text.toString())
        assertEquals(hints.toString(), stats.findViewById<TextView>(R.id.stats_hints).text.toString())
        assertEquals("1", stats.findViewById<TextView>(R.id.stats_hints_used).text.toString())
        val rows = stats.findViewById<LinearLayout>(R.id.stats_categories)
        val lines = (0 until rows.childCount).map { (rows.getChildAt(it) as TextView).text.toString() }
        // One row per category.
        assertEquals(6, lines.size)
        // Two easy scores: 100 + 50 = 150.
        assertEquals("Easy: 2/150 solved, score 150", lines[0])
        // classic_3's 20 on its own. The row's name is not checked.
        assertTrue(lines[1], lines[1].endsWith(": 1/99 solved, score 20"))
        // A category with no scores reads 0 solved and score 0.
        assertTrue(lines[2], lines[2].endsWith(": 0/99 solved, score 0"))
    }

    @Test
    fun sendingFeedbackReportsTheTypedTextThroughTheHub() {
        ShadowLog.clear()
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        // The surrounding spaces must be trimmed before reporting, as the event text below shows.
        feedback.findViewById<EditText>(R.id.feedback_text).setText("  Love the clues  ")
        feedback.findViewById<Button>(R.id.feedback_send).performClick()
        idle()

        // In tests the AppMetrica calls appear as log lines under this tag. That is the only
        // record this test can check.
        val events = ShadowLog.getLogsForTag("AppMetrica").map { it.msg }
        assertTrue(events.toString(), events.any { it.startsWith("reportEvent Feedback {value=Love the clues(v: ") })
        assertTrue(events.contains("sendEventsBuffer"))
        assertTrue(app.appComponent.prefs.isFeedbackSent)
        assertTrue(feedback.isFinishing)
    }

    @Test
    fun blankFeedbackSendsNothingAndStays() {
        ShadowLog.clear()
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        // Whitespace-only text counts as blank.
        feedback.findViewById<EditText>(R.id.feedback_text).setText("   ")
        feedback.findViewById<Button>(R.id.feedback_send).performClick()
        idle()

        assertFalse(ShadowLog.getLogsForTag("AppMetrica").any { it.msg.startsWith("reportEvent Feedback") })
        assertFalse(app.appComponent.prefs.isFeedbackSent)
        assertFalse(feedback.isFinishing)
    }
}

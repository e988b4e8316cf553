package com.belmelor.android.crossword.main

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.di.ContextModule
import app.di.DatabaseModule
import app.zenvadex.AppDatabase
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.R
import com.belmelor.android.crossword.SplashActivity
import com.belmelor.android.crossword.core.Level
import com.belmelor.android.crossword.settings.SettingsActivity
import com.belmelor.android.crossword.store.StoreActivity
import com.google.android.material.navigation.NavigationView
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The launcher and the main screen, as the app starts them. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val app = RuntimeEnvironment.getApplication() as App

    private fun startFromLauncher(): MainActivity {
        app.appComponent.prefs.setConsent(false) // a returning player: the consent dialog was answered
        // The splash screen's start request is recorded on the application's shadow, not on the
        // activity's.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // MainActivity is built from the splash's own intent, so any extras it passes are kept.
        return Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
    }

    /** Idles the main looper until the condition holds (work also runs on Rx's io threads). */
    private fun waitFor(condition: () -> Boolean) {
        // On timeout this returns silently. The assertion after each call reports the failure.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun theLauncherOpensTheMainScreenWithTheSixCategories() {
        val main = startFromLauncher()
        // Runs the work posted during startup before the titles are read.
        shadowOf(Looper.getMainLooper()).idle()
        val shown = listOf(R.id.titleEasy, R.id.titleClassic, R.id.titleHard, R.id.titleLetter, R.id.titleQuick, R.id.titleTheme)
            .map { main.findViewById<TextView>(it).text.toString() }
        // The six title views must show the categories in buildCategories' order.
        assertEquals(AppDatabase.buildCategories(null).map { it.name }, shown)
    }

    @Test
    fun aSolvedLevelShowsInItsCategoryCount() {
        // This is a separate database connection, closed before the app starts, so the screen
        // reads the score from its own connection.
        val db = DatabaseModule.create(ContextModule(app)).get()
        // Room refuses the main thread, so the write runs on io and the test waits for it.
        Completable.fromAction { db.saveScore(Level.getFullName("hard", "1"), 100, 0, 20) }
            .subscribeOn(Schedulers.io()).blockingAwait()
        db.close()
        val main = startFromLauncher()
        val hard = main.findViewById<TextView>(R.id.tvHardDesc)
        waitFor { hard.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, hard.visibility)
        // "1/" means one solved level out of the category's total.
        assertTrue(hard.text.toString(), hard.text.startsWith("1/"))
        // A category with no solved level keeps its count hidden.
        assertTrue(main.findViewById<TextView>(R.id.tvEasyDesc).visibility != View.VISIBLE)
    }

    @Test
    fun drawerItemsStartTheirScreens() {
        val main = startFromLauncher()
        val navigation = main.findViewById<NavigationView>(R.id.navigation)
        for ((item, screen) in listOf(R.id.store to StoreActivity::class.java, R.id.settings to SettingsActivity::class.java)) {
            // performIdentifierAction returns true only if some handler took the item.
            assertTrue(navigation.menu.performIdentifierAction(item, 0))
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }
}

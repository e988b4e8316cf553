package com.belmelor.android.crossword

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import app.zenvadex.AppDatabase
import app.zenvadex.PrefsGameSettings
import com.belmelor.android.crossword.activities.AboutActivity
import com.belmelor.android.crossword.fragments.ReportErrorDialog
import com.belmelor.android.crossword.store.StoreActivity
import com.belmelor.android.crossword.ui.start.StartActivity
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Screens from the other versions that nothing starts, started directly (issue 13). */
@RunWith(RobolectricTestRunner::class)
class OtherVersionScreensTest {

    /**
     * Runs every task queued on the main looper, including tasks posted while it runs. Posted work
     * waits until this is called.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The level list's io loads are held back: once loaded, its level list keeps the main looper busy. */
    @Before
    fun holdIoWork() = RxJavaPlugins.setIoSchedulerHandler { Schedulers.from { } }

    /**
     * Puts back the default io scheduler, so the held-back handler does not reach other test
     * classes run in the same process.
     */
    @After
    fun resetRx() = RxJavaPlugins.reset()

    /**
     * Builds a new StartActivity on each call. The idle lets posted tab and drawer setup finish
     * before anything is read.
     */
    private fun start(): StartActivity {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        idle()
        return start
    }

    @Test
    fun theStartScreenShowsOneTabAndOneDrawerItemPerCategory() {
        val start = start()
        // The tabs and the drawer must list exactly these names, in this order.
        val names = AppDatabase.buildCategories(null).map { it.name }
        val tabs = start.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(names, (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(0, tabs.selectedTabPosition)
        assertEquals(start.getString(R.string.free_hints_message_format, 4), start.findViewById<TextView>(R.id.hintText).text.toString())
        val menu = start.findViewById<NavigationView>(R.id.nav_view).menu
        // Only the category group is compared, so other drawer items such as the store are left
        // out.
        val items = (0 until menu.size()).map { menu.getItem(it) }.filter { it.groupId == R.id.grp_categories }
        assertEquals(names, items.map { it.title.toString() })
    }

    @Test
    fun aCategoryInTheDrawerSelectsItsTabTheNextStartReopensItAndStoreOpensTheStore() {
        val start = start()
        val navigation = start.findViewById<NavigationView>(R.id.nav_view)
        // The test relies on category item id 2 selecting tab 2.
        assertTrue(navigation.menu.performIdentifierAction(2, 0))
        idle()
        assertEquals(2, start.findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition)
        // A second, fresh StartActivity must open on the tab chosen before, so the choice is
        // stored rather than held in the first instance.
        assertEquals(2, start().findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition)
        assertTrue(navigation.menu.performIdentifierAction(R.id.store, 0))
        idle()
        assertEquals(StoreActivity::class.java.name, shadowOf(start).nextStartedActivity.component!!.className)
    }

    @Test
    fun theAboutScreenShowsItsTextAndOkClosesIt() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertTrue(about.findViewById<TextView>(R.id.text).text.toString().startsWith("Crossword"))
        assertEquals("Version 1.4.2", about.findViewById<TextView>(R.id.version).text.toString())
        about.findViewById<View>(R.id.ok).performClick()
        assertTrue(about.isFinishing)
    }

    @Test
    fun theReportFormWantsFourLettersOfTextBeforeItSends() {
        val host = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val dialog = ReportErrorDialog.newInstance("easy_1", null)
        dialog.show(host.supportFragmentManager, "report")
        idle()
        val view = dialog.requireView()
        // The reason choices are hidden and "other" is preselected, so only the typed text decides
        // whether the form sends.
        assertEquals(View.GONE, view.findViewById<View>(R.id.rgroup).visibility)
        assertTrue(view.findViewById<RadioButton>(R.id.rb_other).isChecked)
        val input = view.findViewById<EditText>(R.id.et_input)
        // Three letters, one fewer than required: the dialog must stay open.
        input.setText("bad")
        view.findViewById<View>(R.id.btn_ok).performClick()
        idle()
        assertTrue(dialog.isAdded)
        input.setText("Clue 3 has a typo")
        view.findViewById<View>(R.id.btn_ok).performClick()
        idle()
        // Longer text sends the report, dismisses the dialog and shows the thanks toast.
        assertFalse(dialog.isAdded)
        assertEquals(host.getString(R.string.thanks_for_feedback), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theSplashRunsTheDataMigrationsAndMarksAFreshInstallCurrent() {
        // -1 is the fallback returned when no version is stored, so it marks an install with
        // nothing recorded yet.
        assertEquals(-1, PrefsGameSettings.getVersion(-1))
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(79, PrefsGameSettings.getVersion(-1))
    }
}

package com.belmelor.android.crossword.fragments

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.recyclerview.widget.RecyclerView
import app.zenvadex.LevelStorage
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.R
import com.belmelor.android.crossword.main.CategoryListActivity
import com.belmelor.android.crossword.play.PlayActivity
import com.belmelor.android.crossword.view.LevelImageView
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.Executors
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** A category's level list (CategoryListActivity hosting SelectLevelFragment), its locks and how a level opens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h820dp")
class SelectLevelFragmentTest {
    private val app get() = RuntimeEnvironment.getApplication() as App
    private val prefs get() = app.appComponent.prefs
    /**
     * One io thread is shared by Room, Rx and the test's own writes, so their work runs in
     * submission order.
     */
    private val io = Executors.newSingleThreadExecutor()

    @Before
    fun setUp() {
        // Room's and the fragment's io work run on one background thread while the main thread waits for it.
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) {
                // From the main thread, work runs on the io thread and blocks until done, which
                // makes loads synchronous for the test. On the io thread it runs inline, since
                // waiting on its own single thread would hang.
                if (isMainThread) io.submit(runnable).get() else runnable.run()
            }
            // Posted work runs only when idle() is called.
            override fun postToMainThread(runnable: Runnable) { Handler(Looper.getMainLooper()).post(runnable) }
            override fun isMainThread() = Looper.getMainLooper().thread == Thread.currentThread()
        })
        // Rx io work goes to the same single thread.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from(ArchTaskExecutor.getIOThreadExecutor()) }
        // Robolectric's spinner otherwise calls its listener on every setSelection, which a device does not.
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
    }

    @After
    fun tearDown() {
        // Cleared so other test classes get the default spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection")
        RxJavaPlugins.reset()
        // Null puts back the default executors.
        ArchTaskExecutor.getInstance().setDelegate(null)
        // Each test instance creates its own io thread, so each one is shut down here.
        io.shutdown()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open(category: String, firstPlay: Boolean = false): CategoryListActivity {
        // Without this mark the first-play tour covers the list.
        if (!firstPlay) prefs.markNotFirstPlay()
        val activity = Robolectric.buildActivity(CategoryListActivity::class.java,
            CategoryListActivity.newIntent(app, category)).setup().get()
        idle()
        return activity
    }

    private fun fragment(activity: CategoryListActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.fragment) as SelectLevelFragment

    /** The level cards on screen, by their title. */
    private fun cards(activity: CategoryListActivity): Map<String, View> {
        // Only children attached to the list are read, not the whole adapter. Cards are keyed by
        // title, so titles must be distinct.
        val list = activity.findViewById<RecyclerView>(android.R.id.list)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .filter { list.adapter!!.getItemViewType(list.getChildAdapterPosition(it)) == 1 }
            .associateBy { it.findViewById<TextView>(R.id.title).text.toString() }
    }

    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    private fun click(view: View) {
        view.performClick()
        idle()
    }

    /** Ships extra levels of a category beside the three in the app's assets (copies of level 1 under new names). */
    private fun shipLevels(category: String, vararg names: String) {
        // Level 1's JSON is the template for every extra level.
        val json = app.assets.open("levels_$category/1.json").reader().readText()
        val apk = File.createTempFile("levels", ".apk").apply { deleteOnExit() }
        ZipOutputStream(apk.outputStream()).use { zip ->
            for (name in names) {
                zip.putNextEntry(ZipEntry("assets/levels_$category/$name.json"))
                // Only the first quoted "1" in the text becomes the new name. Later ones stay.
                zip.write(json.replaceFirst("\"1\"", "\"$name\"").toByteArray())
            }
        }
        // Entries under assets/ in the added zip appear beside the shipped assets.
        app.assets.addAssetPath(apk.path)
    }

    /**
     * Removes and returns one started intent, or null when none was started.
     */
    private fun startedPlay(): android.content.Intent? = shadowOf(app).nextStartedActivity

    @Test
    fun aCategoryListsItsShippedLevelsWithTheirNamesAndSolvedMarks() {
        val activity = open("easy")
        // Writes on the io thread, then idles so the list refreshes.
        io.submit { fragment(activity).database.saveScore("easy_2", 400, 0, 30) }.get()
        idle()

        assertEquals("Easy", activity.findViewById<TextView>(R.id.toolbarTitle).text.toString())
        val cards = cards(activity)
        // associateBy keeps insertion order, so the keys follow the list's order.
        assertEquals(listOf("1", "2", "3"), cards.keys.toList())
        assertTrue(cards.getValue("2").shown(R.id.completedIcon))
        assertFalse(cards.getValue("1").shown(R.id.completedIcon))
        assertFalse(cards.getValue("3").shown(R.id.completedIcon))
        assertFalse(cards.values.any { it.isActivated || it.shown(R.id.lockIcon) })
    }

    @Test
    fun tappingALevelStartsPlayActivityWithThatCategoryAndFile() {
        val activity = open("classic")
        click(cards(activity).getValue("2"))

        val intent = startedPlay()!!
        assertEquals(PlayActivity::class.java.name, intent.component!!.className)
        assertEquals("classic", intent.getStringExtra("extras_level_type"))
        assertEquals("2", intent.getStringExtra("extras_selected_level"))
    }

    @Test
    fun aLockedLevelAsksToBeUnlockedAndEnoughHintsOpenItAndSpendThem() {
        shipLevels("easy", "4", "5", "6")
        val activity = open("easy")
        val locked = cards(activity).filterValues { it.isActivated }.keys
        // Of six shipped levels, 4 stays open while 5 and 6 start locked.
        assertEquals(setOf("5", "6"), locked)
        assertTrue(cards(activity).getValue("5").shown(R.id.lockIcon))

        click(cards(activity).getValue("5"))
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Unlock this level for 5 hints?", dialog.findViewById<TextView>(R.id.textview).text.toString())
        click(dialog.findViewById(R.id.button_buy))

        // Five hints minus the price of five leaves 0.
        assertEquals(0, prefs.hintsCount)
        val intent = startedPlay()!!
        assertEquals(PlayActivity::class.java.name, intent.component!!.className)
        assertEquals("easy", intent.getStringExtra("extras_level_type"))
        assertEquals("5", intent.getStringExtra("extras_selected_level"))
        // The unlock is stored: the list now shows level 5 open and level 6 still locked.
        assertEquals(setOf("6"), cards(activity).filterValues { it.isActivated }.keys)
    }

    @Test
    fun tooFewHintsLeaveTheLevelLocked() {
        shipLevels("easy", "4", "5")
        // One below the price: 5 − 1 = 4 hints.
        prefs.addHints(-1)
        val activity = open("easy")

        click(cards(activity).getValue("5"))
        click(ShadowDialog.getLatestDialog().findViewById(R.id.button_buy))

        assertEquals("Not enough hints", ShadowToast.getTextOfLatestToast())
        assertEquals(4, prefs.hintsCount)
        assertNull(startedPlay())
        assertTrue(cards(activity).getValue("5").isActivated)
        // A failed unlock writes no level row.
        assertNull(io.submit<Any?> { fragment(activity).database.getLevelInfo("easy_5") }.get())
    }

    @Test
    fun hidingSolvedLevelsLeavesOnlyTheUnsolved() {
        val activity = open("hard")
        io.submit { fragment(activity).database.saveScore("hard_1", 400, 0, 30) }.get()
        idle()
        val spinner = activity.findViewById<Spinner>(R.id.spinner)
        // Calls the listener directly, since real spinner selection does not call it on
        // setSelection. Position 1 must switch hiding solved levels on.
        spinner.onItemSelectedListener!!.onItemSelected(spinner, null, 1, 1)
        idle()

        assertTrue(prefs.isHideSolved)
        // hard_1 has a score, so it is hidden.
        assertEquals(listOf("2", "3"), cards(activity).keys.toList())
    }

    @Test
    fun onTheFirstPlayTheTourLetsOnlyTheFirstLevelOpen() {
        val activity = open("easy", firstPlay = true)
        val mainLayout = activity.findViewById<ViewGroup>(R.id.mainLayout)
        assertEquals(4, mainLayout.childCount) // list, progress bar, empty view and the tour's mask
        click(cards(activity).getValue("2"))
        // During the tour, tapping any other level starts nothing.
        assertNull(startedPlay())

        click(cards(activity).getValue("1"))
        assertEquals("1", startedPlay()!!.getStringExtra("extras_selected_level"))
        // Opening level 1 removes the tour's mask.
        assertEquals(3, mainLayout.childCount)
    }

    /** The levels whose grids a card's thumbnail loaded into the list's shared cache after the given calls. */
    private fun thumbnailLoads(vararg calls: (LevelImageView) -> Unit): Set<String> {
        // A new cache for each call, so its keys show only the loads from that sequence of calls.
        val cache = HashMap<String, Array<BooleanArray>>()
        val thumbnail = LevelImageView(app, null).apply { setGridCache(cache) }
        calls.forEach { it(thumbnail) }
        // Lets posted grid loads finish. A load for a level that was replaced must not land in the
        // cache.
        idle()
        return cache.keys
    }

    @Test
    fun aThumbnailGivenAnotherLevelWhileAGridLoadsLoadsTheNewLevel() {
        val levels = LevelStorage.loadLevelInfos("easy")
        val first: (LevelImageView) -> Unit = { it.setLevel(levels.getValue("1")) }
        val second: (LevelImageView) -> Unit = { it.setLevel(levels.getValue("2")) }
        // Rebound at once, emptied on recycling first, or made the generator card first.
        assertEquals(setOf("2"), thumbnailLoads(first, second))
        // Cleared with null between the two levels.
        assertEquals(setOf("2"), thumbnailLoads(first, { it.setLevel(null) }, second))
        // Cleared with clearLevel between the two levels.
        assertEquals(setOf("2"), thumbnailLoads(first, { it.clearLevel() }, second))
    }
}

package com.belmelor.android.crossword.play

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import app.zenvadex.PrefsGameSettings
import app.billing.RemoteConfigManager
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.dialog.HostFragment
import app.dialog.LevelDialogFragment
import app.dialog.LevelHost
import app.dialog.PreferenceFragment
import app.zenvadex.BitmapUtils
import app.layout.CardItemBinding
import app.layout.CheckableItemBinding
import app.layout.ClueEditBinding
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.R
import com.belmelor.android.crossword.activities.GoogleGamesAccountActivity
import com.belmelor.android.crossword.settings.SettingsActivity
import com.belmelor.android.crossword.theme.SelectColorsActivity
import com.belmelor.android.crossword.core.Cell
import com.belmelor.android.crossword.core.Word
import com.belmelor.android.crossword.db.DbGenClue
import com.belmelor.android.crossword.view.NewCustomKeyboardView
import com.jaredrummler.android.colorpicker.ColorPanelView
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.io.FileInputStream
import java.time.Duration

/** Issue 8: the play screen's hints dialog, check/undo/reveal/reset and in-game menu, on classic level 1. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp-xxhdpi")
class PlayToolsTest {

    private val app get() = RuntimeEnvironment.getApplication() as App
    private val prefs get() = app.appComponent.prefs
    private val remote get() = activity.remoteConfig
    private lateinit var activity: PlayActivity

    @Before
    fun setUp() {
        // The first-play tour would cover the screen, so it is turned off before the activity
        // starts.
        prefs.markNotFirstPlay()
        activity = Robolectric.buildActivity(
            PlayActivity::class.java,
            PlayActivity.createIntent(app, "classic", "1", false)
        ).setup().get()
        // The level loads on the io scheduler (Room refuses the main thread); its result is posted back.
        for (i in 0 until 200) { idle(); if (activity.getLevel() != null || activity.isFinishing) break; Thread.sleep(25) }
        // Fails here if the activity finished instead of loading its level.
        assertNotNull(activity.getLevel())
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun click(v: View) { v.performClick(); idle() }

    private fun presenter(): AbstractPlayPresenter =
        PlayActivity::class.java.getDeclaredField("mGameController").apply { isAccessible = true }
            .get(activity) as AbstractPlayPresenter

    private fun selectedWord(): Word = presenter().selectedWord!!

    /**
     * Crossing words share cells, so distinct() counts each cell once.
     */
    private fun cells(): List<Cell> = activity.getLevel()!!.words.flatMap { it.cells.asList() }.distinct()

    private fun key(c: Char) {
        // Calls the keyboard listener directly, without going through the key views.
        activity.findViewById<NewCustomKeyboardView>(R.id.keyboardview).listener!!.onLetterEntered(c)
        idle()
    }

    /**
     * Adds the difference, which may be negative. Example: 3 held, set to 10, adds 7.
     */
    private fun setHints(n: Int) = prefs.addHints(n - prefs.getHintsCount())

    /**
     * The last fragment of the type is the one shown most recently.
     */
    private inline fun <reified T : Fragment> shown(): T =
        activity.supportFragmentManager.fragments.filterIsInstance<T>().last()

    private fun openHints(): CardItemBinding {
        // Uses the toolbar action when it is present, or the hints view otherwise.
        click(activity.findViewById<View>(R.id.action_show_hints) ?: activity.getHintsView()!!)
        return CardItemBinding.bind(shown<LevelDialogFragment>().requireView())
    }

    @Test
    fun revealLetterFillsAndLocksOneCellForItsPrice() {
        setHints(10)
        val word = selectedWord()
        click(openHints().letterHintButton)
        assertEquals(10 - remote.hintsForLetter, prefs.getHintsCount())
        // Exactly one cell is locked and holds its answer, compared without regard to case.
        assertEquals(1, word.cells.count { it.locked && it.letter.toString().equals(it.answer.toString(), true) })
    }

    @Test
    fun revealWordFillsTheWholeWordForItsPrice() {
        setHints(10)
        val word = selectedWord()
        click(openHints().wordHintButton)
        assertEquals(10 - remote.hintsForWord, prefs.getHintsCount())
        assertTrue(word.cells.all { it.locked })
        assertTrue(word.isSolved)
    }

    @Test
    fun tooFewHintsSaysSoAndSpendsNothing() {
        // One hint short of a word's price.
        setHints(remote.hintsForWord - 1)
        val binding = openHints()
        click(binding.wordHintButton)
        assertEquals(app.getString(R.string.not_enough_hints), ShadowToast.getTextOfLatestToast())
        assertEquals(remote.hintsForWord - 1, prefs.getHintsCount())
        assertTrue(cells().none { it.locked })
    }

    @Test
    fun videoHintGrantsTheRewardThroughTheAdsStandIn() {
        setHints(0)
        activity.adHelper.onStart(activity) // the ads load as MainActivity.onStart does before a level is opened
        idle()
        click(openHints().videoHintButton)
        assertEquals(remote.videoReward, prefs.getHintsCount())
    }

    @Test
    fun checkAsksForConfirmationThenClearsWrongLettersForItsCost() {
        setHints(10)
        val word = selectedWord()
        val first = word.cells[0]
        // A letter that surely differs from the first cell's answer.
        val wrong = if (first.answer.equals('Q', true)) 'X' else 'Q'
        key(wrong)
        assertEquals(wrong.toString(), first.letter.toString().uppercase())
        val check = activity.findViewById<View>(R.id.btn_check)
        click(check)
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        // Ticking this is stored, and isDialogShown reports it below.
        dialog.findViewById<CheckBox>(R.id.check_dont_ask_again)!!.isChecked = true
        click(dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE))
        assertTrue(first.letter == null || first.letter == ' ')
        // The check costs a letter's price.
        assertEquals(10 - remote.hintsForLetter, prefs.getHintsCount())
        assertTrue(prefs.isDialogShown())
    }

    /** Issue 24: a full grid's Check clears wrong letters at once and free; the button's icon tells full from not. */
    @Test
    fun fullGridIsCheckedAtOnceForFree() {
        setHints(10)
        val store = PrefsGameSettings::class.java.getDeclaredField("prefs").apply { isAccessible = true }
        (store.get(prefs) as SharedPreferences).edit().putBoolean("dlgpsfw", false).commit() // the confirmation is on
        val last = selectedWord().cells[0]
        // Fills every cell but one, so a single key press completes the grid.
        cells().filter { it !== last }.forEach { it.letter = it.answer }
        val check = activity.findViewById<ImageButton>(R.id.btn_check)
        fun icon(res: Int) = (check.drawable as BitmapDrawable).bitmap.sameAs((activity.getDrawable(res) as BitmapDrawable).bitmap)
        // The border icon means the grid is not yet full.
        assertTrue(icon(R.drawable.ic_save_border_24dp))
        // A wrong letter in the last cell fills the grid, and the icon turns solid.
        key(if (last.answer.equals('Q', true)) 'X' else 'Q')
        assertTrue(icon(R.drawable.ic_save_24dp))
        val dialogBefore = ShadowDialog.getLatestDialog()
        click(check)
        // Although confirmation is on, a full grid opens no dialog.
        assertTrue(ShadowDialog.getLatestDialog() === dialogBefore)
        assertTrue(last.letter == null || last.letter == ' ')
        // A full-grid check costs nothing.
        assertEquals(10, prefs.getHintsCount())
        // The wrong letter is cleared, so the grid is no longer full.
        assertTrue(icon(R.drawable.ic_save_border_24dp))
    }

    @Test
    fun hintsCheckCardClearsWrongLetters() {
        setHints(remote.hintPriceWord) // the card asks for a word's price; the check itself costs a letter's
        val first = selectedWord().cells[0]
        key(if (first.answer.equals('Q', true)) 'X' else 'Q')
        val hints = openHints()
        assertEquals("Check the grid", label(hints.solveButton))
        click(hints.solveButton)
        assertTrue(first.letter == null || first.letter == ' ')
    }

    @Test
    fun undoTakesBackTheLastLetter() {
        val first = selectedWord().cells[0]
        key('A')
        assertEquals('A', first.letter?.uppercaseChar())
        click(activity.findViewById(R.id.undo_button))
        assertTrue(first.letter == null || first.letter == ' ')
    }

    @Test
    fun revealButtonRevealsALetterForItsPriceAndRefusesWithoutHints() {
        setHints(0)
        // With no hints, revealing locks nothing.
        click(activity.findViewById(R.id.reveal_button))
        assertTrue(cells().none { it.locked })
        setHints(5)
        click(activity.findViewById(R.id.reveal_button))
        assertEquals(5 - remote.hintsForLetter, prefs.getHintsCount())
        assertEquals(1, cells().count { it.locked })
    }

    /** Issue 29 #1, #18: the clue dialog of a generated level offers Deactivate, and a tap stores the clue as disabled. */
    @Test
    fun generatedClueDialogDeactivatesTheClue() {
        val db = activity.db
        fun <T : Any> background(block: () -> T): T = Single.fromCallable(block).subscribeOn(Schedulers.io()).blockingGet()
        // The clue is stored first so that the dialog has something to load and deactivate.
        background { db.saveClueForGenerator(DbGenClue("PURR", "Cat's sound", "en").apply { category = "user" }) }
        val dialog = PreferenceFragment.newInstance("PURR", "Cat's sound", true)
        dialog.show(activity.supportFragmentManager, "WordInfoFragment")
        idle()
        val deactivate = dialog.dialog!!.findViewById<View>(R.id.button_deactivate)
        assertEquals(View.VISIBLE, deactivate.visibility)
        val loaded = PreferenceFragment::class.java.getDeclaredField("clue").apply { isAccessible = true }
        // Waits until the dialog has loaded its clue, so the tap has one to deactivate.
        for (i in 0 until 200) { idle(); if (loaded.get(dialog) != null) break; Thread.sleep(25) }
        click(deactivate)
        // Waits until the disabled clue shows up among the exceptions.
        for (i in 0 until 200) { idle(); if (background { db.getGenCluesExceptions("en") }.isNotEmpty()) break; Thread.sleep(25) }
        assertEquals(listOf("PURR"), background { db.getGenCluesExceptions("en") }.map { it.word })
    }

    /** Issue 29 #4: closing the clue list while it still fades in brings the grid back. */
    @Test
    fun cluesClosedWhileOpeningShowTheGridAgain() {
        val grid = activity.findViewById<View>(R.id.grid)
        shadowOf(activity).clickMenuItem(R.id.action_show_clues)
        // Robolectric plays a whole fade at the next idle, so tasks run one by one until the grid's fade-out has begun.
        for (i in 0 until 50) { if (grid.hasTransientState()) break; shadowOf(Looper.getMainLooper()).runOneTask() }
        assertTrue(grid.hasTransientState())
        // This second tap arrives while the grid is still fading out.
        shadowOf(activity).clickMenuItem(R.id.action_show_clues)
        // One second lets every started fade run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.VISIBLE, grid.visibility)
    }

    /** Issue 29 #2: a background photo whose EXIF orientation asks for a half turn is saved turned by 180 degrees. */
    @Test
    fun backgroundPhotoIsSavedTurnedByItsExifRotation() {
        val photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)
        // The left half is red and the right half is blue. A half turn swaps them.
        Canvas(photo).apply { drawColor(Color.RED); drawRect(20f, 0f, 40f, 20f, Paint().apply { color = Color.BLUE }) }
        val saved = FileInputStream(BitmapUtils.saveBitmapToFile(activity, photo, 180)).use { BitmapFactory.decodeStream(it) }
        // A half turn keeps the 40 x 20 size.
        assertEquals(listOf(40, 20), listOf(saved.width, saved.height))
        assertTrue(Color.blue(saved.getPixel(5, 10)) > 200 && Color.red(saved.getPixel(35, 10)) > 200)
    }

    private fun menu(): CheckableItemBinding {
        // This key opens the in-game menu, shown as a LevelHost fragment.
        key('\u03e7')
        return CheckableItemBinding.bind(shown<LevelHost>().requireView())
    }

    private fun started(): String? = shadowOf(activity).nextStartedActivity?.component?.className

    private fun label(v: View) = (v as android.widget.TextView).text.toString()

    /** Issue 17: each row of the in-game menu and its options dialog is labelled by what its tap does. */
    @Test
    fun menuRowsDoWhatTheirLabelsSay() {
        // A letter is typed so that Clear has something to remove.
        key('A')
        var m = menu()
        val photo = m.root.findViewById<View>(R.id.tv_load_more)
        assertEquals("Background photo", label(photo))
        click(photo)
        assertEquals("image/*", shadowOf(activity).nextStartedActivityForResult.intent.type)
        m = menu()
        assertEquals("Clear the level", label(m.subtitleText))
        click(m.subtitleText)
        assertTrue(cells().none { it.letter != null && it.letter != ' ' })
        m = menu()
        assertEquals("Report this clue", label(m.likesText))
        click(m.likesText)
        // The report dialog is dismissed so that the menu can be opened again.
        shown<HostFragment>().dismiss()
        m = menu()
        assertEquals("Settings", label(m.commentText))
        click(m.commentText)
        assertEquals(SettingsActivity::class.java.name, started())
        m = menu()
        assertEquals("Grid colours", m.moreButton.contentDescription)
        click(m.moreButton)
        assertEquals(SelectColorsActivity::class.java.name, started())
        assertEquals("Background colour", m.shareButton.contentDescription)
        assertEquals(View.GONE, m.nameText.visibility) // bound, but given no action
        assertEquals("Play again", label(m.dateText))
        click(m.dateText)
        assertEquals(app.getString(R.string.level_finished_title), shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).title)
        ShadowDialog.getLatestDialog().dismiss()

        // Turning isShowFaq on relabels the Play again row as Options.
        RemoteConfigManager::class.java.getDeclaredField("isShowFaq").apply { isAccessible = true }.set(remote, true)
        m = menu()
        assertEquals("Options", label(m.dateText))
        click(m.dateText)
        val options = ShadowDialog.getLatestDialog()
        assertEquals(View.GONE, options.findViewById<View>(R.id.button_2048).visibility) // the same action as button_info
        assertEquals("Google account", label(options.findViewById(R.id.button_info)))
        click(options.findViewById(R.id.button_info))
        assertEquals(GoogleGamesAccountActivity::class.java.name, started())

        m = menu()
        assertEquals("Exit when solved", label(m.titleText))
        click(m.titleText)
        // Exit when solved makes the next-level step finish the screen instead of opening a level.
        activity.openNextLevel() // what closing the solved dialog runs
        assertTrue(activity.isFinishing)
    }

    @Test
    fun menuReplayAsksThenRestartsTheLevel() {
        click(menu().dateText)
        val confirm = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        click(confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE))
        assertTrue(activity.isFinishing)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(PlayActivity::class.java.name, next.component?.className)
        // The replay reopens the same level, 1.
        assertEquals("1", next.getStringExtra("extras_selected_level"))
    }

    @Test
    fun menuClueReportSendsTheNewClueAndThanks() {
        click(menu().likesText)
        val report = shown<HostFragment>()
        val b = ClueEditBinding.bind(report.requireView())
        click(b.saveRadio)
        // Three letters are too few, so the dialog stays open.
        b.wordInput.setText("abc")
        click(b.saveButton)
        assertTrue(report.isAdded) // under 4 letters the dialog stays
        b.wordInput.setText("  small loaf ")
        click(b.saveButton)
        assertFalse(report.isAdded)
        assertEquals(app.getString(R.string.msg_item_deleted), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun hintsAskAFriendSharesTheClueWithTheEnteredLetters() {
        // Without a resolved target for ACTION_SEND, the share would have nowhere to go.
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
        shadowOf(app.packageManager).addResolveInfoForIntent(send, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "chat"; name = "Chat" }
        })
        val word = selectedWord()
        key(word.answer[0])
        val hints = openHints()
        assertEquals("Ask a friend", label(hints.askFriendButton))
        click(hints.askFriendButton)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION") val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Letters not yet entered show as stars. With C typed into CAT, this gives "C**".
        val expected = word.answer[0] + "*".repeat(word.answer.length - 1)
        assertEquals(app.getString(R.string.share_with_clue, word.getClue(activity.getLanguage()), expected),
            shared.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun menuColourPickerSetsTheGridBackground() {
        click(menu().shareButton)
        val picker = shown<ColorPickerDialog>().dialog as AlertDialog
        val before = activity.colorOptions.getGridBackgroundColor(activity)
        // Picks a colour unlike the current one, so the change can be seen.
        val panel = panels(picker.window!!.decorView).first { it.color != before }
        click(panel)
        click(picker.getButton(AlertDialog.BUTTON_POSITIVE))
        assertEquals(panel.color, activity.colorOptions.getGridBackgroundColor(activity))
    }

    /** Issue 28 #21: the picked background photo is queried (and copied) off the main thread. */
    @Test
    fun aPickedBackgroundPhotoIsReadOffTheMainThread() {
        // The authority matches the picked URI below, so the query reaches this provider.
        Robolectric.setupContentProvider(PickedPhotos::class.java, "picked.photos")
        click(menu().root.findViewById(R.id.tv_load_more))
        val pick = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://picked.photos/1")))
        assertTrue(PickedPhotos.queried.await(10, TimeUnit.SECONDS))
        // The query must not run on the main thread.
        assertNotEquals(Looper.getMainLooper().thread, PickedPhotos.thread)
        // Runs whatever the background read posts back before the test ends.
        idle()
    }

    /** A provider of picked photos that notes the thread its query runs on. */
    class PickedPhotos : ContentProvider() {
        companion object {
            /**
             * The latch counts down once and is shared by all instances.
             */
            val queried = CountDownLatch(1)
            @Volatile var thread: Thread? = null
        }
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? {
            thread = Thread.currentThread()
            queried.countDown()
            // A null cursor ends the read. Only the thread of the query matters here.
            return null
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    private fun panels(v: View): List<ColorPanelView> = when (v) {
        is ColorPanelView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { panels(v.getChildAt(it)) }
        else -> emptyList()
    }
}

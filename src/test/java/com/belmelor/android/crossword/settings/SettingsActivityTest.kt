package com.belmelor.android.crossword.settings

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.view.animation.Animation
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import app.ads.PromoStore
import app.dialog.PreferenceHost
import app.dialog.WordHost
import app.zenvadex.AppUtils
import app.zenvadex.GridColors
import app.zenvadex.LevelStorage
import app.zenvadex.PrefsGameSettings
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.R
import com.belmelor.android.crossword.SplashActivity
import com.belmelor.android.crossword.activities.GoogleGamesAccountActivity
import com.belmelor.android.crossword.activities.WebViewActivity
import com.belmelor.android.crossword.core.Game
import com.belmelor.android.crossword.core.Level
import com.belmelor.android.crossword.main.MainActivity
import com.belmelor.android.crossword.theme.SelectColorsActivity
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.gms.games.StandInPlayGames
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import kotlin.concurrent.thread

/** Issue 9: the settings screens, the colour editor, promo codes, the consent dialog and the web page. */
@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    private val app get() = RuntimeEnvironment.getApplication() as App
    private val prefs: PrefsGameSettings get() = app.appComponent.prefs

    /**
     * In one process the component's PrefsGameSettings and the class's static getters share one
     * preferences object; Robolectric gives each test a new one while the component's instance still
     * holds the first test's. Point the instance at this test's, as one process has it.
     */
    @Before
    fun oneDefaultPreferences() {
        val fresh = PreferenceManager.getDefaultSharedPreferences(app)
        PrefsGameSettings::class.java.getDeclaredField("prefs").apply { isAccessible = true }.set(prefs, fresh)
        PrefsGameSettings.initPreferences(app)
        prefs.syncHintProgress()
        // Clears state the previous test left behind.
        StandInPlayGames.reset()
    }

    /**
     * Runs the main looper's pending tasks, so work posted by a click has happened before the
     * assertions run.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().get().also { idle() }

    private fun Activity.click(id: Int) { findViewById<View>(id).performClick(); idle() }

    private fun Activity.checked(id: Int) = findViewById<CheckBox>(id).isChecked

    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    private fun logged(tag: String, msg: String) = ShadowLog.getLogsForTag(tag).any { it.msg == msg }

    /** Room refuses the main thread, which is the test's thread. */
    private fun <T> offMain(work: () -> T): T { var r: T? = null; thread { r = work() }.join(); return r!! }

    @Test
    fun eachToggleRowFlipsItsPreferenceAndBox() {
        val a = start(SettingsActivity::class.java)
        // The keyboard row's box is ticked when the custom keyboard is off, hence its stored value
        // is negated.
        val rows = listOf(
            Triple(R.id.btn_fullscreen, R.id.check_fullscreen) { prefs.isFullscreen },
            Triple(R.id.btn_zoom, R.id.check_zoom) { prefs.isOptionZoom },
            Triple(R.id.btn_keep_screen_on, R.id.check_keep_screen_on) { prefs.isKeepScreenOn },
            Triple(R.id.btn_keyboard, R.id.check_keyboard) { !prefs.isCustomKeyboard },
            Triple(R.id.btn_keyboard_vibro, R.id.check_keyboard_vibro) { prefs.isKeyboardVibro },
            Triple(R.id.btn_large_font, R.id.check_large_font) { prefs.isLargeFont },
            Triple(R.id.btn_rounded_cells, R.id.check_rounded_cells) { prefs.isRoundedCellsDefault },
            Triple(R.id.btn_side_panels, R.id.check_side_panels) { prefs.isSidePanels },
            Triple(R.id.btn_cmrlns, R.id.check_cmrlns) { prefs.isOptionCmrlns },
            Triple(R.id.btn_sound_cells, R.id.check_sound_cells) { prefs.isSoundCells },
        )
        for ((row, box, stored) in rows) {
            val before = stored()
            assertEquals(before, a.checked(box))
            // performClick runs the listener even on a disabled view, so the vibration row still
            // flips after the keyboard row has locked it.
            a.click(row)
            assertEquals(!before, stored())
            assertEquals(!before, a.checked(box))
        }
        // The system keyboard (now ticked) locks the vibration row of the custom keyboard.
        assertFalse(a.findViewById<View>(R.id.btn_keyboard_vibro).isEnabled)
        // The screen reads the stored values back when opened again.
        val again = start(SettingsActivity::class.java)
        for ((_, box, stored) in rows) assertEquals(stored(), again.checked(box))
    }

    @Test
    fun soundRowAlsoMutesAdsAndLocksCellSounds() {
        val a = start(SettingsActivity::class.java)
        assertTrue(prefs.isSound)
        a.click(R.id.btn_sound)
        assertFalse(prefs.isSound)
        assertTrue(logged("MobileAds", "setAppMuted true"))
        assertTrue(logged("MobileAds", "setAppVolume 0.0"))
        assertFalse(a.findViewById<View>(R.id.btn_sound_cells).isEnabled)
        assertFalse(a.checked(R.id.check_sound_cells))
        assertTrue(prefs.isSoundCells)
        a.click(R.id.btn_sound)
        assertTrue(prefs.isSound)
        assertTrue(logged("MobileAds", "setAppMuted false"))
        assertTrue(a.checked(R.id.check_sound_cells))
    }

    @Test
    fun personalisedAdsRowStoresTheChoiceAndTellsTheAds() {
        val a = start(SettingsActivity::class.java)
        assertFalse(a.checked(R.id.check_limit_ads))
        a.click(R.id.btn_limit_ads)
        // Each call passes the opposite of the answer it expects, so the check fails if the
        // argument is simply handed back.
        assertEquals(false, prefs.isUserAllowedPersonalAds(true))
        assertTrue(a.checked(R.id.check_limit_ads))
        assertTrue(logged("ConsentInformation", "setConsentStatus NON_PERSONALIZED"))
        a.click(R.id.btn_limit_ads)
        assertEquals(true, prefs.isUserAllowedPersonalAds(false))
        assertTrue(logged("ConsentInformation", "setConsentStatus PERSONALIZED"))
    }

    /** The toolbar's and the window's colours, as the screen draws them. */
    private fun Activity.colours() = listOf(findViewById<View>(R.id.toolbar).background, window.decorView.background)
        .map { if (it is MaterialShapeDrawable) it.fillColor!!.defaultColor else (it as ColorDrawable).color }

    @Test
    fun choosingAThemeSavesItClearsTheBackgroundAndReopensTheScreenInIt() {
        // Starting from theme 0 makes index 1 a real change; the last line puts theme 0 back so
        // later tests open in it.
        prefs.setTheme(0)
        val a = start(SettingsActivity::class.java)
        a.colorOptions.saveBgColor(Color.BLUE)
        a.click(R.id.btn_theme)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(6, dialog.listView.adapter.count)
        // Index 1 is the Dark theme, as the name check on the reopened screen shows.
        shadowOf(dialog.listView).performItemClick(1)
        idle()
        assertEquals(1, prefs.theme)
        assertNull(a.colorOptions.getSavedBackgroundColor())
        // The screen finishes and starts itself again; starting it with that intent plays the
        // restart.
        assertTrue(a.isFinishing)
        val next = nextStarted()!!
        assertEquals(SettingsActivity::class.java.name, next.component!!.className)
        assertFalse(next.getBooleanExtra("mini", false))
        val reopened = start(SettingsActivity::class.java, next)
        assertEquals(app.resources.getStringArray(R.array.theme_names)[1],
            reopened.findViewById<android.widget.TextView>(R.id.tv_theme_name).text.toString())
        // Dark: another toolbar colour, and a dark window where Classic's is light.
        val (classicBar, classicWindow) = a.colours()
        val (darkBar, darkWindow) = reopened.colours()
        assertNotEquals(classicBar, darkBar)
        // Thresholds: Classic's window is brighter than 0.5 luminance, Dark's darker than 0.1.
        assertTrue(Color.luminance(classicWindow) > 0.5f && Color.luminance(darkWindow) < 0.1f)
        prefs.setTheme(0)
    }

    @Test
    fun miniVariantHidesTheGamesThemeAndAccountSections() {
        val a = start(SettingsActivity::class.java, SettingsActivity.createMiniIntent(app))
        for (id in listOf(R.id.games_section, R.id.currentthemediv, R.id.button_auth_check, R.id.autolistdiv)) {
            assertEquals(View.GONE, a.findViewById<View>(id).visibility)
        }
        // The full screen shows the games section, so hiding it comes from the mini intent alone.
        assertEquals(View.VISIBLE, start(SettingsActivity::class.java).findViewById<View>(R.id.games_section).visibility)
    }

    @Test
    fun resetProgressAfterConfirmClearsLevelFilesSolvedMarksCountAndHints() {
        AppUtils.saveJson("1", "easy", "{\"name\":\"1\"}")
        assertNotNull(LevelStorage.readLevelJson("easy", "1.json"))
        prefs.setSolvedCount(7)
        prefs.addHints(20)
        val a = start(SettingsActivity::class.java)
        // Room refuses the main thread, so the score is written from another thread.
        offMain { a.db.saveScore("easy_1", 100, 0, 10) }
        a.click(R.id.btn_clear_all)
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        // Cancelling the confirmation must leave everything in place, which the unchanged count of
        // 7 shows.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(7, prefs.solvedCount)

        a.click(R.id.btn_clear_all)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The latest dialog is now the progress dialog that follows the confirmation.
        val progress = ShadowDialog.getLatestDialog()
        // The reset finishes off the main thread, so this polls the looper up to 500 times 10 ms,
        // about five seconds, before the progress dialog must be gone.
        repeat(500) { if (progress.isShowing) { Thread.sleep(10); idle() } }
        assertFalse(progress.isShowing)
        assertNull(LevelStorage.readLevelJson("easy", "1.json"))
        assertTrue(offMain { a.db.getAllLevels() }.isEmpty())
        assertEquals(0, prefs.solvedCount)
        // Twenty hints were added before the reset, yet the count is 5, not 25, so the reset sets
        // the hint count rather than keeping what was earned.
        assertEquals(5, prefs.hintsCount)
    }

    @Test
    fun privacyTermsAccountAndConsentResetRows() {
        val a = start(SettingsActivity::class.java)
        assertEquals(a.getString(R.string.text_logged_out),
            a.findViewById<android.widget.TextView>(R.id.tv_google_status).text.toString())
        a.click(R.id.btn_privacy)
        assertEquals(Uri.parse("https://app.example/privacy_policy.html"), nextStarted()!!.data)
        a.click(R.id.btn_terms)
        assertEquals(Uri.parse("https://app.example/terms_and_conditions.html"), nextStarted()!!.data)
        a.click(R.id.button_auth_check)
        assertEquals(GoogleGamesAccountActivity::class.java.name, nextStarted()!!.component!!.className)
        a.click(R.id.btn_crossword_settings)
        assertEquals(CrossSettingsActivity::class.java.name, nextStarted()!!.component!!.className)
        a.click(R.id.btn_reset_consent)
        assertTrue(logged("UserMessagingPlatform", "reset"))
    }

    @Test
    fun webViewActivityLoadsThePageItIsGiven() {
        val url = "https://app.example/terms_and_conditions.html"
        val a = start(WebViewActivity::class.java, Intent(app, WebViewActivity::class.java).setData(Uri.parse(url)))
        // The page is the content view's first child.
        val web = a.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals(url, shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun crossSettingsSixTogglesAreStoredAndTheGameReadsThem() {
        val a = start(CrossSettingsActivity::class.java)
        val rows = listOf(
            Triple(R.id.select_first_empty_cell_row, R.id.select_first_empty_cell_check) { prefs.isSelectFirstEmptyCellOnWordSelection },
            Triple(R.id.jump_to_first_empty_row, R.id.jump_to_first_empty_check) { prefs.isJumpToFirstEmptyInWordEnd },
            Triple(R.id.lock_solved_words_row, R.id.lock_solved_words_check) { prefs.isLockSolvedWords },
            Triple(R.id.skip_filled_squares_row, R.id.skip_filled_squares_check) { prefs.isSkipFilledSquaresOnKeyEnter },
            Triple(R.id.jump_to_next_word_row, R.id.jump_to_next_word_check) { prefs.isJumpToNextWordAtTheEnd },
            Triple(R.id.clear_bad_word_row, R.id.clear_bad_word_check) { prefs.isClearBadWord },
        )
        for ((row, box, stored) in rows) {
            val before = stored()
            a.click(row)
            assertEquals(!before, stored())
            assertEquals(!before, a.checked(box))
        }
        // Lock solved words back on: with "clear bad word" on, leaving a wrong word wipes it.
        a.click(R.id.lock_solved_words_row)
        val level = Level.buildLevel(LevelStorage.loadLevel("1", "easy", null), "easy")
        val game = Game(level, prefs, null, null)
        val train = level.words.first { it.answer.equals("TRAIN", true) }
        game.selectWord(train)
        "TRAIX".forEach { game.onKey(it) }
        game.selectWord(level.words.first { it.answer.equals("PLANT", true) })
        assertTrue(train.cells.filter { !it.locked }.all { it.letter == null })
    }

    private fun openPromoDialog(a: FragmentActivity): WordHost {
        a.click(R.id.btn_promo_code)
        // Fails with NoSuchElementException if no promo host is added; last picks the newest one
        // when an earlier host is still listed.
        return a.supportFragmentManager.fragments.filterIsInstance<WordHost>().last { it.isAdded }
    }

    /** Submits a code; gives the field's shake, if any (it ends once the looper runs). */
    private fun WordHost.submit(code: String): Animation? {
        val field = requireView().findViewById<EditText>(R.id.code)
        field.setText(code)
        requireView().findViewById<View>(R.id.submit).performClick()
        // Read before idle(): once the looper runs, the shake ends and the field's animation is
        // cleared. A null result means the code was accepted without a shake.
        val shake = field.animation
        idle()
        return shake
    }

    @Test
    fun promoCodeFromRemoteConfigAddsItsHintsOnceAndEmptyOrUsedCodesShake() {
        val a = start(SettingsActivity::class.java)
        var host = openPromoDialog(a)
        // The promo list as remote config serves it: its stand-in's defaults, then a fetch.
        @Suppress("UNCHECKED_CAST")
        val defaults = FirebaseRemoteConfig::class.java.getDeclaredField("defaults")
            .apply { isAccessible = true }.get(FirebaseRemoteConfig.getInstance()) as MutableMap<String, String>
        // One code, worth 10 hints.
        defaults["promo_codes"] = "[{\"code\":\"GIFT10\",\"value\":10}]"
        // idle() after the fetch lets the fetched list reach the host before any code is tried.
        host.remoteConfig.fetchConfig()
        idle()
        val hints = prefs.hintsCount

        // A code of only spaces shakes and adds nothing.
        assertNotNull(host.submit("  "))
        assertEquals(hints, prefs.hintsCount)
        assertNotNull(host.submit("NOPE"))
        assertEquals(a.getString(R.string.bad_code), ShadowToast.getTextOfLatestToast())

        assertNull(host.submit("GIFT10"))
        assertEquals(hints + 10, prefs.hintsCount)
        assertEquals(a.getString(R.string.good_code), ShadowToast.getTextOfLatestToast())
        assertFalse(host.isAdded)
        assertTrue(PromoStore(app).isUsed("GIFT10"))

        host = openPromoDialog(a)
        // A used code shakes and shows its own message, and the hint count stays at plus 10.
        assertNotNull(host.submit("GIFT10"))
        assertEquals(a.getString(R.string.bad_multi_code), ShadowToast.getTextOfLatestToast())
        assertEquals(hints + 10, prefs.hintsCount)
    }

    @Test
    fun colourPickedInTheEditorIsSavedAndIsTheGridsColour() {
        start(SettingsActivity::class.java).click(R.id.btn_colors_editor)
        val next = nextStarted()!!
        assertEquals(SelectColorsActivity::class.java.name, next.component!!.className)
        val a = start(SelectColorsActivity::class.java, next)
        assertFalse(prefs.isCustomTheme)
        (a.findViewById<ViewGroup>(R.id.colors_list).getChildAt(0)).performClick()
        idle()
        val picker = a.supportFragmentManager.fragments.filterIsInstance<ColorPickerDialog>().single()
        // The chosen colour is set before the positive button, which then saves it.
        picker.onColorChanged(Color.RED)
        (picker.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(prefs.isCustomTheme)
        assertTrue(a.findViewById<CheckBox>(R.id.custom_colors_check).isChecked)
        // A grid made afterwards reads the custom colours back.
        val grid = GridColors(app, a.remoteConfigManager, prefs)
        grid.reloadColors(a)
        assertEquals(Color.RED, grid.getNormalCellColor())
    }

    @Test
    fun consentDialogOverTheSplashOpensPagesAndIgnoreOnceMovesOn() {
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        idle()
        // The consent question is still open, so the splash has not moved on yet.
        assertNull(nextStarted())
        // The consent dialog is a fragment, so it comes back after recreate; single() also fails
        // if a second copy was added.
        val splash = controller.recreate().get()
        idle()
        val host = splash.supportFragmentManager.fragments.filterIsInstance<PreferenceHost>().single()
        host.requireView().findViewById<View>(R.id.tv_remove_ads).performClick()
        idle()
        val page = nextStarted()!!
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertEquals(Uri.parse("https://app.example/privacy_policy.html"), page.data)

        host.requireView().findViewById<View>(R.id.tv_ignore_once).performClick()
        idle()
        // Ignoring once leaves consent unset, yet the next start still goes on to the main screen.
        assertFalse(prefs.isConsent)
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        // Answered once, the next start goes straight on.
        start(SplashActivity::class.java)
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
    }
}

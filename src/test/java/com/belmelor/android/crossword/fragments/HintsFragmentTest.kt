package com.belmelor.android.crossword.fragments

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.R
import com.belmelor.android.crossword.activities.AboutActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Issue 13: the old hints dialog, which nothing in the program shows, shown directly on a plain host. */
@RunWith(RobolectricTestRunner::class)
class HintsFragmentTest {

    private val app get() = RuntimeEnvironment.getApplication() as App
    private val host by lazy { Robolectric.buildActivity(AboutActivity::class.java).setup().get() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun show(dialog: HintsFragment): View {
        dialog.show(host.supportFragmentManager, "hints")
        idle()
        return dialog.requireView()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheStoredHintCountAndWhatEachHintCosts() {
        val prefs = app.appComponent.prefs
        prefs.addHints(12 - prefs.getHintsCount())
        val dialog = HintsFragment()
        val view = show(dialog)
        assertEquals("Hints: 12", view.text(R.id.tv_hints_total))
        assertEquals("1 hint: reveal a letter", view.text(R.id.btn_hint_open_letter))
        assertEquals("3 hints: reveal a word", view.text(R.id.btn_hint_open_word))
        assertEquals(app.getString(R.string.dialog_hints_show_video, dialog.hintsManager.videoReward.toString()),
            view.text(R.id.btn_hint_see_video))
        assertEquals(View.GONE, view.findViewById<View>(R.id.pane_wait).visibility)
    }

    @Test
    fun rightAfterAnAdTheVideoWaitsAndATapOnlySaysSo() {
        val ads = HintsFragment().apply { app.appComponent.inject(this) }.adTimer
        ads.onStart(host)
        idle()
        assertTrue(ads.showRewarded(host))
        idle()
        val dialog = HintsFragment()
        val view = show(dialog)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.pane_wait).visibility)
        assertTrue(view.text(R.id.tv_wait_time).toInt() in 55..60)
        // The host has no HintsListener, so a tap that reached the listener would throw.
        view.findViewById<View>(R.id.btn_hint_see_video).performClick()
        idle()
        assertEquals(app.getString(R.string.toast_no_video_ad_available), ShadowToast.getTextOfLatestToast())
        view.findViewById<View>(R.id.btn_hint_cancel).performClick()
        idle()
        assertFalse(dialog.isAdded)
    }
}

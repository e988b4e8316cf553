package com.belmelor.android.crossword.fragments

import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.R
import com.belmelor.android.crossword.activities.AboutActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Issue 13: the old options dialog, which nothing in the program opens, shown directly. */
@RunWith(RobolectricTestRunner::class)
class OptionsDialogTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun click(v: View) { v.performClick(); idle() }

    @Test
    fun theSoundRowFlipsTheStoredSettingAndCloseDismisses() {
        val prefs = (RuntimeEnvironment.getApplication() as App).appComponent.prefs
        prefs.setSound(false)
        val host = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val dialog = OptionsDialog()
        dialog.show(host.supportFragmentManager, "options")
        idle()
        assertTrue(dialog.dialog!!.isShowing)
        val view = dialog.requireView()
        val sound = view.findViewById<CompoundButton>(R.id.sch_sound)
        assertFalse(sound.isChecked)
        click(view.findViewById(R.id.btn_sound))
        assertTrue(sound.isChecked)
        assertTrue(prefs.isSound)
        click(view.findViewById(R.id.btn_close))
        assertFalse(dialog.isAdded)
    }
}

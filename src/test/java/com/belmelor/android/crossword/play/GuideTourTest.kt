package com.belmelor.android.crossword.play

import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.billing.RemoteConfigManager
import app.zenvadex.PrefsGameSettings
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.R
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetView
import crossword.draw.CellHighlightView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** Issue 18: a first play walks the guide tour through every step, each at its view; a second play shows none. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp-xxhdpi")
class GuideTourTest {

    /**
     * This is a getter so that each test reads the application Robolectric created for it.
     */
    private val app get() = RuntimeEnvironment.getApplication() as App
    private val prefs get() = app.appComponent.prefs

    /**
     * Two seconds of looper time let delayed tour steps and their animations finish.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /**
     * Walks up the superclasses, because the field may be declared on a parent. Throws if no class
     * in the chain declares it.
     */
    private fun field(owner: Any, name: String): Any? {
        var c: Class<*>? = owner.javaClass
        while (c != null) {
            try { return c.getDeclaredField(name).apply { isAccessible = true }.get(owner) } catch (e: NoSuchFieldException) { c = c.superclass }
        }
        throw NoSuchFieldException(name)
    }

    /** A fresh install: first play, and the remote new_tutor as given. */
    private fun play(firstPlay: Boolean, newTutor: Boolean): PlayActivity {
        (field(prefs, "prefs") as SharedPreferences).edit().putBoolean("KEY_FIRST_PLAY", firstPlay).commit()
        val remote = field(prefs, "defaults") as RemoteConfigManager
        // isNewTutor picks which tour plays: the highlight mask when true, tap targets when false.
        RemoteConfigManager::class.java.getDeclaredField("isNewTutor").apply { isAccessible = true }.set(remote, newTutor)
        val activity = Robolectric.buildActivity(PlayActivity::class.java,
            PlayActivity.createIntent(app, "easy", "1", false)).setup().get()
        // Waits up to 200 x 25 ms (5 s) for the level to load off the main thread.
        for (i in 0 until 200) { idle(); if (activity.getLevel() != null) break; Thread.sleep(25) }
        idle()
        return activity
    }

    /**
     * Window coordinates, so the centre can be compared with the tour's hole and target
     * rectangles.
     */
    private fun centre(v: View): Pair<Int, Int> {
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        return Pair(at[0] + v.width / 2, at[1] + v.height / 2)
    }

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString()).filter { it.isNotEmpty() }
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The mask is the last child of the content view. Any other last child means no tour step is
     * showing.
     */
    private fun mask(activity: PlayActivity): ViewGroup? = activity.findViewById<ViewGroup>(android.R.id.content)
        .let { it.getChildAt(it.childCount - 1) }.takeIf { it.javaClass.name.endsWith("MaskView") } as ViewGroup?

    @Test
    fun theHighlightTourShowsEachStepAtItsViewOnce() {
        val activity = play(firstPlay = true, newTutor = true)
        val expected = listOf(
            listOf(R.id.toolbar_hint) to listOf("Stuck? Open a letter or a whole word."),
            listOf(R.id.toolbar_check) to listOf("Check the grid"),
            listOf(R.id.toolbarTitle, R.id.keyboardview) to listOf("Remove the ads in the store", "Hide the keyboard with this button"),
            listOf(R.id.toolbar_hint) to listOf("Stuck? Tap here for a hint or to check the grid"))
        for ((targets, tips) in expected) {
            val mask = mask(activity)!!
            assertEquals(tips, texts(mask))
            @Suppress("UNCHECKED_CAST") val holes = field(mask, "holes") as List<RectF>
            // zip stops at the shorter list, so extra holes are not checked.
            for ((target, hole) in targets.zip(holes)) {
                val (x, y) = centre(activity.findViewById(target))
                assertTrue(hole.contains(x.toFloat(), y.toFloat()))
            }
            // A tap on the mask moves on to the next step.
            mask.performClick()
            idle()
        }
        // After the last step the mask is gone and the first-play flag is cleared.
        assertEquals(null, mask(activity))
        assertFalse(prefs.isFirstPlay())
        // A second play with the flag cleared shows no tour.
        assertEquals(null, mask(play(firstPlay = false, newTutor = true)))
    }

    @Test
    fun theTapTargetTourShowsEachStepAtItsViewOnce() {
        val activity = play(firstPlay = true, newTutor = false)
        val decor = activity.window.decorView as ViewGroup
        val hints = activity.getHintsView()!!
        val expected = listOf("Fill in the grid" to activity.findViewById<View>(R.id.view_letter_key),
            "Keyboard" to activity.findViewById(R.id.keyboardview), "Switch the keyboard" to null,
            "Hints" to hints, "Clues" to activity.getCluesButton(), "Menu" to null)
        for ((title, view) in expected) {
            // single() fails if there is no step or more than one step showing.
            val step = (0 until decor.childCount).map { decor.getChildAt(it) }.filterIsInstance<TapTargetView>().single()
            assertEquals(title, (field(step, "target") as TapTarget).let { field(it, "title") }.toString())
            val bounds = field(step, "targetBounds") as Rect
            // Steps paired with null have no view to check against.
            if (view != null) assertTrue(bounds.contains(centre(view).first, centre(view).second))
            val now = SystemClock.uptimeMillis()
            // A DOWN and then an UP at the target's centre make one tap.
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                step.dispatchTouchEvent(MotionEvent.obtain(now, now, action, bounds.exactCenterX(), bounds.exactCenterY(), 0))
            }
            idle()
        }
        assertTrue((0 until decor.childCount).none { decor.getChildAt(it) is TapTargetView })
        assertFalse(prefs.isFirstPlay())
        val again = play(firstPlay = false, newTutor = false).window.decorView as ViewGroup
        assertTrue((0 until again.childCount).none { again.getChildAt(it) is TapTargetView })
    }

    @Test
    fun theKeyHighlightArrowStandsRightOfAKeyTooNearTheLeftEdge() {
        val view = CellHighlightView(app)
        // the keyboard's findRect gives (x, y, width, height): 50 px leave no room for a 120 px arrow on the left
        view.rect = Rect(50, 10, 100, 120)
        view.layout(0, 0, 1000, 300)
        view.draw(Canvas(Bitmap.createBitmap(1000, 300, Bitmap.Config.ARGB_8888)))
        // The key ends at 50 + 100 = 150, so the arrow starts at 151 and is 120 px wide (to 271).
        // Its top is 10 and its height is the key's 120 (to 130).
        assertEquals(Rect(151, 10, 271, 130), (field(view, "rightArrow") as Drawable).bounds)
    }
}

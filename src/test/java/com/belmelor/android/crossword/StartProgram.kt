package com.belmelor.android.crossword

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The start command (see README): starts the launcher under Robolectric, follows each screen it opens and writes
 * a PNG and the texts of every screen reached to target/screens/. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp-xxhdpi")
class StartProgram {

    @Test
    fun start() {
        val out = File("target/screens").apply { mkdirs() }
        // The walk begins at the splash. Each later screen is built from the intent its
        // predecessor started.
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var step = 1
        while (true) {
            // Idles before writing, so posted layout and drawing work is finished.
            shadowOf(Looper.getMainLooper()).idle()
            write(activity, File(out, "%02d-%s".format(step, activity.javaClass.simpleName)))
            // On a first start the consent dialog stands over the splash: its "ignore once" moves on.
            org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
                ?.findViewById<View>(R.id.tv_ignore_once)?.let { it.performClick(); shadowOf(Looper.getMainLooper()).idle() }
            // Each read removes one intent from the application's queue. None left ends the walk.
            val next: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: break
            // step is compared before it grows, so the walk stops after six screens are written,
            // even if screens keep starting each other.
            if (step++ > 5) break
            // asSubclass throws if the started component is not an Activity.
            val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(cls, next).setup().get()
        }
    }

    /**
     * The .txt file is always written. The .png only when the window has been laid out.
     */
    private fun write(activity: Activity, base: File) {
        val root = activity.window.decorView
        val texts = StringBuilder()
        collect(root, texts)
        File(base.path + ".txt").writeText(activity.javaClass.name + "\n" + texts)
        // createBitmap throws on a zero width or height, so an unmeasured window gets no image.
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // PNG is lossless, so the quality argument has no effect.
            FileOutputStream(base.path + ".png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("screen: ${activity.javaClass.name} -> $base.png")
    }

    private fun collect(view: View, texts: StringBuilder) {
        // Invisible and gone views are skipped with all their children, so the text lists only
        // what is on screen.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) texts.append(view.text).append('\n')
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }
}

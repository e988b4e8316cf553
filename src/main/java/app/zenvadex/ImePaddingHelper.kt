/*
 * Keeps a content view's bottom padding equal to the screen height that lies below the window's
 * visible frame, such as the area covered by the soft keyboard. A global layout listener on the
 * decor view recomputes the padding on each layout pass. The listener is used only below Android
 * R; there startListening and stopListening register and remove it and should be called in pairs.
 */
package app.zenvadex

import logging.Logger
import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver

class ImePaddingHelper(act: Activity, private val contentView: View) {
    private val decorView = act.window.decorView

    /**
     * On R and later, startListening and stopListening do nothing and padding is never changed.
     */
    private val needsLayoutListener = Build.VERSION.SDK_INT < Build.VERSION_CODES.R
    private var hiddenInsetBottom = 0

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { adjustPadding() }

    private fun adjustPadding() {
        val r = Rect()
        decorView.getWindowVisibleDisplayFrame(r)

        val height = decorView.context.resources.displayMetrics.heightPixels

        // Example: heightPixels 2000 and a visible bottom of 1200 give a diff of 800, which
        // becomes the bottom padding.
        var diff = height - r.bottom

        Logger.debug("height - r.bottom = diff - %s - %s = %s", height, r.bottom, diff)

        // A negative diff is remembered and its size is added to later positive diffs. For
        // example, -100 then a diff of 800 gives padding 900.
        if (diff < 0) {
            hiddenInsetBottom = diff
            diff = 0 // do not adjust padding to visible Region
        } else if (hiddenInsetBottom < 0) {
            diff -= hiddenInsetBottom
        }

        if (diff != 0) {
            if (contentView.paddingBottom != diff) {
                // Left, top and right padding are always set to 0, replacing any padding the view
                // had.
                contentView.setPadding(0, 0, 0, diff)
            }
        } else if (contentView.paddingBottom != 0) {
            contentView.setPadding(0, 0, 0, 0)
        }
    }

    fun stopListening() {
        if (needsLayoutListener) {
            decorView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        }
    }

    fun startListening() {
        if (needsLayoutListener) {
            decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        }
    }
}

/*
 * Covers the whole view with a fill colour except for one rectangular window, and draws an arrow
 * icon next to that window. The window comes from rect, whose right and bottom fields are read as
 * width and height, not as edges. Setting rect clears the four cached overlay pieces and the arrow
 * bounds, so the next onDraw rebuilds them. They are also rebuilt when the view width changes.
 */
package crossword.draw

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat

class CellHighlightView(context: Context) : View(context) {

    private var topRect: Rect? = null
    private var leftRect: Rect? = null
    private var rightRect: Rect? = null
    private var bottomRect: Rect? = null

    /**
     * Replaces the window. Clearing the cached pieces and calling invalidate makes the next draw
     * recompute every piece from the new values.
     */
    var rect = Rect()
        set(rect) {
            field = rect
            topRect = null
            leftRect = null
            rightRect = null
            bottomRect = null
            arrowRect = null
            invalidate()
        }
    private var arrowRect: Rect? = null
    private val fillColor = ContextCompat.getColor(context, 2131099903)
    private var leftArrow: Drawable? = ContextCompat.getDrawable(context, 2131231141)
    private var rightArrow: Drawable? = ContextCompat.getDrawable(context, 2131231140)
    private var lastWidth = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        paint.style = Paint.Style.FILL
        paint.color = fillColor
    }

    // Touches inside the highlighted area are not consumed here.
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // The comparisons are strict, so a touch exactly on the window's edge counts as outside.
        // Touches outside return true and never reach super.
        return !(event.x > rect.left && event.x < rect.left + rect.right && event.y > rect.top && event.y < rect.top + rect.bottom)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Only topRect and leftRect are checked, because the rect setter clears all five cached
        // rectangles together.
        if (topRect == null || leftRect == null || width != lastWidth) {
            lastWidth = width
            // The four pieces tile everything around the window: full-width bands above and below,
            // and side pieces at the window's height.
            topRect = Rect(0, 0, canvas.width, rect.top)
            leftRect = Rect(0, rect.top, rect.left, rect.top + rect.bottom)
            rightRect = Rect(rect.left + rect.right, rect.top, canvas.width, rect.top + rect.bottom)
            bottomRect = Rect(0, rect.top + rect.bottom, canvas.width, canvas.height)

            // The arrow is a square as tall as the window. It goes one pixel to the left of the
            // window when there is room, otherwise one pixel to its right. For example, with rect
            // (50, 10, 40, 40), 51 > 40, so the arrow spans x 9 to 49.
            val arrowSize = rect.bottom
            arrowRect = if (rect.left + 1 > arrowSize) {
                Rect(rect.left - arrowSize - 1,
                    rect.top,
                    rect.left - 1,
                    rect.top + arrowSize)
            } else {
                Rect(rect.left + rect.right + 1,
                    rect.top,
                    rect.left + rect.right + 1 + arrowSize,
                    rect.top + arrowSize)
            }
        }
        canvas.drawRect(topRect!!, paint)
        canvas.drawRect(leftRect!!, paint)
        canvas.drawRect(rightRect!!, paint)
        canvas.drawRect(bottomRect!!, paint)

        arrowRect?.let {
            // An arrow to the left of the window uses leftArrow. Either drawable may be null, and
            // then no arrow is drawn.
            if (it.left < rect.left) {
                leftArrow?.setBounds(it)
                leftArrow?.draw(canvas)
            } else {
                rightArrow?.setBounds(it)
                rightArrow?.draw(canvas)
            }
        }
    }
}

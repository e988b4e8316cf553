/*
 * Adds an optional green dot near the top-right corner of the drawer arrow drawable. setMarked
 * invalidates only when the state actually changes.
 */
package crossword.draw

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable

class CornerMarkerDrawable(ctx: Context) : DrawerArrowDrawable(ctx) {

    private val radiusFactor = 0.2f
    private val offsetFactor = radiusFactor / 2

    private var marked = false

    private val markPaint = Paint()

    init {
        markPaint.color = Color.GREEN
        markPaint.isAntiAlias = true
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        if (!marked) {
            return
        }
        val b: Rect = bounds
        // Only the bounds' width and height are used, not their left and top. A 100 by 100 bound
        // gives centre (90, 10) and radius 20.
        canvas.drawCircle(((1 - offsetFactor) * b.width()), offsetFactor * b.height(), (radiusFactor * b.width()), markPaint)
    }

    fun setMarked(marked: Boolean) {
        if (this.marked != marked) {
            this.marked = marked
            invalidateSelf()
        }
    }
}

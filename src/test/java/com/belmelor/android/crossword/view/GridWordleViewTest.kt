package com.belmelor.android.crossword.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.ContextThemeWrapper
import android.view.View
import com.belmelor.android.crossword.R
import com.belmelor.android.crossword.core.Cell
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** The wordle grid view, which no screen shows yet, built and laid out on its own. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GridWordleViewTest {

    private fun grid(size: Int) = Array(size) { Array<Cell?>(size) { Cell(null) } }

    /**
     * A new ARGB_8888 bitmap is all 0 (transparent), so a pixel that is not 0 means the view drew
     * there.
     */
    private fun drawn(view: View) = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }

    @Test
    fun aGridSetAfterLayoutIsDrawnAndCanBeReplacedByASmallerOne() {
        // The view is built without an activity, so the themed context supplies the app's style
        // attributes.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val view = GridWordleView(context, null)
        view.drawOptions.reloadColors(context)
        // The size is fixed at 300 px before any grid is set, so the grid is set after layout.
        val exactly = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY)
        view.measure(exactly, exactly)
        view.layout(0, 0, 300, 300)

        // 4x4 cells of 50 px from 50 to 250, and 2x2 from 100 to 200: 125,125 lies inside a cell of both.
        view.setCustomGrid(grid(4))
        assertNotEquals(0, drawn(view).getPixel(125, 125))
        view.setCustomGrid(grid(2))
        assertNotEquals(0, drawn(view).getPixel(125, 125))
    }
}

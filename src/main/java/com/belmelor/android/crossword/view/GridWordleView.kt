/*
 * Shows a grid of cells at the largest whole-pixel cell size that fits, centred in the view, and
 * draws it through a CrosswordRenderer. The init block calls initialize, which injects prefs and
 * drawOptions and creates the renderer before any layout callback can size the grid. setCustomGrid
 * supplies the grid, and measure or size changes recompute the layout. A touch selects the
 * clickable cell under the finger, and lifting the finger may open the system keyboard.
 */
package com.belmelor.android.crossword.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.zenvadex.PrefsGameSettings
import app.zenvadex.AppUtils
import app.zenvadex.GridColors
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.core.Cell
import com.belmelor.android.crossword.core.CellState
import crossword.draw.CrosswordRenderer
import com.belmelor.android.crossword.core.Game
import logging.Logger
import kotlin.math.floor

class GridWordleView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {

    private var grid: Array<Array<Cell?>>? = null
    private var offsetY = 0
    private var offsetX = 0
    private var cellSize = 0
    lateinit var prefs: PrefsGameSettings
    lateinit var drawOptions: GridColors
    private var drawer: CrosswordRenderer? = null
    private var gridTop = 0
    private var columns = 0
    private var rows = 0
    private var touchLocked = false
    private var selectedCell: Cell? = null

    private var activePointerId = -1
    private var backgroundColor = 0
    private fun calculateSizes() {
        val grid = grid ?: return
        val width = width
        val height = height
        val availWidth = (width - paddingLeft) - paddingRight
        val availHeight = (height - paddingTop) - paddingBottom
        // Caps the cell at one sixth of the inner width, and the loop below never ends below a
        // size of 5.
        val maxWidth = availWidth / 6
        columns = grid[0].size
        rows = grid.size
        // w and h are the footprint of the next size up: one extra pixel per cell plus 2 for the
        // border.
        var w = columns * 6 + columns + 2
        var h = rows * 6 + rows + 2
        var bestCellSize = 5
        // Grow the cell while the next size (plus grid lines) still fits
        while (availWidth >= w && availHeight >= h && bestCellSize < maxWidth) {
            bestCellSize++
            w = columns * (bestCellSize + 1) + columns + 2
            h = rows * (bestCellSize + 1) + rows + 2
        }
        this.cellSize = bestCellSize
        // Centring counts cells only, with no line pixels; a height of 1000 with 10 rows of 28
        // gives 360.
        offsetY = (height - this.cellSize * rows) / 2
        offsetX = (width - this.cellSize * columns) / 2
        // The grid never starts above the top padding, and both drawing and hit testing use
        // gridTop.
        gridTop = paddingTop.coerceAtLeast(offsetY)
        // Needs the renderer from initialize, and its cache is cleared on every resize.
        drawer!!.cellSize = this.cellSize.toFloat()
        drawer!!.clearCache()
        Logger.debug("calculateSizes, %s", this.cellSize)
    }

    private fun cellAt(x: Float, y: Float): Cell? {
        val grid = grid ?: return null
        // Each cell takes cellSize + 1 pixels; with a cell of 28, offsetX 10 and gridTop 360, a
        // touch at (70, 400) gives localX 60 and column 2, and localY 40 and row 1.
        val gridElementSize = (cellSize + 1).toFloat()
        val localX = (x - offsetX).toInt()
        val localY = (y - gridTop).toInt()
        val col = floor(localX / gridElementSize).toInt()
        // floor keeps negative offsets negative, so touches left of or above the grid fail the
        // bounds check.
        val row = floor(localY / gridElementSize).toInt()
        return if (row in 0 until grid.size && col >= 0 && col < grid[0].size) grid[row][col] else null
    }

    private fun applyDrawOptions() {
        drawer?.let {
            it.resetTextColor()
            it.clearCache()
        }
        // A saved background colour wins; otherwise the theme's cellBackground attribute is used.
        backgroundColor = drawOptions.getSavedBackgroundColor() ?: AppUtils.resolveThemeAttrData(
            context,
            com.belmelor.android.crossword.R.attr.cellBackground
        )
    }

    fun initialize() {
        // In the layout editor nothing is injected and the renderer stays null.
        if (isInEditMode) return
        val application = context.applicationContext
        (application as App).appComponent.inject(this)
        drawer = CrosswordRenderer(drawOptions)
        drawOptions.setCustomTheme(prefs.isCustomTheme())
        drawOptions.setRoundedCells(true)
        applyDrawOptions()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        canvas.drawColor(backgroundColor)
        val grid = grid
        if (grid != null) {
            val drawer = drawer!!
            // Offsets and column count are set on every draw because a resize or a new grid can
            // change them.
            drawer.setOffsetX(offsetX)
            drawer.setOffsetY(gridTop)
            drawer.setColumns(grid[0].size)
            // Normal and locked cells first, the others are drawn on top of them
            for (r in 0 until rows) for (c in 0 until columns) {
                val cell = grid[r][c]
                if (cell == null) continue
                if (cell.state == CellState.Normal || cell.locked) drawer.drawCellOutline(
                    cell,
                    canvas,
                    c,
                    r,
                    cellSize.toFloat()
                )
            }
            for (r in 0 until rows) for (c in 0 until columns) {
                val cell = grid[r][c]
                if (cell == null) continue
                if (cell.state != CellState.Normal && !cell.locked) drawer.drawCellOutline(
                    cell,
                    canvas,
                    c,
                    r,
                    cellSize.toFloat()
                )
            }
        }
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        calculateSizes()
    }

    override fun hasOverlappingRendering(): Boolean {
        return false
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        calculateSizes()
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (touchLocked) return true
        val action = event.action
        when (action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                val x = event.x
                val y = event.y
                activePointerId = event.getPointerId(0)
                val cell = cellAt(x, y)
                // A touch on a cell that cannot be clicked keeps the previous selection.
                if (cell != null && cell.isClickable()) {
                    selectedCell = cell
                }
            }

            MotionEvent.ACTION_UP -> {
                activePointerId = -1
                if (!prefs.isCustomKeyboard()) {
                    // With a screen 2000 px tall, a view taller than 1600 px opens the system
                    // keyboard.
                    val heightPixels: Int =
                        AppUtils.getDisplayMetrics(context).heightPixels
                    // Show the keyboard when the view is taller than 80% of the screen
                    if (height > heightPixels * 0.8) AppUtils.showKeyboard(
                        this
                    )
                }
                return true
            }

            MotionEvent.ACTION_POINTER_UP -> {
                // The pointer index is packed into the action bits.
                val pointerIndex = (action and MotionEvent.ACTION_POINTER_INDEX_MASK shr
                        MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                val pointerId = event.getPointerId(pointerIndex)
                if (pointerId == activePointerId) {
                    // When the tracked pointer lifts, tracking moves to the other one: index 1 if
                    // index 0 lifted, else index 0.
                    activePointerId = event.getPointerId(if (pointerIndex == 0) 1 else 0)
                }
            }

            MotionEvent.ACTION_POINTER_DOWN -> {}
            MotionEvent.ACTION_MOVE -> {
                val pointerIndex = event.findPointerIndex(activePointerId)
                val x = event.getX(pointerIndex)
                val y = event.getY(pointerIndex)
                invalidate()
            }

            MotionEvent.ACTION_CANCEL -> activePointerId = -1
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true
    }

    fun setGame(game: Game) {
        throw NullPointerException()
    }

    fun setCustomGrid(cellGrid: Array<Array<Cell?>>) {
        grid = cellGrid
        // The background is reset to 0. Sizes are recomputed for the new grid, which may come
        // after layout or differ in size from the last one.
        backgroundColor = 0
        calculateSizes()
        invalidate()
    }

    companion object {}

    init {
        // Runs during construction, so prefs, drawOptions and the renderer exist before
        // setCustomGrid or layout use them.
        initialize()
    }
}

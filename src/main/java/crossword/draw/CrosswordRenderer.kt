/*
 * Paints crossword cells, letters and clue numbers onto a canvas, taking colours and flags from
 * GridColors. A cell's pixel position is its column or row times the cell size plus a shared
 * offset. Setting cellSize refits the letter size and the clue-number size. Locked cells are
 * filled with a gradient cached under the key row * columns + column. Cached gradients keep the
 * coordinates they were made with until clearCache empties the cache. Each call changes the one
 * shared fill paint and the text paint, and text size and colour are restored after each letter or
 * number.
 */
package crossword.draw

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextUtils
import android.util.SparseArray
import app.zenvadex.GridColors
import com.belmelor.android.crossword.core.Cell
import com.belmelor.android.crossword.core.CellState
import timber.log.Timber
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max

class CrosswordRenderer(private val drawOptions: GridColors) {

    private var offsetX = 0
    private var offsetY = 0

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var columns = 1
    /**
     * When false, a fresh gradient is made for every locked cell and nothing is stored.
     */
    private var useCache = true
    private val gradientCache = SparseArray<LinearGradient>()

    /**
     * The clue-number text size, set by fitTextSize from the fitted letter size. It stays 0 until
     * cellSize is first set.
     */
    private var numberSize = 0

    var cellSize: Float = 0f
        set(value) {
            // Values of zero or less and repeats of the current size are ignored, so fitTextSize
            // runs only on a real change.
            if (value > 0 && value != field) {
                field = value
                fitTextSize()
            }
        }

    init {
        textPaint.style = Paint.Style.FILL
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
    }

    // Rounded cells leave a one-pixel gap between neighbours.
    private fun cellX(column: Int, mCellSize: Float, rounded: Boolean): Float {
        // For column 3, size 40, offset 10 and rounded cells: 120 + 10 + 4 = 134. Square cells
        // give 130.
        return (column * mCellSize) + offsetX + (if (rounded) (column + 1) else 0)
    }

    private fun cellY(row: Int, mCellSize: Float, rounded: Boolean): Float {
        return (row * mCellSize) + offsetY + (if (rounded) (row + 1) else 0)
    }

    /**
     * Rounded boxes are inset by half the stroke width so the border stays inside the cell, and a
     * zero width gives a one-pixel inset. The corner radius is a tenth of the size. Square boxes
     * fill the whole cell and ignore strokeWidth.
     */
    private fun drawCellBox(canvas: Canvas, mCellSize: Float, cellX: Float, cellY: Float, paint: Paint, strokeWidth: Int) {
        var offset = strokeWidth / 2f
        if (offset == 0f) offset = 1f
        if (isRoundedCells) {
            val radius = mCellSize / 10
            canvas.drawRoundRect(cellX + offset,
                cellY + offset,
                cellX + mCellSize - offset,
                cellY + mCellSize - offset,
                radius,
                radius,
                paint)
        } else {
            canvas.drawRect(cellX, cellY, cellX + mCellSize, cellY + mCellSize, paint)
        }
    }

    /**
     * Centres the upper-cased letter. x is the cell middle, which works because the text paint is
     * centre aligned. y is moved by half of descent plus ascent, so the glyph's vertical middle
     * sits on the cell centre.
     */
    private fun drawLetter(cell: Cell, canvas: Canvas, mCellSize: Float, cellX: Float, cellY: Float) {
        val c = cell.letter
        if (c != null) {
            val paint = textPaint
            val s = c.uppercase(Locale.ROOT)
            paint.getTextBounds(s, 0, 1, tmpBounds)
            val textSizeBackup = paint.textSize
            // With the large font, these taller capitals are drawn at 90% of the size.
            if (drawOptions.isLargeFont() && (s == "Ñ" || s == "Ç")) {
                paint.textSize = 0.9f * textSizeBackup
            }
            canvas.drawText(s,
                cellX + mCellSize / 2f,
                cellY + mCellSize / 2f - (paint.descent() + paint.ascent()) / 2f,
                paint)
            // Restoring the size lets the next letter start from the fitted size.
            paint.textSize = textSizeBackup
        }
    }

    private val isRoundedCells: Boolean
        get() = drawOptions.isRoundedCells

    /**
     * Starts from the paint's current size. It grows the size in 20% steps until the test text's
     * bounds reach cellSize in both width and height. It then shrinks in 20% steps until 1.2 times
     * the measured width fits in the cell. The large font is tested with one capital, the normal
     * font with two lowercase letters.
     */
    fun fitTextSize() {
        val boundsText = Rect()
        val largeFont = drawOptions.isLargeFont()
        val testText = if (largeFont) "A" else "aa"
        textPaint.getTextBounds(testText, 0, testText.length, boundsText)
        Timber.d("correctText, mCellSize=%s, bounds=%s", cellSize, boundsText)

        while (boundsText.width() < cellSize || boundsText.height() < cellSize) {
            textPaint.textSize = (textPaint.textSize * 1.2).toFloat()
            textPaint.getTextBounds(testText, 0, testText.length, boundsText)
        }
        var size = textPaint.textSize
        while (textPaint.measureText(testText) * 1.2 > cellSize) {
            size *= 0.8f
            textPaint.textSize = size
            textPaint.getTextBounds(testText, 0, testText.length, boundsText)
        }
        // For example, a fitted size of 24 gives numbers of 6 with the large font, or 8 without.
        numberSize = (size / if (largeFont) 4 else 3).toInt()
        if (largeFont) {
            // The 9% cut comes after numberSize is taken, so clue numbers keep their size.
            size *= 0.91f
            textPaint.textSize = size
        }
        Timber.d("correctText, size=%s", size)
    }

    /**
     * Uses the current cellSize; drawCellState takes any size.
     */
    fun drawCell(cell: Cell, canvas: Canvas, column: Int, row: Int) {
        drawCellState(cell, canvas, column, row, cellSize)
    }

    /**
     * Draws a fill, then a border stroke, then the letter. Black cells are skipped unless
     * alternative colours are on. With them on, a black cell gets only an outline-coloured fill,
     * with no border or letter.
     */
    fun drawCellState(cell: Cell, canvas: Canvas, column: Int, row: Int, mCellSize: Float) {
        var state = cell.state
        if (state === CellState.BLACK && !drawOptions.isAltColorsEnabled()) {
            return
        }
        var strokeWidth = max(1, floor(mCellSize / 20).toInt())
        val rounded = isRoundedCells
        var cellX = cellX(column, mCellSize, rounded)
        var cellY = cellY(row, mCellSize, rounded)

        // For size 60, the base width is 3. A selected cell gets ceil(4.5) = 5, which then becomes
        // 6 below, while an unselected cell goes from 3 to 4.
        if (state === CellState.Selected || state === CellState.Highlighted) {
            strokeWidth = ceil(strokeWidth * 1.5).toInt()
        }
        // An even width makes the half-width inset in drawCellBox a whole number of pixels.
        if (strokeWidth % 2 != 0 && strokeWidth > 1) {
            strokeWidth++
        }

        // The reset clears the previous cell's shader and colour from the shared paint.
        var paint = acquirePaint()
        paint.strokeWidth = 0f
        paint.style = Paint.Style.FILL
        if (cell.locked) {
            var gradient: LinearGradient? = null
            // With 10 columns, row 2 column 3 gives key 23.
            val index = row * columns + column
            if (useCache) {
                gradient = gradientCache[index]
            }
            if (gradient == null) {
                // The gradient gets this cell's current position, so a cached one stays tied to
                // where the cell was first drawn.
                gradient = drawOptions.createGradient(cellX, cellY, mCellSize)
                if (useCache) {
                    gradientCache.put(index, gradient)
                }
            }
            paint.shader = gradient
            // Opaque black keeps the gradient fully opaque, because a shader replaces the colour
            // but keeps its alpha.
            paint.color = Color.BLACK
        } else {
            when (state) {
                CellState.Normal -> {
                    paint.color = drawOptions.getNormalCellColor()
                }
                CellState.Selected -> {
                    paint.color = drawOptions.getSelectedCellColor()
                }
                CellState.Highlighted -> {
                    paint.color = drawOptions.getHighlightedCellColor()
                }
                CellState.BLACK -> {
                    paint.color = drawOptions.getOutlineColor()
                    paint.strokeWidth = 0f
                }
                else -> {
                    // Nothing to do
                }
            }
        }
        drawCellBox(canvas, mCellSize, cellX, cellY, paint, strokeWidth)
        // The shader is cleared before the stroke so the border is drawn in one solid colour.
        paint.shader = null
        if (state === CellState.BLACK) {
            return
        }
        paint.color = drawOptions.getStrokeColor()

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth.toFloat()
        drawCellBox(canvas, mCellSize, cellX, cellY, paint, strokeWidth)

        drawLetter(cell, canvas, mCellSize, cellX, cellY)
    }

    /**
     * Places the number near the cell's top-left corner. Rounded cells move it a fifth of the size
     * to the right instead of a sixth, and its baseline sits a quarter of the way down. Because
     * the paint is centre aligned, x marks the number's centre. Null or empty numbers draw
     * nothing.
     */
    fun drawNumber(canvas: Canvas, number: String?, column: Int, row: Int) {
        if (TextUtils.isEmpty(number)) {
            return
        }
        val mCellSize = cellSize
        val rounded = isRoundedCells
        val cellX = cellX(column, mCellSize, rounded) + mCellSize / if (rounded) 5 else 6
        val cellY = cellY(row, mCellSize, rounded) + mCellSize / 4
        val textSizeBackup = textPaint.textSize
        textPaint.textSize = numberSize.toFloat()
        canvas.drawText(number!!, cellX, cellY, textPaint)
        textPaint.textSize = textSizeBackup
    }

    /**
     * Unlike drawCellState, positions ignore the rounded-cell gap, though drawCellBox still draws
     * a rounded shape when that option is on. The box shrinks by half the stroke width on each
     * side. This method also colours the correct, unused and used states.
     */
    fun drawCellOutline(cell: Cell, canvas: Canvas, column: Int, row: Int, mCellSize: Float) {
        // For size 66: floor gives 3, which becomes 4, so the inset is 2 and the drawn size is 62.
        var strokeWidth = max(1, floor(mCellSize / 22).toInt())
        if (strokeWidth % 2 != 0 && strokeWidth > 1) {
            strokeWidth++
        }
        val inset = strokeWidth / 2
        val cellX = cellX(column, mCellSize, false) + inset
        val cellY = cellY(row, mCellSize, false) + inset

        val sizeInset = mCellSize - 2 * inset
        val state = cell.state
        if (state !== CellState.Normal &&
            state !== CellState.Highlighted &&
            state !== CellState.Selected
        ) {
            // Width 0 still gets a stroke pass, which Android draws as a hairline.
            strokeWidth =0
        }
        val paint = acquirePaint()
        paint.strokeWidth = 0f
        paint.style = Paint.Style.FILL
        if (cell.locked) {
            var gradient: LinearGradient? = null
            // Uses the same gradient cache as drawCellState.
            val index = row * columns + column
            if (useCache) {
                gradient = gradientCache[index]
            }
            if (gradient == null) {
                // Whichever of the two draw methods reaches a locked cell first decides its
                // gradient's coordinates for both.
                gradient = drawOptions.createGradient(cellX, cellY, mCellSize)
                if (useCache) {
                    gradientCache.put(index, gradient)
                }
            }
            paint.shader = gradient
            paint.color = Color.BLACK
        } else {
            when (state) {
                CellState.Normal -> {
                    paint.color = drawOptions.getNormalCellColor()
                }
                CellState.Selected -> {
                    paint.color = drawOptions.getSelectedCellColor()
                }
                CellState.Highlighted -> {
                    paint.color = drawOptions.getHighlightedCellColor()
                }
                CellState.w_correct -> {
                    paint.color = drawOptions.getCorrectColor()
                }
                CellState.w_unused -> {
                    paint.color = drawOptions.getInactiveColor()
                }
                CellState.w_used -> {
                    paint.color = drawOptions.getWarningColor()
                }
                else -> {
                    // Nothing to do
                }
            }
        }
        drawCellBox(canvas, sizeInset, cellX, cellY, paint, strokeWidth)
        paint.shader = null

        // Only the selected cell gets the stroke colour; other cells get the grid-line colour.
        paint.color = if (state === CellState.Selected) drawOptions.getStrokeColor() else drawOptions.getGridLineColor()

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth.toFloat()
        drawCellBox(canvas, sizeInset, cellX, cellY, paint, strokeWidth)

        // The saved text colour is put back after the letter so later draws are not affected.
        val color = textPaint.color
        when {
            cell.locked -> {
                textPaint.color = Color.WHITE
            }
            state === CellState.Selected || state === CellState.Highlighted -> {
                textPaint.color = drawOptions.getTextColor()
            }
            else -> {
                textPaint.color = if (drawOptions.usesLightTheme()) Color.LTGRAY else Color.WHITE
            }
        }
        drawLetter(cell, canvas, sizeInset, cellX, cellY)
        textPaint.color = color
    }

    /**
     * Returns the same Paint on every call, reset to anti-alias only, so any settings a caller
     * made are lost at the next call.
     */
    fun acquirePaint(): Paint {
        fillPaint.reset()
        fillPaint.flags = Paint.ANTI_ALIAS_FLAG
        return fillPaint
    }

    fun resetTextColor() {
        textPaint.color = drawOptions.getTextColor()
    }

    fun clearCache() {
        Timber.d("resetCache")
        gradientCache.clear()
    }

    fun setOffsetX(offsetX: Int) {
        this.offsetX = offsetX
    }

    fun setOffsetY(offsetY: Int) {
        this.offsetY = offsetY
    }

    /**
     * Used only for gradient cache keys. With the default of 1, the key is just row + column.
     */
    fun setColumns(columns: Int) {
        this.columns = columns
    }

    companion object {
        /**
         * One Rect shared by all renderer instances, filled by drawLetter.
         */
        private val tmpBounds = Rect()
    }
}

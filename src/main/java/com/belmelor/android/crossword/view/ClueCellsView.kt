/*
 * Draws the cells of one word in a single row, each as a square whose side is the view's inner
 * height, by handing each cell to a renderer set from outside. setWord stores the word, recomputes
 * the size and redraws, and onMeasure and onSizeChanged recompute the size as well. Nothing is
 * drawn until both a word and a renderer are set.
 */
package com.belmelor.android.crossword.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import com.belmelor.android.crossword.core.Cell
import com.belmelor.android.crossword.core.Word
import crossword.draw.CrosswordRenderer
import logging.Logger

class ClueCellsView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {

    private var cellSize = 0
    private var word: Word? = null
    private var drawer: CrosswordRenderer? = null

    private fun calculateSizes() {
        // Side is the height minus 2 px and the vertical padding; a height of 50 with padding 4
        // and 4 gives 40.
        cellSize = height - 2 - paddingTop - paddingBottom
        // setDrawer does not push the size, so a renderer set later only gets it on the next
        // measure, resize or setWord.
        drawer?.cellSize = cellSize.toFloat()
        Logger.debug("calculateSizes, %s", cellSize)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()

        canvas.drawColor(Color.TRANSPARENT)

        word?.cells?.let {
            for (i in it.indices) {
                drawer?.let { drawer ->
                    val cell = it[i]
                    // The cell's index in the word is its column, and the row is always 0.
                    drawer.drawCellState(cell, canvas, i, 0, cellSize.toFloat())
                }
            }
        }
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        calculateSizes()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        calculateSizes()
        invalidate()
    }

    override fun hasOverlappingRendering(): Boolean {
        return false
    }

    fun setDrawer(drawer: CrosswordRenderer) {
        this.drawer = drawer
    }

    fun setWord(word: Word?) {
        this.word = word
        calculateSizes()
        invalidate()
    }
}

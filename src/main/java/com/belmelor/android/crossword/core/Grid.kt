/*
 * Holds a Level's cell array and draws it through a CrosswordRenderer in two passes, with
 * row/column lookup of single cells. The array and its row and column counts are read from the
 * level once, at construction.
 */
package com.belmelor.android.crossword.core

import android.graphics.Canvas
import crossword.draw.CrosswordRenderer

class Grid(
        level: Level,
        private val mDrawer: CrosswordRenderer
) {

    private val grid: Array<Array<Cell?>> = level.grid
    private val mColumns: Int = level.columns
    private val mRows: Int = level.rows

    //	Draws normal and locked cells first, then the remaining cells on top of them
    fun draw(canvas: Canvas, x: Int, y: Int) {
        // The offsets and column count are set on the renderer once per draw, before any cell is
        // drawn.
        mDrawer.setOffsetX(x)
        mDrawer.setOffsetY(y)
        mDrawer.setColumns(mColumns)
        for (row in 0 until mRows) {
            for (col in 0 until mColumns) {
                val cell = grid[row][col]
                // Null squares are skipped in both passes. A locked cell goes in this pass
                // whatever its state. An unlocked cell whose state is not Normal waits for the
                // second pass, so it is painted after, and on top of, everything drawn here.
                if (cell != null && (cell.state == CellState.Normal || cell.locked)) {
                    mDrawer.drawCell(cell, canvas, col, row)
                    mDrawer.drawNumber(canvas, cell.id, col, row)
                }
            }
        }
        for (row in 0 until mRows) {
            for (col in 0 until mColumns) {
                val cell = grid[row][col]
                if (cell != null) {
                    if (cell.state != CellState.Normal && !cell.locked) {
                        mDrawer.drawCell(cell, canvas, col, row)
                        mDrawer.drawNumber(canvas, cell.id, col, row)
                    }
                }
            }
        }
    }

    /**
     * Indexes grid[row][column] with no bounds check: an out-of-range index throws
     * ArrayIndexOutOfBoundsException, and an empty square returns null.
     */
    operator fun get(row: Int, column: Int): Cell? {
        return grid[row][column]
    }

}

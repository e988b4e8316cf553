/*
 * Builds a playable crossword grid from a stored LevelData and turns its progress back into one.
 * The companion buildLevel is what yields a usable Level: the constructor only copies saved
 * progress, black cells and hints, while buildLevel adds the across and down words, sizes the grid
 * from them and calls buildCells to lay out letter cells, shared crossing cells and black cells.
 * Gameplay then calls onHint, makeCorrectWordsLocked, check or makeSolved, and toLevelData
 * recounts solved words and writes everything back out.
 */
package com.belmelor.android.crossword.core

import logging.Logger
import numbers.NumberUtils
import app.zenvadex.AppUtils
import java.util.LinkedList
import java.util.Locale

class Level(data: LevelData) {
    var category: String? = null
    var name: String = data.name ?: ""
    var info: String? = null
    var file: String = data.file
    var rows = 0
    var columns = 0
    /**
     * Indexed as grid[row][column]; null marks a square that no word covers and that is not black.
     * It is set only by buildCells, so reading it on a Level made by the constructor alone throws.
     */
    lateinit var grid: Array<Array<Cell?>>
        private set
    var words: MutableList<Word> = ArrayList()
    var wordsCross: MutableList<Word> = ArrayList()
    var wordsDown: MutableList<Word> = ArrayList()
    var hintLetter: MutableSet<String> = LinkedHashSet()
    var hintWord: MutableSet<String> = LinkedHashSet()
    var oldScore: Int = -1
    private var solvedCount: Int = 0
    var hintUsed = 0
    var seconds = 0
    var isSolved = false
    /**
     * Saved black squares as points with x as the column and y as the row; replaced by the
     * generated set when addBlackCells runs.
     */
    private var blackCells = ArrayList<Point>()

    var nextLevel: LevelInfo? = null
    var keyboard: String? = null
    val difficulty: Int

    companion object {
        fun buildLevel(data: LevelData, category: String): Level {
            val level = Level(data)
            level.category = category
            level.info = data.info
            var cols = 0
            var rows = 0
            level.wordsCross = ArrayList(data.across.size)
            for (acrossItem in data.across) {
                val word = acrossItem.toWord()
                word.type = Word.HOR

                level.words.add(word)
                level.wordsCross.add(word)

                // The grid width reaches the farthest right end of any across word; for example,
                // an answer of length 5 starting at x = 3 needs 8 columns.
                cols = offerMax(cols, word.x + word.answer.length)
                // An across word occupies only its own row, so it needs y + 1 rows.
                rows = offerMax(rows, word.y + 1)
            }
            level.wordsDown = ArrayList(data.down.size)
            for (downItem in data.down) {
                val word = downItem.toWord()
                word.type = Word.VER

                level.words.add(word)
                level.wordsDown.add(word)

                // The grid height likewise reaches the lowest end of any down word.
                rows = offerMax(rows, word.y + word.answer.length)
                cols = offerMax(cols, word.x + 1)
            }
            level.rows = rows
            level.columns = cols
            level.buildCells()
            return level
        }

        private fun offerMax(cols: Int, w: Int): Int {
            return if (cols < w) w else cols
        }

        /**
         * Joins the two parts with an underscore, so category "daily" and file "12" give
         * "daily_12"; a null part is printed as "null".
         */
        fun getFullName(category: String?, file: String?): String {
            return String.format(Locale.ENGLISH, "%s_%s", category, file)
        }
    }

    init {
        words = ArrayList(data.across.size + data.down.size)

        solvedCount = data.solvedCount
        hintUsed = data.hintsUsed
        seconds = data.seconds.toInt()
        isSolved = data.isSolved

        // Each entry has the form "x:y". A part that parses to -1 is skipped, while an entry with
        // no colon throws on p[1], which ends parsing but keeps the points already added.
        if (!AppUtils.isEmptyArray(data.blackCells)) {
            blackCells = ArrayList()
            try {
                for (bc in data.blackCells) {
                    val p = bc.split(":".toRegex()).toTypedArray()
                    val x = AppUtils.parseIntOrDefault(p[0], -1)
                    val y = AppUtils.parseIntOrDefault(p[1], -1)
                    if (x != -1 && y != -1) {
                        blackCells.add(Point(x, y))
                    }
                }
            } catch (e: Exception) {
                Logger.logException(e)
            }
        } else {
            blackCells = ArrayList()
        }

        nextLevel = data.nextLevel
        keyboard = data.keyboard
        // -1 marks a level with no difficulty value.
        difficulty = data.difficulty?.toInt() ?: -1
        hintWord = data.hintWordsW?.toHashSet() ?: LinkedHashSet()
        hintLetter = data.hintWordsL?.toHashSet() ?: LinkedHashSet()
    }

    /**
     * Check if this is an auto-generated crossword
     *
     * @return true if category equals "generator"
     */
    val isGenerated: Boolean
        get() = "generator" == category

    // Turns empty regions that do not reach the grid border into black cells.
    private fun addBlackCells() {
        // grid.size is the row count, so a grid with no rows has nothing to fill.
        if (grid.size == 0) return
        val checked = ArrayList<Point>()
        val blacks = LinkedHashSet<Point>()
        // Only interior squares start a search, because a region that holds a border square is
        // never filled anyway.
        for (row in 1 until rows - 1) {
            col@ for (col in 1 until columns - 1) {
                if (grid[row][col] == null) {
                    for (p in checked) {
                        if (p.x == col && p.y == row) continue@col
                    }
                    var keepBlack = true
                    val empty = ArrayList<Point>()
                    val list = LinkedList<Point>()
                    list.add(Point(col, row))
                    // Breadth-first flood fill across the four neighbours of each empty square,
                    // which gathers the whole connected empty region in empty.
                    while (!list.isEmpty()) {
                        val p = list.remove()
                        if (grid[p.y][p.x] == null && !checked.contains(p)) {
                            checked.add(p)

                            // A region that touches any edge is open to the outside, so none of it
                            // turns black.
                            if (p.x == 0 || p.x == columns - 1 || p.y == 0 || p.y == rows - 1) keepBlack = false

                            empty.add(p)

                            if (p.x > 0) {
                                list.add(Point(p.x - 1, p.y))
                            }
                            if (p.x < columns - 1) {
                                list.add(Point(p.x + 1, p.y))
                            }
                            if (p.y > 0) {
                                list.add(Point(p.x, p.y - 1))
                            }
                            if (p.y < rows - 1) {
                                list.add(Point(p.x, p.y + 1))
                            }
                        }
                    }
                    if (keepBlack) {
                        for (p in empty) {
                            grid[p.y][p.x] = Cell.buildBlackCell()
                            blacks.add(Point(p.x, p.y))
                        }
                    }
                }
            }
        }
        // Storing the generated squares lets toLevelData save them, so on the next load buildCells
        // places them directly and skips this search.
        blackCells = ArrayList(blacks)
    }

    private fun buildCells() {
        grid = Array(rows) { arrayOfNulls(0) }
        for (row in 0 until rows) {
            grid[row] = arrayOfNulls(columns)
        }
        //set black cells
        if (!blackCells.isEmpty()) {
            for (p in blackCells) {
                val row = p.y
                val column = p.x
                // Saved points outside the grid are ignored; row 0's width equals columns for
                // every row.
                if (row >= 0 && row < grid.size && column >= 0 && column < grid[0].size) {
                    grid[row][column] = Cell.buildBlackCell()
                }
            }
        }
        for (wd in words) {
            var row = wd.y
            var column = wd.x
            for (i in 0 until wd.answer.length) {
                // A letter always replaces a saved black square. The first word to reach a square
                // creates its Cell with that word's letter, and a crossing word that arrives later
                // is only attached to the same Cell.
                if (grid[row][column] == null || grid[row][column]!!.state == CellState.BLACK) {
                    grid[row][column] = Cell(wd)
                    grid[row][column]?.answer = wd.answer[i]
                } else {
                    grid[row][column]!!.addSecondWord(wd)
                }
                // Links the word's i-th letter to this cell, then moves right for across words or
                // down for down words.
                wd.addCell(grid[row][column], i)
                if (wd.type == Word.HOR) column++ else row++
            }
            wd.setSavedValueToCells()
        }
        // Enclosed black squares are generated only when LevelData supplied none.
        if (blackCells.isEmpty()) addBlackCells()
    }

    fun onHint(cost: Int) {
        hintUsed += cost
    }

    fun makeCorrectWordsLocked() {
        for (word in wordsCross) {
            if (!word.isSolved && word.isValueCorrect) {
                word.makeSolved()
            }
        }
        for (word in wordsDown) {
            if (!word.isSolved && word.isValueCorrect) {
                word.makeSolved()
            }
        }
    }

    /**
     * Recounted from the words on each save rather than tracked per solve.
     */
    private fun calculateSolvedCount() {
        solvedCount = 0
        var i = 0
        val n = words.size
        while (i < n) {
            if (words[i].isSolved) {
                solvedCount++
            }
            i++
        }
    }

    /**
     * Returns true only when every word is solved and records that in isSolved; a level with no
     * words counts as solved. A false result leaves isSolved unchanged.
     */
    fun check(): Boolean {
        var i = 0
        val n = words.size
        while (i < n) {
            if (!words[i].isSolved) {
                return false
            }
            i++
        }
        isSolved = true
        return true
    }

    fun makeSolved() {
        for (word in words) {
            word.makeSolved()
        }
        isSolved = true
    }

    /**
     * Resets timer, hint count and progress and clears every word; the hint sets, black cells and
     * keyboard stay as they are.
     */
    fun clearData() {
        isSolved = false
        seconds = 0
        solvedCount = 0
        hintUsed = 0

        for (word in wordsCross) {
            word.clear()
        }
        for (word in wordsDown) {
            word.clear()
        }
    }

    fun toLevelData(): LevelData {
        val data = LevelData()
        data.name = name
        data.info = info
        val across = ArrayList<WordData>(words.size / 2)
        val down = ArrayList<WordData>(words.size / 2)
        val n = words.size
        for (i in 0 until n) {
            val word = words[i]
            if (word.type == Word.HOR) {
                across.add(WordData.fromWord(word))
            } else {
                down.add(WordData.fromWord(word))
            }
        }
        // Refreshes solvedCount so the saved count and percentage match the words' current state.
        calculateSolvedCount()
        data.across = across.toTypedArray()
        data.down = down.toTypedArray()
        data.solvedCount = solvedCount
        data.hintsUsed = hintUsed
        data.seconds = seconds.toLong()
        data.isSolved = isSolved
        // Integer division rounds down, so 7 solved of 9 words gives 700 / 9 = 77; the empty check
        // avoids dividing by zero.
        data.percentage = if (words.isEmpty()) 0 else NumberUtils.toPercentage(solvedCount * 100 / words.size)
        data.setBlackCells(blackCells)
        data.keyboard = keyboard
        data.difficulty = difficulty
        // Empty hint sets are written as null, which the init block turns back into an empty set.
        data.hintWordsL = if (hintLetter.isEmpty()) null else hintLetter.toTypedArray()
        data.hintWordsW = if (hintWord.isEmpty()) null else hintWord.toTypedArray()
        return data
    }

    val fullName: String
        get() = getFullName(category)

    fun getFullName(category: String?): String {
        return getFullName(category, file)
    }
}

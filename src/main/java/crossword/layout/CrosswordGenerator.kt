/*
 * Builds a crossword layout from an ordered list of clues on a grid of height rows and width
 * columns, indexed grid[y][x]. generate places one random starting word, then makes two passes
 * over the unused clues, adding each word perpendicular to a word already on the grid where
 * findBestPosition finds a legal crossing. NeighbourChecker is consulted for every candidate cell
 * so that new words do not touch other words side by side. The finished grid and placement count
 * are scored by the imported GridScorer and returned with the words and the clues used. The
 * placedWords field is shared across calls and is reset at the start of each generate.
 */
package crossword.layout

import com.belmelor.android.crossword.core.Point
import com.belmelor.android.crossword.core.Word
import com.belmelor.android.crossword.db.DbGenClue
import com.belmelor.android.crossword.generator.CrosswordGenerator as GridScorer
import logging.Logger
import java.util.Random
import kotlin.math.ceil

/**
 * Clues are taken in the order of commonWords, so that order decides which words are tried first.
 */
class CrosswordGenerator(private val commonWords: List<DbGenClue>, private val width: Int, private val height: Int) : CrosswordFactory {
    /**
     * Words placed in the current generate run, used both to skip repeated words and to count
     * towards the stopping target in addClues.
     */
    private val placedWords = java.util.ArrayList<String>()
    private val random = Random()
    /**
     * Inner class instance, so its edge checks read this generator's width and height.
     */
    private val neighbours = NeighbourChecker()

    /**
     * Writes the word's uppercase letters cell by cell, going right when across and down
     * otherwise; a cell that is already filled keeps its letter and only records the extra
     * placement, since findBestPosition has already required the letters to match.
     */
    private fun placeWord(grid: Array<Array<Cell?>>, placement: Placement) {
        for (i in 0 until placement.word.length) {
            val letter = placement.word[i].uppercaseChar()
            if (placement.isAcross) {
                if (grid[placement.y][placement.x + i] == null) {
                    grid[placement.y][placement.x + i] = Cell(letter, placement)
                } else {
                    grid[placement.y][placement.x + i]!!.addPlacement(placement)
                }
            } else {
                if (grid[placement.y + i][placement.x] == null) {
                    grid[placement.y + i][placement.x] = Cell(letter, placement)
                } else {
                    grid[placement.y + i][placement.x]!!.addPlacement(placement)
                }
            }
        }
    }

    /**
     * Each accepted clue goes into placements, usedClues, placedWords and the grid together, so
     * later clues can cross it within the same pass.
     */
    private fun addClues(placements: ArrayList<Placement>, grid: Array<Array<Cell?>>, usedClues: MutableList<DbGenClue>) {
        // The remaining list is rebuilt from commonWords on each call, so clues that found no fit
        // in the first pass are tried again in the second, when more words are on the grid.
        val cluesRemaining = java.util.ArrayList(commonWords - usedClues)
        var currentClue = takeNextClue(cluesRemaining)
        // stop once roughly 16% of the cells' count in words has been placed
        val targetNumber = ceil(width * height * 1.6 / 10.0)
        // With the target, a 10 by 10 grid gives ceil(16.0) = 16 words, counting the first word.
        while (currentClue != null && placedWords.size < targetNumber) {
            if (!placedWords.contains(currentClue.word)) {
                var orientedPlacement: Placement? = null
                var bestPosition: Point? = null
                // Placements are tried in the order they were added and the first one that yields
                // any position is used, even if a later placement would allow more crossings.
                for (placement in placements) {
                    bestPosition = findBestPosition(placement, grid, currentClue.word)
                    if (bestPosition != null) {
                        orientedPlacement = placement
                        break
                    }
                }
                if (orientedPlacement != null && bestPosition != null) {
                    Logger.log("adding " + currentClue.word)
                    val p = Placement(bestPosition.x, bestPosition.y, currentClue.word, currentClue.clue)
                    // The new word always runs perpendicular to the word it crosses.
                    p.isAcross = !orientedPlacement.isAcross
                    placedWords.add(p.word)
                    usedClues.add(currentClue)
                    placements.add(p)
                    placeWord(grid, p)
                }
            }
            currentClue = takeNextClue(cluesRemaining)
        }
    }

    /**
     * Consumes the list from its head and returns null once it is empty, which ends the loop in
     * addClues.
     */
    private fun takeNextClue(cluesRemaining: ArrayList<DbGenClue>): DbGenClue? {
        var currentClue: DbGenClue? = null
        if (cluesRemaining.isNotEmpty()) {
            currentClue = cluesRemaining.removeAt(0)
        }
        return currentClue
    }

    /**
     * Uses the first common word that fits in at least one direction, so commonWords must hold
     * one.
     */
    private fun placeFirstWord(grid: Array<Array<Cell?>>, placements: ArrayList<Placement>): DbGenClue {
        // Kotlin's first with a predicate throws NoSuchElementException when no word is short
        // enough.
        val firstClue = commonWords.first { it.word.length <= Math.max(width, height) }
        val wordLength = firstClue.word.length
        val placeAcross: Boolean
        // A word longer than the height can only go across and one longer than the width can only
        // go down.
        placeAcross = when {
            wordLength > height -> {
                true
            }
            wordLength > width -> {
                false
            }
            else -> {
                random.nextBoolean()
            }
        }
        val firstPlacement: Placement
        if (placeAcross) {
            // Any start from which the word still fits can be chosen, e.g. width 10 and length 4
            // give starts 0..6.
            val x: Int = if (wordLength == width) {
                0
            } else {
                // The bound is at least 1 here because the chosen direction always fits the word,
                // so nextInt never receives zero.
                random.nextInt(width - wordLength + 1)
            }
            val y = random.nextInt(height)
            firstPlacement = Placement(x, y, firstClue.word, firstClue.clue)
        } else {
            val x = random.nextInt(width)
            val y: Int = if (wordLength == height) {
                0
            } else {
                random.nextInt(height - wordLength + 1)
            }
            firstPlacement = Placement(x, y, firstClue.word, firstClue.clue)
        }
        firstPlacement.isAcross = placeAcross
        placeWord(grid, firstPlacement)
        placements.add(firstPlacement)
        placedWords.add(firstPlacement.word)
        return firstClue
    }

    // Returns the start of the position crossing the placement that shares the most letters with existing words.
    private fun findBestPosition(placement: Placement, grid: Array<Array<Cell?>>, newWord: String): Point? {
        val options = ArrayList<Pair<Int, Point>>()
        // For an existing across word CAT at (2,5) and new word TAR, the A at index 1 gives
        // crossing (3,5), and the A at index 1 of TAR gives the down start (3,4) and end (3,6).
        for ((letterIndex, letter) in placement.word.toCharArray().withIndex()) {
            val crossingX = placement.x + if (placement.isAcross) letterIndex else 0
            val crossingY = placement.y + if (placement.isAcross) 0 else letterIndex
            // Only cells whose crossing is still null are offered, so a letter is never shared by
            // three words.
            if (grid[crossingY][crossingX]?.crossing == null) {
                var index = newWord.indexOf(letter, ignoreCase = true)
                while (index != -1) {
                    val startX = crossingX + if (placement.isAcross) 0 else -index
                    val startY = crossingY + if (placement.isAcross) -index else 0
                    val endX = startX + if (placement.isAcross) 0 else newWord.length - 1
                    val endY = startY + if (placement.isAcross) newWord.length - 1 else 0
                    // The next occurrence is looked up before the bounds test, so the continue
                    // below moves on instead of retrying the same index.
                    index = newWord.indexOf(letter, index + 1, ignoreCase = true)
                    // The whole span from start to end must lie inside the grid.
                    if (startX < 0 || startY < 0 || endY >= grid.size || endX >= grid.first().size) {
                        continue
                    }
                    var valid = true
                    var newCrossings = 0
                    // Runs once for each letter of the new word, from its start to its end.
                    for (i in 0 until (if (placement.isAcross) endY - startY else endX - startX) + 1) {
                        if (placement.isAcross) {
                            // For cells other than the shared one, the new word may not have a
                            // letter just before its first or just after its last cell. Cells
                            // before the crossing must also pass hasFreeAbove and cells after it
                            // must pass hasFreeBelow. A filled cell must hold the same letter and
                            // counts as one more crossing.
                            if (i + startY != crossingY) {
                                if ((i + startY == startY && i + startY > 0 && grid[i + startY - 1][crossingX] != null) ||
                                        (i + startY == endY && i + startY < (height - 1) && grid[i + startY + 1][crossingX] != null)) {
                                    valid = false
                                    break
                                } else if (i + startY < crossingY && !neighbours.hasFreeAbove(grid, crossingX, i + startY) ||
                                        i + startY > crossingY && !neighbours.hasFreeBelow(grid, crossingX, i + startY)) {
                                    valid = false
                                    break
                                } else if (grid[i + startY][crossingX] != null) {
                                    // Cell letters are stored uppercase by placeWord, so the new
                                    // word's letter is uppercased before comparing.
                                    if (grid[i + startY][crossingX]!!.letter != newWord[i].uppercaseChar()) {
                                        valid = false
                                        break
                                    }
                                    newCrossings++
                                }
                            } else if ((i + startY == startY && i + startY > 0 && grid[i + startY - 1][crossingX] != null) ||
                                    (i + startY == endY && i + startY < (height - 1) && grid[i + startY + 1][crossingX] != null)) {
                                // The same holds when the shared letter is the new word's first or
                                // last one.
                                valid = false
                                break
                            }
                        } else {
                            // Mirror of the across case for a new across word: the ends are
                            // checked to the left and right, and the neighbour checks use
                            // hasFreeLeft and hasFreeRight.
                            if (i + startX != crossingX) {
                                if ((i + startX == startX && i + startX > 0 && grid[crossingY][i + startX - 1] != null) ||
                                        (i + startX == endX && i + startX < (width - 1) && grid[crossingY][i + startX + 1] != null)) {
                                    valid = false
                                    break
                                } else if (i + startX < crossingX && !neighbours.hasFreeLeft(grid, i + startX, crossingY) ||
                                        i + startX > crossingX && !neighbours.hasFreeRight(grid, i + startX, crossingY)) {
                                    valid = false
                                    break
                                } else if (grid[crossingY][i + startX] != null) {
                                    if (grid[crossingY][i + startX]!!.letter != newWord[i].uppercaseChar()) {
                                        valid = false
                                        break
                                    }
                                    newCrossings++
                                }
                            } else if ((i + startX == startX && i + startX > 0 && grid[crossingY][i + startX - 1] != null) ||
                                    (i + startX == endX && i + startX < (width - 1) && grid[crossingY][i + startX + 1] != null)) {
                                valid = false
                                break
                            }
                        }
                    }
                    if (valid) {
                        options.add(Pair(newCrossings, Point(startX, startY)))
                    }
                }
            }
        }

        var bestOption: Pair<Int, Point>? = null
        for (option in options) {
            // Only a strictly larger crossing count replaces the current best, so among equal
            // options the first one found wins.
            if (bestOption == null || bestOption.first < option.first) {
                bestOption = option
            }
        }

        return bestOption?.second
    }

    /**
     * The grid is built as height rows of width nullable cells, all empty at the start.
     */
    override fun generate(): GeneratedCrossword {
        val grid: Array<Array<Cell?>> = Array(height) { arrayOfNulls<Cell?>(width) }
        val placements: ArrayList<Placement> = ArrayList()
        val usedWords: MutableList<DbGenClue> = ArrayList()

        // placedWords lives on the instance, so without this a second call would treat earlier
        // runs' words as already placed.
        placedWords.clear()
        usedWords.add(placeFirstWord(grid, placements))
        addClues(placements, grid, usedWords)
        // A second pass gives clues skipped in the first pass another chance against the larger
        // grid.
        addClues(placements, grid, usedWords)

        val fitness = GridScorer.scoreGrid(grid, placements.size)
        val words: List<Word> = placements.map {
            // Direction is encoded as 1 for down and 0 for across.
            Word(it.x, it.y, if (!it.isAcross) 1 else 0, it.word, it.clue)
        }
        return GeneratedCrossword(fitness, words, usedWords)
    }

    // Checks whether cells next to a crossing can take a letter of a new word.
    private inner class NeighbourChecker {
        /**
         * At the grid border these helpers return null, so a border counts as a free neighbour in
         * every check.
         */
        private fun cellBelow(grid: Array<Array<Cell?>>, x: Int, y: Int): Cell? {
            if (y == height - 1) {
                return null
            } else {
                return grid[y + 1][x]
            }
        }

        private fun cellLeft(grid: Array<Array<Cell?>>, x: Int, y: Int): Cell? {
            if (x == 0) {
                return null
            } else {
                return grid[y][x - 1]
            }
        }

        private fun cellRight(grid: Array<Array<Cell?>>, x: Int, y: Int): Cell? {
            if (x == width - 1) {
                return null
            } else {
                return grid[y][x + 1]
            }
        }

        private fun cellAbove(grid: Array<Array<Cell?>>, x: Int, y: Int): Cell? {
            if (y == 0) {
                return null
            } else {
                return grid[y - 1][x]
            }
        }

        fun hasFreeLeft(grid: Array<Array<Cell?>>, x: Int, y: Int): Boolean {
            return canPlace(grid, x, y, true)
        }

        fun hasFreeRight(grid: Array<Array<Cell?>>, x: Int, y: Int): Boolean {
            return canPlace(grid, x, y, false)
        }

        /**
         * An empty cell needs empty cells above and below; with left it checks the left cell,
         * otherwise the right one. An occupied cell is accepted only if its word is down and not
         * yet crossed.
         */
        fun canPlace(grid: Array<Array<Cell?>>, x: Int, y: Int, left: Boolean): Boolean {
            val existingCell = grid[y][x]
            if (existingCell == null) {
                return if (cellAbove(grid, x, y) == null && cellBelow(grid, x, y) == null) {
                    val nextCell = if (left) cellLeft(grid, x, y) else cellRight(grid, x, y)
                    !(nextCell != null && (nextCell.placement.isAcross || nextCell.crossing != null))
                } else {
                    false
                }
            } else if (!existingCell.placement.isAcross && existingCell.crossing == null) {
                return true
            }
            return false
        }

        /**
         * An empty cell needs empty cells left and right; the cell below may be filled only by an
         * uncrossed across word. An occupied cell is accepted only when its word is across and not
         * yet crossed.
         */
        fun hasFreeBelow(grid: Array<Array<Cell?>>, x: Int, y: Int): Boolean {
            val existingCell = grid[y][x]
            if (existingCell == null) {
                return if (cellRight(grid, x, y) == null && cellLeft(grid, x, y) == null) {
                    val nextCell = cellBelow(grid, x, y)
                    !(nextCell != null && (!nextCell.placement.isAcross || nextCell.crossing != null))
                } else {
                    false
                }
            } else if (existingCell.placement.isAcross && existingCell.crossing == null) {
                return true
            }
            return false
        }

        /**
         * Same rule as hasFreeBelow, but it looks at the cell above, for letters of a new down
         * word that lie above the crossing.
         */
        fun hasFreeAbove(grid: Array<Array<Cell?>>, x: Int, y: Int): Boolean {
            val existingCell = grid[y][x]
            if (existingCell == null) {
                return if (cellRight(grid, x, y) == null && cellLeft(grid, x, y) == null) {
                    val nextCell = cellAbove(grid, x, y)
                    !(nextCell != null && (!nextCell.placement.isAcross || nextCell.crossing != null))
                } else {
                    false
                }
            } else if (existingCell.placement.isAcross && existingCell.crossing == null) {
                return true
            }
            return false
        }
    }
}

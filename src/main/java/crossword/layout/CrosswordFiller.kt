/*
 * Fills a width-by-height crossword grid greedily from a fixed list of clues. One randomly drawn
 * word seeds the grid. Each round then scans the existing placements in order, asks each for its
 * slots, and places the first indexed word that fits a pattern through one of them, running the
 * opposite way. findPatterns walks outward from the slot with the Neighbours checks and cuts out
 * every run that covers the crossing cell, and WordIndex supplies the words matching each run. The
 * grid, the placements list and the instance lists placedWords and placedClues grow together; the
 * loop stops when a full pass adds nothing, and the result is scored and turned into Word records.
 */
package crossword.layout

import com.belmelor.android.crossword.core.Word
import com.belmelor.android.crossword.db.DbGenClue
import com.belmelor.android.crossword.generator.CrosswordGenerator
import wordsearch.WordIndex
import java.util.Collections
import java.util.Random

class CrosswordFiller(
    commonWords: List<DbGenClue>,
    private val width: Int,
    private val height: Int,
) : CrosswordFactory {

    /**
     * The full clue list; only placeRandomWord reads it, to draw the seed word.
     */
    private val words: List<DbGenClue>
    /**
     * Scratch buffer reused by findFill; it is cleared before every findMatches call, so it only
     * holds the results for the pattern just looked up.
     */
    private val matches: MutableList<String> = ArrayList()
    /**
     * Appended in step with placements, so placedClues[i] is the clue object of placements[i];
     * placedWords is the list findFill checks so a word is never placed twice in one grid.
     */
    private val placedWords: MutableList<String> = ArrayList()
    private val placedClues: MutableList<DbGenClue> = ArrayList()
    private val random = Random()
    private val neighbours = Neighbours()
    /**
     * Every clue grouped under its word, keeping input order, so first() is the earliest clue
     * given for that word; findFill and generate both take first(), so they agree on which clue is
     * placed.
     */
    private val cluesByWord = LinkedHashMap<String, MutableSet<DbGenClue>>()

    private val wordIndex: WordIndex

    init {
        wordIndex = WordIndex(Math.max(height, width))
        // addWord is called once per clue, so a word with several clues is added several times.
        for (clue in commonWords) {
            wordIndex.addWord(clue.word)
        }
        this.words = commonWords
        for (clue in this.words) {
            cluesByWord.getOrPut(clue.word) { LinkedHashSet() }.add(clue)
        }
    }

    /**
     * Writes upper-cased letters into the row-major grid[y][x]. A cell that already holds a letter
     * keeps it and only gains the extra placement, so no letters are compared here. The caller
     * must keep the word inside the grid, or indexing fails.
     */
    private fun placeWord(grid: Array<Array<Cell?>>, word: Placement) {
        for (i in 0 until word.word.length) {
            val c = Character.toUpperCase(word.word[i])
            if (word.across) {
                if (grid[word.y][word.x + i] == null) {
                    grid[word.y][word.x + i] = Cell(c, word)
                } else {
                    grid[word.y][word.x + i]!!.addPlacement(word)
                }
            } else {
                if (grid[word.y + i][word.x] == null) {
                    grid[word.y + i][word.x] = Cell(c, word)
                } else {
                    grid[word.y + i][word.x]!!.addPlacement(word)
                }
            }
        }
    }

    // Collects every pattern of length >= 2 through the slot that crosses the given placement.
    private fun findPatterns(
        grid: Array<Array<Cell?>>,
        placement: Placement,
        slot: Slot,
    ): ArrayList<FillPattern> {
        // lower/upper bound columns for a down placement's horizontal run, left/right bound rows
        // for an across placement's vertical run; all four start at the slot cell.
        var lower = slot.x
        var upper = slot.x
        var left = slot.y
        var right = slot.y
        var i: Int
        val out = ArrayList<FillPattern>()
        val sb = StringBuilder()
        if (placement.across) {
            // Scans down from the row under the slot while canExtendDownward accepts the cell; the
            // first refused cell ends the scan, and right keeps the last accepted row.
            i = slot.y + 1
            while (i < height) {
                if (!neighbours.canExtendDownward(grid, slot.x, i)) {
                    break
                }
                right = i
                ++i
            }

            i = slot.y - 1
            while (i > -1) {
                if (!neighbours.canExtendUpward(grid, slot.x, i)) {
                    break
                }
                left = i
                --i
            }

            // Reads the column from row left to row right as letters, with '.' for empty cells;
            // for example, rows 2..5 with an A on row 3 give ".A..".
            if (left <= right) {
                i = left
                while (true) {
                    val c = grid[i][slot.x]
                    sb.append(c?.letter ?: '.')
                    if (i == right) {
                        break
                    }
                    ++i
                }
            }
            val asString = sb.toString()
            // start rises from the top and j falls from the bottom, both bounded by placement.y,
            // so every pattern includes the crossing row and, for each start, the longest run is
            // tried first. With ".A..", left=2, right=5 and placement.y=3, the candidates are
            // (2,5) ".A..", (2,4) ".A.", (2,3) ".A", (3,5) "A.." and (3,4) "A.".
            if (left <= right) {
                var start = left
                while (start <= placement.y) {
                    val end = start + 1
                    if (end > right) {
                        if (start == right) {
                            break
                        }
                        start = end
                        continue
                    }
                    for (j in right downTo placement.y) {
                        val len = j - start + 1
                        // j only decreases, so once a run is one cell long every later j is
                        // shorter too.
                        if (len < 2) {
                            break
                        }
                        val patt = extractPattern(
                            left, right, asString,
                            start, j,
                        )
                        if (patt != null) {
                            // The pattern starts at column slot.x, row start; findFill gives it
                            // the direction opposite to placement.
                            val pt = FillPattern(slot.x, start, len, true)
                            out.add(pt)
                            pt.pattern = patt.toCharArray()
                        }
                    }
                    if (start == right) {
                        break
                    }
                    start = end
                }
            }
        } else {
            // Down placement: the same scan mirrored along row slot.y, extending right with
            // canExtendForward and left with canExtendBack.
            i = slot.x + 1
            while (i < width) {
                if (!neighbours.canExtendForward(grid, i, slot.y)) {
                    break
                }
                upper = i
                ++i
            }

            i = slot.x - 1
            while (i > -1) {
                if (!neighbours.canExtendBack(grid, i, slot.y)) {
                    break
                }
                lower = i
                --i
            }

            if (lower <= upper) {
                i = lower
                while (true) {
                    val c = grid[slot.y][i]
                    sb.append(c?.letter ?: '.')
                    if (i == upper) {
                        break
                    }
                    ++i
                }
            }
            val asString = sb.toString()
            if (lower <= upper) {
                var start = lower
                // Same start/end enumeration as the across branch, with columns in place of rows,
                // so every pattern includes column placement.x.
                while (start <= placement.x) {
                    val end = start + 1
                    if (end > upper) {
                        if (start == upper) {
                            break
                        }
                        start = end
                        continue
                    }
                    for (j in upper downTo placement.x) {
                        val len = j - start + 1
                        if (len < 2) {
                            break
                        }
                        val patt = extractPattern(lower, upper, asString, start, j)
                        if (patt != null) {
                            val pt = FillPattern(start, slot.y, len, false)
                            out.add(pt)
                            pt.pattern = patt.toCharArray()
                        }
                    }
                    if (start == upper) {
                        break
                    }
                    start = end
                }
            }
        }

        return out
    }

    // Cuts the sub-pattern [x, y] out of the line; rejects it when an open end touches a letter.
    private fun extractPattern(
        lb: Int, ub: Int, asString: String, x: Int, y: Int,
    ): String? {
        var asString1 = asString
        // The kept span is indices x-lb..y-lb, since sfx reduces to y - lb + 1; with lb=2, ub=5,
        // x=3 and y=4 on ".A..", pfx=1 and sfx=3 give "A.".
        val pfx = x - lb
        val sfx = asString1.length - (ub - y)
        asString1 = asString1.substring(pfx, sfx)
        // An open end ('.') that stops short of the line's end needs an empty cell right after it;
        // that cell is read from the full line, not from the cut copy.
        if (y < ub && asString1.endsWith(".")) {
            val cellAfter = asString.substring(sfx, sfx + 1)
            if (cellAfter != ".") {
                return null
            }
        }
        // The same rule applies at the front: an open start past lb needs an empty cell before it.
        if (x > lb && asString1.startsWith(".")) {
            val cellBefore =
                asString.substring(pfx - 1, pfx)
            if (cellBefore != ".") {
                return null
            }
        }
        return asString1
    }

    private fun placeRandomWord(
        grid: Array<Array<Cell?>>, placements: MutableList<Placement>,
    ) {
        // Only words that fit the grid one way or the other are drawn; throws if there is none.
        val fitting = words.filter { it.word.length <= Math.max(width, height) }
        val clue = fitting[random.nextInt(fitting.size)]
        val across: Boolean
        val x: Int
        val y: Int
        val wordLength = clue.word.length
        // A word longer than height can only go across and one longer than width only down; when
        // it fits both ways, the direction is a coin flip.
        across = if (wordLength > height) {
            true
        } else if (wordLength > width) {
            false
        } else {
            random.nextBoolean()
        }

        val placement: Placement
        if (across) {
            // The start is drawn up to width - wordLength, so with width 10 and a four-letter word
            // x falls in 0..6.
            x = if (wordLength != width) random.nextInt(width - wordLength + 1) else 0
            y = random.nextInt(height)
            placement = Placement(x, y, clue.word, clue.clue)
        } else {
            x = random.nextInt(width)
            // Down: any column, and a start row in 0..height-wordLength.
            y = if (wordLength != height) random.nextInt(height - wordLength + 1) else 0
            placement = Placement(x, y, clue.word, clue.clue)
        }
        placement.across = across
        placeWord(grid, placement)
        placements.add(placement)
        placedWords.add(placement.word)
        // Records the drawn clue object itself, at the same index as this placement.
        placedClues.add(clue)
    }

    /**
     * Tries slots in the given order and returns the first unplaced word matching any of their
     * patterns, as a placement at the pattern's start; returns null when nothing fits. The
     * placement is not written to the grid here.
     */
    private fun findFill(
        grid: Array<Array<Cell?>>, placement: Placement,
        slots: MutableList<Slot>,
        placed: List<String>, index: WordIndex,
    ): Placement? {
        for (slot in slots) {
            val patterns = findPatterns(grid, placement, slot)
            // Collections.sort is stable, so patterns with equal counts of fixed letters keep
            // findPatterns' longest-first order.
            if (patterns.size > 1) {
                Collections.sort(patterns, LengthComparator())
            }
            for (pattern in patterns) {
                matches.clear()
                index.findMatches(pattern.pattern, matches)
                for (word in matches) {
                    if (!placed.contains(word)) {
                        // Takes the first clue grouped under the word; a match with no clue text
                        // is skipped and the search goes on.
                        val clues = cluesByWord[word]
                        val clue = clues?.firstOrNull()?.clue
                        if (clue != null) {
                            val wp = Placement(
                                pattern.x, pattern.y,
                                word, clue,
                            )
                            // The new word crosses the placement, so it runs the other way.
                            wp.across = !placement.across
                            return wp
                        }
                    }
                }
            }
        }
        return null
    }

    override fun generate(): GeneratedCrossword {
        // height rows of width cells, all empty.
        val grid = Array(height) { arrayOfNulls<Cell>(width) }
        val placements = ArrayList<Placement>()
        // Resets the per-run lists so words from an earlier call don't block reuse; matches needs
        // no reset.
        placedWords.clear()
        placedClues.clear()

        placeRandomWord(grid, placements)
        while (true) {
            var found: Placement? = null
            // Each round restarts the scan from the earliest placement, so older words are tried
            // for crossings first.
            for (p in placements) {
                val slots = p.findSlots(grid)
                if (slots.isEmpty()) {
                    continue
                }
                Collections.shuffle(slots)
                val match = findFill(grid, p, slots, placedWords, wordIndex)
                if (match == null) {
                    continue
                }
                found = match
                placedWords.add(found.word)
                // The same first() clue that findFill put on the placement, which keeps
                // placedClues aligned with placements.
                placedClues.add(cluesByWord[found.word]!!.first())
                placeWord(grid, found)
                break
            }
            // A full pass with no fill ends the run; each success uses a word not yet placed, so
            // the loop ends at the latest when the words run out.
            if (found == null) {
                break
            }
            // Added only after the for loop exits, because adding to placements while iterating
            // over it would throw ConcurrentModificationException.
            placements.add(found)
        }

        val score = CrosswordGenerator.scoreGrid(grid, placements.size)

        var crossword = ArrayList<Word>(placements.size)
        for (placement in placements) {
            crossword.add(
                Word(
                    placement.x, placement.y,
                    if (placement.across) 0 else 1,
                    placement.word, placement.clue,
                ),
            )
        }

        return GeneratedCrossword(
            score, crossword,
            placedClues.toList(),
        )
    }

    /**
     * Decides whether a findPatterns scan may step onto a cell; the cell* helpers return null both
     * for empty cells and for positions past the grid edge, so edges count as empty.
     */
    private inner class Neighbours {
        private fun cellBelow(grid: Array<Array<Cell?>>, x: Int, y: Int): Cell? {
            return if (y == height - 1) {
                null
            } else {
                grid[y + 1][x]
            }
        }

        private fun cellLeft(grid: Array<Array<Cell?>>, x: Int, y: Int): Cell? {
            return if (x == 0) {
                null
            } else {
                grid[y][x - 1]
            }
        }

        private fun cellRight(grid: Array<Array<Cell?>>, x: Int, y: Int): Cell? {
            return if (x == width - 1) {
                null
            } else {
                grid[y][x + 1]
            }
        }

        private fun cellAbove(grid: Array<Array<Cell?>>, x: Int, y: Int): Cell? {
            return if (y == 0) {
                null
            } else {
                grid[y - 1][x]
            }
        }

        fun canExtendBack(grid: Array<Array<Cell?>>, x: Int, y: Int): Boolean {
            return canExtend(grid, x, y, true)
        }

        fun canExtendForward(grid: Array<Array<Cell?>>, x: Int, y: Int): Boolean {
            return canExtend(grid, x, y, false)
        }

        /**
         * For horizontal scans. An empty cell is refused if a letter sits directly above or below
         * it; otherwise the next cell in the scan direction (left when back, right when forward)
         * must be empty, off the grid, or part of a down word with no crossing. A filled cell is
         * accepted only if its placement is down and has no crossing.
         */
        fun canExtend(grid: Array<Array<Cell?>>, x: Int, y: Int, back: Boolean): Boolean {
            val cell = grid[y][x]
            if (cell == null) {
                if (cellAbove(grid, x, y) != null ||
                    cellBelow(grid, x, y) != null
                ) {
                    return false
                }

                val here = if (back)
                    cellLeft(grid, x, y) else cellRight(grid, x, y)
                return here == null ||
                    !here.placement.across && here.crossing == null
            } else {
                return (!cell.placement.across && cell.crossing == null)
            }
        }

        /**
         * The vertical counterpart: an empty cell needs empty left and right neighbours and an
         * acceptable cell below; a filled cell must belong to an across word with no crossing.
         */
        fun canExtendDownward(grid: Array<Array<Cell?>>, x: Int, y: Int): Boolean {
            val cell = grid[y][x]
            if (cell == null) {
                if (cellRight(grid, x, y) != null ||
                    cellLeft(grid, x, y) != null
                ) {
                    return false
                }

                val here = cellBelow(grid, x, y)
                return here == null ||
                    here.placement.across && here.crossing == null
            } else {
                return (cell.placement.across && cell.crossing == null)
            }
        }

        /**
         * Mirror of canExtendDownward for the upward scan: it checks the cell above instead of the
         * one below.
         */
        fun canExtendUpward(grid: Array<Array<Cell?>>, x: Int, y: Int): Boolean {
            val cell = grid[y][x]
            if (cell == null) {
                if (cellRight(grid, x, y) != null ||
                    cellLeft(grid, x, y) != null
                ) {
                    return false
                }

                val here = cellAbove(grid, x, y)
                return here == null ||
                    here.placement.across && here.crossing == null
            } else {
                return (cell.placement.across && cell.crossing == null)
            }
        }
    }

    // Orders patterns by how many letters are already fixed, most first.
    private class LengthComparator : Comparator<FillPattern> {
        override fun compare(fp1: FillPattern, fp2: FillPattern): Int {
            val first = fp1.pattern.count { it != '.' }
            val second = fp2.pattern.count { it != '.' }
            // The arguments are reversed to give descending order; for example, "A.B" (two fixed
            // letters) sorts before ".A.." (one).
            return second.compareTo(first)
        }
    }
}

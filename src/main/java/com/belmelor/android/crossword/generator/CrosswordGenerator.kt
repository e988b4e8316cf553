package com.belmelor.android.crossword.generator

import android.content.Context
import android.os.Build
import app.zenvadex.LevelRepository
import app.zenvadex.LevelStorage
import com.belmelor.android.crossword.core.LevelData
import com.belmelor.android.crossword.core.LevelInfo
import com.belmelor.android.crossword.db.CrossDatabase
import com.belmelor.android.crossword.db.DbCategory
import com.belmelor.android.crossword.db.DbGenClue
import crossword.layout.Cell
import crossword.layout.CrosswordFactory
import crossword.layout.CrosswordGenerator as FallbackCrosswordFactory
import crossword.layout.CrosswordFiller as PrimaryCrosswordFactory
import logging.Logger

object CrosswordGenerator {

    /**
     * More iterations on newer platform levels; at SDK 30 this gives 90, and the loops below run
     * 91 times because the range is inclusive.
     */
    private val iterations = Build.VERSION.SDK_INT * 3

    /**
     * Sums lengths of runs of cells that have no crossing word; a run is counted only above 2
     * cells, except the leading run in a column pass, which counts from 2.
     */
    private fun countOpenRuns(grid: Array<Array<Cell?>>): Int {
        var result = 0
        for (x in grid.indices) {
            var len = 0
            var start = true
            for (y in grid[x].indices) {
                val cell = grid[x][y]
                if (cell != null) {
                    if (start) {
                        if (cell.crossWord() == null) {
                            // leading cells without a crossing double the run
                            if (len == 0)
                                // Before the first crossed cell of a segment the run doubles per
                                // cell: 1, 2, 4, 8, so long uncrossed starts are punished sharply.
                                len = 1
                            else
                                len += len
                        } else {
                            if (len > 2) {
                                result += len
                            }
                            len = 0
                            start = false
                        }
                    } else {
                        if (cell.crossWord() == null)
                            len++
                        else
                            len = 0
                    }
                } else {
                    if (len > 2) {
                        result += len
                    }
                    len = 0
                    start = true
                }
            }
        }
        // Second pass over the other axis; grid[0] assumes the grid has at least one row.
        for (y in grid[0].indices) {
            var len = 0
            var start = true
            for (x in grid.indices) {
                val cell = grid[x][y]
                if (cell != null) {
                    if (start) {
                        if (cell.crossWord() == null) {
                            // leading cells without a crossing double the run
                            if (len == 0)
                                len = 1
                            else
                                len += len
                        } else {
                            if (len >= 2) {
                                result += len
                            }
                            len = 0
                            start = false
                        }
                    } else {
                        if (cell.crossWord() == null)
                            len++
                        else
                            len = 0
                    }
                } else {
                    if (len > 2) {
                        result += len
                    }
                    len = 0
                    start = true
                }
            }
        }
        return result
    }

    /**
     * Evaluates the quality of a crossword grid.
     *
     * Intersections add points; empty cells, open runs and words with few
     * intersections for their length cost points.
     *
     * Higher is better.
     *
     * @param grid The crossword grid.
     * @param wordsCount Base value added to the intersection points.
     * @return A score indicating the quality of the layout.
     */
    fun scoreGrid(grid: Array<Array<Cell?>>, wordsCount: Int): Int {

        var penalty = 0
        var points = 0
        val crossingsPerWord = LinkedHashMap<String, Int>()

        for (x in grid.indices) {
            for (y in grid[x].indices) {
                val value = grid[x][y]
                if (value != null) {
                    val crossWord = value.crossWord()
                    if (crossWord != null) {
                        points++

                        // count the intersections of each word
                        val key0 = value.word().text()
                        // Each crossing cell adds one to both words' counts, giving intersections
                        // per word text.
                        crossingsPerWord[key0] = (crossingsPerWord[key0] ?: 0) + 1

                        val key1 = crossWord.text()
                        crossingsPerWord[key1] = (crossingsPerWord[key1] ?: 0) + 1
                    }
                } else {
                    // empty cell: penalty of 1, more when its neighbours are empty too
                    if (x > 0 && y > 0 && x < grid.size - 1 && y < grid[x].size - 1) {
                        val v00 = grid[x - 1][y - 1]
                        val v01 = grid[x - 1][y + 1]
                        val v11 = grid[x + 1][y + 1]
                        val v10 = grid[x + 1][y - 1]
                        if (v10 == null && grid[x - 1][y] == null
                            && v00 == null && grid[x][y - 1] == null
                            && v01 == null && grid[x][y + 1] == null
                            && v11 == null && grid[x + 1][y] == null
                        ) {
                            // A fully isolated empty cell costs 6; one whose whole side of
                            // neighbours is empty costs 5.
                            penalty += 6
                        } else if (grid[x][y - 1] == null && grid[x][y + 1] == null
                            && v10 == null && grid[x + 1][y] == null
                            && v11 == null
                        ) {
                            penalty += 5
                        } else if (grid[x][y - 1] == null && grid[x][y + 1] == null
                            && v00 == null && grid[x - 1][y] == null
                            && v01 == null
                        ) {
                            penalty += 5
                        } else if (grid[x][y - 1] == null && v00 == null
                            && grid[x - 1][y] == null && grid[x + 1][y] == null
                            && v10 == null
                        ) {
                            penalty += 5
                        } else if (grid[x][y + 1] == null && v01 == null
                            && grid[x - 1][y] == null && grid[x + 1][y] == null
                            && v11 == null
                        ) {
                            penalty += 5
                        } else {
                            penalty += 1
                        }
                    } else {
                        penalty += 1
                    }
                }
            }
        }

        // check open runs
        val openRuns = countOpenRuns(grid)

        // keep the words that have a count
        val crossedWords = LinkedHashMap<String, Int>()
        for (entry in crossingsPerWord.entries) {
            if (entry.value != null) {
                crossedWords[entry.key] = entry.value
            }
        }

        // words with few intersections for their length
        val sparseWords = LinkedHashMap<String, Int>()
        for (entry in crossedWords.entries) {
            // Integer division: a 7-letter word with 2 crossings gives 3 and is sparse; with 3
            // crossings it gives 2 and is not.
            if (entry.key.length / entry.value >= 3) {
                sparseWords[entry.key] = entry.value
            }
        }

        val sparseWordsCount = sparseWords.size

        val longWords = LinkedHashMap<String, Int>()
        for (entry in crossingsPerWord.entries) {
            if (entry.key.length > 3) {
                longWords[entry.key] = entry.value
            }
        }

        // words longer than 3 letters with a single intersection
        val singleCrossed = LinkedHashMap<String, Int>()
        for (entry in longWords.entries) {
            if (entry.value == 1) {
                singleCrossed[entry.key] = entry.value
            }
        }

        val singleCrossedCount = singleCrossed.size

        // Each word longer than 3 letters crossed only once removes 3 points, i.e. 300 from the
        // score.
        points -= (singleCrossedCount * 3)

        // Example: 10 words, 20 crossings, penalty 40, 2 sparse words, 5 open-run cells:
        // (10+20)*100 - 40 - 100 - 50 = 2860.
        return ((wordsCount + points) * 100) - penalty - (sparseWordsCount * 50) - (10 * openRuns)
    }

    /**
     * Generates a puzzle level of the given size from the clues of the given categories.
     *
     * @param ctx The context used to access assets and clue sources.
     * @param sideSize The width and height of the square crossword grid.
     * @param db The crossword database.
     * @param categories The categories to take the clues from.
     * @return The generated level with filled crossword grid.
     * @throws RuntimeException If saving the level data fails.
     */
    fun generateLevel(ctx: Context, sideSize: Int, db: CrossDatabase, categories: List<DbCategory>): LevelData {

        // -----  load clues and categories ----- //

        val language = "en"
        var clues: MutableList<DbGenClue> = ArrayList()
        categories.firstOrNull { it.id == ClueCatalog.getDefaultCategory() }?.let {
            clues = db.loadCluesForGenerator(language, listOf(it))
            // Fewer than 2000 default clues is taken as a missing or partial import, so the
            // category is wiped and reimported from the asset.
            if(clues.size < 2000) {
                Logger.log("db.deleteGenClues")
                val importer = ClueCatalog.ClueImporter
                db.deleteGenClues(importer.getDefaultCategory(), language)
                importer.importClues(ctx, db, "paper.jpg", importer.getDefaultCategory())
                clues = db.loadCluesForGenerator(language, listOf(it))
            }

            // Empty clues cannot be shown to the player, so they are dropped before layout.
            clues.removeAll { it.clue.isEmpty() }
        }
        val otherCategories = mutableListOf<DbCategory>()
        categories.forEach {
            if(it.id != ClueCatalog.getDefaultCategory())
                otherCategories.add(it)
        }

        if(otherCategories.isNotEmpty()) {
            LevelRepository
                .loadClues(ctx, db, language, otherCategories).let {
                clues.addAll(it)
            }
        }
        // remove words from clues list, which are longer than the level size
        clues = clues.filter { it.word.length <= sideSize }.toMutableList()
        // -------------------------------------- //

        // run generator
        var generator: CrosswordFactory = PrimaryCrosswordFactory(clues, sideSize, sideSize)
        // The first result is the baseline, so bestLayout is never null even if no later candidate
        // scores higher.
        var bestLayout = generator.generate()

        for (i in 0..iterations) {
            val candidate = generator.generate()
            if (bestLayout.score() < candidate.score())
                bestLayout = candidate
        }
        // check if the result is weak
        if (bestLayout.score() < (sideSize * sideSize) / 2) {
            generator = FallbackCrosswordFactory(clues, sideSize, sideSize)
            for (i in 0..iterations) {
                val candidate = generator.generate()
                if (bestLayout.score() < candidate.score())
                    bestLayout = candidate
            }
        }
        val level = bestLayout.toLevelData()
        val result: Boolean =
            LevelStorage.saveLevelData(level, "generator", "result")
        // The level file is only named after a successful save, so a failure never returns a level
        // pointing at a missing file.
        if (result) {
            level.file = "result"
        } else {
            throw RuntimeException("failed to save file")
        }
        // Clue usage times are updated only after the level is saved.
        db.updateGeneratorCluesTime(bestLayout.usedClues())
        return level
    }

    /**
     * Retrieves the saved generated level's metadata.
     *
     * @return The level's metadata.
     */
    fun getLevelInfo(): LevelInfo? {
        return LevelStorage.loadLevelInfo("generator", "result")
    }

    /**
     * @param generated the generated puzzle
     * @param difficulty the difficulty index picked on the generator screen
     */
    fun onGenerated(generated: LevelData, difficulty: Int) {
    }

}

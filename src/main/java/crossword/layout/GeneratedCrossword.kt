package crossword.layout

import com.belmelor.android.crossword.core.LevelData
import com.belmelor.android.crossword.core.Point
import com.belmelor.android.crossword.core.Word
import com.belmelor.android.crossword.core.WordData
import com.belmelor.android.crossword.db.DbGenClue

/**
 * A laid-out crossword with its score and the clues it used.
 */
class GeneratedCrossword(
    private val score: Int,
    private val words: List<Word>,
    private val usedClues: List<DbGenClue>,
) {

    fun score(): Int = score

    fun usedClues(): List<DbGenClue> = usedClues

    /**
     * Numbers the words in reading order of their first cells (an across and a down word starting
     * on one cell share the number) and builds the level file model.
     */
    fun toLevelData(): LevelData {
        // Numbers are 1-based indexes into the distinct start cells sorted by row, then column.
        // Starts (2,0), (0,1) and (0,1) get the numbers 1, 2 and 2.
        val starts = words.map { Point(it.x, it.y) }.distinct()
            .sortedWith(compareBy<Point>({ it.y }, { it.x }))
        for (word in words) {
            // setId changes the Word objects themselves; calling this again gives them the same
            // numbers.
            word.setId(starts.indexOf(Point(word.x, word.y)) + 1)
        }
        val data = LevelData()
        data.setAcross(words.filter { it.type == Word.HOR }.map { WordData.fromWord(it) }.toTypedArray())
        data.setDown(words.filter { it.type == Word.VER }.map { WordData.fromWord(it) }.toTypedArray())
        return data
    }
}

/*
 * Holds the level list and the first unsolved level index.
 */
package app.zenvadex

import com.belmelor.android.crossword.core.LevelInfo

data class LoadLevelData(val data: List<LevelInfo>, val firstUnSolvedLvl: Int) {

    /**
     * Computed once at construction; an empty list counts as all solved.
     */
    val isAllSolved = data.all { it.isSolved }

    override fun toString(): String {
        return "LoadLevelData(data=$data, firstUnSolvedLvl=$firstUnSolvedLvl)"
    }
}

/*
 * Pairs a loaded level with the number of solved levels.
 */
package app.zenvadex

import com.belmelor.android.crossword.core.Level

data class LoadLevelResult(val level: Level,
                           val solvedLevels: Int) {

    override fun toString(): String {
        return "LoadLevelResult(level=$level, solvedLevels=$solvedLevels)"
    }
}

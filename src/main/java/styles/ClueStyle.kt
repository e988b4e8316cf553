package styles

import android.graphics.Color
import android.graphics.Typeface
import android.widget.TextView
import app.zenvadex.GridColors
import com.belmelor.android.crossword.core.Word

/**
 * How a row of the clue list looks: headers bold, the selected word on the grid's selected-cell
 * colour, solved words greyed.
 */
class ClueStyle(private val colors: GridColors) {

    fun applyHeader(view: TextView) {
        // Every property is set on each call because recycled rows keep the last style.
        view.setTypeface(null, Typeface.BOLD)
        view.setTextColor(Color.BLACK)
        view.setBackgroundColor(Color.TRANSPARENT)
    }

    fun applyWord(view: TextView, word: Word) {
        view.setTypeface(null, Typeface.NORMAL)
        view.setTextColor(if (word.isSolved) Color.GRAY else Color.BLACK)
        // Selection sets only the background, so a solved selected word is grey on the selected
        // colour.
        view.setBackgroundColor(if (word.isSelected) colors.getSelectedCellColor() else Color.TRANSPARENT)
    }
}

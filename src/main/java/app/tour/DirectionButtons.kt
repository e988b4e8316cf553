/*
 * Adds two toggle buttons to the play screen that open and close the across and down word lists,
 * and hooks those lists up so that tapping a row selects that word in the game. Each button's own
 * selected state records whether its list is open, and deselectButtons closes whichever list is
 * still open when a level loads or the game ends. Word taps go from the list adapters to
 * game.selectWord, then the grid is redrawn.
 */
package app.tour

import android.view.View
import app.zenvadex.LoadLevelResult
import com.belmelor.android.crossword.R
import com.belmelor.android.crossword.core.Level
import com.belmelor.android.crossword.core.Word
import com.belmelor.android.crossword.play.AbstractPlayPresenter
import com.belmelor.android.crossword.play.PlayActivity
import com.belmelor.android.crossword.view.GridWordView

class DirectionButtons(
    activity: PlayActivity,
    grid: GridWordView,
    categoryId: String
) : AbstractPlayPresenter(activity, grid, categoryId) {

    private val leftButton: View
    private val rightButton: View

    init {
        leftButton = activity.findViewById(R.id.play_scroll_left_button)
        // animateListWidth receives the selected state from before the toggle, so it is told which
        // way the list currently stands. The state is flipped only afterwards.
        leftButton.setOnClickListener { view ->
            activity.animateListWidth(view.isSelected, acrossList)
            view.isSelected = !view.isSelected

            view.requestLayout()
            analyticsWrapper.onWordsListOpened("left")
        }

        rightButton = activity.findViewById(R.id.play_scroll_right_button)
        rightButton.setOnClickListener { view ->
            activity.animateListWidth(view.isSelected, downList)
            view.isSelected = !view.isSelected

            view.requestLayout()
            analyticsWrapper.onWordsListOpened("right")
        }
    }

    /**
     * Collapses only the lists whose button is still selected, so a list that is already closed is
     * not animated a second time.
     */
    private fun deselectButtons() {
        if (leftButton.isSelected) {
            activity.animateListWidth(leftButton.isSelected, acrossList)
            leftButton.isSelected = false
        }

        if (rightButton.isSelected) {
            activity.animateListWidth(rightButton.isSelected, downList)
            rightButton.isSelected = false
        }
    }

    override fun populateWordLists(level: Level) {
        super.populateWordLists(level)

        // The adapters are re-created by the superclass on each populate, so the word click
        // listeners are attached again every time.
        val acrossAdapter = acrossAdapter
        acrossAdapter?.setOnWordClickListener(leftClickListener)

        val downAdapter = downAdapter
        downAdapter?.setOnWordClickListener(rightClickListener)
    }

    override fun onLevelLoaded(data: LoadLevelResult) {
        super.onLevelLoaded(data)
        deselectButtons()
    }

    override fun gameOver(level: Level) {
        super.gameOver(level)
        deselectButtons()
    }

    /**
     * Only adapter positions above zero pick a word; getChildAdapterPosition returns -1 for a view
     * with no position, and that is ignored too.
     */
    private val leftClickListener =
        View.OnClickListener { view ->
            val position: Int = acrossList.getChildAdapterPosition(view)
            if (position > 0) {
                val word: Word? = acrossAdapter?.getWord(position)

                if (word != null) {
                    game?.selectWord(word)

                    grid.invalidate()
                }
            }
        }

    private val rightClickListener =
        View.OnClickListener { view ->
            val position: Int = downList.getChildAdapterPosition(view)
            if (position > 0) {
                val word: Word? = downAdapter?.getWord(position)

                if (word != null) {
                    game?.selectWord(word)

                    grid.invalidate()
                }
            }
        }

}

/*
 * Shows a level's across and down word lists in the left and right drawers of a DrawerLayout, with
 * two touch strips on the play screen that open them and log which side was opened. When the base
 * presenter fills the word lists, click listeners are attached to both adapters. Tapping a word
 * closes its drawer, selects the word in the game and redraws the grid. While a drawer is open,
 * saveLevelProgress closes that drawer and returns true instead of going on to the base class.
 */
package app.tour

import android.view.Gravity
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import com.belmelor.android.crossword.R
import com.belmelor.android.crossword.core.Level
import com.belmelor.android.crossword.play.AbstractPlayPresenter
import com.belmelor.android.crossword.play.PlayActivity
import com.belmelor.android.crossword.view.GridWordView

class DrawerPlayController(activity: PlayActivity, grid: GridWordView, categoryId: String) : AbstractPlayPresenter(activity, grid, categoryId) {


    private val drawerLayout: DrawerLayout = activity.findViewById(R.id.drawerLayout)
    /**
     * The grid is captured here so that the click handlers can redraw it after a word is selected.
     */
    private val acrossClickListener: View.OnClickListener = View.OnClickListener { view: View -> onLeftWordClicked(grid, view) }
    private val downClickListener = View.OnClickListener { view: View -> onRightWordClicked(grid, view) }

    init {
        activity.findViewById<View>(R.id.touchLeft).setOnClickListener { view: View -> openLeftDrawer(view) }
        activity.findViewById<View>(R.id.touchRight).setOnClickListener { view: View -> openRightDrawer(view) }
    }

    private fun openLeftDrawer(view: View) {
        drawerLayout.openDrawer(Gravity.LEFT)
        analyticsWrapper.onWordsListOpened("left")
    }

    private fun openRightDrawer(view: View) {
        drawerLayout.openDrawer(Gravity.RIGHT)
        analyticsWrapper.onWordsListOpened("right")
    }

    private fun onLeftWordClicked(grid: GridWordView, item: View) {
        val index = acrossList.getChildAdapterPosition(item)
        // Only adapter positions of 1 or more pass. This skips -1 (RecyclerView.NO_POSITION, for a
        // view that is no longer bound) and also position 0.
        if ( index > 0) {
            val word = acrossAdapter?.getWord(index)
            // The drawer closes for any accepted position, even when the adapter is null or
            // returns no word.
            drawerLayout.closeDrawer(Gravity.LEFT)
            if (word != null) {
                game?.selectWord(word)
                grid.invalidate()
            }
        }
    }

    private fun onRightWordClicked(grid: GridWordView, item: View) {
        val index = downList.getChildAdapterPosition(item)
        if ( index > 0) {
            val word = downAdapter?.getWord(index)
            drawerLayout.closeDrawer(Gravity.RIGHT)
            if (word != null) {
                game?.selectWord(word)
                grid.invalidate()
            }
        }
    }

    override fun populateWordLists(level: Level) {
        super.populateWordLists(level)
        // The adapters are read after super.populateWordLists has run, so the listeners go on
        // whichever adapters the base class left in place.
        acrossAdapter?.setOnWordClickListener(acrossClickListener)
        downAdapter?.setOnWordClickListener(downClickListener)
    }

    override fun saveLevelProgress(): Boolean {
        // Each call closes at most one drawer, checking the left one first. The base class's save
        // runs only when both drawers are closed.
        return when {
            drawerLayout.isDrawerOpen(Gravity.LEFT)  -> {
                drawerLayout.closeDrawer(Gravity.LEFT)
                true
            }
            drawerLayout.isDrawerOpen(Gravity.RIGHT) -> {
                drawerLayout.closeDrawer(Gravity.RIGHT)
                true
            }
            else -> {
                super.saveLevelProgress()
            }
        }
    }
}

package app.tour

import callback.ActionCallback
import com.belmelor.android.crossword.play.PlayActivity

/**
 * The guide tour the play screen runs: its main steps, the step pointing at the hint button, the
 * callback run when the tour ends, and dismissal (true when a shown tour was closed).
 */
interface LevelSnapshot {
    /**
     * Both show methods take the play screen itself, not a plain Activity.
     */
    fun showMainTour(activity: PlayActivity)
    fun showAnchorTour(activity: PlayActivity)
    fun setCallback(callback: ActionCallback?)
    /**
     * False means no shown tour was closed.
     */
    fun dismiss(): Boolean
}

package app.dialog

import android.widget.TextView
import app.zenvadex.SoundPlayer

/**
 * The screen that shows the daily reward dialog (RewardDialog): it plays the rewarded videos the
 * dialog asks for and holds the hints counter the rewards fly to.
 */
interface RewardHost {
    fun hintsTarget(): TextView

    fun onWatchVideoForHints()

    /**
     * hints is the reward already granted, which the video would double.
     */
    fun onWatchVideoForDoubleReward(hints: Int)

    fun onRewardDialogClosed()

    /**
     * May return null; the dialog must then play no sound.
     */
    fun getSoundPlayer(): SoundPlayer?
}

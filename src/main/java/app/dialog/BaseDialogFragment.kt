package app.dialog

import androidx.fragment.app.DialogFragment

/**
 * A dialog its host hands the hints of a rewarded video to.
 */
abstract class BaseDialogFragment : DialogFragment() {
    /**
     * The host calls this with the number of hints granted by the video.
     */
    abstract fun onRewardCollected(amount: Int)
}

package callbacks

/**
 * A dialog that takes the hints a rewarded ad granted while it is open.
 */
interface DialogCallbacks {
    /**
     * hintsEarned is the number of hints the rewarded ad granted.
     */
    fun onRewardGranted(hintsEarned: Int)
}

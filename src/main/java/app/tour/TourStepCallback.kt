package app.tour

import com.getkeepsafe.taptargetview.TapTargetView

/**
 * Calls onStepDone() after either of the two listener callbacks, after the default handling
 * has run.
 */
abstract class TourStepCallback : TapTargetView.Listener() {
    override fun onTargetClick(view: TapTargetView) {
        super.onTargetClick(view)
        onStepDone()
    }

    override fun onTargetCancel(view: TapTargetView) {
        super.onTargetCancel(view)
        onStepDone()
    }

    abstract fun onStepDone()
}

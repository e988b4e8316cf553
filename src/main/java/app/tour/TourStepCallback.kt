package app.tour

import com.getkeepsafe.taptargetview.TapTargetView

/**
 * Calls onStepFinished() after either of the two listener callbacks, after the default handling
 * has run.
 */
abstract class TourStepCallback : TapTargetView.Listener() {
    override fun b(view: TapTargetView) {
        super.b(view)
        onStepFinished()
    }

    override fun c(view: TapTargetView) {
        super.c(view)
        onStepFinished()
    }

    abstract fun onStepFinished()
}

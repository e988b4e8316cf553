package app.zenvadex

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

fun View.fadeIn(duration: Long = 300) {
    // Starts from fully transparent so the fade always runs the whole 0 to 1 range.
    alpha = 0f
    visibility = View.VISIBLE
    this.clearAnimation()
    // A fade still running is cancelled without its listener, so a cut-short fade-out cannot hide
    // the view again.
    animate().setListener(null).cancel()
    animate()
        .alpha(1f)
        .setDuration(duration)
        .setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Focus is requested only when the fade ends.
                requestFocus()
            }
        })

}

/**
 * The view stays laid out during the fade and becomes GONE only when the animation ends.
 */
fun View.fadeOut(duration: Long = 300) {
    this.clearAnimation()
    animate()
        .alpha(0f)
        .setDuration(duration)
        .setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                visibility = View.GONE
            }
        })
}

fun View.setVisible(isVisible: Boolean) {
    visibility = if (isVisible) View.VISIBLE else View.GONE
}

/**
 * The form the screens call: ViewAnimations.setVisible(view, visible), show(view), hide(view).
 */
object ViewAnimations {
    @JvmStatic
    fun setVisible(view: View?, isVisible: Boolean) {
        view?.setVisible(isVisible)
    }

    @JvmStatic
    fun show(view: View?) {
        view?.fadeIn()
    }

    @JvmStatic
    fun hide(view: View?) {
        view?.fadeOut()
    }
}

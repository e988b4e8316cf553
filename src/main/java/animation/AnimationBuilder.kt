package animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * Flies a "+1" from the target view to the anchor view over the container. The anchor may sit in
 * another window (the activity behind a dialog): offset is how far that window's top lies above
 * the container's.
 */
class AnimationBuilder(private val context: Context?) {
    private var container: ViewGroup? = null
    private var target: View? = null
    private var anchor: View? = null
    private var offset = 0
    private var duration = 800
    private var listener: Animator.AnimatorListener? = null

    fun container(container: ViewGroup): AnimationBuilder = apply { this.container = container }

    fun target(target: View): AnimationBuilder = apply { this.target = target }

    fun anchor(anchor: View): AnimationBuilder = apply { this.anchor = anchor }

    fun offset(offset: Int): AnimationBuilder = apply { this.offset = offset }

    fun duration(duration: Int): AnimationBuilder = apply { this.duration = duration }

    fun listener(listener: Animator.AnimatorListener): AnimationBuilder = apply { this.listener = listener }

    /**
     * Nothing is shown unless container, target and anchor are all set; without a context the
     * container's is used.
     */
    fun start() {
        val parent = container ?: return
        val from = target ?: return
        val to = anchor ?: return
        val ctx = context ?: parent.context

        val parentLocation = IntArray(2)
        parent.getLocationInWindow(parentLocation)
        val fromLocation = IntArray(2)
        from.getLocationInWindow(fromLocation)
        val toLocation = IntArray(2)
        to.getLocationInWindow(toLocation)

        val coin = TextView(ctx)
        coin.text = "+1"
        coin.setTextColor(Color.rgb(255, 193, 7))
        coin.textSize = 18f
        parent.addView(coin, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // The coin starts at the target's centre, measured from the container's top-left corner.
        coin.translationX = (fromLocation[0] - parentLocation[0] + from.width / 2).toFloat()
        coin.translationY = (fromLocation[1] - parentLocation[1] + from.height / 2).toFloat()

        // The end point is the anchor's centre in its own window, moved up by offset. Example:
        // anchor y 300, height 40, offset 120 gives an end y of 300 - 120 + 20 = 200.
        coin.animate()
            .translationX((toLocation[0] + to.width / 2).toFloat())
            .translationY((toLocation[1] - offset + to.height / 2).toFloat())
            .setDuration(duration.toLong())
            .setListener(object : AnimatorListenerAdapter() {
                // The coin leaves the container before the caller's listener runs.
                override fun onAnimationEnd(animation: Animator) {
                    parent.removeView(coin)
                    listener?.onAnimationEnd(animation)
                }
            })
            .start()
    }
}

/*
 * Builds and shows highlight tours over the play screen with HighlightBuilder. showMainTour chains
 * toolbar steps with an optional anchor step and an optional custom-keyboard step, and its
 * StepListener reports each step shown. When that tour is dismissed, finishTour marks the game as
 * no longer first-play and, on a first play, logs the end and runs onFinishCallback.
 * showAnchorTour shows a single step over the anchor view and forwards touches inside it as
 * clicks. The highlight field holds whichever builder was started last. showAnchorTour uses it to
 * avoid stacking over a tour that is showing, and dismiss() uses it to close that tour.
 */
package app.tour

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.analytics.AnalyticsHub
import app.zenvadex.AppUtils
import app.zenvadex.PrefsGameSettings
import app.zenvadex.ViewAnimations
import callback.ActionCallback
import com.belmelor.android.crossword.R
import com.belmelor.android.crossword.play.PlayActivity
import highlight.HighlightAnimations
import highlight.HighlightBuilder
import highlight.listener.HighlightShape
import highlight.option.HighlightMargin
import highlight.option.HighlightOption
import highlight.shape.HighlightCircle
import highlight.shape.HighlightRoundRect
import logging.Logger

class GuideTour2(
    private val activity: Activity,
    private val prefs: PrefsGameSettings,
    private val analytics: AnalyticsHub
) : LevelSnapshot {

    /**
     * This pixel size is used as the left and right margins of the keyboard step and of the
     * showTour step.
     */
    private val tooltipMargin = activity.resources.getDimensionPixelSize(R.dimen.tooltipMargin)
    /**
     * Orientation is read once at construction, so every layout choice below follows the
     * orientation at that moment.
     */
    private val isLandscape = activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /**
     * Holds the most recently started tour builder. It is set back to null when a tour is
     * dismissed through dismiss(), finishTour or the anchor tour's listener.
     */
    private var highlight: HighlightBuilder? = null

    override fun showMainTour(activity: PlayActivity) {
        // This flag is captured before the tour starts, so step analytics use the first-play state
        // as it was at the start even though finishTour later changes it.
        val isFirstPlay = prefs.isFirstPlay
        val roundedRect = HighlightRoundRect(5f, 5f, 0f)
        val display = AppUtils.getDisplayMetrics(activity)
        // The tooltip is 80% of the display width; for example, 1080 px gives 864.
        val tooltipWidth = (display.widthPixels * 0.8).toInt()

        val tooltipText = activity.getString(R.string.tutorial_removeAds)
        val tooltipView = createTooltipView(activity, tooltipText, R.drawable.btn_remove_ads, R.layout.tooltip_view_keybord)
        tooltipView.layoutParams = FrameLayout.LayoutParams(tooltipWidth, ViewGroup.LayoutParams.WRAP_CONTENT)


        // Steps are ordered by setOrder. The mask is black at alpha 185 of 255.
        val builder = HighlightBuilder.ofActivity(activity)
            .setMaskColor(Color.argb(185, 0, 0, 0))
            .setShape(StepListener(isFirstPlay))
            .addOptions(HighlightOption.Builder()
                    .setTargetId(R.id.toolbar_hint)
                    .setView(createTooltipView(activity, "", R.drawable.btn_hint, R.layout.tooltip_view))
                    .setTitle(activity.getString(R.string.tour_step3_desc))
                    .setOrder(0)
                    .setAnimation(HighlightAnimations.defaultAnimation())
                    .setShape(HighlightCircle())
                    .build(),
                HighlightOption.Builder()
                    .setTargetId(R.id.toolbar_check)
                    .setView(createTooltipView(activity, "", R.drawable.btn_check, R.layout.tooltip_view))
                    .setOrder(1)
                    .setAnimation(HighlightAnimations.defaultAnimation())
                    .setShape(HighlightCircle())
                    .setTitle(activity.getString(R.string.tutotrial_nav_district))
                    .setMargin(HighlightMargin(0, 0, 0, AppUtils.scaleToDisplay(16)))
                    .build())
            .addOptions(HighlightOption.Builder()
                    .setTargetId(R.id.toolbarTitle)
                    .setView(tooltipView)
                    .setShape(HighlightRoundRect(5f, 5f, 10f))
                    .setOrder(2)
                    .setAnimation(HighlightAnimations.defaultAnimation())
                    .setOffset(HighlightMargin(AppUtils.scaleToDisplay(8), AppUtils.scaleToDisplay(8), 0, 0))
                    .build())

        builder.run {

            // The anchor step is added only when the activity currently returns an anchor view.
            activity.getAnchorView()?.run {

                addOptions(HighlightOption.Builder()
                    .setAnchor(this)
                    .setView(createTooltipView(activity, activity.getString(R.string.tutorial_try_check), R.drawable.btn_try_check, R.layout.tooltip_view))
                    .setShape(HighlightCircle())
                    .setAnimation(HighlightAnimations.defaultAnimation())
                    .setOrder(3)
                    .setTitle(activity.getString(R.string.tutotrial_check))
                    .setOffset(HighlightMargin(0, 0, 0, 0))
                    .build())

            }

            // The keyboard step is added only when the custom keyboard setting is on and the
            // keyboard view exists. Its order equals that of the check step (1) in landscape and
            // of the title step (2) in portrait.
            if (prefs.isCustomKeyboard) {
                activity.findViewById<View>(R.id.keyboardview)?.let { keyboard ->
                    val hideButtonText = activity.getString(R.string.hide_button)
                    val button = createTooltipView(activity, hideButtonText,
                        if (isLandscape) R.drawable.btn_check else R.drawable.btn_remove_ads,
                        if (isLandscape) R.layout.tooltip_view_keybord_portrait else R.layout.tooltip_view_keybord
                    )

                    (button.findViewById<View>(R.id.tooltip_image) as ImageView?)?.layoutParams.apply {
                        // If the image's layout params are null or not LinearLayout params, its
                        // gravity is left unchanged.
                        if (this is LinearLayout.LayoutParams) {
                            gravity = Gravity.LEFT
                        }
                    }

                    if (isLandscape) {
                        button.findViewById<TextView>(R.id.tooltip_text)?.apply {
                            // Used in landscape so the text aligns to the top of the side-by-side
                            // layout.
                            if (layoutParams is LinearLayout.LayoutParams) {
                                (layoutParams as LinearLayout.LayoutParams).gravity = Gravity.TOP
                            }
                        }
                        // Landscape uses the side-by-side layout with its padding removed.
                        button.setPadding(0, 0, 0, 0)
                    }

                    addOptions(HighlightOption.Builder()
                        .setAnchor(keyboard)
                        .setView(button)
                        .setShape(roundedRect)
                        .setMargin(HighlightMargin(tooltipMargin, tooltipMargin, 0, 0))
                        .setOffset(HighlightMargin(0, 0, -AppUtils.scaleToDisplay(8), 0))
                        .setOrder(if (isLandscape) 1 else 2)
                        .setAnimation(HighlightAnimations.defaultAnimation())
                        .setTitle(activity.getString(R.string.tutorial_numbers))
                        .build())
                }
            }
            setDismissed()
            show()
        }

        // The builder is stored after show(), so highlight refers to the tour now on screen.
        highlight = builder

    }

    override fun setCallback(callback: ActionCallback?) {
        onFinishCallback = callback
    }

    override fun showAnchorTour(activity: PlayActivity) {
        // A new anchor tour is built only when no builder is held or the held one is not showing.
        if (highlight == null || !highlight!!.isShowing) {
            // Without an anchor view no tour is shown and highlight keeps its previous value.
            val anchorView = activity.getAnchorView() ?: return
            val location = IntArray(2)
            anchorView.getLocationOnScreen(location)
            // These bounds are in screen coordinates. For example, an anchor at (100, 400) that is
            // 50×60 gives Rect(100, 400, 150, 460).
            val bounds = Rect(location[0], location[1], location[0] + anchorView.width, location[1] + anchorView.height)

            val builder = HighlightBuilder.ofActivity(activity)
                .setMaskColor(Color.argb(200, 0, 0, 0))
                .setTouchListener { view: View, event: MotionEvent -> performClickInside(bounds, view, event) }
                .setShape(object : HighlightShape {
                    override fun onStepShown(i: Int) {}
                    // This tour ends here directly, not through finishTour, so the first-play
                    // preference and the end analytics event are left untouched.
                    override fun onDismiss() {
                        highlight = null
                        onFinishCallback?.run()
                    }
                })

            builder.run {
                val view = createTooltipView(activity, activity.getString(R.string.tutorial_try_check), R.drawable.btn_try_check, R.layout.tooltip_view)
                val animation = AnimationUtils.loadAnimation(activity, R.anim.scale_in_down)
                addOptions(HighlightOption.Builder()
                    .setAnchor(anchorView)
                    .setView(view)
                    .setShape(HighlightRoundRect())
                    .setAnimation(animation)
                    .setOrder(3)
                    .setOffset(HighlightMargin(0, 0, 0, 0))
                    .build())
                show()
            }

            highlight = builder
        }
    }

    override fun dismiss(): Boolean {
        // Returns true only when a builder was held; that builder is dismissed and cleared.
        return highlight?.run {
            dismiss()
            highlight = null
            true
        } ?: false
    }

    /**
     * The callback can be read from outside but is set only through setCallback.
     */
    var onFinishCallback: ActionCallback? = null
        private set

    private fun finishTour() {
        // The flag is read before markNotFirstPlay, so the end event and the callback happen only
        // when the tour ran on a first play.
        val isFirstPlay = prefs.isFirstPlay
        highlight = null
        prefs.markNotFirstPlay()
        if (isFirstPlay) {
            analytics.onEventWithValue("GuideTourv2", "end")
            onFinishCallback?.run()
        }
    }

    // Forwards touches that land inside the anchor's bounds as a click.
    private fun performClickInside(bounds: Rect, view: View, event: MotionEvent): Boolean {
        // The touch always counts as handled, even outside the bounds; a click is performed only
        // for touches whose x and y fall inside the bounds.
        if (bounds.contains(event.x.toInt(), event.y.toInt())) {
            view.performClick()
        }
        return true
    }

    private fun logView(view: View) {
        val description = view.toString()
        Logger.log(description)
    }

    private fun createTooltipView(activity: Activity, text: String?, imageRes: Int, layoutRes: Int): View {
        // The view is inflated without a parent; callers give it layout params or hand it to the
        // highlight builder.
        val view = activity.layoutInflater.inflate(layoutRes, null)
        val image = view.findViewById<ImageView>(R.id.tooltip_image)
        // An image resource of 0 hides the image view instead of setting an image.
        if (imageRes == 0) {
            ViewAnimations.setVisible(image, false)
        } else {
            image.setImageResource(imageRes)
        }
        (view.findViewById<View>(R.id.tooltip_text) as TextView).text = text
        return view
    }

    fun showTour(anchor: View) {
        // Orientation picks the layout, the image and the step order: landscape uses the
        // side-by-side layout, the check image and order 1, while portrait uses the plain tooltip,
        // the try-check image and order 3.
        val topMargin = activity.resources.getDimensionPixelSize(R.dimen.tooltip_arrow_margin)
        val tooltipText = activity.getString(R.string.tutorial_enter_score)
        val layoutRes = if (isLandscape) R.layout.tooltip_view_keybord_portrait else R.layout.tooltip_view
        val description = createTooltipView(activity, tooltipText,
            if (isLandscape) R.drawable.btn_check else R.drawable.btn_try_check,
            layoutRes
        )

        (description.findViewById<View>(R.id.tooltip_image) as ImageView?)?.layoutParams.apply {
            if (this is LinearLayout.LayoutParams) {
                gravity = Gravity.LEFT
            }
        }
        val view = activity.findViewById<ViewGroup>(R.id.mainLayout)

        // The tour is rooted at mainLayout instead of the whole activity and can be cancelled. The
        // previously held builder is replaced here without being dismissed.
        val builder = HighlightBuilder.ofRootView(view)
            .setCancelable(true)
            .setCallback { view: View -> logView(view) }
            .addOptions(HighlightOption.Builder()
                .setAnchor(anchor)
                .setView(description)
                .setOrder(if (isLandscape) 1 else 3)
                .setTitle(activity.getString(R.string.tutorial_number, 4))
                .setGravity(Gravity.BOTTOM)
                .setMargin(HighlightMargin(tooltipMargin, tooltipMargin, 0, topMargin))
                .build())

        highlight = builder
        builder.show()
    }

    private inner class StepListener(private val isFirstPlay: Boolean) : HighlightShape {
        override fun onStepShown(i: Int) {
            // Steps are reported with a 1-based number, so i = 0 logs "onShow1". Nothing is
            // reported unless the tour started on a first play.
            if (isFirstPlay) analytics.onEventWithValue("GuideTourv2", "onShow${i + 1}")
        }

        /**
         * Dismissing the main tour always runs finishTour, whichever step it ended on.
         */
        override fun onDismiss() = finishTour()
    }
}

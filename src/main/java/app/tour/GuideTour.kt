/*
 * Runs a first-play guide tour as a chain of TapTargetView spotlights over the play screen, each
 * step logging an analytics event. Every step's onStepDone starts the next one: the letter key,
 * then the keyboard, then the keyboard switch (only when prefs say a custom keyboard is used),
 * then the anchor view, then the clues button, then the menu cell (custom keyboard only), and
 * finally finishTour. A step whose view is missing is skipped and the chain goes straight to the
 * next one. The target radius and text sizes are worked out once from the display metrics and
 * shared by every step. The onFinish callback, set through setCallback, runs at the end of the
 * tour and also when the separate anchor and toolbar-hint spotlights are done.
 */
package app.tour

import android.app.Activity
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import androidx.appcompat.widget.Toolbar
import app.analytics.AnalyticsHub
import app.zenvadex.AppUtils
import app.zenvadex.PrefsGameSettings
import com.belmelor.android.crossword.R
import com.belmelor.android.crossword.play.PlayActivity
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetView
import crossword.draw.CellRectProvider
import callback.ActionCallback
import logging.Logger

class GuideTour constructor(private val activity: Activity,
                            val prefs: PrefsGameSettings,
                            private val analytics: AnalyticsHub) : LevelSnapshot {

    var onFinish: ActionCallback? = null
        private set

    /**
     * Fallback spotlight box, used when the letter key has no usable size.
     */
    private val highlightRect: Rect

    private val targetRadius: Int

    private val titleTextSize: Int
    private val descriptionTextSize: Int

    /**
     * On a 1080x1920 screen: w=135, h=240, centre (540,960), so the box is (405,480)-(675,960). At
     * 420 dpi, dp=2.625 and targetRadius = 270/2.625 = 102. Text sizes are divided by density
     * because the tap target takes them in dp.
     */
    init {
        val dm = AppUtils.getDisplayMetrics(activity)
        val w = dm.widthPixels / 8
        val h = dm.heightPixels / 8

        val cX = dm.widthPixels / 2
        val cY = dm.heightPixels / 2

        highlightRect = Rect(cX - w, cY - h * 2, cX + w, cY)
        Logger.debug("%sx%s, (%s,%s) %s %s", dm.widthPixels, dm.heightPixels, cX, cY, w, h)

        val dp = dm.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT
        targetRadius = (Math.min(w, h) * 2 / dp).toInt()

        val titleTextSizePx = activity.resources.getDimension(R.dimen.dashboard_scan_button_size)
        titleTextSize = (titleTextSizePx / dm.density).toInt()

        val descriptionTextSizePx = activity.resources.getDimension(R.dimen.give_vm_scan_button_size)
        descriptionTextSize = (descriptionTextSizePx / dm.density).toInt()
    }

    /**
     * Spotlights the middle third of the letter key view. For example, a 900x300 view at (0,1500)
     * gives the box (300,1600)-(600,1700). A width under 10 px, such as 0 before layout, falls
     * back to highlightRect.
     */
    override fun showMainTour(playActivity: PlayActivity) {
        val letterKeyView = playActivity.findViewById<View>(R.id.view_letter_key)
        val location = IntArray(2)
        letterKeyView.getLocationOnScreen(location)
        val r = Rect(location[0]+letterKeyView.width/3,
            location[1]+letterKeyView.height/3,
            location[0]+letterKeyView.width / 3 + letterKeyView.width / 3,
            location[1]+letterKeyView.height / 3 + letterKeyView.height / 3)


        TapTargetView.showFor(playActivity,
            TapTarget.forBounds(if (r.width() < 10) highlightRect else r, activity.getString(R.string.tour_step1_title),
                activity.getString(R.string.tour_step1_message))
                .drawShadow(true)
                .dimColor(android.R.color.black)
                .targetRadius(targetRadius)
                .titleTextSize(titleTextSize)
                .descriptionTextSize(descriptionTextSize)
                .outerCircleColor(R.color.violet_700),
            object : TourStepCallback() {
                override fun onStepDone() {
                    showStep2(playActivity)
                }
            })

        analytics.onEventWithValue("GuideTourV1", "start")
    }

    override fun setCallback(onFinish: ActionCallback?) {
        this.onFinish = onFinish
    }

    override fun dismiss(): Boolean {
        return false
    }

    /**
     * Shows a single spotlight on the scan button of the toolbar, if the toolbar is present. It
     * cannot be dismissed by tapping outside, so the user has to tap the target to reach onFinish.
     */
    override fun showAnchorTour(activity: PlayActivity) {
        val toolbar = activity.findViewById<Toolbar>(R.id.dashboard_toolbar)
            ?: return

        TapTargetView.showFor(
            activity,
            TapTarget.forToolbarMenuItem(toolbar, R.id.dashboard_scan_button, activity.getString(R.string.tour_step3_title))
                .drawShadow(true)
                .dimColor(android.R.color.black)
                .titleTextSize(titleTextSize)
                .descriptionTextSize(descriptionTextSize)
                .cancelable(false)
                .outerCircleColor(R.color.violet_700),
            object : TourStepCallback() {
                override fun onStepDone() {
                    if (onFinish != null) onFinish!!.run()
                }
            }
        )
    }

    /**
     * Shows a one-off spotlight on the hint button of the given toolbar, and runs onFinish when it
     * is done.
     */
    fun showToolbarHint(toolbar: Toolbar) {
        TapTargetView.showFor(
            activity,
            TapTarget.forToolbarMenuItem(toolbar, R.id.dashboard_clue_button,
                activity.getString(R.string.hints), activity.getString(R.string.tap_here_to_use_hint))
                .drawShadow(true)
                .dimColor(android.R.color.black)
                .titleTextSize(titleTextSize)
                .descriptionTextSize(descriptionTextSize)
                .outerCircleColor(R.color.violet_700),
            object : TourStepCallback() {
                override fun onStepDone() {
                    if (onFinish != null) onFinish!!.run()
                }
            }
        )
    }

    // Common look of the targets that point at a view
    private fun createTarget(view: View, title: String, description: String): TapTarget =
        TapTarget.forView(view, title, description)
            .drawShadow(true)
            .outerCircleColor(R.color.violet_700)
            .dimColor(android.R.color.black)
            .titleTextSize(titleTextSize)
            .descriptionTextSize(descriptionTextSize)
            .cancelable(true)

    /**
     * The keyboard view is dereferenced with !!, so this step needs R.id.keyboardview to be
     * present in the activity.
     */
    private fun showStep2(playActivity: PlayActivity) {
        analytics.onEventWithValue("GuideTourV1", "step2")

        val target = activity.findViewById<View>(R.id.keyboardview)
        val title = activity.getString(R.string.tour_step2_title)
        val builder = createTarget(target!!, title,
            activity.getString(R.string.tour_step2_desc))

        TapTargetView.showFor(activity, builder.drawShadow(false),
            object : TourStepCallback() {
                override fun onStepDone() {
                    if (prefs.isCustomKeyboard()) {
                        showKeyboardSwitch(playActivity)
                    } else {
                        showStep3(playActivity)
                    }
                }
            })
    }

    /**
     * The switch button's position is estimated from the screen, not read from a view: centred
     * horizontally at 85% of the height, with a size of one ninth of the width. On 1080x1920 that
     * gives buttonSize=120, cY=1632, and the box (420,1512)-(660,1752).
     */
    private fun showKeyboardSwitch(playActivity: PlayActivity) {
        analytics.onEventWithValue("GuideTourV1", "step2_1")

        val title = activity.getString(R.string.tour_step2_1_title)
        val desc = activity.getString(R.string.tour_step2_1_desc)

        val displayMetrics = AppUtils.getDisplayMetrics(activity)
        val w = displayMetrics.widthPixels
        val h = displayMetrics.heightPixels
        val buttonSize = w / 9

        val cX = w / 2
        val cY = h * .85

        val r = Rect(cX - buttonSize, (cY - buttonSize).toInt(),
            cX + buttonSize, (cY + buttonSize).toInt())


        TapTargetView.showFor(
            activity,
            TapTarget.forBounds(r, title, desc)
                .drawShadow(true)
                .outerCircleColor(R.color.violet_700)
                .dimColor(android.R.color.black)
                .titleTextSize(titleTextSize)
                .descriptionTextSize(descriptionTextSize),
            object : TourStepCallback() {
                override fun onStepDone() {
                    showStep3(playActivity)
                }
            })
    }

    /**
     * Goes straight to step 4 when the activity has no anchor view, so the chain still reaches the
     * end.
     */
    private fun showStep3(playActivity: PlayActivity) {
        analytics.onEventWithValue("GuideTourV1", "step3")

        val target = playActivity.getAnchorView()
        if (target == null) {
            showStep4(playActivity)
            return
        }
        val builder = createTarget(target, activity.getString(R.string.tour_step3_title), activity.getString(R.string.tour_step3_desc))

        TapTargetView.showFor(playActivity, builder,
            object : TourStepCallback() {
                override fun onStepDone() {
                    showStep4(playActivity)
                }
            })
    }

    /**
     * Step 4 ends the same way whether or not the clues button exists: it goes on to step 5 with a
     * custom keyboard, and otherwise finishes.
     */
    private fun showStep4(playActivity: PlayActivity) {
        analytics.onEventWithValue("GuideTourV1", "step4")

        val title: String = activity.getString(R.string.tour_step4_title)

        val target: View? = playActivity.getCluesButton()
        if (target != null) {
            val desc: String = activity.getString(R.string.tour_step4_desc)
            val builder = createTarget(target, title, desc)

            TapTargetView.showFor(activity, builder,
                object : TourStepCallback() {
                    override fun onStepDone() {
                        if (prefs.isCustomKeyboard()) {
                            showStep5()
                        } else {
                            finishTour()
                        }
                    }
                })
        } else {
            if (prefs.isCustomKeyboard()) {
                showStep5()
            } else {
                finishTour()
            }
        }
    }

    /**
     * Uses the menu coordinates from the grid view when it is a CellRectProvider. Otherwise it
     * uses a box at the bottom left: on 1080x1920 that is (10,1728)-(130,1920).
     */
    private fun showStep5() {
        analytics.onEventWithValue("GuideTourV1", "step5")

        val view: View? = activity.findViewById<View>(R.id.wordle_view)
        var clueButtonCoordinates: Rect? = null
        if (view is CellRectProvider) {
            clueButtonCoordinates = (view as CellRectProvider).getAbsoluteMenuCoordinates()
        }

        val title = activity.getString(R.string.tour_step5_title)
        val desc = activity.getString(R.string.tour_step5_desc)

        val dm = AppUtils.getDisplayMetrics(activity)
        val w = dm.widthPixels
        val h = dm.heightPixels

        // bottom left of keyboard
        val r = clueButtonCoordinates ?: Rect(10, (h * .9).toInt(), w / 9 + 10, h)

        TapTargetView.showFor(
            activity,
            TapTarget.forBounds(r, title, desc)
                .drawShadow(true)
                .outerCircleColor(R.color.violet_700)
                .dimColor(android.R.color.black)
                .titleTextSize(titleTextSize)
                .descriptionTextSize(descriptionTextSize)
                .cancelable(true),
            object : TourStepCallback() {
                override fun onStepDone() {
                    finishTour()
                }
            }
        )
    }


    /**
     * isFirstPlay is read before markNotFirstPlay clears it, so onFinish and the "end" event fire
     * only on the first completed tour. Later tours end silently.
     */
    private fun finishTour() {
        val firstPlay = prefs.isFirstPlay()

        prefs.markNotFirstPlay()

        if (firstPlay) {
            if (onFinish != null) onFinish!!.run()

            analytics.onEventWithValue("GuideTourV1", "end")
        }
    }

}

/*
 * Shows a full-screen daily-reward overlay that lets the player collect hints for a streak day. It
 * can also offer a doubled reward or bonus hints through rewarded video. onCreate reads the streak
 * day from the arguments and the multiplier from remote config, and onViewCreated builds the day
 * row and the collect and share buttons. onResume then decides whether to offer doubling or a hint
 * video, polling the ad helper on a timer when no ad is ready yet. The host activity, seen as
 * RewardHost, supplies the hint counter view, the sound player and the video playback, and it gets
 * the close event.
 */
package app.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.analytics.AnalyticsHub
import animation.AnimationBuilder
import app.zenvadex.AdsManager
import app.zenvadex.AppUtils
import app.zenvadex.ZenvaDexManager
import app.zenvadex.PrefsGameSettings
import app.zenvadex.ViewAnimations
import app.billing.RemoteConfigManager
import app.layout.MediaItemBinding
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.R
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.observers.DisposableSingleObserver
import timber.log.Timber
import java.util.Calendar
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.min

/**
 * Until the reward is collected, neither the back key nor a tap on the backdrop closes the dialog.
 */
class RewardDialog : BaseDialogFragment() {

    private var binding: MediaItemBinding? = null
    /**
     * Non-null view-binding accessor: it throws if read after onDestroyView has cleared binding,
     * so timer and animation callbacks check binding or isAdded first.
     */
    private val B get() = binding!!

    @Inject
    lateinit var gameHelper: ZenvaDexManager

    @Inject
    lateinit var preferences: PrefsGameSettings

    @Inject
    lateinit var adHelper: AdsManager

    @Inject
    lateinit var remoteConfig: RemoteConfigManager

    @Inject
    lateinit var analyticsWrapper: AnalyticsHub

    private var callback: RewardHost? = null

    private var shuffleAnimation: Animation? = null
    private val subscriptions = CompositeDisposable()
    /**
     * Holds the one polling timer used by showHiddenHintButton and showCollectedState. It starts
     * empty, so the first dispose call has nothing to cancel.
     */
    private var subscription: Disposable = Disposables.empty()

    /**
     * Set by onRewardCollected, written in onSaveInstanceState and read back in onCreate, so a
     * recreated dialog keeps the doubled amount.
     */
    private var doubled: Boolean = false

    /**
     * Streak times multiplier, doubled once a video reward came in: streak 3 with multiplier 2
     * gives 6, or 12 when doubled.
     */
    private val currentReward: Int
        get() {
            val reward = currentStreak * currentMultiplier
            return if (doubled) reward * 2 else reward
        }

    private var currentMultiplier = 1
    private var currentStreak = 1

    private lateinit var screenSize: DisplayMetrics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (context?.applicationContext as App).appComponent.inject(this)
        shuffleAnimation = AnimationUtils.loadAnimation(activity, R.anim.shuffle)
        currentMultiplier = remoteConfig.dailyReward
        // A missing argument gives -1, which sends onViewCreated to its else branch, where the day
        // loop runs zero times.
        currentStreak = arguments?.getInt("rewardDay") ?: -1
        Timber.d("rewardDay %d", currentStreak)

        if (savedInstanceState?.containsKey("doubled") == true) {
            doubled = savedInstanceState.getBoolean("doubled")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MediaItemBinding.inflate(inflater, container, false)
        val view = B.container
        screenSize = AppUtils.getDisplayMetrics(context)
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val res = resources
        val oMaxWidth = res.getDimensionPixelSize(R.dimen.qx_desktop_width)
        val layoutParams = B.infoRow.layoutParams
        // The day row takes 80% of the screen width, capped by a dimension: 1080 px gives 864, or
        // the cap if that is smaller.
        layoutParams?.width = min((screenSize.widthPixels * 0.8).toInt(), oMaxWidth)

        B.thumbnail.setOnClickListener { dismiss() }

        // Tapping outside the row only closes the dialog once the reward has been collected.
        B.container.setOnClickListener {
            if (preferences.isDailyRewardCollected) {
                dismiss()
            }
        }

        B.container.setBackgroundColor(Color.parseColor("#aa000000"))
        // Calculate remaining hours and minutes until next day
        val calendar = Calendar.getInstance()
        val remainingHours = 23 - calendar.get(Calendar.HOUR_OF_DAY)
        val minutesLeft = 60 - calendar.get(Calendar.MINUTE)
        // On a full hour this shows 59 minutes instead of 60, so 00:00 shows 23:59 and 14:00 shows
        // 09:59. Otherwise the minutes round up, so 14:20 shows 09:40.
        val remainingMinutes = if (minutesLeft == 60) 59 else minutesLeft

        B.timeText.text = getString(R.string.left_time,
            String.format("%02d:%02d", remainingHours, remainingMinutes))

        if (currentStreak > 0) {
            if (!preferences.isDailyRewardCollected) {
                // The dialog can't be cancelled until the collect click below sets isCancelable
                // back to true.
                isCancelable = false
                ViewAnimations.setVisible(B.thumbnail, false)
                ViewAnimations.setVisible(B.titleText, true)
                val reward = currentReward
                B.titleText.text = getString(R.string.collect_reward, reward * 1)
                if (currentStreak > 1) {
                    B.badgeText.text = resources.getQuantityString(R.plurals.day_streak_nod, currentStreak, currentStreak)
                }
            }

            val treeObserver = B.container.viewTreeObserver
            // Footer children are only measured and laid out after the first layout pass, so
            // marking days and wiring the collect button waits for it.
            treeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val content = B.footer
                    // Days 1 to currentStreak are activated and their label made bold: streak 3
                    // marks children 0, 1 and 2.
                    for (i in 0 until currentStreak) {
                        val child = content.getChildAt(i)
                        child.isActivated = true
                        if (child is ViewGroup) {
                            val first = child.getChildAt(0)
                            if (first is TextView) {
                                first.setTypeface(null, Typeface.BOLD)
                                val ctx = child.getContext()
                                first.setTextColor(ContextCompat.getColor(ctx, R.color.qx_black_alpha))
                            }
                        }

                        // The collect handler is attached only on the last loop step, the current
                        // day, and only while the reward is still uncollected.
                        if (currentStreak == i + 1 && !preferences.isDailyRewardCollected) {
                            B.titleText.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    val reward = currentReward
                                    // The animation gets the hint count read before
                                    // addHintsAndPersist adds the reward, so the counter climbs
                                    // from the old total to the new one.
                                    animateRewardViews(reward, preferences.hintsCount)
                                    gameHelper.postAchievementIfNeeded(requireActivity())
                                    preferences.addHintsAndPersist(reward, false)

                                    preferences.isDailyRewardCollected = true
                                    B.titleText.visibility = View.GONE
                                    B.subtitleText.visibility = View.GONE
                                    ViewAnimations.setVisible(B.thumbnail, true)
                                    ViewAnimations.setVisible(B.durationText, false)
                                    // Collection is finished here: the hidden close thumbnail
                                    // comes back and normal cancelling is allowed again.
                                    isCancelable = true
                                }
                            })
                        }
                    }
                    val treeObserver = B.container.viewTreeObserver
                    // Removing the listener makes this setup run once instead of on every later
                    // layout.
                    if (treeObserver != null) {
                        treeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            })
        } else {
            // Zero or negative streak: only the next-reward message shows, and the loop marks no
            // day.
            B.statusText.setText(R.string.next_reward)
            for (i in 0 until currentStreak) {
                B.footer.getChildAt(i).isActivated = true
            }
        }

        // Once the daily reward is collected and the app hasn't been shared, the title turns into
        // a share offer worth multiplier × 5 hints, for example +10 at multiplier 2.
        if (!preferences.isAppShared && preferences.isDailyRewardCollected) {
            with(B.titleText) {
                visibility = View.VISIBLE
                setText(R.string.share_subtitle)
                append(" (+${currentMultiplier * 5})")
                setOnClickListener {
                    AppUtils.shareApp(activity, preferences, currentMultiplier * 5)
                    analyticsWrapper.onAppShared()
                    ViewAnimations.setVisible(B.titleText, false)
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back presses are swallowed until the reward is collected, matching the backdrop tap
        // rule.
        return object : Dialog(requireContext(), theme) {
            override fun onBackPressed() {
                if (preferences.isDailyRewardCollected) {
                    super.onBackPressed()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        // The window is transparent, full-screen and not dimmed, because the container paints its
        // own translucent backdrop.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so returning from a video re-evaluates which button the
        // subtitle shows.
        showHiddenHintButton(currentStreak)
    }

    private fun showHiddenHintButton(sequenceNumber: Int) {
        // A timer left from an earlier resume is dropped before this one may start another.
        subscription.dispose()
        val adAvailable = adHelper.isRewardAvailable()
        val lastDoubledDay = preferences.ddrdValue
        // Doubling is offered only once per day
        val notDoubledToday = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) != lastDoubledDay
        // Doubling needs a streak of at least 3, an uncollected reward and no doubling yet on this
        // day of the year. Any other case goes to the collected-state logic.
        if (sequenceNumber >= 3) {
            if (!preferences.isDailyRewardCollected && notDoubledToday) {
                if (adAvailable) {
                    showDoubleButton(sequenceNumber)
                } else {
                    // Polls once a second for at most five ticks. The first tick with an ad ready
                    // shows the button and ends the stream, and if none comes the button stays
                    // hidden.
                    subscription = Observable
                            .interval(1000, TimeUnit.MILLISECONDS)
                            .take(5L)
                            .observeOn(AndroidSchedulers.mainThread())
                            .filter { adHelper.isRewardAvailable() }
                            .take(1L)
                            .subscribe {
                                Timber.d("tick")
                                showDoubleButton(sequenceNumber)
                            }
                }
            } else {
                showCollectedState()
            }
        } else {
            showCollectedState()
        }
    }

    private fun showDoubleButton(sequenceNumber: Int) {
        // The click sends the doubled amount to the host: a currentReward of 6 offers 12.
        if (B.durationText != null && !preferences.isDailyRewardCollected) {
            ViewAnimations.setVisible(B.durationText, true)
            val reward = currentReward
            B.subtitleText.visibility = View.VISIBLE
            B.subtitleText.text = getString(R.string.get_reward_number, reward * 2)
            B.subtitleText.setOnClickListener {
                callback?.onWatchVideoForDoubleReward(reward * 2)
            }
        }
    }

    private fun showCollectedState() {
        B.durationText.visibility = View.INVISIBLE
        // After collection without doubling, the subtitle offers a hint video, polling up to ten
        // seconds for an ad to become ready.
        if (!doubled && preferences.isDailyRewardCollected) {
            if (adHelper.isRewardAvailable()) {
                showWaitCountdown()
                return
            }

            subscription = Observable
                    .interval(1000, TimeUnit.MILLISECONDS)
                    .take(10L)
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter {
                        val adsAvailable = adHelper.isRewardAvailable()
                        Timber.d("tick: %s", adsAvailable)
                        adsAvailable
                    }
                    .take(1L)
                    .subscribe {
                        showWaitCountdown()
                    }
            return
        }
        // Doubled or not yet collected: the subtitle is hidden.
        ViewAnimations.setVisible(B.subtitleText, false)
    }

    private fun showWaitCountdown() {
        // A timer tick can land after the view is gone, so the binding is checked before B is
        // used.
        if (binding != null && B.subtitleText != null) {
            val gain = remoteConfig.videoReward;
            B.subtitleText.visibility = View.VISIBLE
            B.subtitleText.text = getString(R.string.wait, gain)
            B.subtitleText.setOnClickListener {
                // A tap asks the host to play a rewarded video for hints and hides the button. The
                // doubled flag is left unchanged.
                callback?.onWatchVideoForHints();
                B.subtitleText.visibility = View.GONE
            }
        }
    }

    /**
     * Animates the hints of each reward day to the host's hint counter
     */
    private fun animateRewardViews(totalGain: Int, startAmount: Int) {
        // Integer split of the total across streak days: 7 over 3 days gives a delta of 2, so the
        // counter steps to start+2, start+4 and start+6.
        val delta = totalGain / currentStreak
        val host: View = callback!!.hintsTarget()
        val hintInfoText: TextView? = host.findViewById(R.id.hint_info_text)
        // Vertical offset for the flying views: screen height minus the measured container height.
        val finalY = screenSize.heightPixels - B.container.measuredHeight

        var startValue = startAmount

        for (i in 0 until currentStreak) {
            startValue += delta
            val day = B.footer.getChildAt(i)
            // Captured per iteration so each listener writes its own step value, not the loop's
            // final one.
            val finalValue = startValue

            val builder = AnimationBuilder(context)
                    .container(B.container)
                    .target(day)
                    .anchor(host)
                    .offset(finalY)
                    .listener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            // The animation may end after the fragment is detached, and then
                            // callback and resources must not be touched.
                            if (!isAdded) {
                                return
                            }
                            hintInfoText?.text = finalValue.toString()
                            callback?.hintsTarget()?.startAnimation(shuffleAnimation)
                            callback?.getSoundPlayer()?.playTap()
                        }
                    })

            // The days start one after another at 130, 260, 390 ms and so on, on the main thread.
            val spaced = Single.timer(((i + 1) * 130).toLong(), TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(TickSubscriber(builder))

            // Kept so onStop can cancel timers that haven't fired yet.
            subscriptions.add(spaced)
        }
    }

    /**
     * Starts its builder when the timer fires. A timer error is dropped, so that day's animation
     * never runs.
     */
    private class TickSubscriber(private val builder: AnimationBuilder) : DisposableSingleObserver<Long>() {
        override fun onSuccess(value: Long) {
            runAnimation(value)
        }

        override fun onError(e: Throwable) {}

        private fun runAnimation(value: Long) {
            builder.start()
        }
    }

    override fun onStop() {
        super.onStop()
        // clear() cancels the pending day timers but leaves the container usable for a later
        // collect.
        subscriptions.clear()
    }

    override fun onDestroyView() {
        // The polling timer is disposed before binding is cleared, so no tick reaches B
        // afterwards.
        subscription.dispose()
        super.onDestroyView()
        binding = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host is used only if the activity implements RewardHost. Otherwise callback stays
        // null and the callback?. calls do nothing.
        if (context is RewardHost) {
            callback = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("doubled", doubled)
    }

    /**
     * Before collection the doubling is remembered and the title shows the doubled amount. After
     * collection the amount is added to hints directly with a tick sound.
     */
    override fun onRewardCollected(amount: Int) {
        doubled = true
        if (!preferences.isDailyRewardCollected) {
            // Saving today's day of year makes notDoubledToday false for the rest of that day, so
            // the offer doesn't come back.
            preferences.ddrdValue = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
            val reward = currentReward
            B.titleText.text = getString(R.string.collect_reward, reward * 1)
        } else {
            ViewAnimations.setVisible(B.titleText, false)
            preferences.addHints(amount)
            callback?.getSoundPlayer()?.playTick(amount)
            ViewAnimations.setVisible(B.thumbnail, true)
        }

        B.durationText.visibility = View.GONE
        ViewAnimations.setVisible(B.subtitleText, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Hint progress is synced before the host learns the dialog closed.
        preferences.syncHintProgress()
        callback?.onRewardDialogClosed()
    }

    companion object {

        /**
         * The streak day is passed as an argument so onCreate can read it again after the fragment
         * is recreated.
         */
        fun newInstance(rewardDay: Int): RewardDialog {
            Timber.d("newInstance rewardDay = $rewardDay")

            val args = Bundle()
            args.putInt("rewardDay", rewardDay)

            val dialog = RewardDialog()
            dialog.arguments = args

            return dialog
        }
    }
}

/*
 * Shows the end-of-level result: a title and image picked by star count, a message, and either a
 * reward flow or a play-again button. newInstance packs arguments that onCreate reads, merges with
 * a level forward stored in prefs, and then overrides with saved state; onCreateView binds the
 * views and onViewCreated wires them. While a reward is pending the dialog cannot be cancelled
 * until Collect adds the hints to prefs, clears the forward and animates the host's hint counter.
 * The host activity supplies the level, the hints view and navigation through
 * RewardDialogListener, and every call through it is skipped when no listener is attached.
 * Staggered animation timers sit in disposables, which onStop and onDestroyView clear.
 */
package com.belmelor.android.crossword.play

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.analytics.AnalyticsHub
import animation.AnimationBuilder
import callbacks.DialogCallbacks
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.R
import com.belmelor.android.crossword.core.Level
import app.zenvadex.AdsManager
import app.zenvadex.AppUtils
import app.zenvadex.LevelRepository
import app.zenvadex.PrefsGameSettings
import app.zenvadex.SoundPlayer
import app.zenvadex.ViewAnimations
import app.billing.RemoteConfigManager
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.min

class RewardDialog : DialogFragment(), DialogCallbacks {

    private var collectButton: TextView? = null
    private var doubleButton: TextView? = null
    private var nextButton: TextView? = null
    private var homeButton: TextView? = null
    private var panelView: View? = null
    private var okButton: View? = null
    /**
     * True selects the win flow with collect and next buttons; false shows play again. onCreate
     * can also set it from a stored forward.
     */
    private var justEarned: Boolean = false
    /**
     * Hints still to collect; Collect sets it to 0, so a dialog recreated after collecting
     * restores 0 and shows only navigation buttons.
     */
    private var reward: Int = 0
    private var stars: Int = 0
    private var nextLevel: String? = null
    /**
     * Set by onRewardGranted and kept in saved state, so a recreated dialog shows the doubled
     * label with no double button.
     */
    private var doubled: Boolean = false
    private var message: String = ""
    private var listener: RewardDialogListener? = null
    /**
     * Holds the start timers of animateRewardCount so clearing it stops animations that have not
     * yet started.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    @Inject
    lateinit var prefs: PrefsGameSettings
    @Inject
    lateinit var adHelper: AdsManager
    @Inject
    lateinit var remoteConfigManager: RemoteConfigManager
    @Inject
    lateinit var analyticsWrapper: AnalyticsHub
    @Inject
    lateinit var soundPlayer: SoundPlayer

    /**
     * Read through the listener on each access; when it is null onCreateView hides the share
     * button.
     */
    private val level: Level?
        get() = listener?.getLevel()

    // Animates one item per reward point from the collect button to the counter of the anchor view
    private fun animateRewardCount(count: Int, currentCount: Int) {
        // Each early return skips the whole animation, though Collect still adds the hints to
        // prefs.
        if (count == 0) return
        if (listener == null) return
        val anchorView: View = listener!!.getHintsView() ?: return
        val targetButton = collectButton ?: return
        val container = view?.findViewById<ViewGroup>(R.id.content) ?: return
        val displayMetrics = AppUtils.getDisplayMetrics(anchorView.context)
        val counterView: TextView = anchorView.findViewById(R.id.hints_count)
        // Screen height minus the content height, e.g. 1920 - 1200 = 720 px, passed as the
        // vertical offset of each flying item.
        val animateY = displayMetrics.heightPixels - container.measuredHeight
        var shownCount = currentCount
        // Each point gets its own animation lasting 1500 / count ms and starting 100 ms after the
        // previous one: count 5 gives 300 ms each, starting at 100, 200 … 500 ms.
        for (i in 1..count) {
            // Captured per iteration so each animation writes its own value: currentCount 10 and
            // count 3 give 11, 12, 13.
            val cnt = ++shownCount
            val animation = AnimationBuilder(context)
                .container(container)
                .target(targetButton)
                .anchor(anchorView)
                .offset(animateY)
                .duration(1500 / count)
                .listener(
                    object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            // An animation can end after the dialog is removed; the check keeps it
                            // from touching the view or playing a sound then.
                            if (!isAdded) return
                            counterView.text = cnt.toString()
                            soundPlayer.playTap()
                        }
                    }
                )
            disposables.add(
                Single.timer(100L * i, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<Long>() {
                        override fun onSuccess(t: Long) {
                            if (isAdded) animation.start()
                        }

                        override fun onError(e: Throwable) {
                        }
                    })
            )
        }
    }

    /**
     * Used after a granted double and when a recreated dialog restores doubled; the collect label
     * takes the current reward.
     */
    private fun showDoubledReward() {
        doubleButton?.let {
            ViewAnimations.setVisible(it, false)
        }
        collectButton?.setText(getString(R.string.reward_add, reward))
    }

    /**
     * onAttach keeps the host only if the attaching context implements this interface.
     */
    interface RewardDialogListener {
        fun getLevel(): Level?
        fun getHintsView(): View?
        fun onPlayAgainRequested(dialog: DialogFragment?)
        fun onNextLevelRequested(levelFile: String)
        fun onHomeRequested()
        fun onDialogClosed(justEarned: Boolean)
    }

    companion object Factory {

        /**
         * The keys written here are the ones onCreate reads; "nfile" is left out when nextLevel is
         * null, so reading it back yields null.
         */
        fun newInstance(
            justEarned: Boolean,
            msg: String,
            hints: Int,
            stars: Int,
            nextLevel: String?,
            levelName: String
        ): RewardDialog {
            return RewardDialog().apply {
                val bundle = Bundle()
                bundle.putBoolean("just", justEarned)
                bundle.putString("msg", msg)
                bundle.putString("fl", levelName)
                bundle.putInt("hints", hints)
                bundle.putInt("stars", stars)
                nextLevel?.let { bundle.putString("nfile", it) }
                arguments = bundle
            }
        }
    }

    /**
     * Drops view references that would outlive the view, and clears the timers so no pending
     * animation starts on a destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        collectButton = null
        doubleButton = null
        nextButton = null
        homeButton = null
        okButton = null
        panelView = null
        disposables.clear()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * onCreate restores these two last, so they win over both the arguments and the stored
     * forward.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("doubled", doubled)
        outState.putInt("reward", reward)
    }

    /**
     * Makes the window full screen, transparent and undimmed, so the layout draws its own
     * backdrop.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )

        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    override fun onStop() {
        super.onStop()
        disposables.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val messageView = view.findViewById<TextView>(R.id.message)
        messageView.text = message

        val titleView = view.findViewById<TextView>(R.id.title)
        // A star count other than 2 or 3, such as 0 or 1, falls back to the first title.
        when (stars) {
            2 -> titleView.setText(R.string.title_won_2)
            3 -> titleView.setText(R.string.title_won_3)
            else -> titleView.setText(R.string.title_won_1)
        }

        val image = view.findViewById<ImageView>(R.id.image)
        // The star image appears only when remote config enables it; otherwise the layout's
        // visibility is left as is.
        if (remoteConfigManager.isShowProgressCategory) {
            ViewAnimations.setVisible(image, true)
            when (stars) {
                3 -> image.setImageResource(R.drawable.statu3)
                2 -> image.setImageResource(R.drawable.statu2)
                else -> image.setImageResource(R.drawable.statu1)
            }
        }

        homeButton?.setOnClickListener {
            listener?.onHomeRequested()
            dismiss()
        }

        okButton?.setOnClickListener { dismiss() }
        // Not cancelable while a reward is pending, so neither back nor a tap on the root can
        // dismiss the dialog before Collect runs.
        if (justEarned) {
            isCancelable = false
            // Next is wired only when there is a next level; Collect shows the button only in that
            // case.
            nextLevel?.let { nextLevelName ->
                nextButton?.setOnClickListener {
                    listener?.onNextLevelRequested(nextLevelName)
                    dismiss()
                }
            }
            if (reward > 0) {
                if (doubled) {
                    showDoubledReward()
                } else {
                    // The offered amount is at least 3: reward 1 offers 3, reward 4 offers 8.
                    val doubledReward = Math.max(3, reward * 2)
                    doubleButton?.let {
                        it.text = getString(R.string.ads_make, doubledReward)
                        ViewAnimations.setVisible(it, true)
                        it.setOnClickListener {
                            // The pending amount is stored before the ad is requested, and
                            // analytics is logged only when showRewarded returns true.
                            adHelper.setPendingReward(doubledReward)
                            if (adHelper.showRewarded(requireActivity())) {
                                analyticsWrapper.onDoubleReward(reward)
                            }
                        }
                    }
                }

                collectButton?.let {
                    ViewAnimations.setVisible(it, true)
                    it.text = getString(R.string.reward_add, reward)
                }
                // Collect swaps the reward buttons for navigation, makes the dialog cancelable
                // again and grants the hints exactly once, since reward becomes 0 afterwards.
                collectButton!!.setOnClickListener {
                    collectButton?.let { button ->
                        ViewAnimations.setVisible(button, false)
                    }
                    doubleButton?.let { button ->
                        ViewAnimations.setVisible(button, false)
                    }
                    nextButton?.let { button ->
                        ViewAnimations.setVisible(button, nextLevel != null)
                    }
                    homeButton?.let { button ->
                        ViewAnimations.setVisible(button, true)
                    }
                    okButton?.let { button ->
                        ViewAnimations.setVisible(button, true)
                    }
                    isCancelable = true
                    // The current count is read before the hints are added, so the counter climbs
                    // from the old value: 10 hints with reward 3 shows 11, 12, 13.
                    animateRewardCount(reward, prefs.hintsCount)
                    prefs.addHintsAndPersist(reward , false)
                    reward = 0
                    // Clearing the forward stops the reward being offered again when this level's
                    // dialog reopens.
                    prefs.setLevelForward(null, 0)
                }
            } else {
                nextButton?.let { button ->
                    ViewAnimations.setVisible(button, true)
                }
                homeButton?.let { button ->
                    ViewAnimations.setVisible(button, true)
                }
                okButton?.let { button ->
                    ViewAnimations.setVisible(button, true)
                }
                isCancelable = true
            }
        } else {
            doubleButton?.let { button ->
                ViewAnimations.setVisible(button, false)
            }
            collectButton?.let { button ->
                ViewAnimations.setVisible(button, false)
            }
            nextButton?.let { button ->
                button.visibility = View.VISIBLE
                button.setText(R.string.play_again)
                button.setOnClickListener {
                    listener?.onPlayAgainRequested(this)
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val d = super.onCreateDialog(savedInstanceState)
        d.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        return d
    }

    /**
     * A granted double replaces the reward outright instead of adding to it, and marks it doubled
     * for saved state.
     */
    override fun onRewardGranted(hintsEarned: Int) {
        doubled = true
        reward = hintsEarned
        showDoubledReward()
    }

    /**
     * Hint progress is synced before the host hears of the close; justEarned may have been set by
     * a stored forward.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        prefs.syncHintProgress()
        listener?.onDialogClosed(justEarned)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is RewardDialogListener) {
            listener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireContext().applicationContext as App).appComponent.inject(this)
        val args = requireArguments()
        justEarned = args.getBoolean("just", false)
        message = args.getString("msg", "")!!
        nextLevel = args.getString("nfile")
        val levelName = args.getString("fl")
        // When the arguments lack "hints", the remote-config level reward is used.
        reward = args.getInt("hints", remoteConfigManager.levelReward)
        stars = args.getInt("stars", 0)
        // A fresh win with a reward records a pending forward for this level, so the reward
        // survives if the dialog is recreated before collecting. A recreated dialog does not record
        // it again: Collect has cleared it, or it is still stored.
        if (savedInstanceState == null && justEarned && reward > 0 && levelName != null && !levelName.isEmpty()) {
            prefs.setLevelForward(levelName, reward)
        } else {
            // A dialog opened without a fresh reward, or recreated, still offers collection when a
            // stored forward matches this level name, ignoring case, with a positive count.
            val forward = prefs.getLevelForward()
            if (forward != null && levelName != null) {
                if (levelName.equals(forward.first, true)) {
                    val count: Int = forward.second
                    if (count > 0) {
                        justEarned = true
                        reward = count
                    }
                }
            }
        }
        // Restored last, so after a rotation the saved reward (0 after Collect) beats the argument
        // and the forward.
        if (savedInstanceState != null) {
            doubled = savedInstanceState.getBoolean("doubled")
            reward = savedInstanceState.getInt("reward")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.dialog_reward, container, false)
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        collectButton = rootView.findViewById(R.id.collect_ads_button)
        doubleButton = rootView.findViewById(R.id.double_ads_button)
        nextButton = rootView.findViewById(R.id.next_button)
        homeButton = rootView.findViewById(R.id.home_button)
        panelView = rootView.findViewById(R.id.buttons_panel)
        okButton = rootView.findViewById(R.id.ok_button)
        // The title background is used as a GradientDrawable and tinted with the play screen's
        // level color, or the theme primary color when the host is not a PlayActivity.
        rootView.findViewById<TextView>(R.id.title)?.let { textView ->
            val colorRes = (activity as? PlayActivity)?.getLevelColor()
            val titleColor = colorRes ?: AppUtils.resolveThemeAttrData(requireActivity(), R.attr.colorPrimary)
            (textView.background as GradientDrawable).setColor(titleColor)
        }
        val size = resources.getDimensionPixelSize(R.dimen.reward_width)
        val displayMetrics = AppUtils.getDisplayMetrics(rootView.context)
        // The content width is the smaller of 80% of screen width and reward_width: a 1080 px
        // screen gives 864, capped to a 720 px dimension.
        val widthPx = (displayMetrics.widthPixels * 0.8).toInt()
        rootView.findViewById<View>(R.id.font_view)?.let {
            it.layoutParams?.width = min(widthPx, size)
        }
        // A tap outside the buttons dismisses only when the dialog is cancelable.
        rootView.setOnClickListener {
            if (isCancelable) dismiss()
        }
        val shareButton = rootView.findViewById<TextView>(R.id.share_button)
        level?.let { level ->
            shareButton.setOnClickListener {
                val gridString = LevelRepository.gridToString(level)
                // The shared text holds the level's word count and its grid as text from
                // LevelRepository.
                val sharedText = getString(R.string.share_level, level.words.size, gridString)
                activity?.let {
                    AppUtils.shareText(it, sharedText)
                }
            }
        } ?: ViewAnimations.setVisible(shareButton, false)
        return rootView
    }

}

/*
 * Shows a hint menu over a level and turns each choice into a call on the hosting context's
 * HintListener, after checking the hint balance in prefs against costs read from
 * remoteConfigManager. Arguments from newInstance set the tutorial and colour options in onCreate
 * and onCreateView. onViewCreated then fills the button texts, hides cards and wires the buttons.
 * While resumed, two Rx subscriptions run on the main thread: one mirrors the hint balance into
 * playtimeText, and the other counts down the seconds until the video hint reopens after an ad.
 * Both touch binding, so they are disposed in onPause, which comes before onDestroyView clears it.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import app.billing.RemoteConfigManager
import app.zenvadex.AdsManager
import app.zenvadex.ZenvaDexManager
import app.zenvadex.PrefsGameSettings
import app.zenvadex.ViewAnimations
import app.layout.CardItemBinding
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.R
import com.belmelor.android.crossword.store.StoreActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import timber.log.Timber
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Dialog with hint options: reveal a letter or a word, solve, video reward and the store.
 */
class LevelDialogFragment : DialogFragment() {
    /**
     * onAttach keeps the listener only if the context implements this interface, and each click
     * handler skips the call when it is null. onAskFriend and onWatchVideo receive the dialog and
     * leave it open, while the other three calls follow dismiss().
     */
    interface HintListener {
        fun onRevealLetters(hintCost: Int)
        fun onRevealWord(hintCost: Int)
        fun onSolveRequested()
        fun onAskFriend(dialog: LevelDialogFragment?)
        fun onWatchVideo(dialog: LevelDialogFragment?)
    }

    /**
     * Set from the arguments in onCreate: "sndbtn", "tutorial" and "mini", each false when the arguments
     * or the key are absent.
     */
    private var soundButton = false
    private var tutorial = false
    private var miniMode = false
    /**
     * Holds the views from onCreateView until onDestroyView sets it to null; the handlers and
     * subscriptions read it with !!, so they must run only while the view exists.
     */
    private var binding: CardItemBinding? = null
    private var listener: HintListener? = null
    /**
     * The shake animation loaded in onCreate; startBlink plays it on playtimeText, where the
     * balance is shown, when a hint is unaffordable.
     */
    private var blinkAnimation: Animation? = null

    /**
     * These fields are set by appComponent.inject in onCreate, so nothing may read them earlier;
     * adHelper supplies the last ad time that onResume uses.
     */
    @Inject
    lateinit var prefs: PrefsGameSettings

    @Inject
    lateinit var adHelper: AdsManager

    @Inject
    lateinit var remoteConfigManager: RemoteConfigManager

    @Inject
    lateinit var gamesHelper: ZenvaDexManager

    /**
     * Both subscriptions are disposed in onPause and replaced in onResume, so each onResume pass starts from fresh
     * ones.
     */
    private var timerSubscription: Disposable = Disposables.empty()

    private var countSubscription: Disposable = Disposables.empty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires the application object to be App, whose component performs the injection.
        val appComponent = (requireContext().applicationContext as App)
            .appComponent
        appComponent.inject(this)
        blinkAnimation = AnimationUtils.loadAnimation(context, R.anim.shake)
        soundButton = arguments?.getBoolean("sndbtn") ?: false
        tutorial = arguments?.getBoolean("tutorial") ?: false
        miniMode = arguments?.getBoolean("mini") ?: false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is HintListener) {
            listener = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = CardItemBinding.inflate(inflater, container, false)
        val decorView = binding!!.root
        val dialog = this.dialog
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // Установка динамического цвета
        val colorInt = arguments?.let { if (it.containsKey("color")) it.getInt("color") else null }
        val container = decorView.findViewById<View>(R.id.iconsContainer)
        if (container != null && colorInt != null) {
            val layerDrawable = container.background as GradientDrawable
            layerDrawable.setColor(colorInt)
        }

        // Прячем кнопки если туториал
        if (tutorial) {
            // The null checks let layouts without these views pass.
            var temp = decorView.findViewById<View>(R.id.minus_video_button)
            if (temp != null) {
                ViewAnimations.setVisible(temp, false)
            }
            temp = decorView.findViewById(R.id.left_card)
            if (temp != null) {
                ViewAnimations.setVisible(temp, false)
            }
        }
        return decorView
    }

    // Прозрачный фон окна
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The transparent window background leaves only the layout's own drawn shapes visible.
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These are the same remote values the letter and word handlers charge outside tutorial,
        // so the button text matches the cost a tap passes to the listener.
        val earnLetter = remoteConfigManager.hintsForLetter
        val earnWord = remoteConfigManager.hintsForWord
        // In tutorial videoHintButton keeps its layout text, since the video card is hidden.
        if (tutorial) {
            ViewAnimations.setVisible(binding!!.bottomCard, false)
            binding!!.letterHintButton.text = getString(R.string.hint_about_letter_desc)
            binding!!.wordHintButton.text = getString(R.string.hint_about_word_desc)
        } else {
            binding!!.videoHintButton.text = getString(R.string.hint_about_video, remoteConfigManager.videoReward.toString())
            binding!!.letterHintButton.text = getString(R.string.hint_about_letter, earnLetter.toString())
            binding!!.wordHintButton.text = getString(R.string.hint_about_word, earnWord.toString())
        }
        // Mini mode hides the right and top cards and sets the store button to GONE, so it takes
        // no space.
        if (miniMode) {
            ViewAnimations.setVisible(binding!!.rightCard, false)
            ViewAnimations.setVisible(binding!!.topCard, false)
        }
        if (miniMode) {
            binding!!.storeButton.visibility = View.GONE
        }
        setupClickListeners()
    }

    private fun setupClickListeners() {
        // onResume sets isSelected while the post-ad countdown runs, so here it serves as the
        // unavailable flag.
        binding!!.videoHintButton.setOnClickListener { v: View ->
            // video hint, not available while the countdown is running
            if (!v.isSelected) {
                if (listener != null) {
                    listener!!.onWatchVideo(this)
                }
            } else {
                App.showToast(activity, getString(R.string.hint_not_avail))
            }
        }
        binding!!.letterHintButton.setOnClickListener { v: View ->
            // letter
            val hintCost = if (tutorial) 0 else remoteConfigManager.hintsForLetter
            if (prefs.getHintsCount() >= hintCost) {
                // dismiss() comes before the listener call, so the listener runs while the dialog
                // is already closing.
                dismiss()
                if (listener != null) {
                    listener!!.onRevealLetters(hintCost)
                }
            } else {
                startBlink()
                App.showToast(activity, getString(R.string.not_enough_hints))
            }
        }
        binding!!.wordHintButton.setOnClickListener { v: View ->
            // word
            val hintCost = if (tutorial) 0 else remoteConfigManager.hintsForWord
            if (prefs.getHintsCount() >= hintCost) {
                dismiss()
                if (listener != null) {
                    listener!!.onRevealWord(hintCost)
                }
            } else {
                startBlink()
                App.showToast(activity, getString(R.string.not_enough_hints))
            }
        }
        binding!!.solveButton.setOnClickListener { v: View ->
            // solve
            val hintCost = remoteConfigManager.hintPriceWord
            if (prefs.getHintsCount() >= hintCost) {
                dismiss()
                if (listener != null) {
                    listener!!.onSolveRequested()
                }
            } else {
                startBlink()
                Toast.makeText(activity, R.string.not_enough_hints, Toast.LENGTH_SHORT).show()
            }
        }
        binding!!.cancelButton.setOnClickListener { v: View? -> dismiss() } // cancel
        binding!!.askFriendButton.setOnClickListener { v: View? ->
            if (listener != null) {
                listener!!.onAskFriend(this)
            }
        }
        binding!!.storeButton.setOnClickListener { v: View? ->
            // shop
            val intent = Intent(context, StoreActivity::class.java)
            intent.putExtra("novideo", true)
            startActivity(intent)
        }
    }

    /**
     * The null check keeps this safe after onDestroyView has cleared binding.
     */
    private fun startBlink() {
        if (binding != null) {
            if (binding!!.playtimeText != null) {
                binding!!.playtimeText.startAnimation(blinkAnimation)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onPause() {
        super.onPause()
        // onResume builds new subscriptions each time, so disposing here stops the updates while
        // paused and keeps a second pair from writing to the same views.
        timerSubscription.dispose()
        countSubscription.dispose()
    }

    override fun onResume() {
        super.onResume()
        // Observed on the main thread because the handler writes to playtimeText; in tutorial the
        // emitted balance is ignored and a fixed text is shown.
        countSubscription = prefs.getHintProgress()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { hc: Int? ->
                if (tutorial) {
                    binding!!.playtimeText.setText(getString(R.string.popup_level_playtime))
                } else {
                    binding!!.playtimeText.setText(getString(R.string.hint_balance, hc))
                }
            }
        // Сколько секунд прошло с последнего показа рекламы
        val secs = (System.currentTimeMillis() - adHelper.lastAdShownTime) / 1000
        if (secs in 1..59) {
            // Видео пока недоступно, показываем обратный отсчёт
            binding!!.loadingBar.setProgress(secs.toInt())
            binding!!.footerText.text = (60 - secs).toString()
            binding!!.mediaContainer.visibility = View.VISIBLE
            binding!!.videoHintButton.isSelected = true
            timerSubscription = Observable
                .interval(1, TimeUnit.SECONDS)
                .take(60 - secs)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ i: Long ->
                    binding!!.loadingBar.setProgress((secs + i).toInt())
                    binding!!.footerText.text = (60 - secs - i).toString()
                }, { throwable: Throwable ->
                    Timber.e(
                        throwable
                    )
                }, { resetCountdown(this) })
        } else {
            // Отсчёт скрыт
            binding!!.videoHintButton.isSelected = false
            binding!!.mediaContainer.visibility = View.GONE
            binding!!.footerText.text = ""
        }
    }

    /**
     * Undoes what onResume set for the countdown: the flag, the container and the footer text.
     */
    private fun resetCountdown(dialog: LevelDialogFragment?) {
        // Runs only from the timer's completion; a timer disposed in onPause never completes, and
        // the next onResume sets these views again.
        dialog!!.binding!!.videoHintButton.isSelected = false
        binding!!.mediaContainer.visibility = View.GONE
        binding!!.footerText.text = ""
    }

    companion object {
        /**
         * Writes the "sndbtn" and "tutorial" keys, plus "color" when it is non-null, for onCreate
         * and onCreateView to read; a null colour leaves the key out, so the background keeps its
         * layout colour.
         */
        fun newInstance(showSoundBtn: Boolean, color: Int?, tutorial: Boolean): LevelDialogFragment {
            val dialogFragment = LevelDialogFragment()
            val args = Bundle()
            args.putBoolean("sndbtn", showSoundBtn)
            args.putBoolean("tutorial", tutorial)
            if (color != null) {
                args.putInt("color", color)
            }
            dialogFragment.arguments = args
            return dialogFragment
        }
    }
}

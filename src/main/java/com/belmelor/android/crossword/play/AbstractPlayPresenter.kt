/*
 * Runs one crossword play screen. It takes a loaded level, builds a Game around it, and binds that
 * game to the grid view, the two clue lists and either the custom or the system keyboard. Key
 * presses go through gridView.onKey, and the grid and game report back through cellSelected,
 * wordSelected, wordSolved, onLettersChanged and gameOver, which refresh the lists, the clue, the
 * tutorial highlight and the filled-state stream. Hints, answer checks, undo and reset all work on
 * the same level, game and undo stack. onLevelLoaded must run before the hint, result and list
 * code, which dereferences game, level and levelData without checks.
 */
package com.belmelor.android.crossword.play

import levelselect.adapter.WordListAdapter
import app.analytics.AnalyticsHub
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.billing.RemoteConfigManager
import app.zenvadex.AppDatabase
import app.zenvadex.AppUtils
import app.zenvadex.CategoryUtils
import app.zenvadex.ZenvaDexManager
import app.zenvadex.LevelRepository
import app.zenvadex.LoadLevelResult
import app.zenvadex.LocaleHelper
import app.zenvadex.PrefsGameSettings
import app.zenvadex.SoundPlayer
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.R
import com.belmelor.android.crossword.core.Cell
import com.belmelor.android.crossword.core.Game
import com.belmelor.android.crossword.core.GameListener
import com.belmelor.android.crossword.core.Level
import com.belmelor.android.crossword.core.Word
import com.belmelor.android.crossword.view.GridWordView
import com.belmelor.android.crossword.view.NewCustomKeyboardView
import app.dialog.LevelDialogFragment
import app.dialog.PreferenceFragment
import crossword.draw.CellHighlightView
import crossword.draw.CellRectProvider
import crossword.draw.LetterInputListener
import app.tour.DirectionButtons
import app.tour.DrawerPlayController
import com.belmelor.android.crossword.core.CellState
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber
import java.util.Locale
import java.util.Random
import javax.inject.Inject
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/**
 * Base presenter for the play screen. create picks the subclass from the layout, and subclasses
 * may override populateWordLists, saveLevelProgress and onLevelLoaded. It is both the grid
 * listener and the game listener, so grid and game events land in the overrides below.
 */
abstract class AbstractPlayPresenter(
    val activity: PlayActivity,
    val gridView: GridWordView,
    private val categoryId: String,
) : GridWordView.Listener, GameListener {
    /**
     * Replaced by a new Game on every onLevelLoaded. It is null until the first level arrives,
     * which the null-safe calls rely on.
     */
    var game: Game? = null
        private set
    private var highlightView: CellHighlightView? = null
    /**
     * populateWordLists puts a header entry at position 0 of each adapter, ahead of the level's
     * words.
     */
    protected var acrossAdapter: WordListAdapter? = null
        private set
    protected var downAdapter: WordListAdapter? = null
        private set

    /**
     * These are filled only when init calls inject, which happens after the property initializers
     * have run.
     */
    @Inject
    lateinit var analyticsWrapper: AnalyticsHub

    @Inject
    lateinit var soundPlayer: SoundPlayer

    @Inject
    lateinit var prefs: PrefsGameSettings

    @Inject
    lateinit var gamesHelper: ZenvaDexManager

    @Inject
    lateinit var remoteConfigManager: RemoteConfigManager
    /**
     * Counts word selections since the last solved word or the last hint nudge, while no hint has
     * ever been used. It drives the nudge in wordSelected.
     */
    private var selectionCount: Long = 0
    private var level: Level? = null
    /**
     * Kept for showResult and resetProgress, which read its solved-level count.
     */
    private var levelData: LoadLevelResult? = null
    /**
     * True while a delayed refresh is scheduled. While set, it blocks the tutorial highlight and
     * the tutorial step until resetRefreshPending runs.
     */
    private var refreshPending = false
    private val random = Random()
    /**
     * Time of the last solved word, or of construction. wordSelected nudges towards hints once
     * 200000 ms have passed since then.
     */
    private var lastWordTime: Long = SystemClock.elapsedRealtime()
    /**
     * Read once at construction. resizeKeyboard derives the keyboard height from these pixel
     * sizes.
     */
    private val screenMetrics: DisplayMetrics = AppUtils.getDisplayMetrics(activity)

    // Number of locked cells of each word at the time it was selected, used for analytics
    private val lockedCounts: MutableMap<Word, Int> = LinkedHashMap()
    /**
     * Decides in gameOver whether the custom keyboard turns into a menu or the system keyboard is
     * hidden. It is recomputed for each unsolved level in onLevelLoaded.
     */
    private var useCustomKeyboard = true
    /**
     * Starts at false. In this class only a paid word-sound hint pushes true.
     */
    private val keyboardVisibleSubject: BehaviorSubject<Boolean> =
        BehaviorSubject.createDefault<Boolean>(false)

    // Whether every cell of the level holds a letter
    private val filledSubject: BehaviorSubject<Boolean> =
        BehaviorSubject.createDefault<Boolean>(false)

    // Cells typed into from the custom keyboard, each with the letter it held before, newest last
    private val undoStack = ArrayDeque<Pair<Cell, Char?>>()
    /**
     * Nullable because findViewById may find no container. The highlight and delayed-refresh code
     * use it with a non-null assertion.
     */
    private val container: FrameLayout?
    private val clueView: TextView
    private val progressBar: ProgressBar
    private val keyboardView: NewCustomKeyboardView
    private val language: String
    /**
     * True only for the category id "generator". It changes rewards, analytics and the locked-cell
     * tracking.
     */
    private val generatorMode: Boolean
    protected val acrossList: RecyclerView
    protected val downList: RecyclerView
    /**
     * Null when no vibrator service is returned; both vibrate calls are null-safe.
     */
    private var vibrator: Vibrator?
    private fun formatTime(level: Level): String {
        return String.format(
            Locale.ENGLISH, "%d:%02d",
            level.seconds / 60, level.seconds % 60
        )
    }

    init {
        // Injection runs first because initListeners and the prefs and remote-config reads below
        // need the injected fields.
        val app = activity.getApplicationContext() as App
        app.getAppComponent().inject(this)

        // Cache frequently used views
        this.container = activity.findViewById<FrameLayout>(R.id.grid_view_container)
        this.clueView = activity.findViewById(R.id.ClueView)
        this.progressBar = activity.findViewById(R.id.progress_bar_play)
        this.keyboardView = activity.findViewById<NewCustomKeyboardView>(R.id.keyboardview)

        // Tapping the clue opens the word info dialog for the selected word.
        clueView.setOnClickListener(View.OnClickListener { v: View? -> this.showWordInfo() })


        // The zoom buttons must exist in the layout; the level selection button is optional and is
        // wired only when found.
        activity.findViewById<View>(R.id.zoom_out_btn)
            .setOnClickListener(View.OnClickListener { v: View? ->
                gridView.zoomOutStep()
            })
        activity.findViewById<View>(R.id.zoom_in_btn)
            .setOnClickListener(View.OnClickListener { v: View? ->
                gridView.zoomInStep()
            })
        activity.findViewById<View>(R.id.level_selection_grid)
            ?.setOnClickListener(View.OnClickListener { v: View? -> this.showLevelDialog() })

        initListeners()
        this.language = LocaleHelper.currentLanguage()
        this.remoteConfigManager.fetchConfig()
        this.generatorMode = "generator" == categoryId
        this.useCustomKeyboard = prefs.isCustomKeyboard()

        // Cache recyclers
        this.acrossList = activity.findViewById<RecyclerView>(R.id.list_left)
        this.downList = activity.findViewById<RecyclerView>(R.id.list_right)

        // From API 31 the vibrator comes from VibratorManager; earlier versions use the vibrator
        // service directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager = activity.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager?
            this.vibrator = vibratorManager?.getDefaultVibrator()
        } else {
            this.vibrator = activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        }
    }

    /**
     * Sizes the keyboard with the default ratio and routes its key presses. Characters found in
     * KEYS become key codes for the grid, and the other characters handled here act as control
     * keys.
     */
    private fun setupKeyboard() {
        resizeKeyboard(3.6, 3.6)
        keyboardView.prefs = prefs
        keyboardView.listener = object : LetterInputListener {
            override fun onLetterEntered(letter: Char) {
                // Special characters are control keys of the custom keyboard
                when (letter) {
                    '_' -> {
                        // The underscore is passed to the game as a key, and the filled state is
                        // recomputed because grid letters may have changed.
                        game?.onKey(letter)
                        gridView.invalidate()
                        updateFilledState()
                    }

                    '\u03e7' -> {
                        onAction()
                    }

                    '\u03df' -> { // Next level
                        // Does nothing on a level without a nextLevel.
                        level?.nextLevel?.let {
                            activity.setPendingLevel(it.file)
                            activity.openNextLevel()
                        }
                    }

                    '\u03e0' -> {
                        activity.onPlayAgainRequested(null)
                    }

                    else -> {
                        // Characters not in KEYS are ignored. For a letter, the selected cell and
                        // its current letter are pushed onto undoStack before the grid writes, so
                        // undo can restore them.
                        var code = KEYS.indexOf(letter)
                        if (code >= 0) {
                            val previous = game?.selected
                            previous?.let { undoStack.addLast(Pair(it, it.letter)) }
                            // Codes start at 101 in KEYS order: 'A' gives 101, 'C' gives 103 and
                            // the space gives 127.
                            code += 101
                            gridView.onKey(keyboardView, code, null)
                            advanceTutorial()
                            // Redraws the cell typed into and, if the grid moved the selection on,
                            // the newly selected cell as well.
                            activity.refreshCell(previous)
                            if (previous != game?.selected) {
                                activity.refreshCell(game?.selected)
                            }
                            // Gives an 8 ms tap, using VibrationEffect from API 26 and the plain
                            // duration call before that.
                            if (prefs.isKeyboardVibro()) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    vibrator?.vibrate(
                                        VibrationEffect.createOneShot(
                                            8,
                                            VibrationEffect.DEFAULT_AMPLITUDE
                                        )
                                    )
                                } else {
                                    vibrator?.vibrate(8)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun initListeners() {
        setupKeyboard()
        gridView.setListener(this)
    }


    /**
     * Matches only the word "train", ignoring case, on level "1" of the "easy" category. The
     * tutorial code acts only on that word.
     */
    private fun isTrainingWord(word: String, level: Level): Boolean {
        return "easy" == level.category && "1" == level.name && "train".equals(
            word,
            true
        )
    }


    /**
     * Plays the audio track named after the lowercase answer of the selected word and returns
     * whether the player accepted it. It returns false when no cell or word is selected, and it
     * needs game to be set.
     */
    private fun playSelectedWordSound(): Boolean {
        val cell = game!!.selected
        val word: Word? = cell?.word
        if (word != null) {
            val name = word.answer.lowercase(Locale.ROOT)
            return soundPlayer.playTrack(name)
        } else {
            return false
        }
    }

    /**
     * Runs from the delayed callback of scheduleDelayedRefresh. It clears the flag first so
     * updateHintHighlight is not blocked by it.
     */
    private fun resetRefreshPending() {
        refreshPending = false
        updateHintHighlight()
    }

    private fun setupRecycler(rv: RecyclerView, adapter: WordListAdapter) {
        rv.setLayoutManager(LinearLayoutManager(activity))
        rv.setAdapter(adapter)
        rv.hasFixedSize()
    }

    /**
     * In landscape the shorter screen side is divided by horizontalDelim; in portrait the longer
     * side is divided by verticalDelim. On a 1080×2340 screen with 3.6, that gives 650 px in
     * portrait and 300 px in landscape.
     */
    private fun resizeKeyboard(verticalDelim: Double, horizontalDelim: Double) {
        if (activity.getResources().getConfiguration().orientation
            == Configuration.ORIENTATION_LANDSCAPE
        ) {
            keyboardView.getLayoutParams().height =
                (min(screenMetrics.heightPixels.toDouble(), screenMetrics.widthPixels.toDouble()) / horizontalDelim).toInt()
        } else {
            keyboardView.getLayoutParams().height =
                (max(screenMetrics.heightPixels.toDouble(), screenMetrics.widthPixels.toDouble()) / verticalDelim).toInt()
        }
        keyboardView.requestLayout()
    }

    /**
     * Tutorial aid: while the training word is selected and the keyboard is visible, it draws a
     * highlight over the key for the letter the selected cell needs and makes the grid read-only.
     * Afterwards, on the first easy level or in tutor mode, it may show the hint tooltip. It
     * returns early while a refresh is pending, on a first play outside tutor mode, once any level
     * has been solved, or when no level is loaded.
     */
    private fun updateHintHighlight() {
        if (refreshPending || (prefs.isFirstPlay() && !activity.isTutorMode()) || prefs.getSolvedCount() > 0 || level == null) {
            return
        }
        val cell = game?.selected
        val word: Word? = cell?.word
        var showTutor = false
        if (keyboardView.getVisibility() == View.VISIBLE && word != null && word.getActiveCell() != null
            && isTrainingWord(word.answer, level!!)
        ) {
            var letter: String? = null
            val cells = word.cells

            // Takes the letter from the answer at the index of the cell reporting isSelected; if
            // several match, the last one wins.
            for (i in cells.indices) {
                val current = cells[i]
                if (current.isSelected()) {
                    letter = word.answer.substring(i, i + 1)
                }
            }

            // Falls back to the answer of game.selected when no cell of the word reports
            // isSelected.
            if (letter == null) {
                letter = game?.selected?.answer?.toString()
            }

            val rect = if (letter != null) (keyboardView as CellRectProvider).findRect(letter) else null
            if (rect != null) {
                // An all-zero rect gives no place to draw, so the check is retried after 300 ms
                // through scheduleDelayedRefresh.
                if (rect.bottom == 0 && rect.top == 0 && rect.left == 0 && rect.right == 0) {
                    scheduleDelayedRefresh(300)
                } else if (container != null) {
                    // A highlight that appears for the first time fades in
                    var fadeIn = false
                    // An existing highlight is removed and rebuilt at the new key position rather
                    // than moved.
                    if (highlightView != null) {
                        highlightView!!.clearAnimation()
                        container.removeView(highlightView)
                        highlightView = null
                    } else {
                        fadeIn = true
                    }

                    highlightView = CellHighlightView(activity)
                    highlightView!!.rect = rect
                    // Placed at the keyboard's top and given the keyboard's height, so the key
                    // rect is drawn over the keyboard.
                    highlightView!!.setY(keyboardView.getTop().toFloat())

                    if (fadeIn) {
                        highlightView!!.setAlpha(0f)
                        highlightView!!.animate().setDuration(800).alpha(1f).start()
                    }

                    val height = keyboardView.getHeight()
                    container.addView(
                        highlightView,
                        FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
                    )
                    showTutor = true
                }
            }
        }

        // The grid takes no input while the highlight asks for a key press.
        gridView.readOnly = showTutor

        // Removes any highlight left from an earlier call once no key needs to be shown.
        if (!showTutor && highlightView != null) {
            highlightView!!.clearAnimation()
            container!!.removeView(highlightView)
            highlightView = null
        }

        // Past this point the tooltip is considered only with a selected word, no highlight, and
        // either the first easy level or tutor mode.
        if (showTutor || word == null || !AppDatabase.isFirstEasyLevel(level) && !activity.isTutorMode()) {
            return
        }

        if (level!!.isSolved) {
            return
        }

        // If there is any unsolved word, consider prompting for hint usage
        var hasUnsolved = false
        for (w in level!!.words) {
            if (!w.isSolved) {
                hasUnsolved = true
                break
            }
        }
        if (!hasUnsolved) {
            return
        }

        // The tooltip appears only to a player who has never used a hint and has not yet been
        // prompted.
        if (prefs.getHintUsedCount() == 0 && !prefs.isHintPromptShown()) {
            activity.showTooltip()
        }
    }

    /**
     * Builds the result text and opens the solved screen. Tutor levels get a text without a score.
     * Otherwise a remote flag picks between two forms: a time-and-hints text with optional reward
     * and category-progress lines, or a single text with word count, hints, score and, when
     * positive, the reward.
     */
    private fun showResult(
        level: Level,
        completedFull: Boolean,
        reward: Int,
        score: Int,
    ) {
        // The stars here come from score and word count, not from the reward passed in.
        val stars = LevelRepository.calcStars(score, level.words.size)

        val hintsUsed = level.hintUsed
        val resultText: String?
        val tutorMode = AppDatabase.isFirstEasyLevel(level) || activity.isTutorMode()
        if (tutorMode) {
            resultText = activity.getString(
                R.string.labelCongratulationsWithoutScore, formatTime(level),
                level.words.size
            )
        } else {
            if (remoteConfigManager.isShowProgressCategory) {
                val textBuilder = StringBuilder()
                textBuilder.append(
                    String.format(
                        activity.getString(R.string.labelLevelResultMsg),
                        formatTime(level), hintsUsed
                    )
                )
                if (reward > 0) {
                    textBuilder.append(
                        String.format(
                            activity.getString(R.string.labelLevelResultRewardMsg),
                            reward
                        )
                    )
                }
                val category = CategoryUtils.findCategoryById(
                    categoryId
                )
                // Requires levelData, so onLevelLoaded must have run first.
                val solvedLevels = levelData!!.solvedLevels

                // The solved-of-total progress line is left out for the "online" and "oneword"
                // categories and for categories not found.
                if (category != null && !"online".equals(
                        categoryId,
                        true
                    ) && !"oneword".equals(categoryId, true)
                ) {
                    val totalLevelsInCategory = category.savedLevelsCount
                    textBuilder.append(
                        String.format(
                            activity.getString(R.string.labelLevelResultTotalMsg),
                            solvedLevels,
                            totalLevelsInCategory
                        )
                    )
                }
                resultText = textBuilder.toString()
            } else {
                val wordsCount = level.words.size
                if (reward > 0) {
                    resultText = String.format(
                        activity.getString(R.string.label_level_result_msg_with_score),
                        formatTime(level),
                        wordsCount, hintsUsed, reward, score
                    )
                } else {
                    resultText = String.format(
                        activity.getString(R.string.label_level_result_msg_without_reward),
                        formatTime(level),
                        wordsCount, hintsUsed, score
                    )
                }
            }
        }


        val nextName = level.nextLevel?.file

        activity.showSolvedFragment(
            resultText, completedFull, reward, stars,
            nextName,
            level.fullName
        )
    }

    /**
     * Shows the answer and clue of the selected word in a dialog, first dismissing any dialog
     * under the same tag so only one is open. Any exception while creating or showing the dialog
     * is ignored, and then no dialog appears.
     */
    private fun showWordInfo() {
        val cell = game?.selected
        val word: Word? = cell?.word
        if (word == null) {
            return
        }
        val manager = activity.getSupportFragmentManager()
        val oldDialog = manager.findFragmentByTag("WordInfoFragment") as PreferenceFragment?
        if (oldDialog != null) {
            oldDialog.dismiss()
        }
        try {
            val dialog: PreferenceFragment =
                PreferenceFragment.newInstance(word.answer, word.getClue(language), generatorMode)

            dialog.show(manager, "WordInfoFragment")
        } catch (e: Exception) {
        }
    }

    /**
     * Hiding the keyboard also hides the tutorial highlight that sits over it; showing the
     * keyboard does not bring the highlight back.
     */
    private fun setKeyboardVisible(show: Boolean) {
        if (show) {
            keyboardView.setVisibility(View.VISIBLE)
        } else {
            keyboardView.setVisibility(View.GONE)
            if (highlightView != null) {
                highlightView!!.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Moves the game's tutor cell one step on once the correct letter is in the last unlocked cell
     * of the training word and that cell is selected. It uses the same guards as
     * updateHintHighlight, plus a visible keyboard.
     */
    private fun advanceTutorial() {
        if (refreshPending || (prefs.isFirstPlay() && !activity.isTutorMode()) || prefs.getSolvedCount() > 0 || level == null
            || keyboardView.getVisibility() != View.VISIBLE
        ) {
            return
        }
        val word: Word = game?.selected?.word ?: return
        val selected = game?.selected ?: return
        if (!isTrainingWord(word.answer, level!!)) {
            return
        }
        // Last cell of the word that is not locked yet
        var lastOpen: Cell? = null
        val cells = word.cells
        // Scans from the end so lastOpen is the last unlocked cell. When every cell is locked it
        // stays null and nothing happens.
        for (i in cells.indices.reversed()) {
            if (!cells[i].locked) {
                lastOpen = cells[i]
                break
            }
        }
        if (lastOpen === selected) {
            val letter = selected.letter
            if (letter != null && letter == selected.answer) {
                game!!.moveCurrentTutorCellForward()
                gridView.invalidate()
            }
        }
    }

    /**
     * Generator levels with difficulty 0 to 2 get 1. Otherwise a positive remote reward is scaled
     * by the category multiplier, rounded up, and then adjusted by the remote strategy according
     * to hints used. A reward of zero or less is returned unchanged.
     */
    private fun calculateReward(level: Level): Int {
        var baseReward = remoteConfigManager.levelReward

        if (!generatorMode || level.difficulty >= 3 || level.difficulty < 0) {
            if (baseReward > 0) {
                val category = CategoryUtils.findCategoryById(level.category)
                if (category != null) {
                    // For example, a base of 5 with multiplier 1.5 gives ceil(7.5) = 8.
                    baseReward = ceil(baseReward * category.rewardMultiplier).toInt()
                }
                val strategy = remoteConfigManager.levelCompleteRewardStrategy
                val hints = level.hintUsed
                // Strategy 1 replaces the reward with half the hints once hints reach three times
                // the reward: a base of 2 with 6 hints gives 3.
                if (strategy == 1L) {
                    if (hints >= baseReward * 3) {
                        baseReward = hints / 2
                    }
                } else if (strategy == 2L) {
                    // Strategy 2 adds a random 0 to hints/2 − 1 when hints exceed twice the
                    // reward. Because the base is positive here, hints is at least 3, so the bound
                    // passed to nextInt is at least 1.
                    if (hints > baseReward * 2) {
                        baseReward += random.nextInt(hints / 2)
                    }
                }

            }
        } else {
            baseReward = 1
        }

        return baseReward
    }

    /**
     * Starts from 100 points per word, subtracts one per second and 100 per hint, and never goes
     * below 10 per word. With 10 words, 300 s and 2 hints: 1000 − 300 − 200 = 500. After 1800 s
     * the score bottoms out at 100.
     */
    private fun calculateScore(level: Level): Int {
        val wordCount = level.wordsCross.size + level.wordsDown.size
        val score = max(wordCount * 10, min(wordCount * 100, wordCount * 100 - level.seconds - level.hintUsed * 100))
        Timber.i("score: %s, file %s", score, level.file)

        return score
    }

    /**
     * Guard for the level dialog. It returns false with no level or a solved level, and false with
     * a warning toast when the selected word is missing or solved. It needs game to be set.
     */
    private fun hasSelectableWord(): Boolean {
        val currentLevel = this.level

        if (currentLevel == null || currentLevel.isSolved) {
            return false
        }

        val word = game!!.selected?.word
        if (word == null || word.isSolved) {
            App.showToast(activity, activity.getString(R.string.not_selected_word_warning))
            return false
        }

        return true
    }

    private fun unlockHintAchievement() {
        // The completion-hint achievement unlocks once 100 or more hints have been used in total.
        if (prefs.getHintUsedCount() >= 100) {
            gamesHelper.unlockCompletionHintAchievement(activity)
        }
    }

    /**
     * Hidden so callers can subscribe but cannot push values; new subscribers get the latest value
     * first.
     */
    val keyboardVisibilityStream: Observable<Boolean>
        get() = keyboardVisibleSubject.hide()

    /**
     * Repeated equal values are dropped, so subscribers see only changes between filled and not
     * filled.
     */
    fun getFilledState(): Observable<Boolean> = filledSubject.distinctUntilChanged()

    private fun updateFilledState() {
        // True only when every cell of every word is non-empty; false while no level is loaded.
        filledSubject.onNext(level?.words?.all { word -> word.cells.all { !it.isEmpty } } ?: false)
    }

    override fun onLettersChanged() {
        updateFilledState()
    }

    /**
     * Hint that plays the selected word's audio. The first play for an unsolved word is charged
     * only if the player has enough hints and the track actually plays. That sets word.sound, so
     * later plays are free, as are plays for solved words. A selected cell is required.
     */
    fun applyWordHint() {
        val hints = remoteConfigManager.hintPriceWord
        val cell = game!!.selected
        val word: Word? = cell!!.word
        if (word != null) {
            if (!word.sound && !word.isSolved()) {
                if (prefs.getHintsCount() >= hints) {
                    if (playSelectedWordSound()) {
                        prefs.addHints(-hints)
                        prefs.incrementHintsUsed()
                        if (level != null) {
                            level!!.onHint(hints)
                        }
                        word.sound = true

                        analyticsWrapper.onHintUsed(hints, word, level)
                        if (prefs.getHintsCount() == 0) {
                            analyticsWrapper.onNoHintsLeft(level)
                        }
                        // A paid sound hint pushes true to the keyboard visibility stream.
                        keyboardVisibleSubject.onNext(true)
                    }
                } else {
                    Toast.makeText(activity, R.string.not_enough_hints, Toast.LENGTH_SHORT).show()
                }
            } else {
                playSelectedWordSound()
            }
        }
    }

    /**
     * Copies the level's across and down words and puts a header word with the list label at index
     * 0 of each list. Adapter positions are therefore one past a word's index in the level lists.
     * The two headers differ only in their third argument and label.
     */
    open fun populateWordLists(level: Level) {
        val acrossWords: MutableList<Word> = ArrayList(level.wordsCross)
        val downWords: MutableList<Word> = ArrayList(level.wordsDown)
        acrossWords.add(
            0, Word(
                0,
                0,
                0,
                null,
                activity.getString(R.string.label_field_across)
            )
        )
        acrossAdapter = WordListAdapter(activity, acrossWords, language)
        setupRecycler(acrossList, acrossAdapter!!)

        downWords.add(
            0, Word(
                0,
                0,
                1,
                null,
                activity.getString(R.string.label_field_down)
            )
        )
        downAdapter = WordListAdapter(activity, downWords, language)
        setupRecycler(downList, downAdapter!!)
    }

    /**
     * Stores the category and file of an unsolved level as the last one played. This base version
     * always returns false.
     */
    open fun saveLevelProgress(): Boolean {
        if (level != null) {
            if (!level!!.isSolved) {
                prefs.setLastLevel(level!!.category, level!!.file)
            }
        }
        return false
    }

    /**
     * Opens the level dialog only when an unsolved word is selected; the tooltip is dismissed
     * either way.
     */
    fun showLevelDialog() {
        if (hasSelectableWord()) {
            val tutorMode = AppDatabase.isFirstEasyLevel(level) || activity.isTutorMode()
            val dialogFragment =
                LevelDialogFragment.newInstance(
                    false,
                    activity.getLevelColor(),
                    tutorMode
                )

            val manager = activity.getSupportFragmentManager()
            manager.beginTransaction().add(dialogFragment, null).commit()
        }
        activity.dismissTooltip()
    }

    /**
     * Order matters here: levelData and level are set before showResult reads them, and the
     * keyboard is chosen before the new Game is created and bound. A solved level shows its result
     * at once, with its old score and no reward. For an unsolved level, the custom keyboard is
     * used when the preference, the level keyboard or the first word's keys call for it; otherwise
     * the system keyboard opens on the grid.
     */
    open fun onLevelLoaded(data: LoadLevelResult) {
        levelData = data
        level = data.level
        progressBar.setVisibility(View.GONE)

        if (data.level.isSolved) {
            showResult(level!!, false, 0, level!!.oldScore)

            if (prefs.isCustomKeyboard()) {
                keyboardView.setupMenu(data.level.nextLevel != null)
            } else {
                setKeyboardVisible(false)
            }
        } else {
            useCustomKeyboard =
                (prefs.isCustomKeyboard() || AppUtils.isNotEmpty(level!!.keyboard)
                        || AppUtils.isNotEmpty(level!!.words[0].keys))


            if (useCustomKeyboard) {
                setKeyboardVisible(true)
                // With the easy keyboard and per-word keys on the first word, the layout is left
                // to wordSelected. Otherwise the level keyboard is set up here, and a
                // level-specific keyboard gets a smaller height ratio.
                if (!remoteConfigManager.isEasyKeyboard
                    || AppUtils.isNullOrEmpty(level!!.words[0].keys)
                ) {
                    keyboardView.initKeyboard(level!!.keyboard)
                    if (AppUtils.isNotEmpty(level!!.keyboard)) {
                        resizeKeyboard(4.4, 4.0)
                    }
                }
            } else {
                setKeyboardVisible(false)

                //открываем стандартную
                gridView.setFocusableInTouchMode(true)
                gridView.setFocusable(true)
                AppUtils.showKeyboard(gridView)
            }
        }

        val newGame = Game(data.level, prefs, this, soundPlayer)
        game = newGame
        gridView.bindLevel(level, newGame)

        // Only an unsolved level starts its timer.
        if (!data.level.isSolved) {
            game!!.startTime()
        }
        // Keeps the tutorial highlight and tutorial step off for the first second after loading.
        scheduleDelayedRefresh(1000)


        populateWordLists(level!!)
        updateFilledState()
    }

    fun selectNextCell() {
        game?.selectNext()
        gridView.invalidate()
    }

    fun selectPrev() {
        game?.selectPrev()
        gridView.invalidate()
    }

    fun refreshBoard() {
        gridView.resumeGame()
        game?.refreshGrid()
        keyboardView.updateTextSizes()
    }

    /**
     * Reveals the whole selected word and charges the cost only when Game.hint reports success. On
     * success the answer is added to the level's word-hint list. The prompt is marked shown even
     * when nothing is revealed, and with no selected word the method returns before the
     * achievement check.
     */
    fun revealHintWord(cost: Int) {
        if (game == null) return

        prefs.markHintPromptShown()
        val cell = game!!.selected
        val word: Word? = if (cell != null) cell.word else null
        if (word == null) return

        if (game!!.hint(false, cost)) {
            prefs.addHints(-cost)
            prefs.incrementHintsUsed()
            if (level != null) {
                val hints = level!!.hintWord
                if (hints != null) hints.add(word.answer)
            }
            // Word-hint analytics are sent only in generator mode.
            if (generatorMode) {
                analyticsWrapper.onHintUsed(cost, word, level)
            }
            if (prefs.getHintsCount() == 0) {
                analyticsWrapper.onNoHintsLeft(level)
            }
            gridView.invalidate()
            updateFilledState()
        }
        unlockHintAchievement()
    }

    /**
     * Reveals one letter of the selected word, with the same charging rule as revealHintWord. The
     * word is read from the selection before the hint runs; a missing word only skips the record
     * and the analytics.
     */
    fun revealHintLetter(cost: Int) {
        if (game == null) return

        prefs.markHintPromptShown()
        val cell = game!!.selected
        val word: Word? = if (cell != null) cell.word else null
        if (game!!.hint(true, cost)) {
            prefs.addHints(-cost)
            prefs.incrementHintsUsed()

            if (word != null && level != null) {
                val hints = level!!.hintLetter
                if (hints != null) hints.add(word.answer)
            }
            if (generatorMode && word != null) {
                analyticsWrapper.onHintUsed(cost, word, level)
            }
            if (prefs.getHintsCount() == 0) {
                analyticsWrapper.onNoHintsLeft(level)
            }
            activity.refreshCluesFor(game?.selected)
            gridView.invalidate()
            updateFilledState()
        }
        // The achievement check runs even when the hint was refused.
        unlockHintAchievement()
    }

    val selectedWord: Word?
        get() {
            val current = game
            if (current != null) {
                val cell = current.selected
                if (cell != null) {
                    return cell.word
                }
            }
            return null
        }

    /**
     * Sets refreshPending and posts its reset on the grid container after the given number of
     * milliseconds. The container must exist.
     */
    fun scheduleDelayedRefresh(delay: Int) {
        if ("engWords".equals("eng", true)) {
            return
        }

        refreshPending = true
        container!!.postDelayed(Runnable { this.resetRefreshPending() }, delay.toLong())
    }

    fun stopSounds() {
        soundPlayer.release()
    }

    /**
     * Publishes cloud stats under the level's full name. A solved level then takes one off the
     * solved count, since gameOver adds one when it is solved again.
     */
    fun onLevelReset(level: Level) {
        gamesHelper.publishCloudStats(level.fullName)
        if (level.isSolved) {
            prefs.addSolved(-1)
        }
    }

    /**
     * Takes back the last letter typed on the custom keyboard: the cell gets its earlier letter
     * and the selection returns to it. Cells locked since then are skipped.
     */
    fun undo() {
        // Does nothing without a game or with an empty stack.
        val current = game ?: return
        while (undoStack.isNotEmpty()) {
            val (cell, letter) = undoStack.removeLast()
            // Entries for cells locked since they were typed are dropped, and the next older entry
            // is tried.
            if (cell.locked) {
                continue
            }
            cell.letter = letter
            // The word is switched first; then the old selected cell goes back to Highlighted and
            // the restored cell becomes Selected.
            if (current.selected?.word != cell.word) {
                current.selectWord(cell.word)
            }
            if (current.selected != cell) {
                current.selected?.state = CellState.Highlighted
                cell.state = CellState.Selected
                current.selected = cell
            }
            activity.refreshCluesFor(cell)
            gridView.invalidate()
            updateFilledState()
            return
        }
    }

    /**
     * Reveals one letter of the selected word for the price of a letter hint.
     */
    fun reveal() {
        val cost = remoteConfigManager.hintsForLetter
        if (prefs.getHintsCount() >= cost) {
            revealHintLetter(cost)
        } else {
            Toast.makeText(activity, R.string.not_enough_hints, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Clears every entered letter that differs from the answer. Checking a grid that is not yet
     * completely filled costs the price of a letter hint; a filled grid is checked for free.
     */
    fun checkAnswers() {
        val currentLevel = level ?: return
        if (game == null || currentLevel.isSolved) return
        // distinct keeps a cell listed under two words from being counted or cleared twice.
        val cells = currentLevel.words.flatMap { it.cells.asList() }.distinct()
        val filled = cells.all { it.letter != null && it.letter != ' ' }
        val cost = if (filled) 0 else remoteConfigManager.hintsForLetter
        if (prefs.getHintsCount() < cost) {
            Toast.makeText(activity, R.string.not_enough_hints, Toast.LENGTH_SHORT).show()
            return
        }
        // The fee is taken before the check, even if no wrong letter is found.
        if (cost > 0) {
            prefs.addHints(-cost)
        }
        val wrong = cells.filter {
            // Locked cells are never cleared, and letters are compared with the answer ignoring
            // case.
            !it.locked && it.letter != null && it.letter != ' ' && !it.letter!!.equals(it.answer, true)
        }
        for (cell in wrong) {
            cell.letter = ' '
        }
        if (wrong.isNotEmpty()) {
            soundPlayer.playError()
        }
        activity.refreshCluesFor(game?.selected)
        gridView.invalidate()
        updateFilledState()
    }

    /**
     * Starts the level again on this screen: entered letters, time and hints used are cleared and
     * the level is rebuilt and shown as freshly loaded.
     */
    fun resetProgress() {
        // onLevelReset runs before clearData, while isSolved still describes the finished level.
        val current = level ?: return
        game?.stopTime()
        onLevelReset(current)
        current.clearData()
        val data = current.toLevelData()
        // file and nextLevel are copied onto the rebuilt data so next-level navigation keeps
        // working.
        data.file = current.file
        data.nextLevel = current.nextLevel
        // The entries point at cells of the old level, so they are dropped before the new level is
        // applied.
        undoStack.clear()
        // The category falls back to this screen's id, and the solved count to 0 when levelData is
        // missing.
        activity.applyLevelData(
            LoadLevelResult(Level.buildLevel(data, current.category ?: categoryId), levelData?.solvedLevels ?: 0)
        )
    }

    override fun onAction() {
        activity.showLevelMenu()
    }

    fun selectWord(word: Word) {
        game?.selectWord(word)
    }

    fun onRetry() {
        activity.showTooltip()
        analyticsWrapper.onHelpButton()
    }

    /**
     * Callback on cell selection. In generator mode it stores how many cells of the word are
     * locked at this moment, replacing any earlier count, for the report in wordSolved.
     */
    override fun cellSelected(cell: Cell) {
        cell.word.answer
        // Leaving an unsolved word may clear its letters (the clear and lock settings)
        updateFilledState()

        updateHintHighlight()
        // Remember how many cells of the word are already locked
        if (generatorMode) {
            val word = cell.word

            val cells = word.cells
            val lockedCells: MutableList<Cell> = ArrayList()

            for (c in cells) {
                if (c.locked) {
                    lockedCells.add(c)
                }
            }


            lockedCounts.put(word, lockedCells.size)
        }
    }

    /**
     * Stops the timer and the tutorial, then credits the level. A reward is given only when the
     * level had no positive earlier score, the solved count goes up on every call, and score
     * achievements are updated only without a positive earlier score. The result screen follows
     * the score calculation, and the victory sound plays last.
     */
    override fun gameOver(level: Level) {
        game?.stopTime()
        activity.resetTutor()
        activity.dismissTooltip()
        activity.refreshCluesFor(game?.selected)
        val oldScore = level.oldScore
        val reward = if (oldScore <= 0 && !"eng".equals("engWords", true)) calculateReward(level) else 0
        prefs.setSolveLastTime(System.currentTimeMillis())
        prefs.addSolved(1)
        // With the custom keyboard, its keys become a menu that offers a next level only when
        // there is one.
        if (useCustomKeyboard) {
            keyboardView.setupMenu(level.nextLevel != null)
        } else {
            AppUtils.hideKeyboard(activity)
        }
        analyticsWrapper.onLevelSolved(level, categoryId, prefs.getHintsCount())
        val score = calculateScore(level)
        if (level.oldScore <= 0) {
            gamesHelper.updateScoresAndAchievements(level, score.toLong())
        }
        showResult(level, true, reward, score)
        soundPlayer.playEnd(remoteConfigManager.soundVictory)
    }

    /**
     * Shows the clue (uppercased when the option is on), loads the word's own keys on the easy
     * keyboard, scrolls whichever list holds the word and redraws both lists.
     */
    override fun wordSelected(word: Word) {
        var clue = word.getClue(language)
        if (prefs.isOptionCmrlns()) {
            clue = clue!!.uppercase(Locale.ROOT)
        }
        clueView.setText(clue)
        val keys = word.keys
        if (remoteConfigManager.isEasyKeyboard && AppUtils.isNotEmpty(keys)) {
            keyboardView.setCustomKeyboard(keys!!)
        }
        val across = acrossAdapter ?: return
        val index = across.words.indexOf(word)
        if (index != -1) {
            acrossList.scrollToPosition(index)
        } else {
            val downIndex = downAdapter!!.words.indexOf(word)
            if (downIndex != -1) {
                downList.scrollToPosition(downIndex)
            }
        }
        acrossAdapter?.notifyDataSetChanged()
        downAdapter?.notifyDataSetChanged()
        // Hint nudge for players who never used a hint. It fires when selections exceed twice the
        // number of unsolved words (with 4 unsolved, on the 9th) or when 200000 ms have passed
        // since the last solved word. Only the counter resets, so after the time limit every later
        // selection fires again until a word is solved. With no level, 10 unsolved words are
        // assumed.
        if (prefs.getHintUsedCount() < 1) {
            selectionCount += 1
            val elapsed = SystemClock.elapsedRealtime() - lastWordTime
            val unsolved = level?.words?.count { !it.isSolved } ?: 10
            if (selectionCount > unsolved * 2 || elapsed >= 200000L) {
                activity.animateHintButton()
                if (!prefs.isHintPromptShown()) {
                    activity.showTooltip()
                }
                selectionCount = 0
            }
        }
        activity.refreshWord(word)
        activity.onWordSelected(word, language)
    }

    /**
     * Marks the word in both lists, redraws the clues for the selected cell and resets the nudge
     * counters. The generator-mode report below also requires a level of positive difficulty.
     */
    override fun wordSolved(word: Word, isAuto: Boolean) {
        downAdapter!!.markSolved(word)
        acrossAdapter!!.markSolved(word)

        activity.refreshCluesFor(game?.selected)

        if (level == null || (level!!.oldScore < 0)) {
            if (!isAuto) {
                if (!generatorMode) {
                    prefs.addHints(0)
                }
            }
        }

        lastWordTime = SystemClock.elapsedRealtime()
        selectionCount = 0
        // Report words solved in generator mode that had no locked cells when selected
        val lockedForWord: Int = lockedCounts[word] ?: 99
        if (generatorMode) {
            val difficulty = level?.difficulty ?: 0

            if (difficulty > 0 || "eng".equals("rus", true)) {
                if (!isAuto) {
                    // Only words that had no locked cells when selected are reported, and only when
                    // typed, not revealed by a hint.
                    if (lockedForWord == 0) {
                        analyticsWrapper.onWordFound(word, lockedForWord)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Characters the custom keyboard turns into grid key codes; a character's index here plus
         * 101 is its code.
         */
        private const val KEYS: String = "ABCDEFGHIJKLMNOPQRSTUVWXYZ "

        /**
         * Returns the drawer controller when the layout has a drawer, and the direction-button
         * presenter otherwise.
         */
        fun create(
            activity: PlayActivity,
            gridView: GridWordView,
            categoryId: String,
        ): AbstractPlayPresenter {
            var presenter: AbstractPlayPresenter
            if (activity.findViewById<View>(R.id.drawerLayout) != null) {
                presenter = DrawerPlayController(activity, gridView, categoryId)
            } else {
                presenter = DirectionButtons(activity, gridView, categoryId)
            }
            return presenter
        }
    }
}

/*
 * Runs one crossword level on screen. onCreate reads the level file and category from the intent,
 * loads the level and its stored progress on an io thread through loadLevelWithProgress and
 * loadLevel, then applyLevelData hands the result to AbstractPlayPresenter and fills the clue
 * list. The presenter drives the grid, while this activity handles the toolbar, menu, side panels,
 * dialogs, ads, tooltips and guide tours, and routes their callbacks back to the presenter. The
 * `command` and `nextToOpen` pair decides what openNextLevel does once the solved dialog or an ad
 * closes, and it survives recreation through the saved state. Subscriptions made in onStart are
 * disposed in onStop, and the level is saved on every pause.
 */
package com.belmelor.android.crossword.play

import adapters.CluesAdapter
import app.analytics.AnalyticsHub
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue.COMPLEX_UNIT_PX
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.View.OnKeyListener
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.Transformation
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.R
import com.belmelor.android.crossword.activities.GoogleGamesAccountActivity
import com.belmelor.android.crossword.core.Cell
import com.belmelor.android.crossword.core.Level
import com.belmelor.android.crossword.core.LevelData
import com.belmelor.android.crossword.core.LevelInfo
import com.belmelor.android.crossword.core.Word
import com.belmelor.android.crossword.db.CrossDatabase
import com.belmelor.android.crossword.db.DbGenClue
import com.belmelor.android.crossword.settings.SettingsActivity
import com.belmelor.android.crossword.theme.SelectColorsActivity
import com.belmelor.android.crossword.view.NewCustomKeyboardView
import app.billing.RemoteConfigManager
import app.layout.CrosswordGameBinding
import androidx.activity.result.contract.ActivityResultContracts
import app.dialog.HostFragment
import app.dialog.LevelDialogFragment
import app.dialog.LevelHost
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener
import app.base.BaseActivity
import styles.ClueStyle
import app.tour.LevelSnapshot
import app.tour.GuideTour
import app.tour.GuideTour2
import app.zenvadex.AdsManager
import app.zenvadex.AppUtils
import app.zenvadex.CategoryUtils
import app.zenvadex.AppDatabase
import app.zenvadex.BitmapUtils
import app.zenvadex.GridColors
import app.zenvadex.ImePaddingHelper
import app.zenvadex.LevelRepository
import app.zenvadex.LevelStorage
import app.zenvadex.LoadLevelResult
import app.zenvadex.PrefsGameSettings
import app.zenvadex.Result
import app.zenvadex.RxSchedulers
import app.zenvadex.SyncPreferences
import app.zenvadex.ViewAnimations
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.io.IOException
import java.lang.reflect.Field
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.Callable
import javax.inject.Inject

/**
 * Most listener callbacks either forward to mGameController or end in openNextLevel, so they share
 * the pending-command state held below.
 */
class PlayActivity : BaseActivity(), LevelDialogFragment.HintListener, AdsManager.AdsListener, LevelHost.ActionListener, ColorPickerDialogListener,
    RewardDialog.RewardDialogListener {
    /**
     * Stays null until applyLevelData runs and is set back to null by restartLevel.
     * saveLevelAsync, the info menu and onPlayAgainRequested all check it first.
     */
    private var level: Level? = null
    private var selectedLevel: String? = null
    /**
     * Created in onCreate only when a level id is present. When the id is empty, the activity
     * finishes without creating it, so onDestroy checks isInitialized.
     */
    private lateinit var mGameController: AbstractPlayPresenter
    /**
     * 0 makes openNextLevel do nothing. setPendingLevel stores 123, which opens nextToOpen, and
     * setExitCommand stores 555, which finishes the activity.
     */
    private var command = 0
    private var nextToOpen: String? = null
    /**
     * The hints button from the layout. getAnchorView and showTooltip fall back to menuActionView
     * when the layout has no such button.
     */
    private var anchorView: View? = null
    private var checkButton: ImageButton? = null
    private var hintCountView: TextView? = null
    /**
     * The action view of the hints menu item. It is assigned in onPrepareOptionsMenu and is
     * therefore null until the menu has been prepared.
     */
    private var menuActionView: View? = null
    private var toggleItem: MenuItem? = null
    private var infoItem: MenuItem? = null
    private var cluesButton: ImageButton? = null
    private var favoriteItem: MenuItem? = null
    private lateinit var adapter: CluesAdapter
    @Inject lateinit var analyticsWrapper: AnalyticsHub
    private var infoDialog: AlertDialog? = null
    @Inject lateinit var prefs: PrefsGameSettings
    @Inject lateinit var syncPrefs: SyncPreferences
    @Inject lateinit var adHelper: AdsManager
    @Inject lateinit var colorOptions: GridColors
    @Inject lateinit var db: CrossDatabase
    @Inject lateinit var remoteConfig: RemoteConfigManager
    /**
     * The check-confirmation dialog. onPause dismisses it and clears the reference.
     */
    private var pendingDialog: AlertDialog? = null
    /**
     * Non-null from showSolvedFragment until onDialogClosed. While it is set, back presses are
     * ignored, a second solved dialog is not created, and onRewardGranted passes the reward to the
     * dialog instead of to prefs.
     */
    private var solvedDialog: RewardDialog? = null
    /**
     * Read once in setupViews. It picks between the side-by-side and the swap behaviour in
     * toggleClues.
     */
    private var isLandscape = false
    /**
     * Set from prefs in onCreate. onResume compares it, and `fullscreen`, with the current prefs
     * and recreates the activity when either differs.
     */
    private var customKeyboardEnabled = false
    private var fullscreen = false
    private var imePaddingHelper: ImePaddingHelper? = null
    /**
     * Chosen in onCreate: GuideTour2 in tutor mode or when the remote flag is set, GuideTour
     * otherwise. showDelayedTutor and onBackPressed dereference it with !!.
     */
    private var guideTour: LevelSnapshot? = null
    private var tooltip: Tooltip? = null
    private var tutorMode = false
    private lateinit var binding: CrosswordGameBinding
    private var levelCategory: String = ""
    /**
     * Each subscription field starts as an empty disposable, so dispose() can be called before any
     * real work has been assigned.
     */
    private var levelSubscription: Disposable = Disposables.empty()
    private var fileSubscription: Disposable = Disposables.empty()
    /**
     * Fragments shown from here that must not outlive a pause. onPause dismisses every entry and
     * clears the list.
     */
    private val openFragments: MutableList<DialogFragment> = ArrayList<DialogFragment>()
    private var progressSubscription: Disposable = Disposables.empty()
    private var iconSubscription: Disposable = Disposables.empty()
    /**
     * Registered as a property initializer, so the launcher exists before the activity starts, as
     * the activity result API requires.
     */
    private val photoPickerLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? -> onPhotoPicked(uri) }

    private fun dismissDialog(di: DialogInterface, i: Int) {
        di.dismiss()
    }

    /**
     * blockingFirst waits on the main thread for the first filled-state value. With an unfilled
     * grid and no opt-out stored, a confirmation is shown. With a filled grid, or once opted out,
     * the answers are checked at once.
     */
    private fun onCheckClicked() {
        val isCompleted = mGameController.getFilledState().blockingFirst()
        if (!prefs.isDialogShown()) {
            // The dialog text includes the check cost from remote config. The actual check happens
            // in onCheckConfirmed, not here, so this returns early.
            if (!isCompleted!!) {
                // The cost shown in the message comes from remote config, so it follows whatever
                // value is configured there.
                val checkCost = remoteConfig.hintsForLetter.toString()
                val contentView = layoutInflater.inflate(R.layout.exit_progress_dialog, null, false)
                val contentText = contentView.findViewById<TextView>(R.id.confirm_progress_text)
                contentText.text = getString(R.string.confirm_progress_message, checkCost)
                pendingDialog = AlertDialog.Builder(this)
                        .setView(contentView)
                        .setPositiveButton(R.string.exit_level) { di, i -> onCheckConfirmed(contentView, di, i) }
                        .setNegativeButton(R.string.cancel) { di, i -> onCancelDialog(di, i) }
                        .setCancelable(true)
                        .show()
                return
            }
        }
        mGameController.checkAnswers()
    }

    /**
     * The answers are checked whether or not the box is ticked. The box only decides whether
     * markDialogShown is stored, and once stored, onCheckClicked skips the dialog from then on.
     */
    private fun onCheckConfirmed(contentView: View, di: DialogInterface, i: Int) {
        mGameController.checkAnswers()
        val dontAskAgain = contentView.findViewById<CheckBox>(R.id.check_dont_ask_again)
        if (dontAskAgain.isChecked) {
            prefs.markDialogShown()
        }
        di.dismiss()
    }

    private fun onCancelDialog(di: DialogInterface, i: Int) {
        di.dismiss()
    }

    private fun onHintsClicked(v: View) {
        mGameController.showLevelDialog()
    }

    private fun onToggleCluesClicked(v: View) {
        toggleClues()
    }

    /**
     * Does nothing when the layout has no toolbar. Tutor mode removes both the up arrow and the
     * home button, so the tour cannot be left through them.
     */
    private fun setupToolbar() {
        val toolbar = this.findViewById<Toolbar?>(R.id.toolbar)
        if (toolbar != null) {
            this.setSupportActionBar(toolbar)
            if (tutorMode) {
                this.supportActionBar?.setDisplayHomeAsUpEnabled(false)
                this.supportActionBar?.setHomeButtonEnabled(false)
            } else {
                this.supportActionBar?.setDisplayHomeAsUpEnabled(true)
            }
            this.setTitle("")
            // The title shows in the toolbar's own title view (toolbarTitle), which the guide tour points at.
            this.supportActionBar?.setDisplayShowTitleEnabled(false)
            // On non-tablets the toolbar height drops to 75%, for example 56 px becomes 42 px. The
            // cast expects the toolbar's parent to be a LinearLayout.
            if (!getResources().getBoolean(R.bool.is_tablet)) {
                val params = toolbar.getLayoutParams() as LinearLayout.LayoutParams
                params.height = (params.height * 0.75).toInt()
                toolbar.setLayoutParams(params)
                toolbar.requestLayout()
            }
            // The toolbar takes the category colour. The status bar gets the same colour scaled by
            // 0.7 where bar colours are supported.
            val color = getCategoryColor(levelCategory)
            toolbar.setBackgroundColor(color)
            if (AppUtils.supportsBarColors()) {
                val window: Window? = window
                if (window != null) {
                    window.setStatusBarColor(AppUtils.scaleColor(color, 0.7f))
                }
            }
        }
    }

    /**
     * Builds one flat list: a title row for across clues, the across words, a title row for down
     * clues, then the down words. The title rows are Word objects built from string resources,
     * which onClueClicked filters out.
     */
    private fun populateClues(level: Level) {
        val data = ArrayList<Word>()
        data.add(Word(0, 0, 0, null, getString(R.string.cross_clues_title)))
        data.addAll(level.wordsCross)
        data.add(Word(0, 0, 1, null, getString(R.string.down_clues_title)))
        data.addAll(level.wordsDown)
        // The adapter's list is cleared and refilled in place rather than replaced, so the adapter
        // keeps the same backing list.
        adapter.items.clear()
        adapter.items.addAll(data)
        adapter.notifyDataSetChanged()
        adapter.setOnItemClickListener { view -> onClueClicked(view) }
    }

    private fun onClueClicked(view: View) {
        // getChildAdapterPosition gives -1 for a detached view. The check below rejects that value
        // and also position 0, the first title row.
        val position = binding.cluesRecyclerView.getChildAdapterPosition(view)
        if (position > 0) {
            val item = adapter.items.get(position) as Word
            // Rows with an empty answer are not selected. Selecting a word in the presenter needs
            // an explicit invalidate so the grid redraws the highlight.
            if (item.answer.length > 0) {
                mGameController.selectWord(item)
                binding.gridWordView.invalidate()
            }
        }
    }

    private fun loadPickedFile(fileUri: Uri) {
        Timber.d("fileUri %s", fileUri.toString())
        val context: Context = getApplicationContext()
        // The content query and file copy run inside a Callable on the io scheduler; the result
        // comes back on the main thread. Errors are only logged and the background stays unchanged.
        val observable = Single.fromCallable(Callable { resolveFilePath(fileUri, context) })
        fileSubscription = observable.compose(RxSchedulers.getSingleTransformer()).subscribe(
            { filePath: String -> applyQuery(filePath) },
            { e: Throwable -> Timber.e(e) })
    }

    /**
     * Runs on the io thread. It reads the "_data" column of the picked URI as a file path, applies
     * EXIF rotation, reloads the bitmap and saves it to a file, and the saved path becomes the
     * background. A null cursor makes !! throw, and loadPickedFile's error callback only logs
     * that.
     */
    private fun resolveFilePath(fileUri: Uri, context: Context): String {
        val filePaths = arrayOf("_data")
        val query = getContentResolver().query(fileUri, filePaths, null, null, null)!!
        // use closes the cursor even when reading the column throws.
        val filePath = query.use {
            query.moveToFirst()
            query.getString(query.getColumnIndex(filePaths[0]))
        }
        val file = BitmapUtils.readExifRotation(context, fileUri, filePath)
        val newFile = BitmapUtils.loadUriBitmap(context, fileUri, file)
        return BitmapUtils.saveBitmapToFile(context, newFile, file)
    }

    /**
     * Stores the new image path as the grid background, then makes the grid reread its preferences
     * and redraw.
     */
    private fun applyQuery(filePath: String) {
        colorOptions.saveBgImagePath(filePath)
        binding.gridWordView.reloadPreferences()
        binding.gridWordView.invalidate()
    }

    /**
     * In tutor mode the keyboard hides its special keys and the undo and reveal buttons are hidden
     * instead of wired. Otherwise both buttons forward to the presenter.
     */
    private fun setupViews() {
        if (tutorMode) {
            val keyboard = this.findViewById<NewCustomKeyboardView>(R.id.keyboardview)
            keyboard.enableHideSpecialKeys()
        }
        anchorView = this.findViewById<View?>(R.id.btn_hints)
        checkButton = this.findViewById<ImageButton?>(R.id.btn_check)
        // Some layouts have no check button, so its listener is attached only when it exists.
        if (checkButton != null) {
            checkButton!!.setOnClickListener { view -> onCheckButtonClicked(view) }
        }
        if (tutorMode) {
            val undoButton = this.findViewById<View>(R.id.undo_button)
            ViewAnimations.setVisible(undoButton, false)
            val revealButton = this.findViewById<View>(R.id.reveal_button)
            ViewAnimations.setVisible(revealButton, false)
        } else {
            this.findViewById<View>(R.id.undo_button).setOnClickListener { view -> onUndoClicked(view) }
            this.findViewById<View>(R.id.reveal_button).setOnClickListener { view -> onRevealClicked(view) }
        }
        binding.cluesRecyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter starts with an empty list. populateClues fills it once the background load
        // finishes.
        adapter = CluesAdapter(this, ArrayList<Word>(), getLanguage() ?: "", ClueStyle(colorOptions))
        binding.cluesRecyclerView.adapter = adapter
        // Key presses that reach the clue list are passed to the grid, so typing still enters
        // letters while the list has focus.
        binding.cluesRecyclerView.setOnKeyListener(OnKeyListener { v, keyCode, event -> onClueKey(v, keyCode, event) })
        isLandscape = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    private fun onCheckButtonClicked(view: View) {
        onCheckClicked()
    }

    private fun onUndoClicked(view: View) {
        mGameController.undo()
    }

    private fun onRevealClicked(view: View) {
        mGameController.reveal()
    }

    /**
     * Returns the grid's handled flag unchanged. The list is refreshed after every key, handled or
     * not, so edited answers show up at once.
     */
    private fun onClueKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        val result = binding.gridWordView.onKey(v, keyCode, event)
        adapter.notifyDataSetChanged()
        return result
    }

    /**
     * Hands the current level object to App.executor, so the write happens off the main thread. It
     * does nothing before the level is loaded or after restartLevel has cleared it.
     */
    fun saveLevelAsync() {
        if (level != null) {
            App.executor.execute(LevelSaveTask(level!!, levelCategory))
        }
    }

    /**
     * Deletes the stored level, finishes this screen and notifies the presenter. For categories
     * other than "online" and "generator", it starts a fresh copy of the activity with the same
     * extras minus isSolvedInCloud, so the new copy does not load as solved.
     */
    private fun restartLevel() {
        if (level == null) {
            return
        }

        LevelStorage.deleteLevel(level!!)

        finish()
        mGameController.onLevelReset(level!!)
        analyticsWrapper.onLevelDataCleared(level!!.fullName)
        val category = level!!.category
        if (category != "online" && category != "generator") {
            val intent = Intent(getApplicationContext(), PlayActivity::class.java)
            val extras = getIntent().extras
            extras?.remove("isSolvedInCloud")
            intent.putExtras(extras!!)
            startActivity(intent)
        }

        // Clearing the level means the saveLevelAsync call in the coming onPause cannot write the
        // deleted level back.
        level = null
    }

    /**
     * Scrolls only when the word lies outside the visible rows. With rows 3 to 10 visible, a word
     * at 12 scrolls and a word at 5 does not. An index of -1, meaning the word is not in the list,
     * is ignored.
     */
    private fun scrollToWord(w: Word) {
        val position = adapter.items.indexOf(w)
        if (position != -1 &&
                ((binding.cluesRecyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() > position ||
                        position > (binding.cluesRecyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition())) {
            binding.cluesRecyclerView.scrollToPosition(position)
        }
    }

    /**
     * Shows or hides both button panels. When there is no drawer, hiding also collapses list_left
     * and list_right to width 0 at once (duration 0) and deselects the panels. With a drawer,
     * hiding locks it closed and showing unlocks it.
     */
    private fun setControlsVisible(visible: Boolean) {
        val undoView: View? = this.findViewById<View?>(R.id.buttons_panel_left)
        if (undoView != null) {
            ViewAnimations.setVisible(undoView, visible)
        }

        val checkView: View? = this.findViewById<View?>(R.id.buttons_panel_right)
        if (checkView != null) {
            ViewAnimations.setVisible(checkView, visible)
        }

        val drawerLayout: DrawerLayout? = this.findViewById<DrawerLayout?>(R.id.drawerLayout)
        if (visible == false && drawerLayout == null) {
            // Without a drawer, both lists must be present in the layout, because the !! throws
            // otherwise.
            val listLeft: View = this.findViewById<View?>(R.id.list_left)!!
            animateListWidth(true, listLeft, 0)
            val listRight: View = this.findViewById<View?>(R.id.list_right)!!
            animateListWidth(true, listRight, 0)
            if (undoView != null) {
                undoView.setSelected(false)
            }
            if (checkView != null) {
                checkView.setSelected(false)
            }
        }

        if (drawerLayout != null) {
            if (visible == false) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            } else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            }
        }
    }

    /**
     * Only records the file. The level opens later, when openNextLevel runs after the solved
     * dialog or an ad.
     */
    override fun onNextLevelRequested(levelFile: String) {
        setPendingLevel(levelFile)
    }

    override fun onColorSelected(dialogId: Int, color: Int) {
        applyBackgroundColor(color)
    }

    override fun onDialogDismissed(dialogId: Int) {}

    override fun onExitWhenSolved() {
        setExitCommand()
    }

    override fun getHintsView(): View? = menuActionView

    /**
     * Asks before abandoning the level. Confirming dismisses the given fragment and resets the
     * level through restartLevel.
     */
    override fun onPlayAgainRequested(fragment: DialogFragment?) {
        if (isFinishing) {
            return
        }

        if (level == null) {
            return
        }
        // Cancel simply closes the dialog. OK goes through onDialogConfirmed, which dismisses the
        // fragment and restarts.
        val confirmDialog = AlertDialog.Builder(this)
                .setMessage(R.string.level_finished_message)
                .setTitle(R.string.level_finished_title)
                .setPositiveButton(android.R.string.ok) { dialog, which -> onDialogConfirmed(fragment, dialog, which) }
                .setNegativeButton(android.R.string.cancel, null)
                .create()
        // Any failure to show the dialog is logged and the request is dropped.
        try {
            confirmDialog.show()
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Needs a loaded level because of the !!. The fragment gets the level's full name, the
     * selected word and the language, and it is tracked so onPause dismisses it.
     */
    override fun onReportClue() {
        val levelName = getLevel()!!.getFullName(levelCategory)
        val fragment = HostFragment.newInstance(levelName, mGameController.selectedWord, getLanguage())
        fragment.show(supportFragmentManager, null)
        openFragments.add(fragment)
    }

    fun showLevelMenu() {
        if (tutorMode) {
            return
        }
        val categoryColor = getCategoryColor(levelCategory)
        val fragment = LevelHost.newInstance(categoryColor)
        // commit throws IllegalStateException once the state has been saved. The error is logged
        // and the fragment is not tracked.
        try {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.add(fragment, null)
            fragmentTransaction.commit()
            openFragments.add(fragment)
        } catch (e: IllegalStateException) {
            Timber.e(e, "IllegalStateException")
        }
    }

    private fun onPhotoPicked(uri: Uri?) {
        // The picker returns a null uri when the user backs out, and then nothing is loaded.
        Timber.d("Photo Picker URIs count %s", uri)
        if (uri != null) {
            loadPickedFile(uri)
        }
    }

    override fun onPlayAgain(dialog: LevelHost) {
        onPlayAgainRequested(dialog)
    }

    override fun onHomeRequested() {
        finish()
    }

    override fun onRevealLetters(type: Int) {
        mGameController.revealHintLetter(type)
    }

    /**
     * While a solved dialog exists and the activity is alive, the reward goes to that dialog.
     * Otherwise the hints are added to prefs directly, the counter is refreshed and a toast is
     * shown.
     */
    override fun onRewardGranted(amount: Int) {
        if (solvedDialog != null && !isFinishing) {
            solvedDialog?.onRewardGranted(amount)
        } else {
            prefs.addHints(amount)
            showHintCount(prefs.getHintsCount())
            App.showToast(this, getString(R.string.hints_added))
        }
    }

    /**
     * Both dialogs are dismissed before restartLevel, which finishes the activity.
     */
    private fun onDialogConfirmed(fragment: DialogFragment?, dialog: DialogInterface, which: Int) {
        if (fragment != null) {
            fragment.dismiss()
        }
        dialog.dismiss()
        restartLevel()
    }

    override fun onOpenSettings(dialog: LevelHost) {
        dialog.dismiss()

        startActivity(SettingsActivity.createMiniIntent(this))
    }

    override fun onOpenColorsEditor() {
        startActivity(Intent(this, SelectColorsActivity::class.java))
    }

    /**
     * Does nothing when no word is selected. The shared text holds the clue and the entered
     * letters with each space turned into '*', for example "C T" becomes "C*T". The chooser opens
     * only if some app can handle the intent, but the analytics event is logged either way.
     */
    override fun onAskFriend(hintsFragment: LevelDialogFragment?) {
        val word = mGameController.selectedWord
        if (word == null) {
            return
        }
        hintsFragment?.dismiss()

        val subject: String = getString(R.string.share_text_header)
        val answer = word.enteredValue
        val text = getString(R.string.share_with_clue, word.getClue(getLanguage()), answer.replace(' ', '*'))
        val intent = ShareCompat.IntentBuilder
            .from(this)
            .setSubject(subject)
            .setType("text/plain")
            .setText(text)
            .intent
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(intent, subject))
        }
        analyticsWrapper.onAskFriend()
    }

    /**
     * The reward arrives later through onRewardGranted.
     */
    override fun onWatchVideo(dialog: LevelDialogFragment?) {
        adHelper.showRewarded(this)
        analyticsWrapper.onTryGetHint()
    }

    /**
     * Clearing solvedDialog first re-enables back presses and direct hint rewards. With a fresh
     * reward, the interstitial path runs, and that path also ends in openNextLevel.
     */
    override fun onDialogClosed(justEarned: Boolean) {
        solvedDialog = null
        if (justEarned) {
            maybeShowInterstitial()
        } else {
            openNextLevel()
        }
    }

    override fun onPickBackgroundPhoto() {
        analyticsWrapper.onBackgroundChanged(false)
        photoPickerLauncher.launch("image/*")
    }

    override fun onClearLevel(dialog: LevelHost) {
        dialog.dismiss()
        mGameController.resetProgress()
    }

    /**
     * Does nothing while the clue list is hidden. Otherwise it refreshes every row and scrolls to
     * the word if one is given.
     */
    fun refreshWord(word: Word?) {
        if (binding.cluesRecyclerView.visibility == View.VISIBLE) {
            adapter.notifyDataSetChanged()
            if (word != null) {
                scrollToWord(word)
            }
        }
    }

    /**
     * A cell can belong to an across and a down word, so both rows are refreshed. An index of -1
     * means the word is not in the list and is skipped.
     */
    fun refreshCell(cell: Cell?) {
        if (binding.cluesRecyclerView.visibility == View.VISIBLE && cell != null) {
            val firstIndex = adapter.items.indexOf(cell.word)
            val secondIndex = adapter.items.indexOf(cell.secondWord)
            if (firstIndex != -1) {
                adapter.notifyItemChanged(firstIndex)
            }
            if (secondIndex != -1) {
                adapter.notifyItemChanged(secondIndex)
            }
        }
    }

    /**
     * Runs on the io thread. After loadLevel it overlays clues the user edited, matched by answer
     * text, restores hints and time when the level is opened as solved, and picks the previous
     * score from the database record.
     */
    private fun loadLevelWithProgress(suffix: String, isSolved: Boolean): Result {
        val result = loadLevel(levelCategory, selectedLevel, suffix)
        val data = result.value as LoadLevelResult?
        if (data != null) {
            val level = data.level
            val info = db.getLevelInfo(level.getFullName(levelCategory))
            val words = db.getEditedCluesByLevel(levelCategory, selectedLevel)
            if (AppUtils.isNotEmptyCollection(words)) {
                // Keyed by answer, so a later edit for the same answer replaces an earlier one.
                // Every word in the level with that answer gets the edited clue.
                val updatedClues = HashMap<String, String>()
                for (word in words) {
                    updatedClues[word!!.word] = word.clue
                }
                for (word in level.words) {
                    val updatedClue = updatedClues[word.answer]
                    if (updatedClue != null) {
                        word.setUserClue(updatedClue)
                    }
                }
            }
            // makeSolved is called even without a database record. Hints and seconds are copied
            // only when a record exists.
            if (isSolved) {
                level.makeSolved()

                if (info != null) {
                    level.hintUsed = info.hints
                    level.seconds = info.time.toInt()
                }
            }

            if (info != null) {
                val realScore = info.realScore
                // A positive realScore wins, otherwise oldScore is used. For example, realScore 0
                // with oldScore 40 gives 40, and realScore 55 gives 55.
                if (realScore != null && realScore > 0) {
                    level.oldScore = realScore
                } else if (info.oldScore != null) {
                    level.oldScore = info.oldScore!!.toInt()
                }
            }
        }

        return result
    }

    /**
     * In landscape the list is shown or hidden beside the grid. In portrait the grid and the list
     * swap places. Opening scrolls to the selected word, sets the gamepad icon and hides the side
     * controls. Closing restores the grid icon and the controls according to the side-panel
     * preference.
     */
    private fun toggleClues() {
        if (binding.cluesRecyclerView.visibility != View.VISIBLE) {
            if (isLandscape) {
                ViewAnimations.setVisible(binding.cluesRecyclerView, true)
            } else {
                ViewAnimations.hide(binding.gridWordView)
                ViewAnimations.show(binding.cluesRecyclerView)
            }

            adapter.notifyDataSetChanged()
            var selectedWord: Word? = null
            // Stops at the first selected item. Every adapter item is cast to Word, title rows
            // included.
            for (word in adapter.items) {
                if ((word as Word).isSelected) {
                    selectedWord = word

                    break
                }
            }
            if (selectedWord != null) {
                scrollToWord(selectedWord)
            }
            if (cluesButton != null) {
                cluesButton!!.setImageResource(R.drawable.ic_gamepad_white_48dp)
            }
            setControlsVisible(false)
        } else {
            if (isLandscape) {
                ViewAnimations.setVisible(binding.cluesRecyclerView, false)
            } else {
                ViewAnimations.show(binding.gridWordView)
                ViewAnimations.hide(binding.cluesRecyclerView)
            }
            if (cluesButton != null) {
                cluesButton!!.setImageResource(R.drawable.ic_grid_white_48dp)
            }
            setControlsVisible(prefs.isSidePanels())
        }
    }

    /**
     * Database work runs inside the callable. An existing clue flips its favourite flag through
     * meta 0 or 1, and a missing clue is created with the current category and meta 1. The menu
     * icon then follows the returned clue.
     */
    private fun toggleFavoriteClue() {
        val word = mGameController.selectedWord ?: return
        val favoriteSingle = Single.fromCallable(Callable {
            var clue = db.getGeneratorClue(word.answer, word.getClue(getLanguage()), getLanguage())
            if (clue != null) {
                clue.meta = if (clue.isFavorite) 0L else 1L
                db.updateGenClue(clue)
            } else {
                clue = DbGenClue(word.answer, word.getClue(getLanguage()), getLanguage())
                clue.category = levelCategory
                clue.meta = 1L
                db.updateGenClue(clue)
            }

            clue
        })

        // Reuses levelSubscription, so whatever it held before, including the initial level load,
        // is disposed first.
        levelSubscription.dispose()
        levelSubscription = favoriteSingle
            .compose(RxSchedulers.getSingleTransformer())
            .subscribe { favoriteClue: DbGenClue ->
                if (favoriteItem != null) {
                    favoriteItem!!.setIcon(if (favoriteClue.isFavorite) R.drawable.ic_favorite_24dp else R.drawable.ic_favorite_border_24dp)
                }
            }
    }

    /**
     * Shows an interstitial only for non-buyers, when the configured interval is positive and has
     * elapsed since the last ad, and when the solved count is above 10 and even. For example, 12
     * solved with interval 60 and the last ad 90 s ago shows one, while 11 solved does not. If no
     * ad is shown, the next level opens at once.
     */
    fun maybeShowInterstitial() {
        val counter = prefs.getSolvedCount()
        val secondAgo = (System.currentTimeMillis() - adHelper.lastAdShownTime) / 1000
        val interval = remoteConfig.interstitialDelay
        Timber.d("secondAgo %s", secondAgo)
        val delayPassed = interval > 0 && secondAgo > interval
        if (!prefs.isBuyer() && delayPassed && counter > 10 && counter % 2 == 0) {
            if (!adHelper.showInterstitial(this)) {
                openNextLevel()
            }
        } else {
            openNextLevel()
        }
    }

    /**
     * Acts on the pending command. For 123 with a non-empty nextToOpen it opens that file in the
     * same category, not marked as solved in the cloud, and finishes. For 555 it only finishes.
     * Any other value leaves the screen as it is.
     */
    fun openNextLevel() {
        when (command) {
            123 -> if (AppUtils.isNotEmpty(nextToOpen)) {
                createIntent(
                    this@PlayActivity,
                    levelCategory,
                    nextToOpen!!,
                    false
                ).apply { this@PlayActivity.startActivity(this) }
                finish()
            }
            555 -> finish()
        }
    }

    fun setExitCommand() {
        command = 555
    }

    /**
     * Any running animation on the anchor is cleared first, so repeated calls restart the pulse
     * instead of stacking.
     */
    fun animateHintButton() {
        val anchor = getAnchorView()
        anchor?.clearAnimation()

        val anim: Animation = AlphaAnimation(1f, 0.5f)

        anim.duration = 900

        anim.interpolator = LinearInterpolator() // do not alter animation rate

        anim.repeatMode = Animation.REVERSE // Reverse animation at the end so the button will fade back in
        // Ten repeats give eleven 900 ms passes, about 9.9 seconds of pulsing.
        anim.repeatCount = 10

        anchor?.startAnimation(anim)
    }

    fun setPendingLevel(levelInfo: String) {
        command = 123
        nextToOpen = levelInfo
    }

    /**
     * Opens the hint dialog and records that the hint prompt has been shown.
     */
    private fun openHintDialog() {
        mGameController.showLevelDialog()
        prefs.markHintPromptShown()
    }

    /**
     * Animates toward 0 when collapsing, or toward the configured column width when expanding.
     * Passing duration 0 applies the change at once.
     */
    fun animateListWidth(collapse: Boolean, list: View, duration: Long = 300L) {
        val targetWidth = if (collapse) 0 else getResources().getDimensionPixelSize(R.dimen.growable_list_column_width)
        val animation: Animation = WidthAnimation(list, targetWidth)
        animation.setDuration(duration)
        list.startAnimation(animation)
    }

    /**
     * Ignores its argument and always clears the stored tooltip, so showTooltip can create a new
     * one.
     */
    private fun clearTooltip(v: Tooltip) {
        if (tooltip != null) {
            tooltip?.dismiss()
            tooltip = null
        }
    }

    private fun startCountdown() {
        mGameController.scheduleDelayedRefresh(1000)
    }

    /**
     * In tutor mode the guide tour points at the anchor and then opens the hint dialog. Otherwise
     * only one tooltip exists at a time, anchored to the hints button or the menu action view, and
     * nothing is shown if neither exists.
     */
    fun showTooltip() {
        if (tutorMode) {
            guideTour?.showAnchorTour(this)
            guideTour!!.setCallback { openHintDialog() }
            return
        }
        if (tooltip != null) {
            return
        }
        val anchor = (if (anchorView != null) anchorView else menuActionView) ?: return

        tooltip = Tooltip.Builder(anchor)
                .setText(R.string.tutor_tooltip)
                .setBackgroundColor(ContextCompat.getColor(this, R.color.black_transparent_86))
                .setTextColor(Color.WHITE)
                .setTextSize(R.dimen.tooltip_text_size)
                .setOnDismissListener({ v: Tooltip -> clearTooltip(v) })
                .show()

        // Reads Tooltip's private mPopupWindow field through reflection to centre each TextView in
        // the popup. If the field is missing or inaccessible, the stack trace is printed and the
        // tooltip keeps its default alignment.
        try {
            val mPopupWindow: Field = tooltip!!.javaClass.getDeclaredField("mPopupWindow")
            mPopupWindow.setAccessible(true)
            val popupWindow = mPopupWindow.get(tooltip) as PopupWindow
            val container = popupWindow.contentView
            if (container is ViewGroup) {
                for (i in 0..<container.childCount) {
                    val child = container.getChildAt(i)
                    if (child is TextView) {
                        child.gravity = Gravity.CENTER_HORIZONTAL
                    }
                }
            }
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

    /**
     * Leaving tutor mode replaces the blank counter with the real hint count.
     */
    fun resetTutor() {
        tutorMode = false
        dismissTooltip()

        showHintCount(prefs.getHintsCount())
    }

    fun dismissTooltip() {
        if (tooltip != null) {
            if (tooltip!!.isShowing()) {
                tooltip!!.dismiss()
            }
            tooltip = null
        }
    }

    fun getAnchorView(): View? = if (anchorView != null) anchorView else menuActionView

    /**
     * guideTour must already be set by onCreate. When the main tour ends, the presenter's delayed
     * refresh starts.
     */
    fun showDelayedTutor() {
        guideTour!!.showMainTour(this)
        guideTour!!.setCallback { startCountdown() }
    }

    fun getCluesButton(): View? = cluesButton

    /**
     * Returns null when the intent carried no category.
     */
    fun getLevelColor(): Int? = if (levelCategory.length > 0) getCategoryColor(levelCategory) else null

    fun isTutorMode(): Boolean = tutorMode

    fun onWordSelected(next: Word, clue: String?) {}

    fun refreshCluesFor(cell: Cell?) {
        if (binding.cluesRecyclerView.visibility == View.VISIBLE) {
            adapter.notifyDataSetChanged()
            if (cell != null) {
                scrollToWord(cell.word)
            }
        }
    }

    /**
     * Only the first call while a dialog is pending creates one. It is shown 500 ms later through
     * a post on the grid view.
     */
    fun showSolvedFragment(msg: String, justEarned: Boolean, reward: Int, stars: Int, nextLevel: String?, levelName: String) {
        if (solvedDialog == null) {
            solvedDialog = RewardDialog.newInstance(justEarned, msg, reward, stars, nextLevel, levelName)
            binding.gridWordView.postDelayed(Runnable { showSolvedDialog() }, 500)
        }
    }

    /**
     * Skipped once finishing. The "solvedDialog" tag lets onCreate find the fragment again after
     * recreation, and a commit after the state is saved is logged instead of thrown.
     */
    private fun showSolvedDialog() {
        if (!isFinishing) {
            try {
                val manager = supportFragmentManager
                val transaction = manager?.beginTransaction()
                transaction?.add(solvedDialog!!, "solvedDialog")
                transaction?.commit()
            } catch (e: IllegalStateException) {
                Timber.e(e, "error on showForcedRewardSolvedDialog")
            }
        }
    }

    /**
     * Tutor mode shows three spaces instead of the count.
     */
    private fun showHintCount(hintCount: Int) {
        if (hintCountView != null) {
            hintCountView!!.setText(if (!tutorMode) hintCount.toString() else "   ")
        }
    }

    /**
     * Back is ignored in tutor mode or while a solved dialog is pending. Otherwise
     * saveLevelProgress and then the guide tour can each consume it, and only if neither does is
     * the default back handling run.
     */
    override fun onBackPressed() {
        Timber.d("onBackPressed")
        if (!tutorMode && solvedDialog == null && !mGameController.saveLevelProgress()) {
            if (!guideTour!!.dismiss()) {
                super.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Reading decorView makes the window build its decor view before the full-screen flags and
        // the content view are applied.
        window.decorView
        (applicationContext as App).appComponent.inject(this)
        // Injection runs before super.onCreate, so injected fields are already set when restored
        // fragments attach.
        super.onCreate(savedInstanceState)

        fullscreen = prefs.isFullscreen()
        AppUtils.setFullScreenFlag(fullscreen, window)

        binding = CrosswordGameBinding.inflate(layoutInflater)
        setContentView(binding.root)

        adHelper.init(this)

        val intent = getIntent()
        selectedLevel = intent.getStringExtra("extras_selected_level")
        levelCategory = intent.getStringExtra("extras_level_type") ?: ""
        val isSolvedInCloud = intent.getBooleanExtra("isSolvedInCloud", false)

        prefs.setLastLevel(null, null)
        tutorMode = intent.getBooleanExtra("tutor", false)
        setupToolbar()
        setupViews()

        if (AppUtils.supportsBarColors() && prefs.isCustomKeyboard()) {
            val keyboardColor = AppUtils.resolveThemeAttrData(this, R.attr.keyboardPaddingBottom)
            window.navigationBarColor = keyboardColor
        }

        val layoutRoot = findViewById<View>(R.id.main_content)
        imePaddingHelper = ImePaddingHelper(this, layoutRoot)

        // With no level id the activity finishes, and none of the setup below runs,
        // mGameController included.
        if (TextUtils.isEmpty(selectedLevel)) {
            finish()
        } else {
            val suffix = remoteConfig.levelSuffix
            // The load runs on the io thread and is delivered on the main thread. onSuccess drops
            // the result if the activity is finishing, and a null result or an error finishes the
            // activity.
            levelSubscription = Single.fromCallable(Callable {
                loadLevelWithProgress(suffix, isSolvedInCloud)
            })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<Result>() {
                    override fun onSuccess(result: Result) {
                        if (isFinishing) {
                            return
                        }

                        val data = result.value as LoadLevelResult?
                        if (data != null) {
                            applyLevelData(data)
                        } else {
                            finish()
                        }
                    }

                    override fun onError(e: Throwable) {
                        Timber.e(e)
                        finish()
                    }
                })

            // Created right after subscribing. The main-thread delivery cannot happen before this
            // onCreate call returns, so the presenter exists when applyLevelData runs.
            mGameController = AbstractPlayPresenter.create(this, binding.gridWordView, levelCategory)

            // Analytics fire only on a fresh start. A stored level-forward pair is reported as an
            // uncollected reward.
            if (savedInstanceState == null) {
                Timber.i("$levelCategory : $selectedLevel")
                analyticsWrapper.onContentSelected(this.getApplicationContext(), levelCategory, selectedLevel)
                val forward = prefs.getLevelForward()
                if (forward != null) {
                    analyticsWrapper.onCustomEvent(
                        "not_collected_reward",
                        forward.first, forward.second.toString()
                    )
                }
            }

            adHelper.addListener(this)
            // After recreation the pending command and target are restored and the solved dialog
            // is picked up by its tag. openNextLevel then runs at once, so a command set before
            // recreation still takes effect.
            if (savedInstanceState != null) {
                command = savedInstanceState.getInt("command", 0)
                nextToOpen = savedInstanceState.getString("nextToOpen")

                val solvedFragment = supportFragmentManager.findFragmentByTag(
                    "solvedDialog"
                )
                if (solvedFragment != null) {
                    solvedDialog = solvedFragment as RewardDialog
                }
                openNextLevel()
            }

            customKeyboardEnabled = prefs.isCustomKeyboard()
            // With the in-app keyboard the system soft keyboard is kept hidden.
            if (customKeyboardEnabled) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
            }

            when {
                tutorMode -> guideTour = GuideTour2(this,
                        prefs,
                        analyticsWrapper
                    )

                remoteConfig.isNewTutor -> guideTour = GuideTour2(this,
                        prefs,
                        analyticsWrapper
                    )

                else -> guideTour = GuideTour(this,
                    prefs,
                    analyticsWrapper
                )
            }

            if (prefs.isFirstPlay() && tutorMode) {
                analyticsWrapper.onEventWithValue("tutor_start", remoteConfig.tutorCategory)
            }
        }
    }

    /**
     * The info item becomes visible only when a loaded level has info text. applyLevelData
     * invalidates the menu, so this runs again after the load.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        getMenuInflater().inflate(R.menu.menu_play, menu)

        val infoItem = menu.findItem(R.id.action_level_info)
        if (infoItem != null && level != null && !TextUtils.isEmpty(level!!.info)) {
            infoItem.setVisible(true)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun getLevel(): Level? = level

    /**
     * Subscriptions are disposed before super.onDestroy. The presenter may not exist when the
     * level id was empty, so it is checked with isInitialized.
     */
    override fun onDestroy() {
        levelSubscription.dispose()
        fileSubscription.dispose()
        super.onDestroy()

        adHelper.removeListener(this)
        binding.gridWordView.cancelBackgroundLoad()
        if (::mGameController.isInitialized) {
            mGameController.stopSounds()
        }
    }

    /**
     * Each id is tested on its own. action_show_keyboard runs the check flow, including its
     * confirmation dialog.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        if (itemId == R.id.action_show_keyboard) {
            onCheckClicked()
        }
        if (itemId == R.id.action_show_clues) {
            toggleClues()
        }
        if (itemId == R.id.action_toggle_favorite) {
            toggleFavoriteClue()
        }
        if (itemId == R.id.action_level_info) {
            if (level != null && !TextUtils.isEmpty(level!!.info) && !isFinishing) {
                infoDialog = AlertDialog.Builder(this)
                        .setMessage(level!!.info)
                        .setPositiveButton(
                            android.R.string.ok
                        ) { dialog, which -> dismissDialog(dialog, which) }.show()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Pauses the grid, saves the level off the main thread, dismisses every tracked fragment and
     * the pending check dialog, and hides the keyboard.
     */
    override fun onPause() {
        super.onPause()

        binding.gridWordView.pauseGame()
        saveLevelAsync()
        for (fragment in openFragments) {
            fragment.dismiss()
        }
        openFragments.clear()
        pendingDialog?.dismiss()
        pendingDialog = null
        AppUtils.hideKeyboard(this)
    }

    /**
     * Runs each time the menu is prepared and re-captures the hints view, hint counter and clue
     * button, so those fields always point at the current menu's views.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val hintsItem = menu.findItem(R.id.action_show_hints)
        if (hintsItem != null) {
            val actionView = hintsItem.actionView
            menuActionView = actionView
            if (actionView != null) {
                hintCountView = actionView.findViewById<TextView>(R.id.hints_count)
                hintCountView?.setText(if (!tutorMode) prefs.getHintsCount().toString() else "   ")
                menuActionView?.setOnClickListener { view -> onHintsClicked(view) }
            }
        }

        val cluesItem = menu.findItem(R.id.action_show_clues)
        // The clue button starts with the grid icon, and toggleClues swaps it. In tutor mode the
        // whole item is hidden.
        cluesButton = cluesItem?.actionView as ImageButton
        cluesButton?.setImageResource(R.drawable.ic_grid_white_48dp)
        cluesButton?.setBackground(null)
        cluesButton?.setOnClickListener { view -> onToggleCluesClicked(view) }
        if (tutorMode) {
            cluesItem!!.setVisible(false)
        }

        // The check and favourite items are always hidden here.
        val checkItem = menu.findItem(R.id.action_show_keyboard)
        checkItem?.setVisible(false)

        val infoItem: MenuItem? = menu.findItem(R.id.action_level_info)
        if (infoItem != null) {
            this.infoItem = infoItem
        }

        favoriteItem = menu.findItem(R.id.action_toggle_favorite)
        favoriteItem?.setVisible(false)

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        // Keyboard mode and full screen are applied only in onCreate, so a change made in settings
        // forces recreate.
        if (customKeyboardEnabled != prefs.isCustomKeyboard() || fullscreen != prefs.isFullscreen()) {
            recreate()
        } else {
            if (prefs.isKeepScreenOn()) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }

            adHelper.onResume(this)
            mGameController.refreshBoard()

            // The left panel is hidden in tutor mode, or when it is visible and the zoom option is
            // off. It is shown again when it is gone and zoom is on. In every other case it stays
            // as it is.
            if (tutorMode || (binding.leftPanel.root.visibility == View.VISIBLE && !prefs.isOptionZoom())) {
                binding.leftPanel.root.setVisibility(View.GONE)
                binding.separatorView.setVisibility(View.GONE)
            } else if (binding.leftPanel.root.visibility == View.GONE && prefs.isOptionZoom()) {
                binding.leftPanel.root.setVisibility(View.VISIBLE)
                binding.separatorView.setVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * Stores the pending command and target so onCreate can replay them through openNextLevel.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("command", command)
        outState.putString("nextToOpen", nextToOpen)
    }

    /**
     * The padding helper runs only with the system keyboard and in full screen.
     */
    override fun onStart() {
        super.onStart()

        if (!customKeyboardEnabled && fullscreen) {
            if (imePaddingHelper != null) {
                imePaddingHelper!!.startListening()
            }
        }

        // Large font gives the clue title 3 lines and the large size. Otherwise it gets 2 lines
        // and the normal size.
        val titleView = this.findViewById<TextView>(R.id.ClueView)
        if (prefs.isLargeFont()) {
            titleView.setLines(3)
            titleView.setTextSize(
                COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.title_text_size_large)
                    .toFloat()
            )
        } else {
            titleView.setLines(2)
            titleView.setTextSize(
                COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.title_text_size_normal)
                    .toFloat()
            )
        }

        // The hint counter follows the preference stream until onStop disposes it.
        progressSubscription = prefs
                .getHintProgress()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { hintCount: Int -> showHintCount(hintCount) }

        // A filled grid shows the solid save icon, and an unfilled grid shows the outline icon.
        // The subscription is made only when a view exists to receive the icon.
        if (toggleItem != null || checkButton != null) {
            iconSubscription.dispose()
            iconSubscription = mGameController
                .getFilledState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { saved: Boolean ->
                    val fabRes = if (saved) R.drawable.ic_save_24dp else R.drawable.ic_save_border_24dp
                    if (toggleItem != null) {
                        toggleItem!!.setIcon(fabRes)
                    }
                    if (checkButton != null) {
                        checkButton!!.setImageResource(fabRes)
                    }
                }
        }
        setControlsVisible(prefs.isSidePanels())
    }

    override fun onStop() {
        super.onStop()

        if (imePaddingHelper != null) {
            imePaddingHelper!!.stopListening()
        }
        progressSubscription.dispose()
        iconSubscription.dispose()
        dismissTooltip()
        if (infoDialog != null) {
            infoDialog!!.dismiss()
        }
        infoDialog = null
    }

    override fun onOpenGamesAccount(dialog: LevelHost) {
        dialog.dismiss()
        startActivity(Intent(this, GoogleGamesAccountActivity::class.java))
    }

    /**
     * The background image is cleared first so the new colour takes effect, then the grid reloads
     * its preferences and redraws.
     */
    fun applyBackgroundColor(color: Int) {
        colorOptions.clearBgImage()
        colorOptions.saveBgColor(color)
        binding.gridWordView.reloadPreferences()
        binding.gridWordView.invalidate()
        analyticsWrapper.onBackgroundChanged(true)
    }

    override fun onSolveRequested() {
        mGameController.checkAnswers()
    }

    override fun onRevealWord(type: Int) {
        mGameController.revealHintWord(type)
    }

    /**
     * Ends in openNextLevel, the same as closing the solved dialog without a new reward.
     */
    override fun onDismissed() {
        openNextLevel()
    }

    /**
     * Stores the level and passes it to the presenter before filling the clue list. On a first
     * non-tutor play, the main tour starts 300 ms later.
     */
    fun applyLevelData(levelResult: LoadLevelResult) {
        level = levelResult.level
        mGameController.onLevelLoaded(levelResult)

        title = levelResult.level.name
        binding.toolbar.findViewById<TextView>(R.id.toolbarTitle).text = title
        if (prefs.isFirstPlay() && !tutorMode) {
            binding.gridWordView.postDelayed({ showDelayedTutor() }, 300)
        }

        populateClues(levelResult.level)

        // Makes the info item visible when the level has info, and rebuilds the menu so
        // onCreateOptionsMenu applies the same rule.
        if (level != null && !TextUtils.isEmpty(level!!.info)) {
            if (infoItem != null) {
                infoItem!!.setVisible(true)
            }
            invalidateOptionsMenu()
        }
    }

    /**
     * Loads the level file and the category's level records, sorts the records, merges cloud
     * scores from the database, and copies the next-level link into the loaded data. An
     * IOException is logged and yields Result(null), which makes onCreate finish.
     */
    fun loadLevel(type: String, file: String?, suffix: String?): Result {
        var levelData: LevelData? = null
        var totalSolved = 0

        try {
            levelData = LevelStorage.loadLevel(file, type, suffix)
            val category = CategoryUtils.findCategoryById(type)
            val hasLockedLevels = category != null && category.haveLock
            val map = LevelStorage.loadLevelInfos(type)
            val levels: MutableList<LevelInfo> = ArrayList(map.values)

            Collections.sort(levels, AppDatabase.LevelComparator(type))

            LevelRepository.syncCloudScores(
                type,
                levels,
                db.getAllLevels()
            )

            for (i in levels.indices) {
                val currentLevel = levels[i]
                // The record for the opened file gets solvedInCloud set, and the unlocked levels
                // are recomputed before its nextLevel is copied.
                if (currentLevel.file == levelData!!.file) {
                    currentLevel.solvedInCloud = true

                    LevelRepository.markUnlockedLevels(levels, false, hasLockedLevels)
                    levelData.nextLevel = currentLevel.nextLevel
                }
                // Counts the solved records across the whole category, so 3 solved records out of
                // 10 give 3.
                if (currentLevel.isSolved) {
                    totalSolved++
                }
            }
        } catch (e: IOException) {
            Timber.e(e)
        }

        return if (levelData != null) Result(
            LoadLevelResult(
                Level.buildLevel(
                    levelData,
                    type
                ), totalSolved
            )
        ) else Result(null)
    }

    /**
     * Holds the level reference and writes it with its category when run on App.executor.
     */
    class LevelSaveTask(private val mLevel: Level, private val categoryType: String?) : Runnable {
        override fun run() {
            LevelStorage.saveLevel(mLevel, categoryType)
        }
    }

    /**
     * The start width is captured when the animation is built. Each frame sets the width to start
     * + (target - start) × time, so 200 toward 0 at time 0.25 gives 150.
     */
    private class WidthAnimation(
        private var view: View,
        private val targetWidth: Int
    ) : Animation() {
        private val initialWidth: Int = view.getWidth()

        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            val newWidth = (initialWidth + (targetWidth - initialWidth) * interpolatedTime).toInt()
            view.getLayoutParams().width = newWidth
            view.requestLayout()
        }

        /**
         * Tells the framework that each frame changes the view's size.
         */
        override fun willChangeBounds(): Boolean = true
    }

    /**
     * Builds the intent with the same extras that onCreate reads. restartLevel relaunches with a
     * copy of these extras.
     */
    companion object {
        @JvmStatic
        fun createIntent(
            context: Context?, category: String,
            file: String, isSolvedInCloud: Boolean
        ): Intent {
            val intent = Intent(context, PlayActivity::class.java)
            intent.putExtra("extras_selected_level", file)
            intent.putExtra("isSolvedInCloud", isSolvedInCloud)
            intent.putExtra("extras_level_type", category)
            return intent
        }
    }
}

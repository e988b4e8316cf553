/*
 * Runs the home screen: a navigation drawer, six category cards with solved counts, the daily
 * reward and rewarded-video hint flows, a flexible in-app update prompt and an offer to resume the
 * last unfinished level. onCreate fills the category list before the cards are bound, because the
 * card listeners and titles index into it. onStart polls until the hints label exists, then checks
 * the daily reward, arms a midnight timer and may offer the saved level; onResume reloads the
 * per-category stats. A few flags are kept across recreation through the saved-state bundle, and
 * each background job is held in its own disposable so it can be cancelled.
 */
package com.belmelor.android.crossword.main

import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.base.BaseActivity
import app.zenvadex.AdsManager
import app.zenvadex.AppDatabase
import app.zenvadex.AppUtils
import app.zenvadex.CategoryUtils
import app.zenvadex.ZenvaDexManager
import app.zenvadex.LevelStorage
import app.zenvadex.PrefsGameSettings
import app.zenvadex.Result
import app.zenvadex.RxSchedulers
import app.zenvadex.SyncPreferences
import app.zenvadex.ViewAnimations
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.R
import com.belmelor.android.crossword.activities.GoogleGamesAccountActivity
import com.belmelor.android.crossword.core.Level
import com.belmelor.android.crossword.core.LevelInfo
import com.belmelor.android.crossword.db.CrossDatabase
import com.belmelor.android.crossword.db.DbCategory
import com.belmelor.android.crossword.db.DbLevel
import com.belmelor.android.crossword.settings.SettingsActivity
import com.belmelor.android.crossword.store.StoreActivity
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import app.dialog.BaseDialogFragment
import app.dialog.RewardHost
import app.dialog.LevelBottomSheet
import app.dialog.RewardDialog
import crossword.draw.CornerMarkerDrawable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposables
import app.layout.NavDrawerBinding
import logging.Logger
import app.menu.MenuHandler
import app.message.FMessage
import app.tour.GuideTour
import java.util.Calendar
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.max
import kotlin.math.min

class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener, RewardHost,
    AdsManager.AdsListener, ZenvaDexManager.SyncListener {
    @Inject lateinit var adHelper: AdsManager
    @Inject lateinit var gamePrefs: SyncPreferences
    @Inject lateinit var menuHandler: MenuHandler
    @Inject lateinit var db: CrossDatabase
    private lateinit var binding: NavDrawerBinding
    private var drawerLayout: DrawerLayout? = null
    private var navigationView: NavigationView? = null
    /**
     * Starts from the stored preference, so the first-open mark is written at most once across
     * launches.
     */
    private var drawerOpened = false
    private var drawerArrow: CornerMarkerDrawable? = null
    private var dialog: AlertDialog? = null
    private var rewardDialog: BaseDialogFragment? = null
    /**
     * When true, onStart skips the reward, update and resume checks and only records the open
     * time.
     */
    private var firstTime = false
    /**
     * Once true, openSavedLevel is not reached from onStart. It becomes true on any pause or on
     * recreation.
     */
    private var alreadySeen = false
    private var doubleReward = false
    private var gameOptionsEnabled = false
    private var appUpdateManager: AppUpdateManager? = null
    /**
     * Set after the resume bottom sheet is added so it is not offered twice. It is restored from
     * saved state or from the launching intent.
     */
    private var bsResumeShown = false
    private val destroyDisposable = Disposables.empty()
    private var levelDisposable = Disposables.empty()
    private var statsDisposable = Disposables.empty()
    private val categories: MutableList<DbCategory> = ArrayList()
    private var lifecycleDisposable = Disposables.empty()
    private var categoryResults: Map<String, Int?> = emptyMap()
    /**
     * Stays -1 until the first stats load finishes. After that it holds the number of saved levels
     * across all categories.
     */
    private var totalSavedLevels = -1
    /**
     * Held in a field so the same instance can be unregistered in onDestroy.
     */
    private val installStateListener = InstallStateUpdatedListener { state: InstallState -> onInstallStateUpdate(state) }

    override fun onCreate(savedInstanceState: Bundle?) {
        window.decorView
        super.onCreate(savedInstanceState)

        binding = NavDrawerBinding.inflate(layoutInflater)
        setContentView(binding.contentFrame)

        (applicationContext as App).appComponent.inject(this)

        adHelper.init(this)
        drawerOpened = prefs().isMenuOpened

        // On recreation the saved flags win and the reward dialog fragment is found again by its
        // tag, which matches TAG_REWARD. A fresh start reads the first-play flag from prefs
        // instead.
        firstTime = if (savedInstanceState != null) {
            bsResumeShown = savedInstanceState.getBoolean(KEY_RESUME_DIALOG_SHOWN)
            doubleReward = savedInstanceState.getBoolean(KEY_DOUBLE_REWARD)
            rewardDialog = supportFragmentManager.findFragmentByTag("rewardDialog") as BaseDialogFragment?
            savedInstanceState.getBoolean(KEY_FIRST_TIME)
        } else {
            prefs().isFirstPlay
        }

        // Only a fresh launch reads this extra. A missing extra counts as false.
        if (savedInstanceState == null && intent != null) {
            val extras = intent.extras
            bsResumeShown = extras?.getBoolean(KEY_RESUME_DIALOG_SHOWN) ?: false
        }

        setupDrawer()
        // Must come before setupCategoryButtons, which reads the first six entries of this list.
        setCategories(AppDatabase.getCategories())

        gamesHelper().addListener(this)
        // A recreated screen counts as already seen, so a rotation does not offer the saved level
        // again.
        alreadySeen = if (savedInstanceState == null) intent.getBooleanExtra("alreadySeen", false) else true

        appUpdateManager = AppUpdateManagerFactory.create(this)
        // The listener is registered here and unregistered in onDestroy, so a download that
        // finishes while this screen is open shows the update snackbar.
        appUpdateManager!!.registerListener(installStateListener)

        setupCategoryButtons()
    }

    /**
     * Wires the toolbar to the drawer, puts the custom arrow drawable into the toggle and makes
     * this activity the navigation listener. Icon tinting is switched off so menu icons keep their
     * own colours.
     */
    private fun setupDrawer() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        setTitle(R.string.app_name)
        val layout = binding.drawerLayout
        drawerLayout = layout

        val mDrawerToggle: ActionBarDrawerToggle = object : ActionBarDrawerToggle(
            this, layout, toolbar, R.string
                .navigation_drawer_open, R.string.navigation_drawer_close
        ) {
            // Only the first open is recorded, both in prefs and in the local flag, so later opens
            // skip the write.
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                if (!drawerOpened) {
                    prefs().markMenuOpened()
                    drawerOpened = true
                }
            }
        }
        val actionBar = supportActionBar
        if (actionBar != null) {
            val context = actionBar.themedContext
            drawerArrow = CornerMarkerDrawable(context)
            mDrawerToggle.setDrawerArrowDrawable(drawerArrow!!)
        }

        drawerLayout?.addDrawerListener(mDrawerToggle)
        mDrawerToggle.syncState()

        navigationView = findViewById(R.id.navigation)
        navigationView?.setNavigationItemSelectedListener(this)
        navigationView?.setItemIconTintList(null)
    }

    /**
     * Binds the six cards by fixed position, so the category list must hold at least six entries
     * in this order: easy, classic, hard, letter, quick, theme. With fewer entries the index
     * access throws while the screen is being created. Theme value 1 also forces a grey window
     * background and removes the background view's drawable.
     */
    private fun setupCategoryButtons() {
        // force background color
        if (PrefsGameSettings.getThemeStatic() == 1) {
            window.decorView.setBackgroundColor(Color.GRAY)
            binding.drawerContent.backgroundView.background = null
        }
        binding.drawerContent.cardEasy.setOnClickListener { openCategory(categories[0].id) }
        binding.drawerContent.cardClassic.setOnClickListener { openCategory(categories[1].id) }
        binding.drawerContent.cardHard.setOnClickListener { openCategory(categories[2].id) }
        binding.drawerContent.cardLetter.setOnClickListener { openCategory(categories[3].id) }
        binding.drawerContent.cardQuick.setOnClickListener { openCategory(categories[4].id) }
        binding.drawerContent.cardTheme.setOnClickListener { openCategory(categories[5].id) }
        binding.drawerContent.titleEasy.setText(categories[0].name)
        binding.drawerContent.titleClassic.setText(categories[1].name)
        binding.drawerContent.titleHard.setText(categories[2].name)
        binding.drawerContent.titleLetter.setText(categories[3].name)
        binding.drawerContent.titleQuick.setText(categories[4].name)
        binding.drawerContent.titleTheme.setText(categories[5].name)
    }

    /**
     * Counts solved levels per category, where solved means realScore is not null, and totals all
     * saved levels. For example, an "easy" list of three levels with two scored gives easy → 2,
     * and the total gains 3. Any earlier load is disposed first so only the newest result updates
     * the labels.
     */
    private fun refreshCategoryStats() {
        statsDisposable.dispose()
        statsDisposable = Single.fromCallable {
            val resultsByCategory = db.resultsByCategory
            val categoryResults: MutableMap<String, Int?> = HashMap()
            for (categoryId in resultsByCategory.keys) {
                val list = resultsByCategory[categoryId]
                // A null list gives a null count, which updateCategoryCount shows as 0.
                val count = list?.count { it.realScore != null }
                categoryResults[categoryId] = count
            }
            Pair<Map<String, Int?>, Map<String, List<DbLevel>>>(categoryResults.toMap(), resultsByCategory)
        }
            .compose(RxSchedulers.getSingleTransformer())
            .subscribe { (_categoryResults, levelResults) ->
                var totalLevels = 0
                for (levels in levelResults.values) {
                    totalLevels += levels.size
                }
                totalSavedLevels = totalLevels
                // The total counts every saved level, scored or not, and is passed on as the score
                // for unlocking.
                gamesHelper().unlockByScore(totalSavedLevels)
                categoryResults = _categoryResults
                // The ids here must match the keys produced by resultsByCategory. A key with no
                // entry shows 0.
                updateCategoryCount(_categoryResults, "easy", binding.drawerContent.tvEasyDesc)
                updateCategoryCount(_categoryResults, "classic", binding.drawerContent.tvNormDesc)
                updateCategoryCount(_categoryResults, "hard", binding.drawerContent.tvHardDesc)
                updateCategoryCount(_categoryResults, "letter", binding.drawerContent.tvLetterDesc)
                updateCategoryCount(_categoryResults, "quick", binding.drawerContent.tvVeryHardDesc)
                updateCategoryCount(_categoryResults, "theme", binding.drawerContent.tvThemedDesc)
            }
    }

    private fun openCategory(id: String) {
        startActivity(CategoryListActivity.newIntent(this, id))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Detaches this activity from the ad and games helpers, cancels the saved-level load, stops
     * listening for install updates and releases the hints counter.
     */
    override fun onDestroy() {
        super.onDestroy()
        adHelper.removeListener(this)
        gamesHelper().removeListener(this)
        destroyDisposable.dispose()
        levelDisposable.dispose()
        appUpdateManager?.unregisterListener(installStateListener)
        hintsCounter().release()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        menuHandler.handleMenuItem(this, item.itemId)
        return super.onOptionsItemSelected(item)
    }

    /**
     * The message dialog is dismissed without storing its id, so it can appear again on a later
     * start. Stats loading is also cancelled here, and onResume starts it again.
     */
    override fun onPause() {
        super.onPause()
        if (dialog != null) {
            dialog!!.dismiss()
            dialog = null
        }
        alreadySeen = true
        statsDisposable.dispose()
    }

    /**
     * The reward action view opens the reward dialog with the day counter capped at 6; a counter
     * of 9 opens day 6. The online state is recorded here so onResume can tell when the menu needs
     * rebuilding.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val rewardItem = menu.findItem(R.id.itemReward)
        val view = rewardItem.actionView
        view?.setOnClickListener {
            val days = prefs().dailyRewardCounter
            rewardDialog = RewardDialog.newInstance(min(6, days))
            rewardDialog?.show(supportFragmentManager, TAG_REWARD)
        }
        menuHandler.prepareMenu(this, menu, remoteConfig())
        Logger.d("onPrepareOptionsMenu")
        gameOptionsEnabled = gamePrefs.isOnline
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        adHelper.onStart(this)
        gamesHelper().signInSilently(this, alreadySeen)
        if (doubleReward) {
            doubleReward = false
        }
        // Rebuilds the menu only when the game went online after the last time the menu was
        // prepared.
        if (!gameOptionsEnabled && gamePrefs.isOnline) {
            invalidateOptionsMenu()
        }
        refreshCategoryStats()
        refreshToolbarMenu()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_RESUME_DIALOG_SHOWN, bsResumeShown)
        outState.putBoolean(KEY_FIRST_TIME, firstTime)
        outState.putBoolean(KEY_DOUBLE_REWARD, doubleReward)
    }

    /**
     * Only one job sits in lifecycleDisposable at a time: first the polling, then the midnight
     * timer that replaces it on completion. onStop disposes whichever is current.
     */
    override fun onStart() {
        super.onStart()
        if (!firstTime) {
            // poll until the hints label is available, then run the startup checks
            lifecycleDisposable = Observable.interval(500, TimeUnit.MILLISECONDS)
                .take(15)
                .observeOn(AndroidSchedulers.mainThread())
                .takeWhile { hintsLabel() == null }
                .subscribe({}, {}, {
                    checkDailyReward()
                    scheduleMidnightTimer()
                    if (prefs().isDailyRewardCollected && !alreadySeen) {
                        // The saved level is offered only when no reward dialog is on screen, so
                        // the bottom sheet does not stack on top of it.
                        if (rewardDialog == null || !rewardDialog!!.isAdded) {
                            openSavedLevel()
                        }
                    }
                })
            checkAppUpdate()
        } else {
            prefs().setLastOpenTime(System.currentTimeMillis())
        }
    }

    override fun onStop() {
        super.onStop()
        lifecycleDisposable.dispose()
        analytics().flush()
    }

    /**
     * Waits until the start of the next day and then rechecks the daily reward. At 22:30:15 the
     * delay is 1·3600 + 30·60 − 15 = 5385 s. At 23:59:59 the formula gives 1, which the max raises
     * to 3 s.
     */
    private fun scheduleMidnightTimer() {
        val calendar = Calendar.getInstance()
        val secondsToStartOfNextDay = (23 - calendar[Calendar.HOUR_OF_DAY]) * 60 * 60 +
                (60 - calendar[Calendar.MINUTE]) * 60 - calendar[Calendar.SECOND]
        lifecycleDisposable = Observable.timer(max(secondsToStartOfNextDay, 3).toLong(), TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .filter { hintsLabel() != null }
            .subscribe({ checkDailyReward() })
            { }
    }

    private fun checkMessages() {
        val messages = remoteConfig().messages
        Logger.d("check messages %s", messages)
        if (messages != null) {
            val message = FMessage.parse(messages)
            // A message is shown only if its id differs from the last one the user acknowledged.
            if (message != null && message.id != prefs().kfMessages) {
                showMessageDialog(message)
            }
        }
    }

    /**
     * Starts a flexible update when one is available, the installed version is at least 10 days
     * stale, this version has not been offered before, and flexible updates are allowed. A
     * developer-triggered update already in progress is resumed. Remote messages are checked only
     * when neither case applies.
     */
    private fun checkAppUpdate() {
        val appUpdateInfoTask = appUpdateManager!!.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
            val stalenessDays = appUpdateInfo.clientVersionStalenessDays()
            Logger.d("stalenessDays %s", stalenessDays)
            val updateAvailability = appUpdateInfo.updateAvailability()
            try {
                if (updateAvailability == UpdateAvailability.UPDATE_AVAILABLE &&
                    stalenessDays != null && stalenessDays >= 10 &&
                    prefs().askUpdateVersion != appUpdateInfo.availableVersionCode() &&
                    appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
                ) {
                    val updateOptions = AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE).build()
                    appUpdateManager!!.startUpdateFlowForResult(appUpdateInfo, this, updateOptions, 9999)
                    // Stores the offered version so the same version is not offered again.
                    // onActivityResult clears it when the result code is 1.
                    prefs().askUpdateVersion = appUpdateInfo.availableVersionCode()
                } else if (updateAvailability == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    val updateOptions = AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE).build()
                    appUpdateManager!!.startUpdateFlowForResult(appUpdateInfo, this, updateOptions, 9999)
                } else {
                    checkMessages()
                }
            } catch (e: IntentSender.SendIntentException) {
                Logger.w(e)
            }
        }
    }

    private fun setCategories(categories: List<DbCategory>) {
        this.categories.clear()
        this.categories.addAll(categories)
    }

    /**
     * Offers the last played level in a bottom sheet if it is unfinished: it is not in the
     * database, it has no real score, or it is below 100%. A level stored at 60% is offered; a
     * level at 100% with a score is not. Nothing happens if no last level is stored or the sheet
     * was already shown.
     */
    private fun openSavedLevel() {
        if (bsResumeShown) {
            return
        }
        val lastLevel = prefs().lastLevel
        if (lastLevel != null) {
            levelDisposable = Single.fromCallable {
                val lastLevelInfo = LevelStorage.loadLevelInfo(lastLevel.first, lastLevel.second)
                if (lastLevelInfo != null) {
                    val levelInfo = db.getLevelInfo(Level.getFullName(lastLevelInfo.category, lastLevelInfo.file))
                    if (levelInfo == null || levelInfo.realScore == null || lastLevelInfo.percentage < 100) {
                        return@fromCallable Result(lastLevelInfo)
                    }
                }
                Result(null)
            }
                .compose(RxSchedulers.getSingleTransformer())
                .subscribe(
                    { levelInfo ->
                        if (levelInfo.value != null && !isFinishing) {
                            val fragmentBottom = LevelBottomSheet.newInstance(levelInfo.value as LevelInfo)
                            supportFragmentManager.beginTransaction().add(fragmentBottom, fragmentBottom.tag).commit()
                            bsResumeShown = true
                        }
                    }
                )
                { throwable -> Logger.e(throwable) }
        }
    }

    /**
     * Registers as ad listener only for the length of one rewarded video; onRewardGranted and
     * onRewardDialogClosed remove it again.
     */
    override fun onWatchVideoForHints() {
        adHelper.addListener(this)
        adHelper.showRewarded(this)
        analytics().onTryGetHint()
        doubleReward = true
    }

    override fun hintsTarget(): TextView {
        // Throws if the hints label is not present.
        return hintsLabel()!!
    }

    /**
     * Retries every 300 ms on the drawer's message queue until the counter is ready. It relies on
     * setupDrawer having set drawerLayout.
     */
    override fun refreshHints() {
        if (hintsCounter().isReady()) {
            hintsCounter().refresh()
        } else {
            drawerLayout!!.postDelayed({ refreshHints() }, 300)
        }
    }

    override fun showDailyRewardDialog(counter: Int) {
        Logger.d("showDailyRewardDialog")
        // At most one reward dialog is held. onRewardDialogClosed clears the reference so a later
        // call can open a new one.
        if (rewardDialog == null) {
            val rewardDialog = RewardDialog.newInstance(counter)
            this.rewardDialog = rewardDialog
            rewardDialog?.show(supportFragmentManager, TAG_REWARD)
        }
    }

    /**
     * With the reward dialog open, the hints go to the dialog to handle. Without it, they are
     * added to prefs here and shown with a toast.
     */
    override fun onRewardGranted(hints: Int) {
        if (rewardDialog != null) {
            rewardDialog!!.onRewardCollected(hints)
        } else {
            prefs().addHints(hints)
            hintsCounter().showAdded(hints)
            App.showToast(this, getString(R.string.get_one_hint))
        }
        adHelper.removeListener(this)
    }

    fun onAdLoaded() {}
    override fun onRewardDialogClosed() {
        rewardDialog = null
        adHelper.removeListener(this)
    }

    /**
     * The hint count is handed to the ad helper as the pending reward before the video starts.
     */
    override fun onWatchVideoForDoubleReward(hints: Int) {
        adHelper.addListener(this)
        adHelper.setPendingReward(hints)
        adHelper.showRewarded(this)
        analytics().onDoubleReward(hints)
        doubleReward = true
    }

    override fun onDismissed() {
    }

    /**
     * Any selected item closes the drawer afterwards. Ids not listed are passed to the menu
     * handler, as the options menu does.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (val id = item.itemId) {
            R.id.store -> {
                startActivity(Intent(this, StoreActivity::class.java))
            }

            R.id.settings -> {
                startActivity(Intent(this, SettingsActivity::class.java))
            }

            R.id.rate -> {
                AppUtils.rateApp(this)
            }

            R.id.share -> {
                // The value passed is five times the remote daily reward; a daily reward of 2
                // gives 10.
                AppUtils.shareApp(this, prefs(), remoteConfig().dailyReward * 5)
                analytics().onAppShared()
            }

            R.id.feedback -> {
                startActivity(Intent(this, FeedbackActivity::class.java))
            }

            R.id.google_account -> {
                startActivity(Intent(this, GoogleGamesAccountActivity::class.java))
            }

            else -> {
                menuHandler.handleMenuItem(this, id)
            }
        }
        drawerLayout!!.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Shows a remote message only if the player has solved at least minLevels and holds no more
     * than maxHints. The dialog cannot be cancelled, so it closes only through its button or the
     * dismiss in onPause.
     */
    private fun showMessageDialog(message: FMessage) {
        if (isFinishing) {
            return
        }
        if (prefs().solvedCount < message.minLevels || prefs().hintsCount > message.maxHints) {
            Logger.d("fmessage do not meet set conditions")
            return
        }
        dialog = AlertDialog.Builder(this)
            .setTitle(message.title)
            .setMessage(message.msg)
            .setCancelable(false)
            .setPositiveButton(message.btn) { dialog: DialogInterface, which: Int ->
                prefs().kfMessages = message.id
                dialog.dismiss()
                val hints = message.hints
                if (hints > 0) {
                    prefs().addHints(hints)
                    hintsCounter().showAdded(hints)
                    analytics().onEventWithValue("free_hints_dialog", hints.toString())
                }
            }
            .show()
    }

    /**
     * Shows the toolbar guide once, when the game is online, the online tour has not been seen,
     * and the blitz item is in the toolbar. Returns whether it was shown.
     */
    private fun showToolbarTutorial(): Boolean {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        if (toolbar != null && gamePrefs.isOnline && !prefs().isTourOnline && toolbar.findViewById<View?>(R.id.menuBlitz) != null) {
            GuideTour(this, prefs(), analytics()).showToolbarHint(toolbar)
            return true
        }
        return false
    }

    private fun onInstallStateUpdate(state: InstallState) {
        val status = state.installStatus()
        Logger.d("update status = %s", status)
        // Other statuses are only logged. The snackbar appears once the download finishes.
        if (status == InstallStatus.DOWNLOADED) {
            showUpdateSnackbar()
        }
    }

    private fun showUpdateSnackbar() {
        val snackbar = Snackbar.make(findViewById<View>(R.id.coordinator), R.string.update_ready, Snackbar.LENGTH_INDEFINITE)
        // The snackbar stays until the user taps the action, which calls completeUpdate to finish
        // the install.
        snackbar.setAction(R.string.update_to_new_version) { view: View? -> appUpdateManager!!.completeUpdate() }
        snackbar.show()
    }

    private fun refreshToolbarMenu() {
        invalidateOptionsMenu()
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The post delays the tutorial check to a later pass on the main thread, after the
        // invalidated menu has had a chance to rebuild its item views.
        toolbar?.post { showToolbarTutorial() }
    }

    /**
     * Writes "completed/total", for example "2/40". The total is the category's savedLevelsCount,
     * or 0 if the id is not found. The label is hidden while nothing is completed.
     */
    private fun updateCategoryCount(categoryResults: Map<String, Int?>, id: String, label: TextView) {
        var completed = categoryResults[id]
        if (completed == null) {
            completed = 0
        }
        var total = 0
        val category = CategoryUtils.findCategoryById(id)
        if (category != null) {
            total = category.savedLevelsCount
        }
        val text = String.format("%s/%s", completed, total)
        label.text = text
        ViewAnimations.setVisible(label, completed > 0)
    }

    override fun onPlayerIdChanged(id: String) {}
    override fun onSignedOut() {}
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        gamesHelper().onActivityResult(this, requestCode, resultCode, data)
        // 9999 is the request code used in checkAppUpdate. Result code 1 resets the stored version
        // to 0 so the next check can offer the update again.
        if (requestCode == 9999 && resultCode == 1) {
            prefs().askUpdateVersion = 0
        }
    }

    /**
     * Back closes an open drawer first and leaves the screen only when the drawer is already
     * closed.
     */
    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawerLayout)
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        /**
         * These keys are shared by the saved-state bundle and, for the resume flag, the launching
         * intent's extras.
         */
        const val KEY_RESUME_DIALOG_SHOWN = "bsResumeShown"
        const val KEY_DOUBLE_REWARD = "doubleReward"
        const val KEY_FIRST_TIME = "isFirstTime"
        private const val TAG_REWARD = "rewardDialog"
    }
}

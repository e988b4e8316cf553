/*
 * Runs the start screen, where a drawer and a tab strip list crossword categories and pass the
 * chosen one to the level fragment. It also runs the daily-reward and level-suggestion flow, Play
 * in-app updates and remote messages. onCreate injects dependencies, reads stored preferences and
 * then builds the views, so the saved tab index is set before the category tabs exist. On each
 * start, a first-play session only records the open time and shows the free-hints panel. Any later
 * session waits for the hints label, checks the daily reward, arms a midnight re-check and then
 * checks for an update. The flags isFirstTime, alreadySeen and doubleReward decide whether the
 * reward dialog or the last-level bottom sheet appears, and the first two survive recreation
 * through the saved bundle.
 */
package com.belmelor.android.crossword.ui.start

import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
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
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.R
import com.belmelor.android.crossword.activities.GoogleGamesAccountActivity
import com.belmelor.android.crossword.core.Level
import com.belmelor.android.crossword.core.LevelInfo
import com.belmelor.android.crossword.db.CrossDatabase
import com.belmelor.android.crossword.db.DbCategory
import com.belmelor.android.crossword.fragments.SelectLevelFragment
import com.belmelor.android.crossword.main.FeedbackActivity
import com.belmelor.android.crossword.settings.SettingsActivity
import com.belmelor.android.crossword.store.StoreActivity
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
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
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import logging.Logger
import app.menu.MenuHandler
import app.message.FMessage
import app.tour.GuideTour
import app.zenvadex.AdsManager
import app.zenvadex.AppDatabase
import app.zenvadex.AppUtils
import app.zenvadex.ZenvaDexManager
import app.zenvadex.LevelStorage
import app.zenvadex.Result
import app.zenvadex.RxSchedulers
import app.zenvadex.SyncPreferences
import java.io.IOException
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

/**
 * Acts as the navigation-drawer listener, the host for reward dialogs, a listener for the
 * games-service helper and a listener for rewarded ads.
 */
class StartActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener,
    RewardHost, ZenvaDexManager.SyncListener, AdsManager.AdsListener {

    private var drawerLayout: DrawerLayout? = null
    private var navigationView: NavigationView? = null
    private var freeHintsView: View? = null
    private var tabLayout: TabLayout? = null
    /**
     * Mirrors the stored menu-opened flag, so prefs().markMenuOpened() is written only the first
     * time the drawer is opened.
     */
    private var drawerShownBefore: Boolean = false
    /**
     * Kept so updateCategoryTabs can set or clear the corner marker on the drawer toggle when any
     * category is new.
     */
    private var drawerArrowDrawable: CornerMarkerDrawable? = null

    /**
     * Index of the current category tab. It is loaded from prefs in onCreate before setupViews, so
     * updateCategoryTabs can check and select the matching tab.
     */
    private var selectedTabIndex = 0

    private var messageDialog: AlertDialog? = null
    private var rewardDialog: BaseDialogFragment? = null
    /**
     * True for a first-play session. onStart then skips the daily-reward polling and the update
     * check and shows the free-hints panel instead.
     */
    private var isFirstTime = false
    /**
     * Set once this start has already been seen: restored after recreation, passed in the intent,
     * or set on any pause. While it is true, checkDailyReward and onRewardDialogClosed do not open
     * the last-level bottom sheet.
     */
    private var alreadySeen = false
    /**
     * Set when a rewarded video is requested from a reward dialog. It keeps onRewardDialogClosed
     * from opening the level suggestion, and it is cleared on the next resume.
     */
    private var doubleReward = false

    lateinit var adHelper: AdsManager
    lateinit var gamePrefs: SyncPreferences
    lateinit var menuHandler: MenuHandler
    lateinit var db: CrossDatabase

    private var levelFragment: SelectLevelFragment? = null
    private var lastOptionsState: Boolean = false

    /**
     * Set after the bottom sheet is added, so the last-level suggestion appears at most once per
     * activity instance.
     */
    private var levelInfoShown: Boolean = false
    private var appUpdateManager: AppUpdateManager? = null
    /**
     * Play install-state listener. It is registered in onCreate and unregistered in onDestroy, and
     * it offers a restart snackbar once a flexible update finishes downloading.
     */
    private var installStateListener = InstallStateUpdatedListener { state ->
        val status = state.installStatus()
        Logger.log("update status = %s", status)
        if (status == InstallStatus.DOWNLOADED) {
            showUpdateSnackbar()
        }
    }

    private val initialSubscription: Disposable = Disposables.empty()
    private var levelSubscription: Disposable = Disposables.empty()

    private val categories = ArrayList<DbCategory>()
    /**
     * Maps each drawer menu item made in updateCategoryTabs back to its category.
     * onNavigationItemSelected uses it to turn a drawer tap into a tab selection.
     */
    private val categoryByMenuItem = HashMap<MenuItem, DbCategory>()
    /**
     * Holds whichever timer is active: first the onStart polling, then the midnight refresh once
     * scheduleMidnightRefresh reassigns it. onStop disposes only the current one.
     */
    private var timerSubscription: Disposable = Disposables.empty()

    /**
     * Shows a remote-config message at most once. The parsed message id is compared against the
     * last id stored by onMessageDialogClick, so an already acknowledged message stays hidden.
     */
    private fun checkMessages() {
        val messages = remoteConfig().messages
        Logger.log("check messages %s", messages)
        if (messages != null) {
            val message = FMessage.parse(messages)
            if (message != null && message.id != prefs().kfMessages) {
                showMessageDialog(message)
            }
        }
    }

    /**
     * Asks Play for update info asynchronously. A flexible update is offered only when one is
     * available, the version is at least 10 days stale, this version code was not offered before
     * and flexible mode is allowed. A developer-triggered update already in progress is resumed as
     * an immediate update. Remote messages are checked only when neither flow starts, so a message
     * dialog never competes with the update UI.
     */
    private fun checkForAppUpdate() {
        val manager = appUpdateManager!!
        val task = manager.appUpdateInfo
        task.addOnSuccessListener { appUpdateInfo ->
            val stalenessDays = appUpdateInfo.clientVersionStalenessDays()
            Logger.log("stalenessDays %s", stalenessDays)
            val updateStatus = appUpdateInfo.updateAvailability()
            try {
                if (updateStatus == UpdateAvailability.UPDATE_AVAILABLE && stalenessDays != null && stalenessDays >= 10
                    && prefs().askUpdateVersion != appUpdateInfo.availableVersionCode()
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    val options = AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE)
                        .build()
                    appUpdateManager!!.startUpdateFlowForResult(appUpdateInfo, this, options, 9999)
                    // Records the offered version code, so the same version is not offered again
                    // on later starts unless onActivityResult resets it.
                    prefs().setAskUpdateVersion(appUpdateInfo.availableVersionCode())
                } else if (updateStatus == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    val options = AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE)
                        .build()
                    appUpdateManager!!.startUpdateFlowForResult(appUpdateInfo, this, options, 9999)
                } else {
                    checkMessages()
                }
            } catch (e: IntentSender.SendIntentException) {
                Logger.error(e)
            }
        }
    }

    /**
     * Wires the toolbar, the drawer toggle, the navigation view and the tab strip, then loads the
     * categories. navigationView, tabLayout and drawerArrowDrawable must be set before
     * loadCategories, because updateCategoryTabs dereferences them.
     */
    private fun setupViews() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        setTitle(R.string.app_name)
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawerLayout = drawer
        val toggle = object : ActionBarDrawerToggle(
            this,
            drawer,
            toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        ) {
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                if (!drawerShownBefore) {
                    prefs().markMenuOpened()
                    drawerShownBefore = true
                }
            }
        }

        val actionBar = supportActionBar
        if (actionBar != null) {
            val themedContext = actionBar.themedContext
            val newDrawerArrowDrawable = CornerMarkerDrawable(themedContext)
            drawerArrowDrawable = newDrawerArrowDrawable
            // The custom drawable replaces the toggle's default hamburger icon, so the new-content
            // marker can be drawn on the icon itself.
            toggle.setDrawerArrowDrawable(newDrawerArrowDrawable)
        }
        drawerLayout?.addDrawerListener(toggle)
        toggle.syncState()
        freeHintsView = findViewById(R.id.hintLayout)
        val navView = findViewById<NavigationView>(R.id.nav_view)
        navigationView = navView
        navigationView?.setNavigationItemSelectedListener(this)
        navigationView?.setItemIconTintList(null)
        tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Each tab selection updates the index, checks the matching drawer item, persists the
            // index and hands the category to the fragment. Tab positions and categories indices
            // line up because updateCategoryTabs adds one tab per category in order.
            override fun onTabSelected(tab: TabLayout.Tab) {
                val position = tab.position
                selectedTabIndex = position
                navigationView?.setCheckedItem(position)
                prefs().setCategoryIndex(selectedTabIndex)

                selectCategory(categories[position])
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        loadCategories()
    }

    /**
     * The dialog receives the daily reward counter capped at 6, so a counter of 9 opens it with 6.
     * The same "rewardDialog" tag lets onCreate find the dialog again after recreation.
     */
    private fun openRewardDialog(view: View) {
        val count = min(6, prefs().dailyRewardCounter)
        rewardDialog = RewardDialog.newInstance(count)
        rewardDialog?.show(supportFragmentManager, "rewardDialog")
    }

    /**
     * Forwards the category to the level fragment when one was found in onCreate.
     */
    private fun selectCategory(category: DbCategory) {
        val levelFragment = levelFragment
        if (levelFragment != null) {
            levelFragment.setCategory(category)
            return
        }
        categories.indexOf(category)
    }

    private fun showUpdateSnackbar() {
        val snackbar =
            Snackbar.make(findViewById(R.id.coordinator), R.string.update_ready,
                Snackbar.LENGTH_INDEFINITE)
        snackbar.setAction(R.string.update_to_new_version) { view -> completeAppUpdate(view) }
        snackbar.show()
    }

    private fun completeAppUpdate(view: View) {
        appUpdateManager!!.completeUpdate()
    }

    private fun loadCategories() {
        val language = "eng"
        // Russian content uses the built-in category list
        if (language.equals("rus", ignoreCase = true)) {
            updateCategoryTabs(AppDatabase.getCategories())
            return
        }
        // Categories are built from gamePrefs and then rendered as tabs and drawer items.
        updateCategoryTabs(AppDatabase.buildCategories(gamePrefs))
    }

    private fun showMessageDialog(msg: FMessage) {
        // A message is skipped for players with fewer solved levels than its minimum or more
        // hints in hand than its maximum.
        if (prefs().solvedCount < msg.minLevels || prefs().hintsCount > msg.maxHints) {
            Logger.log("fmessage do not meet set conditions")
            return
        }
        messageDialog = AlertDialog.Builder(this)
            .setTitle(msg.title)
            .setMessage(msg.msg)
            .setCancelable(false)
            .setPositiveButton(msg.btn) { dialog, which ->
                onMessageDialogClick(msg, dialog, which)
            }
            .show()
    }

    /**
     * Stores the message id first, so the same message is not shown again even if it grants no
     * hints. A positive hint count is added to prefs, animated on the hints counter and reported
     * to analytics.
     */
    private fun onMessageDialogClick(msg: FMessage, dialog: DialogInterface, which: Int) {
        prefs().kfMessages = msg.id
        dialog.dismiss()
        val hintCount = msg.hints
        if (hintCount > 0) {
            prefs().addHints(hintCount)
            hintsCounter().showAdded(hintCount)
            analytics().onEventWithValue("free_hints_dialog", hintCount.toString())
        }
    }

    /**
     * Returns true only when the toolbar exists, gamePrefs reports online, the online tour has not
     * been shown yet, and the blitz menu item has been laid out in the toolbar. In that case the
     * toolbar hint tour is started.
     */
    private fun showTutorialIfNeeded(): Boolean {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        if (toolbar == null || !gamePrefs.isOnline || prefs().isTourOnline) {
            return false
        }
        val blitzItem = toolbar.findViewById<View>(R.id.menuBlitz)
        if (blitzItem == null) {
            return false
        }
        GuideTour(this, prefs(), analytics()).showToolbarHint(toolbar)
        return true
    }

    /**
     * Loads the last played level off the callback, then shows it in a bottom sheet. It does
     * nothing once the sheet was shown or when no last level is stored. levelSubscription is
     * disposed in onDestroy, so a late result does not reach a destroyed activity.
     */
    private fun subscribeLevelInfo() {
        if (levelInfoShown) {
            return
        }
        val lastRef = prefs().lastLevel
        if (lastRef == null) {
            return
        }
        levelSubscription = Single.fromCallable { loadLevelInfo(lastRef, this) }
            .compose(RxSchedulers.getSingleTransformer())
            .subscribe({ result -> onLevelInfoLoaded(result) }, { e -> Logger.report(e) })
    }

    /**
     * Runs inside Single.fromCallable, so an IOException from LevelStorage goes to the error
     * callback, which reports it. The level is suggested only when it has no database row, no real
     * score yet, or is under 100 percent complete. For example, a level stored at 100 percent with
     * a recorded score yields Result(null).
     */
    @Throws(IOException::class)
    private fun loadLevelInfo(ref: android.util.Pair<String, String>, activity: StartActivity): Result {
        val levelInfo = LevelStorage.loadLevelInfo(ref.first, ref.second)
        if (levelInfo != null) {
            val dbLevel = activity.db.getLevelInfo(Level.getFullName(levelInfo.category, levelInfo.file))
            if (dbLevel == null || dbLevel.realScore == null || levelInfo.percentage < 100) {
                return Result(levelInfo)
            }
        }
        return Result(null)
    }

    private fun onLevelInfoLoaded(result: Result) {
        val info = result.value as LevelInfo?
        // The result comes back on the main thread; this check also skips the fragment add once
        // the activity is finishing.
        if (info == null || isFinishing) {
            return
        }
        // A tagless add with no container shows the bottom sheet as a dialog fragment rather than
        // placing it in the layout.
        val fragment = LevelBottomSheet.newInstance(info)
        val fragmentManager = supportFragmentManager
        fragmentManager.beginTransaction().add(fragment, fragment.tag).commit()
        levelInfoShown = true
    }

    /**
     * On first play, with free hints not disabled remotely, this sizes the free-hints panel to two
     * thirds of the shorter screen side and shows the message with the number 4. For example, a
     * 1080x1920 screen gives min 1080, and 1080 * 2 / 3 = 720 px. Otherwise it hides the panel if
     * it is visible.
     */
    private fun updateHintView() {
        if (prefs().isFirstPlay && !remoteConfig().isFreeHintsDisabled()) {
            val displayMetrics = AppUtils.getDisplayMetrics(this)
            val panelWidth = min(displayMetrics.widthPixels, displayMetrics.heightPixels) * 2 / 3
            freeHintsView!!.getLayoutParams().width = panelWidth
            freeHintsView!!.setVisibility(View.VISIBLE)
            freeHintsView!!.findViewById<TextView>(R.id.hintText)
                .setText(getString(R.string.free_hints_message_format, 4))
            return
        }
        if (freeHintsView!!.getVisibility() == View.VISIBLE) {
            freeHintsView!!.setVisibility(View.GONE)
        }
    }

    /**
     * Computes the seconds left until midnight, with a floor of 3. For example, at 22:30:15 the
     * delay is (23-22)*3600 + (60-30)*60 - 15 = 5385 s, which ends exactly at 24:00:00. At
     * 23:59:59 the formula gives 1, which is raised to 3. The reward check then runs only if the
     * hints label exists at that moment.
     */
    private fun scheduleMidnightRefresh() {
        val calendarInstance = Calendar.getInstance()
        val delaySeconds = max((((23 - calendarInstance[Calendar.HOUR_OF_DAY]) * 3600 + (60 - calendarInstance[Calendar.MINUTE]) * 60) - calendarInstance[Calendar.SECOND]), 3)
        timerSubscription =
            Observable.timer(delaySeconds.toLong(), TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .filter { aLong -> hintsLabel() != null }
                .subscribe({ aLong -> checkDailyReward() }, { })
    }

    /**
     * Rebuilds the category list, the tabs and the drawer items from the given categories. Tabs
     * are added unselected, so the single select() at the end is the only call that fires the tab
     * listener. Each drawer item uses its loop index as its id and index + 10 as its order.
     */
    private fun updateCategoryTabs(dbCategories: List<DbCategory>) {
        categoryByMenuItem.clear()
        categories.clear()
        categories.addAll(dbCategories)
        val menu = navigationView!!.menu
        tabLayout!!.removeAllTabs()
        var tabChecked = false
        var category: DbCategory? = null
        var newContent = false
        var i = 0
        for (dbCategory in categories) {
            tabLayout!!.addTab(tabLayout!!.newTab().setText(dbCategory.name), false)
            var categoryName: CharSequence = dbCategory.name
            if (dbCategory.isNew) {
                // A new category gets a trailing bullet that is green and twice the size. For
                // example, "Animals" has length 7, so both spans cover indices 7 to 9: the space
                // and the bullet.
                val spannableString = SpannableString("$categoryName \u2022")
                spannableString.setSpan(
                    ForegroundColorSpan(Color.GREEN),
                    categoryName.length,
                    spannableString.length,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
                spannableString.setSpan(
                    RelativeSizeSpan(2.0f),
                    categoryName.length,
                    spannableString.length,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
                categoryName = spannableString
                newContent = true
            }
            val item = menu.add(R.id.grp_categories, i, i + 10, categoryName)
            item.isCheckable = true
            // Only the item at the saved index is checked and remembered. If the saved index is
            // past the last category, nothing is checked and the debug line below is logged.
            if (i == selectedTabIndex) {
                item.setChecked(true)
                category = dbCategory
                tabChecked = true
            }
            categoryByMenuItem.put(item, dbCategory)
            i++
        }
        if (drawerArrowDrawable != null) {
            drawerArrowDrawable!!.setMarked(newContent)
        }
        if (!tabChecked) {
            Logger.debug("nothing was shown on start!")
        }
        if (category != null) {
            // Selecting the tab routes through onTabSelected, which persists the index and passes
            // the category to the fragment.
            val tabAt = tabLayout!!.getTabAt(selectedTabIndex)
            if (tabAt != null) {
                tabAt.select()
            }
        }
    }

    /**
     * Removes this activity from the ad and games helpers, disposes the level load and releases
     * the hints counter, so no callback reaches the destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        adHelper.removeListener(this)
        gamesHelper().removeListener(this)
        initialSubscription.dispose()
        levelSubscription.dispose()
        appUpdateManager?.unregisterListener(installStateListener)
        hintsCounter().release()
    }

    override fun onResume() {
        super.onResume()
        adHelper.onResume(this)
        gamesHelper().signInSilently(this, alreadySeen)
        if (doubleReward) {
            doubleReward = false
        }
        // lastOptionsState records the online flag from the last menu preparation. If the menu was
        // built offline and gamePrefs is now online, it is rebuilt to show online items.
        if (!lastOptionsState && gamePrefs.isOnline) {
            invalidateOptionsMenu()
        }
    }

    override fun onStart() {
        super.onStart()
        // The interval ticks every 500 ms for at most 15 ticks, about 7.5 s. takeWhile ends it as
        // soon as the hints label exists, and the completion handler runs either way.
        if (!isFirstTime) {
            // polls for the title view for up to 15 ticks, then runs the daily check
            timerSubscription = Observable.interval(500L, TimeUnit.MILLISECONDS)
                .take(15L)
                .observeOn(AndroidSchedulers.mainThread())
                .takeWhile { aLong -> hintsLabel() == null }
                .subscribe({ }, { }, {
                    checkDailyReward()
                    scheduleMidnightRefresh()
                })
            checkForAppUpdate()
        } else {
            // A first-play session only stores the open time and shows the free-hints panel. The
            // daily reward, the midnight timer and the update check are left for later starts.
            prefs().setLastOpenTime(System.currentTimeMillis())
            updateHintView()
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops the polling or midnight timer while the screen is not visible. onStart arms it
        // again.
        timerSubscription.dispose()
        analytics().flush()
    }

    override fun onPause() {
        super.onPause()
        // The message dialog is not cancelable, so it is dismissed here to avoid leaking its
        // window across a pause. Any later pause also marks the start as seen.
        if (messageDialog != null) {
            messageDialog!!.dismiss()
        }
        messageDialog = null
        alreadySeen = true
    }

    /**
     * Back first closes an open drawer and only leaves the screen when the drawer is already
     * closed.
     */
    override fun onBackPressed() {
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Dependencies must be injected before adHelper.init, and gamePrefs must be set before
     * setupViews loads the categories. Reading drawerShownBefore and selectedTabIndex from prefs
     * before setupViews lets the first tab build use them.
     */
    override fun onCreate(bundle: Bundle?) {
        window.getDecorView()
        super.onCreate(bundle)
        setContentView(R.layout.start_activity)
        levelFragment = supportFragmentManager.findFragmentById(R.id.fragment) as SelectLevelFragment?
        (applicationContext as App).appComponent.inject(this)
        adHelper.init(this)
        drawerShownBefore = prefs().isMenuOpened
        selectedTabIndex = prefs().getCategoryIndex(0)
        // After recreation, the flags and any showing reward dialog are restored from the bundle
        // and the fragment manager. On a fresh launch, first-play status comes from prefs.
        if (bundle != null) {
            isFirstTime = bundle.getBoolean("isFirstTime")
            doubleReward = bundle.getBoolean("doubleReward")
            rewardDialog =
                getSupportFragmentManager().findFragmentByTag("rewardDialog") as BaseDialogFragment?
        } else {
            isFirstTime = prefs().isFirstPlay
        }
        setupViews()
        gamesHelper().addListener(this)
        // A recreated activity counts as already seen, so the level suggestion is not offered
        // again. A fresh launch takes the flag from the starting intent, defaulting to false.
        if (bundle != null) {
            alreadySeen = true
        } else {
            alreadySeen = intent.getBooleanExtra("alreadySeen", false)
        }
        appUpdateManager = AppUpdateManagerFactory.create(this)
        appUpdateManager!!.registerListener(installStateListener)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        getMenuInflater().inflate(R.menu.menu_main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        menuHandler.handleMenuItem(this, item.getItemId())
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // A custom action view does not route clicks through onOptionsItemSelected, so the reward
        // item gets its own click listener each time the menu is prepared.
        val hintItem = menu.findItem(R.id.itemReward)
        val hintActionView = hintItem.actionView
        if (hintActionView != null) {
            hintActionView.setOnClickListener { view -> openRewardDialog(view) }
        }
        menuHandler.prepareMenu(this, menu, remoteConfig())
        Logger.log("onPrepareOptionsMenu")
        lastOptionsState = gamePrefs.isOnline
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isFirstTime", isFirstTime)
        outState.putBoolean("doubleReward", doubleReward)
    }

    /**
     * Results go to the games helper first. For the update request code 9999, result code 1 clears
     * the stored offered version, so the next checkForAppUpdate can offer that version again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        gamesHelper().onActivityResult(this, requestCode, resultCode, data)
        if (requestCode == 9999 && resultCode == 1) {
            prefs().setAskUpdateVersion(0)
        }
    }

    /**
     * Fixed drawer entries open their screens or share the app. Any other item is offered to
     * menuHandler first, and a category item it does not handle selects that category. Every path
     * closes the drawer and reports the item as handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            R.id.rate -> AppUtils.rateApp(this)
            R.id.google_account -> startActivity(Intent(this, GoogleGamesAccountActivity::class.java))
            R.id.feedback -> startActivity(Intent(this, FeedbackActivity::class.java))
            R.id.settings -> startActivity(Intent(this, SettingsActivity::class.java))
            R.id.share -> {
                AppUtils.shareApp(this, prefs(), remoteConfig().dailyReward * 5)
                analytics().onAppShared()
            }
            R.id.store -> startActivity(Intent(this, StoreActivity::class.java))
            else -> if (!menuHandler.handleMenuItem(
                    this,
                    item.getItemId()
                ) && item.getGroupId() == R.id.grp_categories
            ) {
                val dbCategory = categoryByMenuItem.get(item)
                if (dbCategory != null) {
                    selectCategory(dbCategory)
                    // Finds the tab position by comparing names. If no category matches, the index
                    // becomes -1 and no tab is selected.
                    var i = 0
                    val iterator = categories.iterator()
                    while (true) {
                        if (!iterator.hasNext()) {
                            i = -1
                            break
                        } else if (iterator.next().name == dbCategory.name) {
                            break
                        } else i++

                    }
                    selectedTabIndex = i
                    val tabAt = tabLayout?.getTabAt(i)
                    tabAt?.select()
                }
            }
        }
        drawerLayout!!.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Returns the hints label for reward animations. The label must already exist, or the non-null
     * assertion throws.
     */
    override fun hintsTarget(): TextView {
        return hintsLabel()!!
    }

    /**
     * After the base reward check, the last-level suggestion is loaded only if the daily reward is
     * collected, no tutorial started, the start was not already seen, and no reward dialog is
     * currently added. While a reward dialog is added, the suggestion waits for
     * onRewardDialogClosed.
     */
    override fun checkDailyReward() {
        super.checkDailyReward()
        // The level suggestion waits when the tutorial shows, when this start was already seen, or
        // when the reward dialog is added.
        if (prefs().isDailyRewardCollected && !showTutorialIfNeeded() && !alreadySeen) {
            val dialog = rewardDialog
            if (dialog != null && dialog.isAdded) {
                return
            }
            subscribeLevelInfo()
        }
    }

    override fun refreshHints() {
        if (hintsCounter().isReady()) {
            hintsCounter().refresh()
            return
        }
        // The hints label may not be on screen yet, so this retries every 300 ms until it is.
        drawerLayout!!.postDelayed({ refreshHints() }, 300)
    }

    /**
     * Both the old and new dialog use the "rewardDialog" tag that onCreate and openRewardDialog
     * rely on.
     */
    override fun showDailyRewardDialog(count: Int) {
        Logger.log("showDailyRewardDialog")
        // The old reward dialog is dismissed before a new one is made under the same tag.
        if (rewardDialog != null) {
            rewardDialog!!.dismiss()
        }
        rewardDialog = RewardDialog.newInstance(count)
        rewardDialog?.show(getSupportFragmentManager(), "rewardDialog")
    }

    /**
     * The ad listener is attached only while a rewarded video is pending. onRewardGranted and
     * onRewardDialogClosed remove it again.
     */
    override fun onWatchVideoForDoubleReward(count: Int) {
        adHelper.addListener(this)
        adHelper.setPendingReward(count)
        adHelper.showRewarded(this)
        analytics().onDoubleReward(count)
        doubleReward = true
    }

    /**
     * With a reward dialog open, the dialog shows the collected count. Otherwise the hints are
     * added directly, with an animation and a toast. Either way, the ad listener is removed.
     */
    override fun onRewardGranted(count: Int) {
        if (rewardDialog != null) {
            rewardDialog!!.onRewardCollected(count)
        } else {
            if (count > 0) {
                // A zero count leaves the counter unchanged but still adds zero hints.
                hintsCounter().showAdded(count)
            }
            prefs().addHints(count)
            App.showToast(this, getString(R.string.hint_added))
        }
        adHelper.removeListener(this)
    }

    /**
     * The level suggestion follows a closed reward dialog only on a first, unseen start with no
     * rewarded video pending.
     */
    override fun onRewardDialogClosed() {
        if (!alreadySeen && !doubleReward) {
            subscribeLevelInfo()
        }
        rewardDialog = null
        adHelper.removeListener(this)
    }

    override fun onSignedOut() {
    }

    override fun onPlayerIdChanged(name: String) {
    }

    override fun onDismissed() {
    }

    /**
     * Requests a plain rewarded video for hints. It sets doubleReward, like the double-reward
     * path, so closing the reward dialog does not open the level suggestion.
     */
    override fun onWatchVideoForHints() {
        adHelper.addListener(this)
        adHelper.showRewarded(this)
        analytics().onTryGetHint()
        doubleReward = true
    }

    companion object
}

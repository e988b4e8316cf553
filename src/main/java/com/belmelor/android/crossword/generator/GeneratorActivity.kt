/*
 * Lets the player choose a grid size and either a clue set or a difficulty, then builds a
 * crossword level on a background scheduler and opens it in PlayActivity. Each time the screen
 * resumes, loadStats fetches progress statistics and the current generated level in the
 * background, stores them in stats and currentLevel, and calls updateViews to rebuild the clue-set
 * menu and enable the buttons. startGeneration returns early until stats is set, so generation
 * depends on that load finishing first. Spinner choices are saved to prefs in onPause and restored
 * in updateViews, and both Rx subscriptions are disposed in onDestroy.
 */
package com.belmelor.android.crossword.generator

import app.analytics.AnalyticsHub
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import app.base.BaseActivity
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.R
import com.belmelor.android.crossword.core.LevelData
import com.belmelor.android.crossword.core.LevelInfo
import com.belmelor.android.crossword.db.CrossDatabase
import com.belmelor.android.crossword.db.DbCategory
import com.belmelor.android.crossword.play.PlayActivity
import app.billing.RemoteConfigManager
import databinding.ActivityGeneratorBinding
import io.reactivex.Single
import io.reactivex.disposables.Disposables
import javax.inject.Inject
import logging.Logger
import app.zenvadex.AppDatabase
import app.zenvadex.LevelProvider
import app.zenvadex.LevelRepository
import app.zenvadex.LevelStorage
import app.zenvadex.PrefsGameSettings
import app.zenvadex.RxSchedulers
import app.zenvadex.SyncPreferences
import app.zenvadex.ViewAnimations

/**
 * Crossword level generator options
 */
class GeneratorActivity : BaseActivity() {

    /**
     * These lateinit fields are filled by appComponent.inject in onCreate, so nothing may read
     * them before that call.
     */
    @Inject lateinit var db: CrossDatabase
    @Inject lateinit var prefs: PrefsGameSettings
    @Inject lateinit var gamePrefs: SyncPreferences
    @Inject lateinit var analyticsWrapper: AnalyticsHub
    @Inject lateinit var remoteConfig: RemoteConfigManager

    /**
     * Null until loadStats succeeds; while it is null, startGeneration does nothing.
     */
    private var stats: LevelProvider? = null
    /**
     * Drives the play button and the continue preview; both stay off when it is null or solved.
     */
    private var currentLevel: LevelInfo? = null
    private lateinit var binding: ActivityGeneratorBinding
    /**
     * Inserted as the first clue-set item and compared by value in startGeneration, so both places
     * rely on this one string.
     */
    private val allCategoryLabel = "All"
    /**
     * Both start as empty disposables, so onDestroy can dispose them even if no load or generation
     * ever ran.
     */
    private var loadDisposable = Disposables.empty()
    private var generateDisposable = Disposables.empty()

    /**
     * Shows progress and disables the generate button so a second run cannot start; both result
     * handlers undo this. Elapsed time is reported in whole seconds by integer division, e.g. 2500
     * ms gives "2".
     */
    private fun generateLevel(size: Int, categories: List<DbCategory>, difficultyIndex: Int) {
        val ctx = applicationContext
        val startTime = System.currentTimeMillis()
        ViewAnimations.setVisible(binding.progress, true)
        binding.generateButton.isEnabled = false

        // Deferred so the generation work starts only on subscription, on the scheduler set by
        // getSingleTransformer rather than the calling thread.
        generateDisposable = Single.defer {
            prepareGeneration(ctx, size, categories, difficultyIndex)
        }
            .compose(RxSchedulers.getSingleTransformer())
            .subscribe(
                { levelData: LevelData?  ->
                    val elapsed = System.currentTimeMillis()
                    if (levelData != null) {
                        // The level is opened by the file name that generateLevelData saved it
                        // under, with the same "generator" source.
                        startActivity(PlayActivity.createIntent(ctx, "generator", levelData.file, false))
                        analyticsWrapper.onLevelGenerated(
                            size,
                            ((elapsed - startTime) / 1000).toString(),
                            categories.joinToString { it.id },
                            levelData.difficulty ?: 0
                        )
                    } else {
                        App.showToast(this, getString(R.string.error_generate_level))
                        analyticsWrapper.onError("failed", ((elapsed - startTime) / 1000).toString())
                    }
                    ViewAnimations.setVisible(binding.progress, false)
                    binding.generateButton.isEnabled = true
                },
                { throwable: Throwable ->
                    Logger.e(throwable)
                    // The error path resets the same views as the success path, so the screen
                    // stays usable after a thrown failure such as a failed save.
                    Toast.makeText(this, R.string.error_generate_level, Toast.LENGTH_SHORT).show()
                    val end = System.currentTimeMillis()
                    ViewAnimations.setVisible(binding.progress, false)
                    analyticsWrapper.onError("failed", ((end - startTime) / 1000).toString())
                    binding.generateButton.isEnabled = true
                }
            )
    }

    /**
     * Wraps the blocking work in a Single so it runs only when subscribed, on the scheduler chosen
     * in generateLevel.
     */
    private fun prepareGeneration(ctx: Context, size: Int, categories: List<DbCategory>, difficultyIndex: Int): Single<LevelData> {
        return Single.fromCallable { generateLevelData(ctx, size, categories, difficultyIndex) }
    }

    /**
     * Remote clues are synced into db before generating, so the generator sees them. Difficulty
     * indexes 0 to 2 are applied, recorded and saved; e.g. index 1 calls onGenerated(levelData, 1)
     * and sets difficulty to 1. Any higher index returns the level without these steps. A failed
     * save throws, which reaches the error handler in generateLevel.
     */
    private fun generateLevelData(ctx: Context, size: Int, categories: List<DbCategory>, difficultyIndex: Int): LevelData {
        ClueCatalog.syncRemoteClues(remoteConfig, prefs, db)
        val levelData = CrosswordGenerator.generateLevel(ctx, size, db, categories)
        if (difficultyIndex < 3) {
            CrosswordGenerator.onGenerated(levelData, difficultyIndex)
            levelData.difficulty = difficultyIndex
            if (!LevelStorage.saveLevelData(levelData, "generator", levelData.file)) {
                throw RuntimeException("failed to save file")
            }
        }
        return levelData
    }

    /**
     * A category counts when its solved count is at least 95% of savedLevelsCount, e.g. 19 of 20.
     * A missing entry counts as 0, so a category with 0 saved levels passes, since 0 >= 0.
     */
    private fun filterCompletedCategories(stats: LevelProvider): List<DbCategory> {
        val completedCategories = mutableListOf<DbCategory>()
        for (c in AppDatabase.buildCategories(gamePrefs)) {
            val levelsCompletedInCategory = stats.solvedCategories[c.id] ?: 0
            if (levelsCompletedInCategory >= (c.savedLevelsCount * 0.95)) {
                completedCategories.add(c)
            }
        }
        return completedCategories
    }

    /**
     * On success the progress bar is hidden by updateViews; on error it is hidden here, and the
     * buttons stay disabled from onResume.
     */
    private fun loadStats() {
        ViewAnimations.setVisible(binding.progress, true)
        loadDisposable = Single.fromCallable {fetchStatsAndInfo()}
            .compose(RxSchedulers.getSingleTransformer())
            .subscribe(
                { pair: Pair<LevelProvider, LevelInfo?>  ->
                    stats = pair.first
                    currentLevel = pair.second
                    updateViews()
                },
                { throwable: Throwable ->
                    Logger.e(throwable, "load stats")
                    ViewAnimations.setVisible(binding.progress, false)
                }
            )
    }

    /**
     * Runs off the main thread from loadStats; the level info may be null when no generated level
     * exists.
     */
    private fun fetchStatsAndInfo(): Pair<LevelProvider, LevelInfo?> {
        val level = CrosswordGenerator.getLevelInfo()
        val stats = LevelRepository.buildStats(this, db, prefs, gamePrefs)
        return Pair(stats, level)
    }

    private fun onGenerateClick(view: View) {
        startGeneration()
    }

    /**
     * Does nothing when there is no current level.
     */
    private fun onPlayClick(view: View) {
        val levelInfo = currentLevel
        if (levelInfo != null) {
            startActivity(PlayActivity.createIntent(this, "generator", levelInfo.file, false))
        }
    }

    /**
     * The clue-set choice becomes a category list. "All" gives the completed categories plus the
     * default one, and the default name gives only the default. With no String selection, the list
     * stays empty.
     */
    private fun startGeneration() {
        val levelStats = stats ?: return

        val categories = AppDatabase.buildCategories(gamePrefs)
        val selectedCategory = binding.spinnerClueSet.selectedItem
        val categoryName = if (selectedCategory is String) selectedCategory else null

        var selectedCategories: MutableList<DbCategory> = ArrayList()
        if (categoryName != null) {
            val defaultCategory = ClueCatalog.getDefaultCategory()

            if (allCategoryLabel == categoryName) {
                selectedCategories = filterCompletedCategories(levelStats).toMutableList()
                selectedCategories.add(DbCategory(defaultCategory, "", 0, false))
            } else if (categoryName == defaultCategory) {
                selectedCategories.add(DbCategory(defaultCategory, "", 0, false))
            }

            // A category whose name matches the selection replaces everything chosen above,
            // including the "All" or default list.
            for (c in categories) {
                if (c.name == categoryName) {
                    selectedCategories = mutableListOf(c)
                    break
                }
            }
        }

        // Size
        val sizeLevels = resources.getStringArray(R.array.size_levels)
        val sizeIndex = binding.spinnerSize.selectedItemPosition
        // Takes the text before "x" as the size, e.g. "15x15" gives 15. An out-of-range position
        // falls back to 13.
        var size = if (sizeIndex < 0 || sizeIndex >= sizeLevels.size)
            13 else Integer.parseInt(sizeLevels[sizeIndex].split("x".toRegex()).toTypedArray()[0])

        // Start Generation
        if (size > 0) {
            generateLevel(size, selectedCategories, binding.spinnerDifficulty.selectedItemPosition)
        }
    }

    /**
     * The BY_CATEGORIES extra, true by default, shows the clue-set controls and hides the
     * difficulty ones, or the reverse.
     */
    private fun updateViews() {
        val byCategories = intent.getBooleanExtra("BY_CATEGORIES", true)
        val isDarkTheme = PrefsGameSettings.getThemeStatic() == 1

        if (isDarkTheme)
            binding.background.setBackgroundColor(Color.GRAY)

        ViewAnimations.setVisible(binding.progress, false)

        // Settings by difficulty
        ViewAnimations.setVisible(binding.lblClues, byCategories)
        ViewAnimations.setVisible(binding.spinnerClueSet, byCategories)
        ViewAnimations.setVisible(binding.lblDifficulty, !byCategories)
        ViewAnimations.setVisible(binding.spinnerDifficulty, !byCategories)

        // Choose categories
        val levelStats = stats
        // Clue sets menu
        if (levelStats != null && byCategories) {
            val items = filterCompletedCategories(levelStats).map{ category: DbCategory -> category.name }.toMutableList()
            items.add(ClueCatalog.getDefaultCategory())

            // items always holds the default category, so fewer than 2 means no completed
            // categories. The menu is then hidden and "All" is not added.
            if (items.size < 2) { // no clue sets
                binding.spinnerClueSet.visibility = View.GONE
                binding.lblClues.visibility = View.GONE
            } else {
                binding.spinnerClueSet.visibility = View.VISIBLE
                binding.lblClues.visibility = View.VISIBLE
                // "All" goes first, so it is the selection when no saved category matches.
                items.add(0, allCategoryLabel)
            }

            val cluesMenuAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, items)
            cluesMenuAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            binding.spinnerClueSet.adapter = cluesMenuAdapter
            // select the saved clue set
            val savedCategory = prefs.getCategory()
            for ((i, item) in items.withIndex()) {
                if (item == savedCategory) {
                    binding.spinnerClueSet.setSelection(i)
                    break
                }
            }
        }

        // Size menu
        binding.spinnerSize.setSelection(prefs.getSize())

        // The difficulty position was clamped in onCreate, so this stays inside the adapter range.
        binding.spinnerDifficulty.setSelection(prefs.getGeneratorDifficulty())

        // enable play buttons
        val currentLevelInfo = currentLevel
        val isEnable = currentLevelInfo != null && !currentLevelInfo.isSolved
        binding.playButton.isEnabled = isEnable
        // When run from onCreate, stats is still null; onResume then disables both buttons until
        // loadStats calls this again.
        binding.generateButton.isEnabled = true

        // Continue level behavior
        binding.lvlImageContinue.clearLevel()
        binding.lvlImageContinue.setLevel(currentLevel)
        ViewAnimations.setVisible(binding.lvlImageContinue, currentLevel != null && !currentLevel!!.isSolved)
    }

    /**
     * The binding must be set before injection and updateViews, since every view access goes
     * through it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGeneratorBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Inject dependencies
        (applicationContext as App).appComponent.inject(this)

        // Init screen
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.menu_generator)

        // Size menu
        val sizeAdapter = ArrayAdapter.createFromResource(this,
            R.array.size_levels, android.R.layout.simple_spinner_item)
        sizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.spinnerSize.adapter = sizeAdapter
        // Position 2 is only a starting value; updateViews replaces it with the size saved in
        // prefs.
        binding.spinnerSize.setSelection(2)

        // Difficulty menu
        val diffAdapter = ArrayAdapter.createFromResource(this,
            R.array.difficulty_levels, android.R.layout.simple_spinner_item)
        diffAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.spinnerDifficulty.adapter = diffAdapter
        // Difficulty starts at the last entry in the resource array.
        binding.spinnerDifficulty.setSelection(diffAdapter.count - 1)

        // check selected difficulty
        if (prefs.getGeneratorDifficulty() > diffAdapter.count - 1) {
            prefs.setGeneratorDifficulty(diffAdapter.count - 1)
        }

        // Generate Level button
        binding.generateButton.setOnClickListener{ view: View -> onGenerateClick(view) }

        // Start level
        binding.playButton.setOnClickListener{ view: View -> onPlayClick(view) }

        updateViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The stats load and a running generation are disposed, so neither touches this screen
        // once it is gone.
        loadDisposable.dispose()
        generateDisposable.dispose()
    }

    /**
     * Positions, not labels, are stored for size and difficulty, so they depend on the order of
     * the resource arrays.
     */
    override fun onPause() {
        super.onPause()
        // save selected
        val selectedCategory = binding.spinnerClueSet.selectedItem
        val categoryName = if(selectedCategory is String) selectedCategory else null
        if (categoryName != null)
            prefs.setCategory(categoryName)
        prefs.setSize(binding.spinnerSize.selectedItemPosition)
        prefs.setGeneratorDifficulty(binding.spinnerDifficulty.selectedItemPosition)
    }

    /**
     * Stats reload on every resume, so the completed categories and the continue preview reflect
     * progress made while the screen was away.
     */
    override fun onResume() {
        super.onResume()
        // disable buttons until the stats are loaded
        binding.generateButton.isEnabled = false
        binding.playButton.isEnabled = false

        // Load stats of completed levels
        loadStats()
    }

    companion object
}

package com.belmelor.android.crossword

import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.TextView
import app.base.BaseActivity
import app.zenvadex.AppDatabase
import app.zenvadex.PrefsGameSettings
import app.zenvadex.RxSchedulers
import app.zenvadex.SyncPreferences
import com.belmelor.android.crossword.db.CrossDatabase
import io.reactivex.Single
import io.reactivex.disposables.Disposables
import javax.inject.Inject

/**
 * The statistics screen the menu opens: the levels solved and the score in each category and in
 * all, as the database holds them, and the hints in hand and used, as the settings hold them.
 */
class StatsActivity : BaseActivity() {
    @Inject lateinit var syncPreferences: SyncPreferences
    @Inject lateinit var crossDatabase: CrossDatabase
    @Inject lateinit var prefs: PrefsGameSettings

    /**
     * Starts as an empty disposable, so onDestroy can dispose it even when no load was subscribed.
     */
    private var statsDisposable = Disposables.empty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stats)
        (applicationContext as App).appComponent.inject(this)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.menu_statistics)

        // prefs is a lateinit injected above; reading it before inject would throw.
        findViewById<TextView>(R.id.stats_hints).text = prefs.hintsCount.toString()
        findViewById<TextView>(R.id.stats_hints_used).text = prefs.hintUsedCount.toString()

        // Room reads off the main thread; the rows are shown once loaded.
        statsDisposable = Single.fromCallable { loadStats() }
            .compose(RxSchedulers.getSingleTransformer())
            .subscribe { stats: Triple<List<String>, Int, Long> -> showStats(stats) }
    }

    /**
     * One line per category, the levels solved in all and the total score. As on the main
     * screen, a level counts as solved when it has a score.
     */
    private fun loadStats(): Triple<List<String>, Int, Long> {
        val results = crossDatabase.getResultsByCategory()
        val rows = ArrayList<String>()
        for (category in AppDatabase.buildCategories(syncPreferences)) {
            // A category with no result rows shows zero, and rows whose score is missing or not a
            // number are not counted.
            val count = results[category.id]?.count { it.realScore != null } ?: 0
            rows.add(getString(R.string.stats_category, category.name, count, category.savedLevelsCount,
                crossDatabase.getCategoryScore(category.id)))
        }
        // Counted over every stored level, not summed from the category rows above.
        val solved = crossDatabase.getAllLevels().count { it.realScore != null }
        return Triple(rows, solved, crossDatabase.getTotalScore())
    }

    private fun showStats(stats: Triple<List<String>, Int, Long>) {
        val list = findViewById<ViewGroup>(R.id.stats_categories)
        for (row in stats.first) {
            val text = TextView(this)
            text.text = row
            text.textSize = 16f
            list.addView(text)
        }
        findViewById<TextView>(R.id.stats_solved).text = stats.second.toString()
        findViewById<TextView>(R.id.stats_score).text = stats.third.toString()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing drops a load still in flight, so showStats is not called after the activity is
        // gone.
        statsDisposable.dispose()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow acts like the back button.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }
}

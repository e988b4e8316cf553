package com.belmelor.android.crossword

import app.base.BaseActivity
import app.zenvadex.PrefsGameSettings
import app.zenvadex.SyncPreferences
import com.belmelor.android.crossword.db.CrossDatabase
import javax.inject.Inject

/**
 * The statistics screen the menu opens.
 */
class StatsActivity : BaseActivity() {
    @Inject lateinit var syncPreferences: SyncPreferences
    @Inject lateinit var crossDatabase: CrossDatabase
    @Inject lateinit var prefs: PrefsGameSettings
}

package com.belmelor.android.crossword.main

import app.analytics.AnalyticsHub
import app.base.BaseActivity
import app.billing.RemoteConfigManager
import app.zenvadex.PrefsGameSettings
import javax.inject.Inject

/**
 * The feedback screen the drawer opens.
 */
class FeedbackActivity : BaseActivity() {
    @Inject lateinit var prefs: PrefsGameSettings
    @Inject lateinit var analyticsHub: AnalyticsHub
    @Inject lateinit var remoteConfigManager: RemoteConfigManager
}

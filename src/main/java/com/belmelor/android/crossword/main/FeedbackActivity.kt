package com.belmelor.android.crossword.main

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import app.analytics.AnalyticsHub
import app.base.BaseActivity
import app.billing.RemoteConfigManager
import app.zenvadex.PrefsGameSettings
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.R
import javax.inject.Inject

/**
 * The feedback screen the drawer opens: the text typed is sent through the analytics hub.
 */
class FeedbackActivity : BaseActivity() {
    @Inject lateinit var prefs: PrefsGameSettings
    @Inject lateinit var analyticsHub: AnalyticsHub
    @Inject lateinit var remoteConfigManager: RemoteConfigManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        (applicationContext as App).appComponent.inject(this)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.menu_feedback)

        val input = findViewById<EditText>(R.id.feedback_text)
        findViewById<View>(R.id.feedback_send).setOnClickListener {
            // Leading and trailing whitespace is dropped before the blank check and before
            // sending.
            val text = input.text.toString().trim()
            // A blank text has nothing to send.
            if (text.isNotEmpty()) {
                // The hub hands the text to AppMetrica's "Feedback" event (AppMetricaReporter
                // .trackScreen), which appends the version, solved levels and hints and sends it at once.
                analyticsHub.onScreenOpened(text)
                // The sent flag is set only after a non-blank text has been passed on.
                prefs.markFeedbackSent()
                App.showToast(this, getString(R.string.thanks_for_feedback))
                finish()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow acts like the back key instead of navigating to a parent screen.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }
}

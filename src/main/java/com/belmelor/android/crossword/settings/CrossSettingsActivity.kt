/*
 * Shows six on/off crossword play options, each as a row with a checkbox, and keeps them in the
 * injected game settings. onCreate inflates the layout, injects dependencies, sets up a toolbar
 * with an up arrow and copies each stored value into its checkbox. Tapping a row flips that one
 * stored value and refreshes its checkbox, so screen and settings stay in step with no separate
 * save step.
 */
package com.belmelor.android.crossword.settings

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import app.analytics.AnalyticsHub
import app.base.BaseActivity
import app.zenvadex.PrefsGameSettings
import app.layout.ActivitySettingsBinding
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.R
import javax.inject.Inject

class CrossSettingsActivity : BaseActivity() {
    @Inject
    lateinit var preferences: PrefsGameSettings

    @Inject
    lateinit var analyticsHub: AnalyticsHub

    private lateinit var binding: ActivitySettingsBinding

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)

        binding = ActivitySettingsBinding.inflate(layoutInflater)

        setContentView(binding.root)
        (applicationContext as App).appComponent.inject(this)
        setSupportActionBar(findViewById(R.id.toolbar))
        // The non-null assertion throws if no action bar was installed, for example when the
        // layout has no view with this toolbar id.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.settings_title)

        // Each checkbox starts from the stored value, so reopening the screen shows what was saved
        // last.
        binding.clearBadWordCheck.isChecked = preferences.isClearBadWord()
        binding.selectFirstEmptyCellCheck.isChecked = preferences.isSelectFirstEmptyCellOnWordSelection()
        binding.jumpToFirstEmptyCheck.isChecked = preferences.isJumpToFirstEmptyInWordEnd()
        binding.lockSolvedWordsCheck.isChecked = preferences.isLockSolvedWords()
        binding.skipFilledSquaresCheck.isChecked = preferences.isSkipFilledSquaresOnKeyEnter()
        binding.jumpToNextWordCheck.isChecked = preferences.isJumpToNextWordAtTheEnd()

        bindClickListeners()
    }

    private fun bindClickListeners() {
        // Listeners sit on whole rows, so a tap anywhere in a row toggles its option.
        binding.selectFirstEmptyCellRow.setOnClickListener { onSelectFirstEmptyCellClick(this, it) }
        binding.jumpToFirstEmptyRow.setOnClickListener { onJumpToFirstEmptyClick(this, it) }
        binding.lockSolvedWordsRow.setOnClickListener { onLockSolvedWordsClick(this, it) }
        binding.skipFilledSquaresRow.setOnClickListener { onSkipFilledSquaresClick(this, it) }
        binding.jumpToNextWordRow.setOnClickListener { onJumpToNextWordClick(this, it) }
        binding.clearBadWordRow.setOnClickListener { onClearBadWordClick(this, it) }
    }

    private fun onSelectFirstEmptyCellClick(activity: CrossSettingsActivity, it: View) {
        // Read, negate, write, then read back: a stored true becomes false, and the checkbox is
        // set from the stored value rather than from its own state.
        activity.preferences.setSelectFirstEmptyCell(!activity.preferences.isSelectFirstEmptyCellOnWordSelection())
        activity.binding.selectFirstEmptyCellCheck.isChecked = activity.preferences.isSelectFirstEmptyCellOnWordSelection()
    }

    private fun onJumpToFirstEmptyClick(activity: CrossSettingsActivity, it: View) {
        activity.preferences.setJumpToFirstEmptyInWordEnd(!activity.preferences.isJumpToFirstEmptyInWordEnd())
        activity.binding.jumpToFirstEmptyCheck.isChecked = activity.preferences.isJumpToFirstEmptyInWordEnd()
    }

    private fun onLockSolvedWordsClick(activity: CrossSettingsActivity, it: View) {
        activity.preferences.setLockSolvedWords(!activity.preferences.isLockSolvedWords())
        activity.binding.lockSolvedWordsCheck.isChecked = activity.preferences.isLockSolvedWords()
    }

    private fun onSkipFilledSquaresClick(activity: CrossSettingsActivity, it: View) {
        activity.preferences.setSkipFilledSquares(!activity.preferences.isSkipFilledSquaresOnKeyEnter())
        activity.binding.skipFilledSquaresCheck.isChecked = activity.preferences.isSkipFilledSquaresOnKeyEnter()
    }

    private fun onJumpToNextWordClick(activity: CrossSettingsActivity, it: View) {
        activity.preferences.setJumpToNextWordAtTheEnd(!activity.preferences.isJumpToNextWordAtTheEnd())
        activity.binding.jumpToNextWordCheck.isChecked = activity.preferences.isJumpToNextWordAtTheEnd()
    }

    private fun onClearBadWordClick(activity: CrossSettingsActivity, it: View) {
        // Unlike the other handlers, this flips the checkbox first and then stores the checkbox's
        // new state, so the stored value follows what the box shows.
        activity.binding.clearBadWordCheck.isChecked = !activity.binding.clearBadWordCheck.isChecked
        activity.preferences.setClearBadWord(activity.binding.clearBadWordCheck.isChecked)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up arrow acts like the back button, and returning true marks the tap as
            // handled; other items go to the base class.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}

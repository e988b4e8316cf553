/*
 * Runs a settings screen whose checkboxes mirror values in PrefsGameSettings and write each change
 * back when its row is tapped. It also links to other screens, offers a theme picker and a
 * progress reset, and shows the games sign-in state. onCreate injects dependencies, copies stored
 * values into the checkboxes, registers the activity as a SyncListener on ZenvaDexManager and
 * wires the click handlers. Sign-in callbacks then rewrite the account labels and icon. A "mini"
 * extra, set by createMiniIntent, hides several sections and is carried into the restart that
 * follows a theme change.
 */
package com.belmelor.android.crossword.settings

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckedTextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import app.analytics.AnalyticsHub
import app.zenvadex.AdsManager
import app.zenvadex.ZenvaDexManager
import app.zenvadex.ZenvaDexManager.SyncListener
import app.zenvadex.GridColors
import app.zenvadex.LevelStorage
import app.zenvadex.PrefsGameSettings
import app.zenvadex.RxSchedulers
import app.zenvadex.ThemeHelper
import app.dialog.WordHost
import app.layout.SettingsBinding
import app.base.BaseActivity
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.R
import com.belmelor.android.crossword.activities.GoogleGamesAccountActivity
import com.belmelor.android.crossword.db.CrossDatabase
import com.belmelor.android.crossword.theme.SelectColorsActivity
import com.google.android.gms.common.images.ImageManager
import com.google.android.ump.UserMessagingPlatform
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import javax.inject.Inject

class SettingsActivity : BaseActivity(), SyncListener {
    private lateinit var binding: SettingsBinding
    @Inject
    lateinit var preferences: PrefsGameSettings
    @Inject
    lateinit var colorOptions: GridColors
    @Inject
    lateinit var analyticsWrapper: AnalyticsHub
    @Inject
    lateinit var gamesHelper: ZenvaDexManager
    @Inject
    lateinit var adHelper: AdsManager
    @Inject
    lateinit var db: CrossDatabase
    /**
     * Set from the "mini" extra in onCreate; it hides sections and is passed to showThemePicker so
     * a restart keeps the same mode.
     */
    private var mini = false
    /**
     * Kept so onPause can dismiss the confirmation dialog if it is still open.
     */
    private var resetDialog: AlertDialog? = null
    /**
     * Non-null only while a reset runs; the completion callback sets it back to null, and onStop
     * dismisses it if it remains.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Starts as an empty Disposable so onStop can dispose it even when no reset was ever started.
     */
    private var subscription: Disposable = Disposables.empty()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        (applicationContext as App).appComponent.inject(this)
        val bundle = intent.extras
        // A missing extras bundle and a missing key both leave mini false.
        mini = bundle != null && bundle.getBoolean("mini")
        val toolbar: Toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.settings_title)
        findViewById<View>(R.id.row1).visibility = View.VISIBLE
        findViewById<View>(R.id.row2).visibility = View.GONE
        // The checkbox is the inverse of isCustomKeyboard: checked means the custom keyboard is
        // off, and then the vibration row is disabled.
        binding.checkBoxFour.isChecked = !preferences.isCustomKeyboard
        if (binding.checkBoxFour.isChecked) {
            binding.checkBoxFive.isEnabled = false
            binding.rowFive.isEnabled = false
        }
        binding.checkBoxFive.isChecked = preferences.isKeyboardVibro
        binding.checkBoxOne.isChecked = preferences.isFullscreen
        val sound = preferences.isSound
        binding.checkBoxEleven.isChecked = sound
        binding.checkBoxTwo.isChecked = preferences.isOptionZoom
        binding.checkBoxTen.isChecked = preferences.isSidePanels
        binding.checkBoxNine.isChecked = preferences.isRoundedCellsDefault
        binding.checkBoxTwelve.isChecked = preferences.isSoundCells
        // Inverted as well: checked means personalized ads are not allowed.
        binding.checkBoxSeven.isChecked = !preferences.isUserAllowedPersonalAds(true)
        binding.checkBoxEight.isChecked = preferences.isOptionCmrlns
        binding.checkBoxThree.isChecked = preferences.isKeepScreenOn
        binding.checkBoxSix.isChecked = preferences.isLargeFont
        // With sound off, the cell-sound row starts disabled, matching what toggleSoundOption
        // does.
        if (!sound) {
            binding.checkBoxTwelve.isEnabled = false
            binding.rowTwelve.isEnabled = false
        }
        val adView = findViewById<View>(R.id.adview)
        adView?.visibility = View.GONE
        binding.labelNine.text = ThemeHelper.getThemeName(this, themeMode)
        binding.iconView.isActivated = true
        // Registered before refreshSignIn so its callbacks reach this activity; onDestroy removes
        // the listener again.
        gamesHelper.addListener(this)
        gamesHelper.refreshSignIn()
        findViewById<View>(R.id.button_auth_check).setOnClickListener {
            startActivity(
                Intent(this, GoogleGamesAccountActivity::class.java)
            )
        }
        if (mini) {
            hideSections()
        }
        bindClickListeners()
    }

    private fun bindClickListeners() {
        binding.summaryText.setOnClickListener {
            startActivity(Intent(this@SettingsActivity, CrossSettingsActivity::class.java))
        }
        binding.labelOne.setOnClickListener {
            val browserIntent =
                Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/privacy_policy.html"))
            startActivity(browserIntent)
        }
        binding.labelFour.setOnClickListener {
            val browserIntent =
                Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/terms_and_conditions.html"))
            startActivity(browserIntent)
        }
        binding.rowSeven.setOnClickListener {
            // Flips the stored value, then reads it back for both the checkbox and the ad helper,
            // so all three show the stored state.
            preferences.setUserAllowedPersonalAds(!preferences.isUserAllowedPersonalAds(true))
            binding.checkBoxSeven.isChecked = !preferences.isUserAllowedPersonalAds(true)
            adHelper.setPersonalizedAds(preferences.isUserAllowedPersonalAds(true))
        }
        binding.rowFour.setOnClickListener {
            // The view is toggled first and the inverse is stored. For example, checking the box
            // stores custom keyboard = false and disables the vibration row.
            binding.checkBoxFour.isChecked = !binding.checkBoxFour.isChecked
            preferences.setCustomKeyboard(!binding.checkBoxFour.isChecked)
            binding.checkBoxFive.isEnabled = !binding.checkBoxFour.isChecked
            binding.rowFive.isEnabled = !binding.checkBoxFour.isChecked
        }
        binding.rowFive.setOnClickListener {
            binding.checkBoxFive.isChecked = !binding.checkBoxFive.isChecked
            preferences.setKeyboardVibro(binding.checkBoxFive.isChecked)
        }
        binding.rowSix.setOnClickListener {
            binding.checkBoxSix.isChecked = !binding.checkBoxSix.isChecked
            preferences.setLargeFont(binding.checkBoxSix.isChecked)
        }
        binding.rowOne.setOnClickListener {
            binding.checkBoxOne.isChecked = !binding.checkBoxOne.isChecked
            preferences.setFullscreen(binding.checkBoxOne.isChecked)
        }
        binding.rowThree.setOnClickListener {
            binding.checkBoxThree.isChecked = !binding.checkBoxThree.isChecked
            preferences.setKeepScreenOn(binding.checkBoxThree.isChecked)
        }
        binding.rowEleven.setOnClickListener {
            toggleSoundOption()
        }
        binding.rowTwelve.setOnClickListener {
            binding.checkBoxTwelve.isChecked = !binding.checkBoxTwelve.isChecked
            preferences.setSoundCells(binding.checkBoxTwelve.isChecked)
        }
        binding.rowNine.setOnClickListener {
            binding.checkBoxNine.isChecked = !binding.checkBoxNine.isChecked
            preferences.setRoundedCells(binding.checkBoxNine.isChecked)
        }
        binding.rowEight.setOnClickListener {
            binding.checkBoxEight.isChecked = !binding.checkBoxEight.isChecked
            preferences.setOptionCmrlns(binding.checkBoxEight.isChecked)
        }
        binding.subtitleText.setOnClickListener {
            startActivity(Intent(this@SettingsActivity, SelectColorsActivity::class.java))
        }
        // Passes the current mini flag so the restart after a theme change opens in the same mode.
        binding.rowThirteen.setOnClickListener { showThemePicker(mini) }
        binding.titleText.setOnClickListener { showResetDialog() }
        // WordHost is added as a fragment with no container and no tag.
        binding.labelTwo.setOnClickListener {
            supportFragmentManager
                .beginTransaction()
                .add(WordHost(), null)
                .commit()
        }
        binding.rowTwo.setOnClickListener {
            binding.checkBoxTwo.isChecked = !binding.checkBoxTwo.isChecked
            preferences.setOptionZoom(binding.checkBoxTwo.isChecked)
        }
        binding.rowTen.setOnClickListener {
            binding.checkBoxTen.isChecked = !binding.checkBoxTen.isChecked
            preferences.setSidePanels(binding.checkBoxTen.isChecked)
        }
        binding.labelThree.setOnClickListener {
            // reset() clears the stored consent state; no consent form is requested here.
            val consentInformation =
                UserMessagingPlatform.getConsentInformation(this@SettingsActivity)
            consentInformation.reset()
        }
    }

    /**
     * Restores the signed-out look: empty name, the default icon and isActivated true, the same
     * state onCreate sets at start.
     */
    override fun onSignedOut() {
        binding.labelEight.setText(R.string.text_logged_out)
        binding.labelSeven.text = ""
        binding.iconView.isActivated = true
        binding.iconView
            .setImageResource(R.drawable.fui_ic_googleg_color_24dp)
    }

    override fun onPlayerIdChanged(displayName: String) {
        binding.labelEight.setText(R.string.text_logged_in)
        binding.labelSeven.text = displayName
        binding.iconView.isActivated = false
        // The avatar is loaded only when the manager has an icon URI; otherwise iconView keeps
        // whatever image it already shows.
        val uri = gamesHelper.playerIconUri
        if (uri != null) {
            val mImageManager = ImageManager.create(this)
            mImageManager.loadImage(binding.iconView, uri)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Forwards every result to the games manager so it can finish flows it started from this
        // activity.
        gamesHelper.onActivityResult(this, requestCode, resultCode, intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        gamesHelper.removeListener(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * Only dismisses the dialog; the field still holds the dismissed instance.
     */
    override fun onPause() {
        super.onPause()
        if (resetDialog != null) {
            resetDialog!!.dismiss()
        }
    }

    override fun onStop() {
        super.onStop()
        if (progressDialog != null) {
            progressDialog!!.dismiss()
        }
        // Disposing ends the reset subscription, so its completion callback does not run after the
        // screen stops.
        subscription.dispose()
    }

    private fun showThemePicker(mini: Boolean) {
        // The current theme index serves both as the pre-checked row and as the value a pick is
        // compared against.
        val currentTheme = PrefsGameSettings.getThemeStatic()
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitle(R.string.text_game_theme)
        val adapter = ThemeAdapter(this, currentTheme)
        // which is the row position, and it is used directly as the theme id; ThemeAdapter maps
        // each position to a theme the same way.
        alertDialog.setSingleChoiceItems(adapter, currentTheme) { dialog, which ->
            dialog.dismiss()
            // Picking the already-active theme only closes the dialog.
            if (currentTheme != which) {
                preferences.setTheme(which)
                // A theme change also clears any stored custom background colour and background
                // image.
                colorOptions.clearBgColor()
                colorOptions.clearBgImage()
                val themeName = ThemeHelper.getThemeName(this@SettingsActivity, which)
                analyticsWrapper.onThemeChanged(themeName)
                // Restarts the screen by finishing it and starting a new instance. In mini mode
                // the mini intent is used, so the hidden sections stay hidden.
                finish()
                if (mini) {
                    startActivity(createMiniIntent(applicationContext))
                } else {
                    startActivity(Intent(applicationContext, SettingsActivity::class.java))
                }
            }
        }

        // show it
        alertDialog.show()
    }

    private fun showResetDialog() {
        resetDialog = AlertDialog.Builder(this)
            .setTitle(R.string.title_reset_progress)
            .setMessage(R.string.confirm_reset_progress)
            .setPositiveButton(R.string.string_yes) { dialogInterface, i ->
                dialogInterface.dismiss()
                // Progress is reset only after the positive button; the negative button only
                // dismisses.
                resetProgress()
            }
            .setNegativeButton(android.R.string.no) { dialogInterface, i -> dialogInterface.dismiss() }
            .show()
    }

    /**
     * Example: turning sound off stores false, mutes ads at volume 0, then disables and unchecks
     * the cell-sound row without touching the stored isSoundCells. Turning sound on sets volume
     * 0.5 and restores that checkbox from the stored value.
     */
    private fun toggleSoundOption() {
        binding.checkBoxEleven.isChecked = !binding.checkBoxEleven.isChecked
        val soundEnabled = binding.checkBoxEleven.isChecked
        preferences.setSound(soundEnabled)
        adHelper.setMuted(!soundEnabled)
        adHelper.setVolume(if (soundEnabled) .5f else 0f)
        binding.checkBoxTwelve.isEnabled = soundEnabled
        binding.rowTwelve.isEnabled = soundEnabled
        if (!soundEnabled) {
            binding.checkBoxTwelve.isChecked = false
        } else {
            binding.checkBoxTwelve.isChecked = preferences.isSoundCells
        }
    }

    /**
     * Used only in mini mode; these views are set to GONE, so they take no layout space.
     */
    private fun hideSections() {
        findViewById<View>(R.id.games_section).visibility = View.GONE
        findViewById<View>(R.id.currentthemediv).visibility = View.GONE
        findViewById<View>(R.id.button_auth_check).visibility = View.GONE
        findViewById<View>(R.id.autolistdiv).visibility = View.GONE
    }

    private fun resetProgress() {
        // The dialog is shown before the work is subscribed, so it is visible for the whole reset.
        progressDialog = ProgressDialog(this).also { it.show() }
        val context = applicationContext
        // Runs four steps in order: migrate categories, clear solved levels in the database, zero
        // the solved count, reset hints. The threads used come from the RxSchedulers transformer.
        subscription = Completable
            .fromAction {
                LevelStorage.migrateCategories(context)
                db.clearAllSolved()
                preferences.setSolvedCount(0)
                preferences.resetHints()
            }
            .compose(RxSchedulers.getCompletableTransformer())
            .subscribe {
                // Runs only if the dialog still exists. Nulling it afterwards stops onStop from
                // dismissing it a second time.
                progressDialog?.run {
                    dismiss()
                    progressDialog = null
                }
            }
    }

    /**
     * Lists a fixed set of themes in which row position equals theme id, labelling each row
     * through ThemeHelper.
     */
    class ThemeAdapter(private val context: Context, private val selectedId: Int) :
        BaseAdapter() {
        override fun getCount(): Int {
            // Six rows, so theme ids 0 to 5 are offered.
            return 6
        }

        override fun getItem(position: Int): String {
            return ThemeHelper.getThemeName(context, position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Inflates a new view for every row and ignores convertView. The layout's root must be a
         * CheckedTextView, or the cast throws.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return LayoutInflater.from(context)
                .inflate(R.layout.item_theme_choice, parent, false)
                .also {
                    (it as CheckedTextView).apply {
                        text = getItem(position)
                        // Only the row matching the theme current when the dialog opened is
                        // checked.
                        isChecked = position == selectedId
                    }
                }
        }

    }

    companion object IntentFactory {
        /**
         * Adds mini = true, which onCreate reads to hide sections; other launches go without the
         * extra and show the full screen.
         */
        fun createMiniIntent(context: Context): Intent {
            return Intent(context, SettingsActivity::class.java).putExtra("mini", true)
        }
    }
}

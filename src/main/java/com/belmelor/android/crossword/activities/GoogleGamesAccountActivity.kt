/*
 * Shows a Play Games account screen and its options. On create it inflates the dialog layout, gets
 * the injected ZenvaDexManager, wires the cards and buttons to achievements, leaderboards,
 * sign-in, save and load, and draws the signed-in or signed-out layout through updateUi. Save and
 * load disable two buttons and show a progress bar. Their results come back through the
 * SnapshotCallback methods by way of a WeakActivityListener, and each callback restores the
 * buttons and hides the bar. Sync events (sign-out, player id change) redraw the layout, and the
 * checkbox value is written back to the manager on pause.
 */
package com.belmelor.android.crossword.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.zenvadex.ZenvaDexManager
import app.zenvadex.ViewAnimations
import app.layout.DialogOptionsBinding
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import app.base.BaseActivity
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.R
import com.google.android.gms.common.images.ImageManager
import java.lang.ref.WeakReference
import javax.inject.Inject

class GoogleGamesAccountActivity : BaseActivity(), ZenvaDexManager.SnapshotCallback, ZenvaDexManager.SyncListener {

    @Inject
    lateinit var googleGamesHelper: ZenvaDexManager
    /**
     * Weak wrapper passed to pushLevels and loadSnapshot, so a pending callback does not keep the
     * activity reachable; it is assigned in onCreate before any click handler can use it.
     */
    private lateinit var listener: ZenvaDexManager.SnapshotCallback
    private lateinit var binding: DialogOptionsBinding

    /**
     * Toggles only the save (negative) and load (neutral) buttons; the sign-in button stays
     * enabled the whole time.
     */
    private fun setButtonsEnabled(enabled: Boolean) {
        binding.negativeButton.isEnabled = enabled
        binding.neutralButton.isEnabled = enabled
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. For a user-resolvable error it also shows
     * the Google error dialog, with 2404 as the request code; any other error just returns false.
     */
    private fun checkPlayServices(activity: Activity): Boolean {
        val availability = GoogleApiAvailability.getInstance()
        val resultCode = availability.isGooglePlayServicesAvailable(activity)
        // 0 means the services are available
        if (resultCode != ConnectionResult.SUCCESS) {
            if (availability.isUserResolvableError(resultCode)) {
                val errorDialog =
                    availability.getErrorDialog(activity, resultCode, 2404)
                // getErrorDialog can return null, in which case nothing is shown.
                errorDialog?.show()
            }
            return false
        }
        return true
    }

    private fun onAchievementsClicked(view: View) {

        googleGamesHelper.showAchievements(this)

    }

    private fun onLeaderboardsClicked(view: View) {

        googleGamesHelper.showLeaderboards(this)

    }

    private fun onSignInClicked(view: View) {
        googleGamesHelper.signIn(this)


    }

    /**
     * Both buttons stay disabled until one of the snapshot callbacks re-enables them, so a second
     * save or load cannot start from this screen while one is in progress.
     */
    private fun onSaveGamesClicked(view: View) {
        setButtonsEnabled(false)
        ViewAnimations.setVisible(binding.progressBar, true)
        googleGamesHelper.pushLevels(listener)
    }

    private fun onLoadGamesClicked(view: View) {
        setButtonsEnabled(false)
        ViewAnimations.setVisible(binding.progressBar, true)
        googleGamesHelper.loadSnapshot(listener)
    }

    /**
     * onUpdated, onNoData, onSaveFailed, onLoadFailed and onSaved all re-enable the buttons and
     * hide the progress bar; they differ only in the toast message.
     */
    override fun onUpdated() {
        setButtonsEnabled(true)
        ViewAnimations.setVisible(binding.progressBar, false)
        App.showToast(this, getString(R.string.message_updated))
    }

    override fun onNoData() {
        App.showToast(this, getString(R.string.message_no_data))
        setButtonsEnabled(true)
        ViewAnimations.setVisible(binding.progressBar, false)
    }

    override fun onSignedOut() {
        updateUi()
    }

    /**
     * The player counts as logged in only when isSignedIn is true and playerId is non-empty. For
     * example, signed in with an empty playerId shows only cardFour, as if signed out. When logged
     * in, cards one, two, three and five are shown, cardFour is hidden, and the subtitle is set to
     * playerId.
     */
    private fun updateUi() {
        val playerName = googleGamesHelper.playerId
        val isLogged = googleGamesHelper.isSignedIn && (!playerName.isNullOrEmpty())

        ViewAnimations.setVisible(binding.cardFour, !isLogged)
        ViewAnimations.setVisible(binding.cardOne, isLogged)

        ViewAnimations.setVisible(binding.cardTwo, isLogged)
        ViewAnimations.setVisible(binding.cardThree, isLogged)
        if (isLogged) {
            ViewAnimations.setVisible(binding.cardFive, true)

            binding.subtitleText.text = playerName
            val iconUri = googleGamesHelper.playerIconUri
            if (iconUri != null) {
                // The icon loads into logoImage asynchronously, and the view is made visible right
                // away.
                val imageManager = ImageManager.create(this)
                imageManager.loadImage(binding.logoImage, iconUri)
                ViewAnimations.setVisible(binding.logoImage, true)
            } else {
                ViewAnimations.setVisible(binding.logoImage, false)
            }
        } else {
            ViewAnimations.setVisible(binding.cardFive, false)

        }
    }

    override fun onPlayerIdChanged(name: String) {
        updateUi()
    }

    override fun onSaveFailed() {
        App.showToast(this, getString(R.string.message_server_error))
        setButtonsEnabled(true)
        ViewAnimations.setVisible(binding.progressBar, false)
    }

    /**
     * After the base class handles it, every activity result is also passed to the manager
     * together with this activity.
     */
    override fun onActivityResult(request: Int, response: Int, data: Intent?) {
        super.onActivityResult(request, response, data)
        googleGamesHelper.onActivityResult(this, request, response, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogOptionsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        val supportActionBar = this.supportActionBar
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true)
        }
        setTitle(R.string.preferences)
        (applicationContext as App).appComponent.inject(this)
        listener = WeakActivityListener(this)
        // Must come after the inject call above, because updateUi reads the lateinit
        // googleGamesHelper.
        updateUi()
        binding.cardOne.setOnClickListener {
            onAchievementsClicked(it)
        }
        binding.cardTwo.setOnClickListener {
            onLeaderboardsClicked(it)
        }
        binding.positiveButton.setOnClickListener {
            onSignInClicked(it)
        }
        binding.negativeButton.setOnClickListener {
            onSaveGamesClicked(it)
        }
        binding.neutralButton.setOnClickListener {
            onLoadGamesClicked(it)
        }
        // Registered here and again in onStart; onStop removes it, so sync events are not
        // delivered to a stopped activity.
        googleGamesHelper.addListener(this)

        // The checkbox starts from the stored flag, and onPause writes it back, so a change is
        // saved only when the activity pauses.
        binding.optionCheckBox.isChecked = googleGamesHelper.isZenvaDexEnabled()

        // Without Play services only a toast (and possibly the error dialog) appears; all handlers
        // stay wired.
        if (!checkPlayServices(this)) {
            App.showToast(this, getString(R.string.sorry_games_service_not_instaled))
        }
    }

    override fun onPause() {
        super.onPause()
        googleGamesHelper.setZenvaDexEnabled(binding.optionCheckBox.isChecked)
    }

    override fun onStart() {
        super.onStart()
        googleGamesHelper.addListener(this)
    }

    override fun onStop() {
        super.onStop()
        googleGamesHelper.removeListener(this)
    }

    override fun onLoadFailed() {
        App.showToast(this, getString(R.string.message_load_failed))
        setButtonsEnabled(true)
        ViewAnimations.setVisible(binding.progressBar, false)
    }

    override fun onSaved() {
        setButtonsEnabled(true)
        ViewAnimations.setVisible(binding.progressBar, false)
        App.showToast(this, getString(R.string.message_saved))
    }

    /**
     * Forwards each snapshot event to the activity while it is still reachable; once it has been
     * collected, the event is dropped silently.
     */
    private class WeakActivityListener(activity: GoogleGamesAccountActivity) :
        ZenvaDexManager.SnapshotCallback {

        private val activityRef = WeakReference(activity)

        override fun onUpdated() {
            val activity = activityRef.get()
            if (activity != null) {
                activity.onUpdated()
            }
        }

        override fun onNoData() {
            val activity = activityRef.get()
            if (activity != null) {
                activity.onNoData()
            }
        }


        override fun onSaveFailed() {
            val activity = activityRef.get()
            if (activity != null) {
                activity.onSaveFailed()
            }
        }

        override fun onLoadFailed() {
            val activity = activityRef.get()
            if (activity != null) {
                activity.onLoadFailed()
            }
        }

        override fun onSaved() {
            val activity = activityRef.get()
            if (activity != null) {
                activity.onSaved()
            }
        }
    }
}

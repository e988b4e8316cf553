package app.resources;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belmelor.android.crossword.App;
import com.belmelor.android.crossword.db.CrossDatabase;

import javax.inject.Inject;

import app.billing.RemoteConfigManager;
import app.dialog.PreferenceHost;
import app.zenvadex.AdsManager;
import app.zenvadex.MigrationRunner;
import app.zenvadex.PrefsGameSettings;
import app.zenvadex.SoundPlayer;
import app.zenvadex.SyncPreferences;

/**
 * Base of the launcher screen: it is injected, then shows the consent dialog (PreferenceHost) if
 * it was not answered yet, else moves on to the next screen. The dialog calls refresh when it is
 * accepted, which then moves on.
 */
public abstract class StatsWidget extends AppCompatActivity {

    @Inject SoundPlayer soundPlayer;
    @Inject PrefsGameSettings prefs;
    @Inject SyncPreferences syncPreferences;
    @Inject RemoteConfigManager remoteConfigManager;
    @Inject CrossDatabase crossDatabase;
    @Inject AdsManager adsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((App) getApplication()).getAppComponent().inject(this);
        // Needs prefs and crossDatabase, which stay null until the inject call above; migrations
        // also finish before refresh can open the next screen.
        new MigrationRunner(this, prefs, crossDatabase).runMigrations();
        refresh();
    }

    public void refresh() {
        // Until the consent dialog has been answered, it is shown over the splash; its "ignore
        // once" button stores the answer and calls refresh again.
        if (prefs.isConsent()) {
            // A screen rebuilt (e.g. turned) gets its dialog back from the fragment manager.
            if (getSupportFragmentManager().findFragmentByTag("consent") == null) {
                // The same tag names the dialog and drives the lookup above; changing only one of
                // them would let a second dialog stack on the first.
                new PreferenceHost().show(getSupportFragmentManager(), "consent");
            }
        } else {
            openNextScreen();
        }
    }

    /**
     * Called from refresh whenever prefs.isConsent() is false, including the first refresh in
     * onCreate.
     */
    public abstract void openNextScreen();
}

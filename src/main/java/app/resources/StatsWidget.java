package app.resources;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belmelor.android.crossword.App;
import com.belmelor.android.crossword.db.CrossDatabase;

import javax.inject.Inject;

import app.billing.RemoteConfigManager;
import app.zenvadex.AdsManager;
import app.zenvadex.MigrationRunner;
import app.zenvadex.PrefsGameSettings;
import app.zenvadex.SoundPlayer;
import app.zenvadex.SyncPreferences;

/**
 * Base of the launcher screen: it is injected, then moves on to the next screen. The consent
 * dialog (PreferenceHost) calls refresh when it is accepted, which moves on the same way.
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
        new MigrationRunner(this, prefs, crossDatabase).runMigrations();
        refresh();
    }

    public void refresh() {
        openNextScreen();
    }

    public abstract void openNextScreen();
}

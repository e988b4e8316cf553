/*
 * Brings saved data up to version 79 by running each registered migration from the stored version
 * upward, then records 79.
 */
package app.zenvadex;

import timber.log.Timber;

import android.content.Context;
import android.util.SparseArray;

import com.belmelor.android.crossword.db.CrossDatabase;

public class MigrationRunner {
    private final SparseArray migrations;
    private final PrefsGameSettings settings;

    public MigrationRunner( Context context,  PrefsGameSettings appSettings, CrossDatabase db) {
        this.migrations = new MigrationRegistry(context, db, appSettings).getMigrations();
        this.settings = appSettings;
    }

    public void runMigrations() {
        // -1 means no version was ever stored.
        int version = PrefsGameSettings.getVersion(-1);
        // A fresh install has nothing to migrate
        if (version == -1) {
            PrefsGameSettings.setVersion(79);
            return;
        }
        if (79 == version) {
            return;
        }
        Timber.d("migration started");
        // Runs every registered step from the stored version through 78; e.g. from 40 it runs
        // steps 40, 41, 47 and 78. A step that throws stops the loop before the version is saved,
        // so the steps repeat on the next run.
        for (int i = version; i < 79; i++) {
            Migration migration = (Migration) this.migrations.get(i);
            if (migration != null) {
                Timber.d("migration for %d", i);
                 migration.migrate();
                Timber.d("migration completed: %s", migration.getClass().toString());
            }
        }
        PrefsGameSettings.setVersion(79);
        // Version 0 is still upgraded but not flagged as a returning player.
        if (version > 0) {
            this.settings.markNotFirstPlay();
        }
    }

    public interface Migration {
        void migrate();
    }
}

package app.zenvadex;

import I5.a_2;

import android.content.Context;
import android.util.SparseArray;

import com.belmelor.android.crossword.db.CrossDatabase;

public class MigrationRunner {
    private final SparseArray migrations;
    private final AppPrefs settings;

    public MigrationRunner( Context context,  AppPrefs appSettings, CrossDatabase db) {
        this.migrations = new MigrationRegistry(context, db, appSettings).getMigrations();
        this.settings = appSettings;
    }

    public void runMigrations() {
        int version = AppPrefs.getVersion(-1);
        // A fresh install has nothing to migrate
        if (version == -1) {
            AppPrefs.setVersion(79);
            return;
        }
        if (79 == version) {
            return;
        }
        a_2.a("migration started");
        for (int i = version; i < 79; i++) {
            Migration migration = (Migration) this.migrations.get(i);
            if (migration != null) {
                a_2.a("migration for %d", Integer.valueOf(i));
                 migration.migrate();
                a_2.a("migration completed: %s", migration.getClass().toString());
            }
        }
        AppPrefs.setVersion(79);
        if (version > 0) {
            this.settings.markNotFirstPlay();
        }
    }

    public interface Migration {
        void migrate();
    }
}

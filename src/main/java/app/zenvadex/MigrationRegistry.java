/*
 * Registers one-off upgrade steps for saved data, keyed by the stored version each step upgrades
 * from, for MigrationRunner to run in ascending order. Most steps rename, swap or delete saved
 * level files through LevelStorage. Others reset the stored locale, activate generated clues or
 * import clues into the database.
 */
package app.zenvadex;

import android.content.Context;
import android.util.SparseArray;

import com.belmelor.android.crossword.db.CrossDatabase;
import com.belmelor.android.crossword.generator.ClueCatalog;

class MigrationRegistry {
    // Keyed by the stored data version the migration upgrades from
    private SparseArray migrations = new SparseArray(10);

    public MigrationRegistry( Context context, CrossDatabase db,  PrefsGameSettings appSettings) {
        // Dependencies are captured at construction, so each migration later runs with the
        // context, database and settings passed here.
        this.migrations.put(13, new ClassicResetMigration());
        this.migrations.put(14, new RenameLevelsMigration(context));
        this.migrations.put(16, new ClassicAssetsMigration(context));
        this.migrations.put(35, new EasyResetMigration(context));
        this.migrations.put(36, new ClassicOnlyMigration(context));
        this.migrations.put(40, new ScoreRenameMigration(context, db));
        this.migrations.put(41, new LocaleResetMigration(appSettings));
        this.migrations.put(47, new ActivateCluesMigration(db));
        this.migrations.put(78, new PaperImageMigration(context, db));
    }

    /**
     * Returns the registry's own array rather than a copy.
     */
    SparseArray getMigrations() {
        return this.migrations;
    }

    private static class ClassicResetMigration implements MigrationRunner.Migration {
        private ClassicResetMigration() {
        }

        @Override
        public void migrate() {
            // Deletes the saved classic level "3", so it loads from the asset again.
            LevelStorage.deleteFile("3", AppDatabase.CLASSIC.key);
        }
    }

    
    /**
     * Holds the context only to pass it to LevelStorage.moveLevelFile.
     */
    private static class RenameLevelsMigration implements MigrationRunner.Migration {
        private Context context;

        public RenameLevelsMigration(Context context) {
            this.context = context;
        }

        @Override 
        public void migrate() {
            // Swap two saved levels through a temporary name
            if (LevelStorage.moveLevelFile(this.context, "1", AppDatabase.CLASSIC.key, "1_2")) {
                 CategoryUtils.StringPair stringPair = AppDatabase.CLASSIC;
                LevelStorage.moveLevelFile(this.context, "2", stringPair.key, "1");
                LevelStorage.moveLevelFile(this.context, "1_2", stringPair.key, "2");
            }
            // Same swap for easy levels "3" and "11".
            if (LevelStorage.moveLevelFile(this.context, "3", AppDatabase.EASY.key, "3_11")) {
                 CategoryUtils.StringPair stringPair2 = AppDatabase.EASY;
                LevelStorage.moveLevelFile(this.context, "11", stringPair2.key, "3");
                LevelStorage.moveLevelFile(this.context, "3_11", stringPair2.key, "11");
            }
        }
    }

    
    private static class ClassicAssetsMigration implements MigrationRunner.Migration {
        private Context context;

        public ClassicAssetsMigration(Context context) {
            this.context = context;
        }

        @Override 
        public void migrate() {
            // Swaps classic levels "8" and "12" the same way before removing three classic saves.
            if (LevelStorage.moveLevelFile(this.context, "8", AppDatabase.CLASSIC.key, "12_8")) {
                 CategoryUtils.StringPair stringPair = AppDatabase.CLASSIC;
                LevelStorage.moveLevelFile(this.context, "12", stringPair.key, "8");
                LevelStorage.moveLevelFile(this.context, "12_8", stringPair.key, "12");
            }
            LevelStorage.deleteFile("83", "classic");
            LevelStorage.deleteFile("88", "classic");
            LevelStorage.deleteFile("91", "classic");
        }
    }

    
    private static class EasyResetMigration implements MigrationRunner.Migration {
        private Context context;

        public EasyResetMigration(Context context) {
            this.context = context;
        }

        @Override 
        public void migrate() {
            // Removes one classic and two easy saved levels so they reload from assets.
            LevelStorage.deleteFile("5", "classic");
            LevelStorage.deleteFile("148", "easy");
            LevelStorage.deleteFile("150", "easy");
        }
    }

    
    private static class ClassicOnlyMigration implements MigrationRunner.Migration {
        private Context context;

        public ClassicOnlyMigration(Context context) {
            this.context = context;
        }

        @Override 
        public void migrate() {
            LevelStorage.deleteFile("62", "classic");
        }
    }

    
    /**
     * Needs the database as well as the context to carry the score over.
     */
    private static class ScoreRenameMigration implements MigrationRunner.Migration {
        private Context context;
        private CrossDatabase database;

        ScoreRenameMigration(Context context, CrossDatabase database) {
            this.context = context;
            this.database = database;
        }

        @Override 
        public void migrate() {
             Context context = this.context;
             String str = AppDatabase.EASY.key;
            // Moves easy level "11" to "20" and renames its score key to match; the score rename
            // runs even if the file move returns false.
            LevelStorage.moveFile(context, "11", str, "20", str);
            this.database.renameScore("easy_11", "easy_20");
        }
    }

    
    private static class LocaleResetMigration implements MigrationRunner.Migration {
        private PrefsGameSettings settings;

        public LocaleResetMigration( PrefsGameSettings settings) {
            this.settings = settings;
        }

        @Override 
        public void migrate() {
            // Resets the default Locale and the cached language through applyLanguage, then
            // overwrites the stored locale with null.
            LocaleHelper.applyLanguage("");
            this.settings.setLocale(null);
        }
    }

    
    private static class ActivateCluesMigration implements MigrationRunner.Migration {
        private CrossDatabase database;

        public ActivateCluesMigration( CrossDatabase database) {
            this.database = database;
        }

        @Override 
        public void migrate() {
            this.database.activateAllGenClues();
        }
    }

    
    private static class PaperImageMigration implements MigrationRunner.Migration {
        private Context context;
        private CrossDatabase database;

        public PaperImageMigration( Context context, CrossDatabase database) {
            this.context = context;
            this.database = database;
        }

        @Override 
        public void migrate() {
            // Imports clues named "paper.jpg" into ClueImporter's default category, using the
            // stored context and database.
            ClueCatalog.ClueImporter.importClues(this.context, this.database, "paper.jpg", ClueCatalog.ClueImporter.getDefaultCategory());
        }
    }
}

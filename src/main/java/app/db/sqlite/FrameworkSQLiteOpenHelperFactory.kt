/*
 * Builds a FrameworkSQLiteOpenHelper from a SupportSQLiteOpenHelper configuration, passing its
 * context, name, callback, no-backup flag and data-loss-on-recovery flag unchanged.
 */
package app.db.sqlite

import androidx.sqlite.db.SupportSQLiteOpenHelper

class FrameworkSQLiteOpenHelperFactory : SupportSQLiteOpenHelper.Factory {
    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        return FrameworkSQLiteOpenHelper(configuration.context, configuration.name, configuration.callback, configuration.useNoBackupDirectory, configuration.allowDataLossOnRecovery)
    }
}

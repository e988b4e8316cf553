/*
 * Wraps a platform SQLiteStatement as a SupportSQLiteStatement: binding comes from
 * FrameworkSQLiteProgram over the same object, and each execute or simple-query call returns the
 * delegate's result unchanged.
 */
package app.db.sqlite

import android.database.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement

class FrameworkSQLiteStatement(delegate: SQLiteStatement) : FrameworkSQLiteProgram(delegate), SupportSQLiteStatement {
    /**
     * Same object as the parent's delegate, kept here with its SQLiteStatement type for the
     * execute calls.
     */
    private val statement: SQLiteStatement = delegate

    override fun execute() {
        statement.execute()
    }

    override fun executeInsert(): Long {
        return statement.executeInsert()
    }

    override fun executeUpdateDelete(): Int {
        return statement.executeUpdateDelete()
    }

    override fun simpleQueryForLong(): Long {
        return statement.simpleQueryForLong()
    }

    override fun simpleQueryForString(): String? {
        return statement.simpleQueryForString()
    }
}

/*
 * Adapts a platform SQLiteProgram to the SupportSQLiteProgram interface by forwarding each bind,
 * clear and close call, with the same index and value, to the wrapped delegate.
 */
package app.db.sqlite

import android.database.sqlite.SQLiteProgram
import androidx.sqlite.db.SupportSQLiteProgram

/**
 * Open so that FrameworkSQLiteStatement can reuse these bind methods on the SQLiteStatement it
 * passes up as the delegate.
 */
open class FrameworkSQLiteProgram(private val delegate: SQLiteProgram) : SupportSQLiteProgram {
    override fun bindDouble(index: Int, value: Double) {
        delegate.bindDouble(index, value)
    }

    override fun bindLong(index: Int, value: Long) {
        delegate.bindLong(index, value)
    }

    override fun bindBlob(index: Int, value: ByteArray) {
        delegate.bindBlob(index, value)
    }

    override fun close() {
        delegate.close()
    }

    override fun bindString(index: Int, value: String) {
        delegate.bindString(index, value)
    }

    override fun bindNull(index: Int) {
        delegate.bindNull(index)
    }

    override fun clearBindings() {
        delegate.clearBindings()
    }
}

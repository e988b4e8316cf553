/*
 * Pairs a Throwable with a handled flag that can be set only once, even across threads.
 * markHandled switches the int from 0 to 1 through compareAndSet, so only the first caller gets
 * true. The field must stay a volatile Int named "_handled", because the updater finds it by that
 * name through reflection.
 */
package continuation

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

open class HandledException(
    @JvmField val cause: Throwable,
    handled: Boolean = false
) {
    @Volatile
    private var _handled = if (handled) 1 else 0

    val isHandled: Boolean get() = handledUpdater[this] != 0

    /** Return false if was already marked as handled, true otherwise. */
    fun markHandled(): Boolean = handledUpdater.compareAndSet(this, 0, 1)

    override fun toString(): String = "${ObjectNames.simpleClassName(this)}[$cause]"

    companion object {
        private val handledUpdater = AtomicIntegerFieldUpdater.newUpdater(HandledException::class.java,
            "_handled"
        )
    }
}

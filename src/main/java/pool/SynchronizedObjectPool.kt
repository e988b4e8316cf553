/*
 * Runs release and acquire under one private lock, so the duplicate check and the push or pop
 * happen as one step.
 */
package pool

open class SynchronizedObjectPool(maxPoolSize: Int) : ObjectPool(maxPoolSize) {
    private val lock = Any()
    override fun release(instance: Any): Boolean {
        synchronized(lock) { return super.release(instance) }
    }

    override fun acquire(): Any? {
        synchronized(lock) { return super.acquire() }
    }
}

/*
 * A fixed-capacity stack of reusable objects behind the androidx Pool interface. acquire pops the
 * most recently released object and nulls its slot. Releasing an object already held throws
 * IllegalStateException. Releasing into a full pool returns false.
 */
package pool

import androidx.core.util.Pools.Pool

open class ObjectPool(maxPoolSize: Int) : Pool<Any> {
    private val items: Array<Any?>
    private var size = 0

    init {
        require(maxPoolSize > 0) { "The max pool size must be > 0" }
        items = arrayOfNulls(maxPoolSize)
    }

    private fun containsInstance(instance: Any): Boolean {
        for (i in 0 until size) {
            // Matching is by identity, and the scan is linear in the pool's size.
            if (items[i] === instance) {
                return true
            }
        }
        return false
    }

    override fun release(instance: Any): Boolean {
        check(!containsInstance(instance)) { "Already in the pool!" }
        if (size < items.size) {
            items[size] = instance
            size++
            return true
        }
        return false
    }

    override fun acquire(): Any? {
        if (size > 0) {
            val lastItemIndex = size - 1
            val lastItem = items[lastItemIndex]
            items[lastItemIndex] = null
            size--
            return lastItem
        }
        return null
    }
}

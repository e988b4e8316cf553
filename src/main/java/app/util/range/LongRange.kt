/*
 * Inclusive Long range with step 1, compared and hashed by its bounds, with all empty ranges
 * equal.
 */
package app.util.range

class LongRange(start: Long, endInclusive: Long) : LongProgression(start, endInclusive, 1L) {
    companion object Companion {
        private val EMPTY: LongRange = LongRange(1L, 0L)
    }

    override fun equals(other: Any?): Boolean {
        if (other is LongRange) {
            if ((!isEmpty() || !other.isEmpty())
                && (getFirst() != other.getFirst() || getLast() != other.getLast())) {
                return false
            }
            return true
        }
        else
            return false
    }

    override fun hashCode(): Int {
        // Each 64-bit bound is folded by xoring its high 32 bits into the low ones before
        // combining, and the sum is truncated to Int; empty ranges hash to -1 to match equals.
        return if (isEmpty()) -1 else (31 * (getFirst() xor getFirst().ushr(32)) + (getLast() xor getLast().ushr(32))).toInt()
    }

    open fun isEmpty(): Boolean {
        return getFirst() > getLast()
    }

    open fun contains(value : Long): Boolean {
        return getFirst() <= value && value <= getLast()
    }

    override fun toString(): String {
        return getFirst().toString() + ".." + getLast().toString()
    }
}

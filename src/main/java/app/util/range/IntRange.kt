/*
 * Inclusive Int range with step 1 whose equality and hash treat every empty range as the same
 * value.
 */
package app.util.range

class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1) {
    companion object Companion {
        val EMPTY: IntRange = IntRange(1, 0)
    }

    override fun equals(other: Any?): Boolean {
        if (other is IntRange) {
            // Two ranges are equal when both are empty or their bounds match, so 5..2 equals 1..0.
            if ((!isEmpty() || !other.isEmpty())
                && (first != other.first || last != other.last)) {
                return false
            }
            return true
        }
        else
            return false
    }

    override fun hashCode(): Int {
        // Every empty range hashes to -1, keeping hashCode consistent with equals; 2..7 gives
        // 31*2+7 = 69.
        return if (isEmpty()) -1 else 31 * first + last
    }

    override fun isEmpty(): Boolean {
        return first > last
    }

    fun contains(value : Int): Boolean {
        return first <= value && value <= last
    }

    fun getEndInclusive(): Int {
        return last
    }

    fun getStart(): Int {
        return first
    }

    override fun toString(): String {
        return Integer.toString(first) + ".." + Integer.toString(last)
    }
}

/*
 * Base for stepped Long sequences: the constructor validates the step, stores the first element
 * and the last one computed by ProgressionUtil.lastElement, and iteration walks from first to last
 * by step.
 */
package app.util.range

import app.util.progression.ProgressionUtil
import kotlin.collections.LongIterator

abstract class LongProgression(start: Long, endInclusive: Long, step: Long) : Iterable<Long> {
    private final val last: Long

    private final val first: Long

    private final val step: Long

    init {
        if (step == 0L) {
            throw IllegalArgumentException("Step must be non-zero.")
        }
        // Long.MIN_VALUE has no positive counterpart, so negating it would overflow.
        if (step == Long.MIN_VALUE) {
            throw IllegalArgumentException("Step must be greater than Long.MIN_VALUE to avoid overflow on negation.")
        }
        this.first = start
        this.last = ProgressionUtil.lastElement(start, endInclusive, step)
        this.step = step
    }

    fun getFirst(): Long {
        return first
    }

    fun getLast(): Long {
        return last
    }

    public override fun iterator(): LongIterator {
        return LongProgressionIterator(first, last, step)
    }

    companion object Companion
}

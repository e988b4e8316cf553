/*
 * Stores integer positions in insertion order and walks them with an iterator that can jump
 * forward in strides. advanceTo assumes values were added in ascending order. The iterator reads
 * the list's storage directly. hasNext moves the cursor and sets current, while next only returns
 * it, so each hasNext call uses up one element.
 */
package wordsearch

class IntSkipList: Iterable<Int> {

    private val values: MutableList<Int> = mutableListOf()

    fun addPosition(position: Int) {
        values.add(position)
    }

    fun getValues(): List<Int> {
        return values
    }

    override fun iterator(): SkipListIterator {
        return SkipListIterator(this)
    }

    class SkipListIterator(skipList: IntSkipList): Iterator<Int> {
        private var position: Int = 0
        private var current: Int = 0
        private var step: Int
        private var values: List<Int> = skipList.values
        private var count: Int = this.values.size
        /**
         * The list must be non-empty when an iterator is created, because this line reads the
         * final element.
         */
        private var last: Int = this.values[this.values.size - 1]

        init {
            // The stride is the square root of the size, with a minimum of 2. For example, 16
            // values give a step of 4 and 3 values give a step of 2.
            step = Math.sqrt(values.size.toDouble()).toInt()
            if(step < 2)
                step = 2
        }

        fun getCurrent(): Int {
            return current
        }

        /**
         * Moves forward to the first value that is at least pos and never moves back. It first
         * jumps by step while the value there is still <= pos, then moves one at a time. For
         * example, with values 1,3,5,7,9, step 2 and pos 6, it jumps to 5, stops because 9 > 6,
         * and then walks to 7.
         */
        fun advanceTo(pos: Int): Boolean {
            if(pos > last || position >= count)
                return false
            // Do skip
            while(position + step < count && values[position + step] <= pos )
                position += step
            while(position < count && values[position] < pos)
                position += 1

            if(position >= count)
                return false

            current = values[position]
            return true
        }

        override fun next(): Int {
            return current
        }


        // hasNext() advances the position and sets current; next() only returns current
        override fun hasNext(): Boolean {
            if(position < values.size) {
                current = values[position++]
                return true
            }
            return false
        }
    }
}

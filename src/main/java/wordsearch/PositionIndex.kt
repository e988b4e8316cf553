/*
 * Indexes words of one fixed length by column: maps[i] sends each character to the list of word
 * indexes that have that character at position i. indexWord appends to these lists, which stay
 * ascending when callers pass increasing indexes. lookup gathers one list for each non-dot pattern
 * character, and intersect walks them together to keep only the indexes that occur in every list.
 */
package wordsearch

class PositionIndex(private var wordLength: Int) {
    private val maps: Array<HashMap<Char, IntSkipList>> = Array(wordLength) {HashMap()}

    companion object Intersector {
        /**
         * Starting from target -1, each iterator is advanced to target. If one lands beyond it,
         * target rises and the round restarts, and a match is recorded when all agree. For
         * example, with [2,5,8] and [5,8], target goes 2, 5, matches 5, then 8 and matches 8.
         * After a match, hasNext on the first iterator yields the same value again, and the next
         * advanceTo moves it past.
         */
        fun intersect(lists: List<IntSkipList>): Collection<Int> {
            // Returns the list's own storage, not a copy.
            if(lists.size == 1)
                return lists[0].getValues()
            val iterators = mutableListOf<IntSkipList.SkipListIterator>()
            lists.forEach {
                iterators.add(it.iterator())
            }
            var target = -1
            var atEnd = false
            val result = mutableListOf<Int>()
            while(!atEnd) {
                var agreed = true
                for(it in iterators) {
                    if(!it.advanceTo(target)) {
                        atEnd = true
                        agreed = false
                        break
                    }
                    if(it.getCurrent() > target) {
                        target = it.getCurrent()
                        agreed = false
                        break
                    }
                }
                if(agreed) {
                    result.add(target)
                    if(!iterators[0].hasNext())
                        atEnd = true
                    else
                        target = iterators[0].getCurrent()
                }
            }
            return result
        }
    }

    fun lookup(pattern: CharArray): Collection<Int>? {
        val lists = mutableListOf<IntSkipList>()
        for(i in pattern.indices) {
            val aChar = pattern[i]
            if(aChar != '.') {
                // If no word has this character in this column, nothing can match, so null is
                // returned at once.
                val list = maps[i][aChar] ?: return null
                lists.add(list)
            }
        }
        // List contains skip lists to intersect
        if(lists.size == 0)
            return null
        return PositionIndex.intersect(lists)
    }

    // FIXME Must implement duplicate checking here
    fun indexWord(word: String, index: Int) {
        // Throws if the length differs. Each character then appends index to its column's list,
        // creating the list on first use.
        if(word.length != wordLength)
            throw RuntimeException("Invalid word length")
        for(i in 0..<word.length) {
            val map = maps[i]
            var positions = map.get(word[i])
            if(positions == null) {
                positions = IntSkipList()
                map.set(word[i], positions)
            }
            positions.addPosition(index)
        }
    }
}

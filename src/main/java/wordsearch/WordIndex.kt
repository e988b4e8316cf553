/*
 * Stores accepted words in uppercase, grouped by length, and answers patterns where '.' matches
 * any character. addWord validates the word, skips duplicates within the length group, and indexes
 * each new word by its slot in that group. Because of this, the indexes that PositionIndex returns
 * point straight into wordsByLength.
 */
package wordsearch

class WordIndex(private val maxLength: Int) {
    private var map: MutableMap<Any, Any> = LinkedHashMap()
    private var wordsByLength: Array<ArrayList<String>> = Array(maxLength + 1) { ArrayList() }
    private var positionIndexes = Array(maxLength + 1) { PositionIndex(it) }
    private var validator = WordValidator (1, maxLength)

    fun addWord(word: String): Boolean {
        val wrd = word.uppercase()
        if(!validator.isAcceptable(wrd))
            return false
        val length = wrd.length
        if(!wordsByLength[length].contains(wrd)) {
            // The index is taken before the add so it equals the new word's slot; for example, a
            // group holding 2 words gives the new word index 2.
            positionIndexes[length].indexWord(wrd, wordsByLength[length].size)
            wordsByLength[length].add(wrd)
            return true;
        }
        return false
    }

    /**
     * Appends to matched rather than replacing its contents. The pattern length must be at most
     * maxLength, and letters must be uppercase to match the stored words.
     */
    fun findMatches(aPattern: CharArray, matched: MutableList<String>) {
        //TODO Check matched for duplicates, might not have been cleared
        if(PatternCheck.isWildcard(aPattern)) {
            matched.addAll(wordsByLength[aPattern.size])
            return
        }
        val indexes: Collection<Int> = positionIndexes[aPattern.size].lookup(aPattern)
            ?: return
        indexes.forEach{matched += wordsByLength[aPattern.size][it]}
    }

    companion object PatternCheck {
        fun isWildcard(pattern: CharArray?): Boolean {
            // A null pattern counts as all wildcards.
            if(pattern == null)
                return true
            for(c in pattern) {
                if(c != '.')
                    return false
            }
            return true
        }
    }

}

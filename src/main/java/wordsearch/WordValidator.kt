package wordsearch

class WordValidator(
    private val minLength: Int,
    private val maxLength: Int
) {
    private val forbiddenChars = charArrayOf('\'', ',')
    fun isAcceptable(aWord: String): Boolean {
        // Length limits are inclusive; WordIndex passes 1 and its maxLength, which keeps lengths
        // within its bucket array.
        if(aWord.length < minLength || aWord.length > maxLength)
            return false
        forbiddenChars.forEach {
            // Forbid words containing a disallowed character
            //TODO Check for locale - et should not allow empty or special char, but fr can allow accent
            if(aWord.indexOf(it) != -1)
                return false
        }
        return true
    }
}

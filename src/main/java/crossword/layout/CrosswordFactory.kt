package crossword.layout

/**
 * Lays out one crossword from a clue list.
 */
interface CrosswordFactory {

    /**
     * Returns the layout together with its score and the clues it used.
     */
    fun generate(): GeneratedCrossword
}

package crossword.layout

/**
 * A run of cells starting at (x, y) to be filled with a word; pattern holds the letters already
 * fixed and '.' for open cells.
 */
class FillPattern(val x: Int, val y: Int, val len: Int, val across: Boolean) {

    /**
     * It is unset until assigned; reading it first throws UninitializedPropertyAccessException.
     */
    lateinit var pattern: CharArray
}

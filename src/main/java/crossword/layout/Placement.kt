package crossword.layout

/**
 * A word put on the grid at (x, y), running across or down.
 */
class Placement(val x: Int, val y: Int, val word: String, val clue: String) {

    var across: Boolean = false

    /** The same direction under the name the layout generator (CrosswordGenerator) uses. */
    @set:JvmName("setIsAcross")
    var isAcross: Boolean by this::across

    fun text(): String = word

    /**
     * The cells of this word that no other word crosses yet, where a crossing word may be fitted.
     */
    fun findSlots(grid: Array<Array<Cell?>>): MutableList<Slot> {
        val slots = ArrayList<Slot>()
        for (i in word.indices) {
            val sx = if (across) x + i else x
            val sy = if (across) y else y + i
            if (grid[sy][sx]?.crossing == null) {
                slots.add(Slot(sx, sy))
            }
        }
        return slots
    }
}

package crossword.layout

/**
 * A letter cell of a grid being generated. It belongs to the placement that put it there and to at
 * most one crossing placement.
 */
class Cell(val letter: Char, val placement: Placement) {

    var crossing: Placement? = null

    /**
     * This overwrites any earlier crossing, so a cell keeps at most one.
     */
    fun addPlacement(other: Placement) {
        crossing = other
    }

    fun word(): Placement = placement

    fun crossWord(): Placement? = crossing
}

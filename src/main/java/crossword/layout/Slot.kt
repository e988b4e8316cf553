package crossword.layout

/**
 * A cell of a placed word through which a crossing word can be tried.
 */
class Slot(val x: Int, val y: Int)

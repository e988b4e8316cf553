package com.belmelor.android.crossword.core;

/**
 * Each cell has exactly one of these states. HIGHLIGHTED_SOLVED is its own value for a cell that
 * is both highlighted and solved.
 */
public enum CellType {
    Normal,
    Active,
    Highlighted,
    Solved,
    HIGHLIGHTED_SOLVED,
    BLACK
}

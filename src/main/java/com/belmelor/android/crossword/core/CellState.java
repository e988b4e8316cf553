/*
 * Display states of a grid square; BLACK marks unplayable squares.
 */
package com.belmelor.android.crossword.core;

public enum CellState {
  Normal, Selected, Highlighted, BLACK, w_correct, w_used, w_unused
}

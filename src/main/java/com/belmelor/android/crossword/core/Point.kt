package com.belmelor.android.crossword.core

/**
 * As a data class, two points with the same x and y are equal and hash alike.
 */
data class Point(val x: Int, val y: Int)

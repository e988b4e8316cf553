/*
 * One crossword square holding the expected answer, the user's letter, a display state and a lock
 * flag, linked to up to two words: the active one and a crossing one. Black squares are built with
 * no word and are not clickable, and a null letter reads as a blank.
 */
package com.belmelor.android.crossword.core;

/**
 * Game cell
 */
public class Cell { 
	/**
	 * Expect char for this cell
	 */
	public char answer;
	/**
	 * User entered value
	 */
	public Character letter;
	public CellState state = CellState.Normal;
	public boolean locked = false;

	String id;

	private Word mWord;
	private Word mSecondWord;

	public Cell(Word word) {
		mWord = word;
	}

	public static Cell buildBlackCell() {
		Cell returnval = new Cell(null);
		returnval.state = CellState.BLACK;
		return returnval;
	}

	public void addSecondWord(Word word) {
		mSecondWord = word;
	}

	public Character getLetter() {
		return letter != null ? letter : ' ';
	}

	public Word getSecondWord() {
		return mSecondWord;
	}

	public Word getWord() {
		return mWord;
	}

	public boolean isClickable() {
		return state != CellState.BLACK;
	}

	public boolean isEmpty() {
		return letter == null || letter.equals(' ');
	}

	public boolean isSelected() {
		return state == CellState.Selected;
	}

	/**
	 * Makes the given word primary by swapping it with the second word; a word linked to neither
	 * is ignored.
	 */
	void setCurrent(Word word) {
		if (mWord == word)
			return;
		if (mSecondWord == word) {
			mSecondWord = mWord;
			mWord = word;
		}
	}
}

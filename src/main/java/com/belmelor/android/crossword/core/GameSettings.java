package com.belmelor.android.crossword.core;

public interface GameSettings {
	/**
	 * Move to first empty clue cell on clue selection
	 */ 
	boolean isSelectFirstEmptyCellOnWordSelection();
	
	/**
	 * Read alongside the selection and end-of-word options above.
	 */
	boolean isJumpToFirstEmptyInWordEnd();
	
	boolean isSkipFilledSquaresOnKeyEnter();
	
	/**
	 * Move to the next clue when no more blanks in current word
	 */
	boolean isJumpToNextWordAtTheEnd();
	
	/**
	 * Lock solved words from editing
	 */
	boolean isLockSolvedWords();
	
	/**
	 * Erase incorrect letters in the correct word immediately
	 */
	boolean isClearBadWord();
	
	/**
	 * Chooses the in-app keyboard over the system one.
	 */
	boolean isCustomKeyboard();
}

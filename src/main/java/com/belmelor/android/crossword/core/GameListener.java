package com.belmelor.android.crossword.core;

public interface GameListener { 
	
	/**
	 * Fired when the game is finished
	 */
	void gameOver(Level level); 
	
	/**
	 * Fired the word solved state is changed
	 */
	void wordSolved(Word word, boolean isAuto); 
	
	void cellSelected(Cell cell); 
	
	void wordSelected(Word word);
}

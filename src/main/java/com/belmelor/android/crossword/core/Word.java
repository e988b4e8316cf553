/*
 * A crossword entry at a grid position and direction, with its answer, default and per-language
 * clues, and the cells it spans, which point back to it. It is built from WordData or from
 * coordinates, and its cells come in through addCell. Only once they are all added can
 * setSavedValueToCells, isValueCorrect or makeSolved run, since each dereferences every cell.
 * getEnteredValue and getMetadata turn the cells back into strings that WordData.fromWord stores
 * for saving.
 */
package com.belmelor.android.crossword.core;

import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import app.zenvadex.AppUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A word
 */
public class Word { 
	
	@IntDef({HOR, VER })
	@Retention(RetentionPolicy.SOURCE)
	public @interface Type { }
	
	public static final int HOR = 0;
	public static final int VER = 1;

	/**
	 * Sized to the answer length by the constructors; each slot stays null until addCell fills it.
	 */
	transient Cell[] mCells;
	public int type;
	public int y, x;
	boolean selected;
	
	public final String keys;

	private boolean mSolved;

	static final char SPACE = ' ';

	private int mCurrentCell;// current active cell position
	private int mId;
	private String mInfo;
	private String clueEs;
	private String clueIn;
	private String clueDe;
	private String cluePl;
	private String cluePt;
	private String clueFr;
	private String clueIt;
	private String mSavedValue;
	private String word;
	public boolean sound;

	private transient String userClue;
	
	private transient String oldMeta; 

	public Word(int x, int y, @Type int type, String word, String info) {
		this.x = x;
		this.y = y;
		this.type = type;
		this.word = word;
		this.mInfo = info; 

		if (word != null)
			mCells = new Cell[word.length()];

    keys = null;
	}

	/**
	 * The array length comes from data.getWord(), which turns a missing word into an empty string;
	 * sound is false when the JSON omits it.
	 */
	public Word(@NonNull WordData data) {
		x = data.getX();
		y = data.getY(); 
		mId = data.getId();
		mSavedValue = data.getSavedValue();
		word = data.getWord();
		mInfo = data.getInfo();
		clueEs = data.getInfoES();
		clueIn = data.getInfoIN();
		clueIt = data.getInfoIT();
		clueDe = data.getInfoDE();
		cluePl = data.getInfoPL();
		cluePt = data.getInfoPT();
		clueFr = data.getInfoFR();
		mCells = new Cell [word.length()];
		oldMeta = data.getMeta();
		sound = ( data.snd != null ) ? data.snd : false;
    keys = data.keys;
	}
	
	public void setUserClue(String value){
		userClue = value;
	}
	
	public void setWord(String word) {
		this.word = word; 
	}
	
	public void setId(int id) {
		this.mId = id;
	}

	@Override
	public String toString() {
		return "Word{" + "mInfo='" + mInfo + '\'' + ", word='" + word + '\''
				+ ", mId='" + mId + '\'' + ", type=" + type + ", y=" + y + ", x=" + x
				+ '}';
	}

	/**
	 * Only index 0 gets an id, the word's id as text, e.g. id 7 tags the first cell "7".
	 */
	public void addCell(Cell cell, int index) { 
		mCells[index] = cell; 
		if ( index == 0 )
			cell.id = Integer.toString(mId);
	}

	public void clear() {
		mCells = new Cell[0];
		mSolved = false;
	}

	public Cell[] getCells() {
		return mCells;
	}
	
	/**
	 * The default clue, used for any language the level has no clue in.
	 */
	String getInfo() {
		return mInfo;
	} 
	
	public String getClue(String appLocale) {
		if ( AppUtils.isNotEmpty( userClue ) )
			return userClue;
			
		return getOriginalClue(appLocale); 
	}
	
	public String getOriginalClue(String appLang){
		// A language whose clue the level lacks falls back to the default clue.
		String clue;
		// nullToEmpty sends a null language to the default branch, because switching on a null
		// string throws.
		switch (AppUtils.nullToEmpty(appLang)) {
			case "es": clue = clueEs; break;
			case "in": clue = clueIn; break;
			case "de": clue = clueDe; break;
			case "pl": clue = cluePl; break;
			case "pt": clue = cluePt; break;
			case "fr": clue = clueFr; break;
			case "it": clue = clueIt; break;
			default: clue = null;
		}
		return AppUtils.isNotEmpty(clue) ? clue : mInfo;
	}
	
	String getInfoES() {
		return clueEs;
	}

	String getInfoIN() {
		return clueIn;
	}

	String getInfoIT() {
		return clueIt;
	}

	String getInfoDE() {
		return clueDe;
	}

	String getInfoPL() {
		return cluePl;
	}

	String getInfoPT() {
		return cluePt;
	}

	String getInfoFR() {
		return clueFr;
	}

	/**
	 * Replaces a null answer with an empty string in place, so later calls never see null.
	 */
	public String getAnswer() {
		if ( word == null )
			word = "";
		return word;
	}

	/**
	 * With includeFilled the first unlocked cell wins even if filled; otherwise an empty unlocked
	 * cell is preferred, falling back to any unlocked one. Null means every cell is locked.
	 */
	public Cell firstUnlockedCell(boolean includeFilled) {
		if (includeFilled) {
			for (Cell cell : mCells) { 
				if (!cell.locked)
					return cell;
			}
		} else { 
			for (Cell cell : mCells) { 
				if (!cell.locked && cell.isEmpty())
					return cell;
			}
			for (Cell cell : mCells) { 
				if (!cell.locked)
					return cell;
			}
		}
		return null;
	}
	
	/**
	 * Clears and reuses the shared AppUtils.logBuffer; toString returns a new String, so later
	 * reuse of the buffer does not change it. E.g. cells C, empty, T give "C T".
	 */
	public String getEnteredValue() {
		StringBuilder strB = AppUtils.logBuffer;
		strB.setLength(0);
		for (Cell c : mCells) {
			if ( c == null ) {
				strB.append(' ');
			} else {
				Character cr = c.getLetter();
				if (cr == null)
					cr = SPACE;
				strB.append(cr);
			}
		}
		return strB.toString();
	}

	/**
	 * One character per cell, "1" if locked and a space otherwise, e.g. locked, open, locked gives
	 * "1 1"; setSavedValueToCells later reads this back as oldMeta.
	 */
	String getMetadata() { 
		StringBuilder strB = AppUtils.logBuffer;
		strB.setLength(0);
		for ( Cell c : mCells ) {
				if ( c != null && c.locked )
						strB.append( "1" );
				else
					strB.append( SPACE );
		}
		return strB.toString();
	}

	public void setSavedValueToCells() { 
		// Nothing is restored when there is no saved value, or when it is longer than the word and
		// would overrun mCells.
		if ( TextUtils.isEmpty( mSavedValue ) || mSavedValue.length() > mCells.length)
			return;

		int lockCells = 0;
		for (int c = 0; c < mSavedValue.length(); ++c) {
			Cell cell = mCells[c];
			cell.letter = mSavedValue.charAt(c);
			// Locks are used only when the metadata is exactly as long as the saved value; a cell
			// is locked where the metadata has a 1, and any other character leaves it open.
			if (oldMeta != null 
					&& oldMeta.length() == mSavedValue.length()
					&& AppUtils.parseIntOrDefault( oldMeta.substring( c, c + 1 ), 0) == 1) {
				cell.locked = true;
				lockCells++;
			} 
		}

		// Solved needs both the right letters and every cell locked, e.g. saved "CAT" with meta
		// "111" against answer "cat" counts as solved because case is ignored.
		mSolved = isValueCorrect() && lockCells == mCells.length;
	}

	/**
	 * Empty cells read as blanks, so any empty cell makes the result false unless the answer has a
	 * space at that spot.
	 */
	public boolean isValueCorrect() { 
		int len = mCells.length;
		StringBuilder strB = new StringBuilder(len);
		for (Cell mCell : mCells) {
			strB.append(mCell.getLetter());
		}
		String enteredValue = strB.toString(); 
		return getAnswer().equalsIgnoreCase(enteredValue); 
	}

	/**
	 * empty cell is a cell with blank char
	 */
	public String getValue() {
		StringBuilder value = new StringBuilder();
		if (mCells != null) {
			for (int i = 0; i < mCells.length; ++i) {
				Character letter = mCells[i].getLetter();
				if (letter == null)
					letter = ' ';
				value.append(letter);
			}
		}
		return value.toString();
	}

	public boolean isSelected() {
		return selected;
	}

	public Cell getActiveCell() {
		return mCells[mCurrentCell];
	}

	public int getId() {
		return mId;
	}

	public boolean isSolved() {
		return mSolved;
	}

	/**
	 * Copies each answer character into its cell, locks it and resets its state; the answer must
	 * be at least as long as the cell array.
	 */
	public void makeSolved() {
		int len = mCells.length;
		for (int i = 0; i < len; ++i) {
			Cell mCell = mCells [i];
			
			mCell.letter = word.substring(i,i+1).charAt(0);
			mCell.locked = true;
			mCell.state = CellState.Normal;
		}
		mSolved = true;
	}
}

/*
 * Gson model of one word as stored in a level: position, answer, default and per-language clues,
 * saved letters, lock metadata, sound flag and keys. toWord builds the runtime Word, and fromWord
 * copies a Word back for saving. The getters for the default clue, saved value and word turn null
 * into an empty string.
 */
package com.belmelor.android.crossword.core;

import com.google.gson.annotations.SerializedName;

import app.zenvadex.AppUtils;

/**
 * JSON word model
 */
public class WordData {
	
	@SerializedName("savedValue")
	private String mSavedValue;
	@SerializedName("id")
	private int mId;
	@SerializedName("desc")
	private String mInfo;
	@SerializedName("desc_es")
	private String mInfo_ES;
	@SerializedName("desc_in")
	private String mInfo_IN;
	@SerializedName("desc_de")
	private String mInfo_DE;
	@SerializedName("desc_fr")
	private String mInfo_FR;
	@SerializedName("desc_pl")
	private String mInfo_PL;
	@SerializedName("desc_pt")
	private String mInfo_PT;
	@SerializedName("desc_it")
	private String mInfo_IT;
	private String word;
	@SerializedName("meta")
	private String meta;
	/**
	 * Boxed so an absent "s" stays null; the Word constructor treats null as false.
	 */
	@SerializedName("s")
	public Boolean snd = null;
	private int x, y;

	@SerializedName("keys")
  public String keys;
	
	/**
	 * The default clue ("desc"), empty when absent.
	 */
	public String getInfo(){
		return AppUtils.nullToEmpty( mInfo );
	}

	/**
	 * Mirrors Word.getOriginalClue: a null locale goes to the default branch, and an unknown code
	 * or an empty translation returns the default clue, which is never null.
	 */
	public String getClue(String appLocale){
		// A language whose clue the level lacks falls back to the default clue.
		String clue;
		switch (AppUtils.nullToEmpty( appLocale )) {
			case "es": clue = mInfo_ES; break;
			case "in": clue = mInfo_IN; break;
			case "de": clue = mInfo_DE; break;
			case "pl": clue = mInfo_PL; break;
			case "pt": clue = mInfo_PT; break;
			case "fr": clue = mInfo_FR; break;
			case "it": clue = mInfo_IT; break;
			default: clue = null;
		}
		return AppUtils.isNotEmpty( clue ) ? clue : AppUtils.nullToEmpty( mInfo );
	}

	public String getMeta() {
		return meta;
	}

	public void setMeta(String meta) {
		this.meta = meta;
	}

	public String getInfoES() {
		return mInfo_ES;
	}
	
	/**
	 * These private setters are called only from fromWord.
	 */
	private void setInfoES(String info) {
		this.mInfo_ES = info;
	}
	
	public String getInfoIN() {
		return mInfo_IN;
	}

	private void setInfoIN(String info) {
		this.mInfo_IN = info;
	}
	
	public String getInfoDE() {
		return mInfo_DE;
	}

	private void setInfoDE(String info) {
		this.mInfo_DE = info;
	}
	
	public String getInfoPL() {
		return mInfo_PL;
	}

	private void setInfoPL(String info) {
		this.mInfo_PL = info;
	}
	
	public String getInfoPT() {
		return mInfo_PT;
	}

	private void setInfoPT(String info) {
		this.mInfo_PT = info;
	}	
	
	public String getInfoFR() {
		return mInfo_FR;
	}

	private void setInfoFR(String info) {
		this.mInfo_FR = info;
	}	
	
	public String getInfoIT() {
		return mInfo_IT;
	}

	private void setInfoIT(String info) {
		this.mInfo_IT = info;
	}
	
	public void setInfo(String info) {
		this.mInfo = info;
	}
	
	public String getSavedValue() {
		return AppUtils.nullToEmpty( mSavedValue );
	}
	public void setSavedValue(String mSavedValue) {
		this.mSavedValue = mSavedValue;
	}
	public String getWord() {
		return AppUtils.nullToEmpty( word );
	}
	public void setWord(String word) {
		this.word = word;
	}
	public int getId() {
		return mId;
	}
	public void setId(int id) {
		this.mId = id;
	}
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}

	
	public Word toWord() {
		return new Word(this);
	}
	
	/**
	 * Copies the id, clues, answer, position and keys as they are, while the saved letters and
	 * lock metadata are set only when they contain a character other than a space.
	 */
	public static WordData fromWord(Word word) {
		WordData returnval = new WordData();
		
		returnval.setId( word.getId() );
		returnval.setInfo( word.getInfo());
		returnval.setInfoES( word.getInfoES() );
		returnval.setInfoIN( word.getInfoIN() );
		returnval.setInfoDE( word.getInfoDE() );
		returnval.setInfoFR( word.getInfoFR() );
		returnval.setInfoPT( word.getInfoPT() );
		returnval.setInfoPL( word.getInfoPL() );
		returnval.setInfoIT( word.getInfoIT() );
		
		String answer = word.getAnswer();
		returnval.setWord( answer );
		
		returnval.setX( word.x );
		returnval.setY( word.y );
		
		// E.g. an entered "C T" is saved, but "   " is not, so getSavedValue later reports an
		// empty string and nothing is restored.
		String userValue = word.getEnteredValue();
		if (userValue.replace(" ", "").length() != 0)
			returnval.setSavedValue( userValue );
	
		
		// Metadata of all spaces, meaning nothing is locked, is dropped the same way, so the
		// rebuilt Word gets a null meta and locks no cells.
		String lockCells = word.getMetadata(); 
		if (lockCells.replace(" ", "").length() != 0)
			returnval.setMeta( lockCells );
		
		returnval.keys = word.keys;

		return returnval;
	}
}

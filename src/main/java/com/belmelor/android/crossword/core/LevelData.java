/*
 * Gson model of a level: clues across and down, black squares, difficulty, keyboard and saved
 * progress such as time, hints, percentage and solved flag. Gson skips the transient fields, which
 * only hold runtime links to the level's file and the next level.
 */
package com.belmelor.android.crossword.core;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Locale;

/**
 * JSON level model
 */
public class LevelData {

  @SerializedName("diff")
  public Integer difficulty = null;

  @SerializedName("black")
  public String[] blackCells = new String[0];

  public transient String file;
  public transient LevelInfo nextLevel;

  @SerializedName("name")
  public String name;
  @SerializedName("keyboard")
  public String keyboard;

  @SerializedName("seconds")
  long seconds;
  @SerializedName("hints")
  int hintsUsed;
  @SerializedName("percentage")
  int percentage;
  @SerializedName("isSolved")
  public boolean isSolved;

  @SerializedName("hwl")
  String[] hintWordsL;

  @SerializedName("hww")
  String[] hintWordsW;

  @SerializedName("words_hor")
  WordData[] across;

  @SerializedName("words_ver")
  WordData[] down;

  @SerializedName("info")
  String info;

  @SerializedName("solvedCount")
  int solvedCount;


  public WordData[] getAcross() {
    return across;
  }

  public WordData[] getDown() {
    return down;
  }

  public void setAcross(WordData[] across) {
    this.across = across;
  }

  /**
   * Encodes each point as "x:y" with the English locale so the digits stay ASCII, e.g. point (3,5)
   * becomes "3:5"; an empty list leaves the earlier array untouched.
   */
  public void setBlackCells(List<Point> cells) {
    if (!cells.isEmpty()) {
      blackCells = new String[cells.size()];
      for (int u = 0; u < cells.size(); u++) {
        blackCells[u] = String.format(Locale.ENGLISH, "%d:%d",
            cells.get(u)
                .getX(),
            cells.get(u)
                .getY());
      }
    }
  }

  public void setDown(WordData[] down) {
    this.down = down;
  }
}

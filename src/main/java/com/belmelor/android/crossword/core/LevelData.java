package com.belmelor.android.crossword.core;

import f4.c_2;

import java.util.List;
import java.util.Locale;

/**
 * JSON level model
 */
public class LevelData {

  @c_2("diff")
  public Integer difficulty = null;

  @c_2("black")
  public String[] blackCells = new String[0];

  /**
   * Transient fields are left out of the JSON model.
   */
  public transient String file;
  public transient LevelInfo nextLevel;

  @c_2("name")
  public String name;
  @c_2("keyboard")
  public String keyboard;

  @c_2("seconds")
  long seconds;
  @c_2("hints")
  int hintsUsed;
  @c_2("percentage")
  int percentage;
  @c_2("isSolved")
  public boolean isSolved;

  @c_2("hwl")
  String[] hintWordsL;

  @c_2("hww")
  String[] hintWordsW;

  @c_2("words_hor")
  WordData[] across;

  @c_2("words_ver")
  WordData[] down;

  @c_2("info")
  String info;

  @c_2("solvedCount")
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
   * An empty list leaves the previous array untouched; each point is written as "x:y", e.g. (3,5)
   * becomes "3:5", with English digits regardless of locale.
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

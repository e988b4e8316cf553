package app.zenvadex;

import timber.log.Timber;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class KeyboardLetters {
    static char[] LETTERS = new char[27];
    public static List blankRowsA = new ArrayList() {
        {
            add(new char[0]);
            add(new char[0]);
            add(new char[0]);
        }
    };
    public static List blankRowsB = new ArrayList() {
        {
            add(new char[0]);
            add(new char[0]);
            add(new char[0]);
        }
    };
    /**
     * The default key rows of the custom keyboard: the letters keyCodeToLetter maps, in its row
     * order; the last row starts with the function key and ends with the erase (space) key.
     */
    public static final List<char[]> KB_GRID = java.util.Arrays.asList(
            "QWERTYUIOP".toCharArray(), "ASDFGHJKL".toCharArray(), "\u03e7ZXCVBNM ".toCharArray());
    private static final SparseArray<Character> keyCodeToLetter = new SparseArray<Character>(35) {
        {
            put(45, 'Q');
            put(51, 'W');
            put(33, 'E');
            put(46, 'R');
            put(48, 'T');
            put(53, 'Y');
            put(49, 'U');
            put(37, 'I');
            put(43, 'O');
            put(44, 'P');
            put(67, ' ');
            put(29, 'A');
            put(47, 'S');
            put(32, 'D');
            put(34, 'F');
            put(35, 'G');
            put(36, 'H');
            put(38, 'J');
            put(39, 'K');
            put(40, 'L');
            put(54, 'Z');
            put(52, 'X');
            put(31, 'C');
            put(50, 'V');
            put(30, 'B');
            put(42, 'N');
            put(41, 'M');
        }
    };

    static {
        "ABCDEFGHIJKLMNOPQRSTUVWXYZ ".getChars(0, LETTERS.length, LETTERS, 0);
    }

    public static Character letterAt(int pos) {
        if (pos < 0 || pos >= LETTERS.length) {
            return null;
        }
        return LETTERS[pos];
    }

    public static Character charFromKeyEvent(KeyEvent event) {
        Character letter;
        if (!TextUtils.isEmpty(event.getCharacters())) {
            letter = event.getCharacters().charAt(0);
        } else {
            // Hardware keys without characters are mapped on key up only
            letter = event.getAction() == KeyEvent.ACTION_UP ? keyCodeToLetter.get(event.getKeyCode()) : null;
        }
        Timber.d(event.toString());
        return letter;
    }
}

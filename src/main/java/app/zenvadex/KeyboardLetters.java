/*
 * Maps letter positions and key events to the characters the custom keyboard types. letterAt
 * indexes a 27-character table of A to Z followed by a space. charFromKeyEvent takes the event's
 * own text when present, or else a key-code table covering the same letters that maps DEL to the
 * space. Also exposes two blank three-row lists.
 */
package app.zenvadex;

import timber.log.Timber;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class KeyboardLetters {
    /**
     * Filled once by the static initializer; position 0 is 'A', 25 is 'Z' and 26 is the space.
     */
    static char[] LETTERS = new char[27];
    /**
     * Each list holds three zero-length rows; the lists are static, mutable and shared.
     */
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
    /**
     * Only the codes listed resolve; any other key code gives null from get. DEL maps to the
     * space, the same character as the last LETTERS slot.
     */
    private static final SparseArray<Character> keyCodeToLetter = new SparseArray<Character>(35) {
        {
            put(KeyEvent.KEYCODE_Q, 'Q');
            put(KeyEvent.KEYCODE_W, 'W');
            put(KeyEvent.KEYCODE_E, 'E');
            put(KeyEvent.KEYCODE_R, 'R');
            put(KeyEvent.KEYCODE_T, 'T');
            put(KeyEvent.KEYCODE_Y, 'Y');
            put(KeyEvent.KEYCODE_U, 'U');
            put(KeyEvent.KEYCODE_I, 'I');
            put(KeyEvent.KEYCODE_O, 'O');
            put(KeyEvent.KEYCODE_P, 'P');
            put(KeyEvent.KEYCODE_DEL, ' ');
            put(KeyEvent.KEYCODE_A, 'A');
            put(KeyEvent.KEYCODE_S, 'S');
            put(KeyEvent.KEYCODE_D, 'D');
            put(KeyEvent.KEYCODE_F, 'F');
            put(KeyEvent.KEYCODE_G, 'G');
            put(KeyEvent.KEYCODE_H, 'H');
            put(KeyEvent.KEYCODE_J, 'J');
            put(KeyEvent.KEYCODE_K, 'K');
            put(KeyEvent.KEYCODE_L, 'L');
            put(KeyEvent.KEYCODE_Z, 'Z');
            put(KeyEvent.KEYCODE_X, 'X');
            put(KeyEvent.KEYCODE_C, 'C');
            put(KeyEvent.KEYCODE_V, 'V');
            put(KeyEvent.KEYCODE_B, 'B');
            put(KeyEvent.KEYCODE_N, 'N');
            put(KeyEvent.KEYCODE_M, 'M');
        }
    };

    static {
        "ABCDEFGHIJKLMNOPQRSTUVWXYZ ".getChars(0, LETTERS.length, LETTERS, 0);
    }

    public static Character letterAt(int pos) {
        // Out-of-range positions, such as -1 or 27, give null rather than throwing.
        if (pos < 0 || pos >= LETTERS.length) {
            return null;
        }
        return LETTERS[pos];
    }

    public static Character charFromKeyEvent(KeyEvent event) {
        Character letter;
        // Events that carry text, such as ACTION_MULTIPLE, yield their first character whatever
        // their action.
        if (!TextUtils.isEmpty(event.getCharacters())) {
            letter = event.getCharacters().charAt(0);
        } else {
            // Hardware keys without characters are mapped on key up only
            letter = event.getAction() == KeyEvent.ACTION_UP ? keyCodeToLetter.get(event.getKeyCode()) : null;
        }
        // Every event is logged, including those that resolve to null.
        Timber.d(event.toString());
        return letter;
    }
}

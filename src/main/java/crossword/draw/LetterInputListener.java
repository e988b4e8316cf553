package crossword.draw;

/**
 * Listens to character inputs
 */
public interface LetterInputListener {
    /**
     * Called whenever a letter is pressed<br>
     *
     * @param c the entered letter
     */
    void onLetterEntered(char c);

}

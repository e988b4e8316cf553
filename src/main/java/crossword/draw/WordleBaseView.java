package crossword.draw;

import android.view.View;

/**
 * Abstract base for custom views.
 */
public abstract class WordleBaseView extends View {
}

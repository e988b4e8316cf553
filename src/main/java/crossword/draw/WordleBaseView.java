/*
 * Abstract View base whose only constructor passes context and layout attributes straight to View.
 */
package crossword.draw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Abstract base for custom views.
 */
public abstract class WordleBaseView extends View {

    public WordleBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

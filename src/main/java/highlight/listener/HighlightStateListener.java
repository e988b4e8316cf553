package highlight.listener;

import android.view.View;

/**
 * Called with each tip view as its step is shown.
 */
public interface HighlightStateListener {

    /**
     * Called once the tip is placed and its animation started.
     */
    void onShow(View view);
}

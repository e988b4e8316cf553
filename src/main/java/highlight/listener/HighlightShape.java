package highlight.listener;

/**
 * Told when a step of a highlight tour is shown and when the tour goes away.
 */
public interface HighlightShape {

    /**
     * @param index the position of the step now shown, counted from 0
     */
    void onStepShown(int index);

    /**
     * Called after the mask is removed from the root view.
     */
    void onDismiss();
}

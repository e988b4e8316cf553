package highlight.option;

/**
 * Four pixel amounts: left, top, right and bottom.
 */
public class HighlightMargin {

    /**
     * No sign check: negative values work the other way, shrinking or overlapping.
     */
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public HighlightMargin(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}

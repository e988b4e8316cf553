package highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The target's bounds with rounded corners of radii rx and ry.
 */
public class HighlightRoundRect extends BaseShape {

    private final float rx;
    private final float ry;

    /**
     * Square corners, no blur: the default shape for options without one.
     */
    public HighlightRoundRect() {
        this(0f, 0f, 0f);
    }

    /**
     * Radii of 0 give square corners; a blurRadius of 0 or less gives a sharp edge.
     */
    public HighlightRoundRect(float rx, float ry, float blurRadius) {
        super(blurRadius);
        this.rx = rx;
        this.ry = ry;
    }

    @Override
    protected void drawShape(Canvas canvas, RectF rect, Paint paint) {
        canvas.drawRoundRect(rect, rx, ry, paint);
    }
}

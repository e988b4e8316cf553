package highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A circle around the target's centre that covers its bounds' longer side.
 */
public class HighlightCircle extends BaseShape {

    public HighlightCircle() {
        super(0f);
    }

    @Override
    protected void drawShape(Canvas canvas, RectF rect, Paint paint) {
        // Half the longer side: a 200x100 rect gets radius 100, and its corners, 111.8 from the
        // centre, stay outside the circle.
        canvas.drawCircle(rect.centerX(), rect.centerY(), Math.max(rect.width(), rect.height()) / 2f, paint);
    }
}

package highlight.shape;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The outline cut out of the highlight mask around a target.
 */
public abstract class BaseShape {

    protected final float blurRadius;

    protected BaseShape(float blurRadius) {
        this.blurRadius = blurRadius;
    }

    public void draw(Canvas canvas, RectF rect, Paint paint) {
        // The paint is shared by all cut-outs; setting null clears a blur left by an earlier
        // shape.
        paint.setMaskFilter(blurRadius > 0 ? new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL) : null);
        drawShape(canvas, rect, paint);
    }

    protected abstract void drawShape(Canvas canvas, RectF rect, Paint paint);
}

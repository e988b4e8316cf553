/*
 * Draws progress as a green stroke that grows around the outline of a rounded rectangle filling
 * the view. onSizeChanged builds the outline and measures its length. setProgress then turns a
 * 0–100 value into a dash phase, so only that share of the outline is drawn. onDraw strokes the
 * path with that dashed paint.
 */
package com.belmelor.android.crossword.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.appspot.orium_blog.crossword.eng.R;
import app.zenvadex.AppUtils;

public class SquareProgressBar extends View {
    private int progress;
    private int radius;

    public SquareProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The paint field's initializer has already run by this point, so the paint can be
        // configured here.
        initPaint();
    }

    Path path = new Path();

    private void initPaint() {
        paint.setColor(ContextCompat.getColor(getContext(), R.color.green_progress));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(AppUtils.scaleToDensity(getContext(), 4));
        radius = AppUtils.scaleToDensity(getContext(), 4);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        path.reset();
        RectF rect = new RectF(0, 0, w, h);
        float sw = paint.getStrokeWidth();
        // Insetting by the stroke width keeps the stroke inside the view's bounds.
        rect.inset(sw, sw);

        path.addRoundRect(rect, radius, radius, Path.Direction.CCW);
        length = new PathMeasure(path, false).getLength();
        // The dash and the gap each span the whole outline. A phase equal to the length starts
        // drawing at the gap, so nothing shows until progress is set.
        dashIntervals[1] = dashIntervals[0] = length;
        paint.setPathEffect(new DashPathEffect(dashIntervals, length));

        // Reapplies the stored progress to the new length. A value of zero needs no call, because
        // the phase set above already hides the stroke.
        if (progress > 0) {
            setProgress(progress);
        }
    }


    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    float length;
    float[] dashIntervals = new float[]{0.0f, 0.0f};

    public void setProgress(int progress) {
        this.progress = progress;
        // For example, a length of 400 and progress 25 give a phase of 300, so 100 units (a
        // quarter of the outline) are drawn. Before the first size change the length is 0.
        float newStart = length - (progress * length / 100f);
        // dash intervals stay the same, only the phase moves
        paint.setPathEffect(new DashPathEffect(dashIntervals, newStart));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // draw the rounded rect outline
        canvas.drawPath(path, paint);
    }
}

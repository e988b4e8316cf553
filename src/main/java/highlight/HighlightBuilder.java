/*
 * Fluent wrapper around one HighlightController, built from either an activity or a root view
 * group. Each setter forwards its value to the controller and returns this, so calls can be
 * chained before show(). isShowing, dismiss and show delegate directly and return nothing to
 * chain.
 */
package highlight;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Preconditions;

import highlight.listener.HighlightShape;
import highlight.listener.HighlightStateListener;
import highlight.option.HighlightOption;

public class HighlightBuilder {


    private HighlightController highlighter;

    private HighlightBuilder(ViewGroup rootView) {
        this.highlighter = new HighlightController(rootView);
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException with this message, so a null activity
     * fails before any controller is built.
     */
    public static HighlightBuilder ofActivity(Activity activity) {
        Preconditions.checkNotNull(activity, "You can not show a highlight view on a null activity.");
        return new HighlightBuilder(activity);
    }

    public static HighlightBuilder ofRootView(ViewGroup rootView) {
        Preconditions.checkNotNull(rootView, "You can not show a highlight view on a null root view.");
        return new HighlightBuilder(rootView);
    }

    /**
     * Reached only through ofActivity, after its null check.
     */
    private HighlightBuilder(Activity activity) {
        this.highlighter = new HighlightController(activity);
    }

    /**
     * Varargs arrive as an array; calling with no arguments passes an empty array on to the
     * controller.
     */
    public HighlightBuilder addOptions(final HighlightOption... options) {
        this.highlighter.addOptions(options);
        return this;
    }

    /**
     * Tells whether the highlight is showing.
     *
     * @return true if the highlight is showing.
     */
    public boolean isShowing() {
        return this.highlighter.isShowing();
    }

    public void dismiss() {
        this.highlighter.dismiss();
    }

    public HighlightBuilder setMaskColor(final int maskColor) {
        this.highlighter.setMaskColor(maskColor);
        return this;
    }

    public HighlightBuilder setCancelable(final boolean cancelable) {
        this.highlighter.setCancelable(cancelable);
        return this;
    }

    public HighlightBuilder setCallback(final HighlightStateListener highlightListener) {
        this.highlighter.setCallback(highlightListener);
        return this;
    }

    public HighlightBuilder setShape(final HighlightShape shape) {
        this.highlighter.setShape(shape);
        return this;
    }

    public HighlightBuilder setTouchListener(final View.OnTouchListener onTouchListener) {
        this.highlighter.setTouchListener(onTouchListener);
        return this;
    }

    public void show() {
        this.highlighter.show();
    }

    /**
     * Sets only the controller's dismissed flag, without going through its dismiss().
     */
    public void setDismissed() {
        this.highlighter.dismissed = true;
    }
}

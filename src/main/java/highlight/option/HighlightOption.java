package highlight.option;

import android.view.View;
import android.view.animation.Animation;

import highlight.shape.BaseShape;

/**
 * One highlighted target of a tour: the view (by id or as anchor) cut out of the mask, its shape,
 * and the tip view shown next to it. Options with the same order are shown together as one step.
 */
public class HighlightOption {

    /**
     * NO_ID skips the id lookup; a non-null anchor wins over the id.
     */
    public int targetId = View.NO_ID;
    public View anchor;
    public View view;
    /**
     * Equal orders share one step; steps run in ascending order.
     */
    public int order;
    public Animation animation;
    /**
     * Null gives a plain rectangle with no blur.
     */
    public BaseShape shape;
    /**
     * Written into the tip's first empty TextView, if it has one.
     */
    public String title;
    /** Space between the cut-out and the tip view. */
    public HighlightMargin margin;
    /** How far the cut-out reaches beyond the target's bounds on each side. */
    public HighlightMargin offset;
    /** Gravity.TOP or Gravity.BOTTOM: the side of the cut-out the tip goes to; 0 picks the side with room. */
    public int gravity;

    public static class Builder {

        /**
         * build() hands out this same instance, so setters called after build() change options
         * already built.
         */
        private final HighlightOption option = new HighlightOption();

        public Builder setTargetId(int targetId) {
            option.targetId = targetId;
            return this;
        }

        public Builder setAnchor(View anchor) {
            option.anchor = anchor;
            return this;
        }

        public Builder setView(View view) {
            option.view = view;
            return this;
        }

        public Builder setOrder(int order) {
            option.order = order;
            return this;
        }

        public Builder setAnimation(Animation animation) {
            option.animation = animation;
            return this;
        }

        public Builder setShape(BaseShape shape) {
            option.shape = shape;
            return this;
        }

        public Builder setTitle(String title) {
            option.title = title;
            return this;
        }

        public Builder setMargin(HighlightMargin margin) {
            option.margin = margin;
            return this;
        }

        public Builder setOffset(HighlightMargin offset) {
            option.offset = offset;
            return this;
        }

        public Builder setGravity(int gravity) {
            option.gravity = gravity;
            return this;
        }

        public HighlightOption build() {
            return option;
        }
    }
}

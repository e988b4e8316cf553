package highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import highlight.listener.HighlightShape;
import highlight.listener.HighlightStateListener;
import highlight.option.HighlightMargin;
import highlight.option.HighlightOption;
import highlight.shape.BaseShape;
import highlight.shape.HighlightRoundRect;

/**
 * Shows a tour over a root view: a mask of one colour with the targets of the current step cut
 * out, and each target's tip view beside it. Options are grouped into steps by their order, shown
 * in ascending order. A click on the mask moves to the next step, and past the last step the tour
 * is dismissed.
 */
public class HighlightController {

    /**
     * When set, a tap anywhere on the mask moves the tour on; otherwise only a tap inside a cut-out
     * does.
     */
    public boolean dismissed;

    /**
     * Options are only grouped into steps by show(), so options added while a tour runs wait for
     * the next show().
     */
    private final ViewGroup rootView;
    private final List<HighlightOption> options = new ArrayList<>();
    private final List<List<HighlightOption>> steps = new ArrayList<>();
    /**
     * Black at alpha 185 of 255, so the screen stays partly visible through the mask.
     */
    private int maskColor = Color.argb(185, 0, 0, 0);
    private boolean cancelable;
    private HighlightStateListener callback;
    private HighlightShape stateListener;
    private View.OnTouchListener touchListener;
    private MaskView maskView;
    /**
     * -1 means no step shown yet; showNextStep pre-increments, so the first step shown is 0.
     */
    private int step = -1;

    public HighlightController(ViewGroup rootView) {
        this.rootView = rootView;
    }

    public HighlightController(Activity activity) {
        this((ViewGroup) activity.findViewById(android.R.id.content));
    }

    public void addOptions(HighlightOption... added) {
        for (HighlightOption option : added) {
            options.add(option);
        }
    }

    public boolean isShowing() {
        return maskView != null;
    }

    public void setMaskColor(int color) {
        this.maskColor = color;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setCallback(HighlightStateListener callback) {
        this.callback = callback;
    }

    public void setShape(HighlightShape stateListener) {
        this.stateListener = stateListener;
    }

    public void setTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * A second call while the mask is up does nothing.
     */
    public void show() {
        if (maskView != null) {
            return;
        }
        // TreeMap keeps orders ascending, so negative orders come first; options of equal order
        // keep the order they were added in.
        Map<Integer, List<HighlightOption>> byOrder = new TreeMap<>();
        for (HighlightOption option : options) {
            List<HighlightOption> list = byOrder.get(option.order);
            if (list == null) {
                list = new ArrayList<>();
                byOrder.put(option.order, list);
            }
            list.add(option);
        }
        steps.clear();
        steps.addAll(byOrder.values());

        maskView = new MaskView(rootView.getContext());
        maskView.setOnClickListener(v -> onMaskClick());
        if (touchListener != null) {
            maskView.setOnTouchListener(touchListener);
        }
        rootView.addView(maskView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Reset so a new show() after dismiss starts again at the first step.
        step = -1;
        // The targets are measured once the mask is laid out.
        maskView.post(this::showNextStep);
    }

    public void dismiss() {
        MaskView mask = maskView;
        if (mask == null) {
            return;
        }
        // Cleared before removal, so a posted showNextStep or a second dismiss returns early, and
        // onDismiss runs once per shown mask.
        maskView = null;
        rootView.removeView(mask);
        if (stateListener != null) {
            stateListener.onDismiss();
        }
    }

    private void onMaskClick() {
        MaskView mask = maskView;
        if (mask == null) {
            return;
        }
        // A touch listener decides itself which touches click.
        if (dismissed || touchListener != null || mask.isInsideHole()) {
            // Without the flag or a touch listener, a tap outside every cut-out dismisses only
            // when cancelable; otherwise it is ignored.
            showNextStep();
        } else if (cancelable) {
            dismiss();
        }
    }

    private void showNextStep() {
        MaskView mask = maskView;
        if (mask == null) {
            return;
        }
        // The previous step's cut-outs and tips go before the next step adds its own.
        mask.clear();
        // Steps whose targets are all missing are skipped.
        while (++step < steps.size()) {
            for (HighlightOption option : steps.get(step)) {
                addTarget(mask, option);
            }
            if (!mask.holes.isEmpty()) {
                mask.invalidate();
                if (stateListener != null) {
                    stateListener.onStepShown(step);
                }
                return;
            }
        }
        // Reached past the last step, and at once when there are no options.
        dismiss();
    }

    private void addTarget(MaskView mask, HighlightOption option) {
        View target = option.anchor;
        // anchor wins over targetId; the lookup starts at the window's root, so targets outside
        // rootView are found too.
        if (target == null && option.targetId != View.NO_ID) {
            target = rootView.getRootView().findViewById(option.targetId);
        }
        // INVISIBLE as well as GONE targets get no cut-out.
        if (target == null || target.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] maskPos = new int[2];
        int[] targetPos = new int[2];
        mask.getLocationInWindow(maskPos);
        target.getLocationInWindow(targetPos);
        // Window coordinates minus the mask's give mask coordinates: a target at (100, 300) under
        // a mask at (0, 80) starts at (100, 220).
        float left = targetPos[0] - maskPos[0];
        float top = targetPos[1] - maskPos[1];
        RectF hole = new RectF(left, top, left + target.getWidth(), top + target.getHeight());
        HighlightMargin offset = option.offset;
        if (offset != null) {
            // Offsets grow the cut-out outward; negative values shrink it.
            hole.set(hole.left - offset.left, hole.top - offset.top, hole.right + offset.right, hole.bottom + offset.bottom);
        }
        mask.holes.add(hole);
        // shapes stays index-aligned with holes, which onDraw relies on.
        mask.shapes.add(option.shape != null ? option.shape : new HighlightRoundRect());

        View tip = option.view;
        if (tip == null) {
            return;
        }
        // A view with a parent cannot be added again; addView would throw IllegalStateException.
        if (tip.getParent() instanceof ViewGroup) {
            ((ViewGroup) tip.getParent()).removeView(tip);
        }
        // The title goes to the first empty TextView, depth first; with none, it is dropped.
        if (option.title != null) {
            TextView text = findEmptyText(tip);
            if (text != null) {
                text.setText(option.title);
            }
        }
        placeTip(mask, tip, hole, option);
        if (option.animation != null) {
            tip.startAnimation(option.animation);
        }
        if (callback != null) {
            callback.onShow(tip);
        }
    }

    private void placeTip(MaskView mask, View tip, RectF hole, HighlightOption option) {
        HighlightMargin margin = option.margin != null ? option.margin : new HighlightMargin(0, 0, 0, 0);
        FrameLayout.LayoutParams params;
        if (tip.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            params = (FrameLayout.LayoutParams) tip.getLayoutParams();
        } else {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int width = mask.getWidth();
        int height = mask.getHeight();
        // A positive layout width is taken exactly; WRAP_CONTENT, MATCH_PARENT and 0 get at most
        // the mask's width.
        int widthSpec = params.width > 0
                ? View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        tip.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        int tipWidth = tip.getMeasuredWidth();
        int tipHeight = tip.getMeasuredHeight();

        boolean below;
        if (option.gravity == Gravity.BOTTOM) {
            below = true;
        } else if (option.gravity == Gravity.TOP) {
            below = false;
        } else {
            // Goes to the side with more room, ties below: height 1000, hole 300..400 leaves 600
            // below against 300 above, so below.
            below = height - hole.bottom >= hole.top;
        }
        // margin.left moves the tip right and margin.right moves it left.
        int x = (int) hole.left + margin.left - margin.right;
        int y = below ? (int) hole.bottom + margin.top : (int) hole.top - tipHeight - margin.bottom;
        params.gravity = Gravity.TOP | Gravity.START;
        // Kept inside the mask: width 1080, tip 400, x 900 gives 680; a tip wider than the mask is
        // pinned at 0.
        params.leftMargin = Math.max(0, Math.min(x, width - tipWidth));
        params.topMargin = Math.max(0, Math.min(y, height - tipHeight));
        mask.tips.add(tip);
        mask.addView(tip, params);
    }

    private static TextView findEmptyText(View view) {
        if (view instanceof TextView) {
            // A non-empty TextView ends the search down this branch; Button and EditText count as
            // TextViews.
            return ((TextView) view).length() == 0 ? (TextView) view : null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findEmptyText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The mask: the colour over everything but the cut-outs, which are cleared in shape.
     */
    private class MaskView extends FrameLayout {

        /**
         * holes and shapes are parallel lists: entry i of one belongs with entry i of the other.
         */
        final List<RectF> holes = new ArrayList<>();
        final List<BaseShape> shapes = new ArrayList<>();
        final List<View> tips = new ArrayList<>();
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * -1 until the first ACTION_DOWN; a click carries no coordinates, so isInsideHole reads
         * the last down.
         */
        private float downX = -1f;
        private float downY = -1f;

        MaskView(Context context) {
            super(context);
            // FrameLayout skips onDraw by default, which would leave the mask undrawn.
            setWillNotDraw(false);
            // Clickable, so touches are consumed here and never reach the views beneath.
            setClickable(true);
            // Blurred cut-outs need the software layer.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            // CLEAR makes the shape's pixels transparent, cutting it out of the colour.
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        void clear() {
            for (View tip : tips) {
                tip.clearAnimation();
                removeView(tip);
            }
            tips.clear();
            holes.clear();
            shapes.clear();
        }

        boolean isInsideHole() {
            for (RectF hole : holes) {
                if (hole.contains(downX, downY)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Taken before super dispatches, so the click that follows already sees this
                // position.
                downX = event.getX();
                downY = event.getY();
            }
            return super.dispatchTouchEvent(event);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Children draw after onDraw, so tips stay on top of the colour and the cut-outs.
            canvas.drawColor(maskColor);
            for (int i = 0; i < holes.size(); i++) {
                shapes.get(i).draw(canvas, holes.get(i), clearPaint);
            }
        }
    }
}

package highlight;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Animations for tip views.
 */
public final class HighlightAnimations {

    private HighlightAnimations() {
    }

    /**
     * A short fade-in.
     */
    public static Animation defaultAnimation() {
        // A new instance on each call, so tips never share one animation's state.
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        return animation;
    }
}

/*
 * Creates a new ScaleAnimation for each caller, so no animation object is shared between views.
 */
package app.theme;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Builds the pulsing animation of the answer button.
 */
public class AnimationFactory {

    /**
     * A scale pulse around the view's centre, 1.0 to 1.2 and back, repeated forever when repeat is
     * true and played once otherwise.
     */
    public static Animation createAnimation(boolean repeat) {
        ScaleAnimation animation = new ScaleAnimation(1.0F, 1.2F, 1.0F, 1.2F,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(500);
        animation.setRepeatMode(Animation.REVERSE);
        // With REVERSE, a repeat count of 1 plays one grow and one shrink, about 1000 ms in all;
        // INFINITE keeps pulsing until the animation is cleared.
        animation.setRepeatCount(repeat ? Animation.INFINITE : 1);
        return animation;
    }
}

// Stand-in for the Flashbar library (com.andrognito.flashbar), which no registry here serves: only the members this app calls.
package com.andrognito.flashbar.anim;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

/**
 * Describes how a Flashbar moves in or out: FlashAnim.with(context).animateBar() gives a
 * BarAnim whose duration, fade and interpolator are set by chained calls.
 */
public class FlashAnim {

    private FlashAnim() {
    }

    /** The context is not needed by these animations. */
    public static FlashAnim with(Context context) {
        return new FlashAnim();
    }

    public BarAnim animateBar() {
        return new BarAnim();
    }

    /** The bar's slide: how long it takes, whether it also fades, and its interpolator. */
    public static class BarAnim {
        private long duration = 500;
        private boolean alpha = false;
        private TimeInterpolator interpolator = new AccelerateDecelerateInterpolator();

        public BarAnim duration(long millis) {
            duration = millis;
            return this;
        }

        public BarAnim alpha() {
            alpha = true;
            return this;
        }

        public BarAnim overshoot() {
            interpolator = new OvershootInterpolator();
            return this;
        }

        public BarAnim accelerateDecelerate() {
            interpolator = new AccelerateDecelerateInterpolator();
            return this;
        }

        public long getDuration() {
            return duration;
        }

        public boolean isAlpha() {
            return alpha;
        }

        public TimeInterpolator getInterpolator() {
            return interpolator;
        }
    }
}

// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry here serves: only the members this app calls.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

/** Easing curves for chart animations. */
public class Easing {

    public interface EasingFunction extends TimeInterpolator {
    }

    /** Exponential ease-in-out: slow at both ends, fast in the middle. */
    public static final EasingFunction EaseInOutExpo = new EasingFunction() {
        @Override
        public float getInterpolation(float input) {
            if (input <= 0f) {
                return 0f;
            }
            if (input >= 1f) {
                return 1f;
            }
            float t = input * 2f;
            if (t < 1f) {
                return 0.5f * (float) Math.pow(2, 10 * (t - 1));
            }
            return 0.5f * (2f - (float) Math.pow(2, -10 * (t - 1)));
        }
    };
}

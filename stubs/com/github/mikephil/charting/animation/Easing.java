/*
 * Three curves only; MPAndroidChart's Easing has many more.
 */
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

/** Stand-in for MPAndroidChart's Easing (the library is not served): the easing curves the app uses. */
public class Easing {

    /** An easing curve. */
    public interface EasingFunction extends TimeInterpolator {
        @Override
        float getInterpolation(float input);
    }

    public static final EasingFunction Linear = input -> input;

    /** Quadratic ease-out: fast start, slowing to the end. */
    public static final EasingFunction EaseOutQuad = input -> -input * (input - 2f);

    /** Quadratic ease-in: slow start. */
    public static final EasingFunction EaseInQuad = input -> input * input;
}

/*
 * Builds a tutorial marker from the blinking_point layout, made of a point, a ring and a finger
 * image. The constructor prepares every animation once. Attaching to a window starts the point's
 * endless blink, and detaching stops the point and ring animations. Taps reach a debounced reset
 * listener built around this view, while the caller's listener is only kept in clickListener.
 */
package com.pelsavio.tmmssuite.consumer.main.ui.Tutorial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import permission.tutorial.BlinkingPointResetListener;

import u3.PreDrawListener;

import app.listener.AnimationEndListener;

import app.ui.click2.DebouncedClickListener;

public class BlinkingPointView extends RelativeLayout {

    /**
     * These are created once in the constructor and reused for the life of the view;
     * dismissAnimation carries an end listener constructed with this view.
     */
    public AlphaAnimation blinkAnimation, dismissAnimation, fadeAnimation;
    public AnimationSet animationSet;
    public ScaleAnimation scaleAnimation;
    public ImageView pointImage = null;
    public ImageView circleImage = null;
    public ImageView fingerImage = null;
    public OnClickListener clickListener = null;

    public BlinkingPointView(Context context, AttributeSet attr) {
        super(context, attr);
        inflate(getContext(), R.layout.blinking_point, this);
        pointImage = findViewById(R.id.blink_point);
        circleImage = findViewById(R.id.blink_circle);
        fingerImage = findViewById(R.id.blink_finger);

        PreDrawListener mainLayoutPDL = new PreDrawListener(this, 1);
        circleImage.getViewTreeObserver().addOnPreDrawListener(mainLayoutPDL);

        fadeAnimation = new AlphaAnimation(1f, 0f);
        fadeAnimation.setDuration(500);
        // Grows from 0.6 to 2.0 times its size around the view's own centre, with the pivot at
        // 0.5, 0.5 relative to itself.
        scaleAnimation = new ScaleAnimation(0.6f, 2.0f, 0.6f, 2.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Passing true makes both children share one interpolator, and setDuration on the set
        // gives the fade and the scale 500 ms each.
        animationSet = new AnimationSet(true);
        animationSet.addAnimation(fadeAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(500);

        // Goes from 1.0 to 0.4 and back in REVERSE mode forever, so one dim-and-brighten cycle
        // takes 1000 ms.
        blinkAnimation = new AlphaAnimation(1.0f, 0.4f);
        blinkAnimation.setRepeatMode(AlphaAnimation.REVERSE);
        blinkAnimation.setRepeatCount(AlphaAnimation.INFINITE);
        blinkAnimation.setDuration(500);

        dismissAnimation = new AlphaAnimation(1f, 0f);
        dismissAnimation.setDuration(500);
        dismissAnimation.setAnimationListener(new AnimationEndListener(this, 5));
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This runs on every attach, so a view reattached after onDetachedFromWindow blinks again.
        pointImage.startAnimation(blinkAnimation);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Without clearing, the infinite blink would keep its animation on the point after the
        // view is detached.
        pointImage.clearAnimation();
        circleImage.clearAnimation();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The given listener is not registered on the view; the view calls the debounced
        // BlinkingPointResetListener, which receives this view, on each tap.
        clickListener = l;
        BlinkingPointResetListener resetListener = new BlinkingPointResetListener(this);
        super.setOnClickListener(new DebouncedClickListener(resetListener));
    }
}

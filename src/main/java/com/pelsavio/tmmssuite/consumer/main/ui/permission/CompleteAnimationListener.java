/*
 * Watches every frame of the animator and finishes the activity on the first update whose animated
 * fraction reaches 1.
 */
package com.pelsavio.tmmssuite.consumer.main.ui.permission;

import android.animation.ValueAnimator;

/**
 * Follows the "all granted" animation of AllowPermissionsActivity and closes the screen at its
 * end.
 */
public final class CompleteAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final AllowPermissionsActivity activity;
    public final int kind;

    public CompleteAnimationListener(AllowPermissionsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The isFinishing check makes any further updates at the end do nothing once finish has
        // been called.
        if (animation.getAnimatedFraction() >= 1f && !this.activity.isFinishing()) {
            this.activity.finish();
        }
    }
}

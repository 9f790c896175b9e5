/*
 * Runs when a feature card animation finishes. When hinting is on, it stops the animations on
 * every view in the owning adapter's animators list. It may then start a fading pulse on the first
 * of those views, depending on AppAuthUtils.isPartnerOnboardOrCht() and two stored flags. The
 * pulse reports back through an AnimatorCallbackListener tagged 2.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.animation.ObjectAnimator;
import android.view.animation.Animation;

import app.auth.AppAuthUtils;
import app.listener.AnimatorCallbackListener;
import prefs.AppPrefs;

import java.util.ArrayList;
import java.util.Iterator;

public final class FeatureCardAnimationListener implements Animation.AnimationListener {
    public boolean hintEnabled = false;
    public final FeatureCardAdapter owner;

    public FeatureCardAnimationListener(FeatureCardAdapter adapter, boolean enableHint) {
        this.owner = adapter;
        this.hintEnabled = enableHint;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(android.view.animation.Animation animation) {
        if (!this.hintEnabled) {
            return;
        }
        if (owner.animators != null && owner.animators.size() > 0) {
            ArrayList items = owner.animators;
            Iterator iterator = items.iterator();

            while (iterator.hasNext()) {
                ItemViewInfo item = (ItemViewInfo) iterator.next();
                item.view.clearAnimation();
            }
        }

        if (AppAuthUtils.isPartnerOnboardOrCht()) {
            // The pulse plays only when the card is past its first show and the user has never
            // clicked it; missing keys default to first show true and clicked false, so nothing
            // pulses until the first-show flag is stored as false.
            Boolean firstShow = AppPrefs.mmkv.getBoolean("first_show_feature_card", true) ? true : false;
            Boolean userClicked = AppPrefs.mmkv.getBoolean("user_has_click_feature_card", false) ? true : false;
            if (!firstShow && !userClicked) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(((ItemViewInfo) owner.animators.get(0)).view, "alpha", new float[]{1.0F, 0.3F}).setDuration(800L);
                animator.addListener(new AnimatorCallbackListener(this, 2));
                // One repeat makes the 800 ms fade from 1.0 to 0.3 play twice, restarting at full
                // alpha each time.
                animator.setRepeatCount(1);
                animator.start();
            }
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}

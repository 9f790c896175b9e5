/*
 * Posted task for MainActivity that runs one of two jobs chosen by mode. Mode 0 makes the scan
 * button visible and clears animateStatus. Any other mode starts the staggered feature-card
 * animation, using shouldAnimate as a one-shot flag so it plays only once.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import app.Utils;
import app.config.AppUtils;

import java.util.ArrayList;

public final class AnimationRunnable implements Runnable {
    public final int mode;
    public final MainActivity activity;

    public AnimationRunnable(MainActivity mainActivity, int i) {
        this.mode = i;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                MainActivity mainActivity = this.activity;
                // Visibility 0 is View.VISIBLE.
                AppUtils.setViewVisibility(0, mainActivity.scanButton);
                mainActivity.animateStatus = false;
                return;
            default:
                MainActivity target = this.activity;
                int progress = MainActivity.savedProgress;
                synchronized (target) {
                }
                // Nothing happens once the activity has stopped running or the animation has
                // already started. Clearing shouldAnimate and the adapter's animate flag first
                // keeps a second posting from replaying it.
                if (target.isRunning() && target.shouldAnimate) {
                    target.shouldAnimate = false;
                    target.featureCardAdapter.animate = false;
                    Utils.logDiagnosticTagged("MainActivity", "startFeatureCardAnimation");
                    ArrayList<ItemViewInfo> arrayList = target.featureCardAdapter.animators;
                    if (arrayList != null && arrayList.size() > 0) {
                        int size = arrayList.size();
                        for (int index = 0; index < size; index++) {
                            ItemViewInfo itemViewInfo = arrayList.get(index);
                            // Only the last item is marked selected. For example, with three
                            // items, indices 0 and 1 get false and index 2 gets true.
                            itemViewInfo.selected = index == size - 1;
                            // Each item's view posts its own task, using the item's position field
                            // as the delay in milliseconds, so the items start at staggered times.
                            itemViewInfo.view.postDelayed(new androidx.activity.b_2(itemViewInfo, 28), itemViewInfo.position);
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}

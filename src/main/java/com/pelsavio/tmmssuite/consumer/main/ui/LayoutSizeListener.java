/*
 * Global-layout callback shared by two screens, with the screen chosen by kind. Kind 0 resizes the
 * main screen's status area to fit its text and broadcasts the new height. Any other kind shows or
 * hides a divider and a shadow on the premium purchase screen, depending on whether its scroll
 * content overflows. Because the callback runs on each global layout pass, both branches use sizes
 * that have already been measured.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.pelsavio.tmmssuite.tracker.TrackedActivity;
import events.CoroutineScopes;
import events.EventBus;
import status.StatusHeightEvent;
import app.config.AppUtils;

public final class LayoutSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * 0 requires the activity to be a MainActivity, and any other value requires a
     * PremiumFeaturesPurchaseActivity; a mismatch fails at the cast below.
     */
    public final int kind;
    public final TrackedActivity activity;

    public LayoutSizeListener(TrackedActivity trackedActivity, int i) {
        this.kind = i;
        this.activity = trackedActivity;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        int type = this.kind;
        TrackedActivity trackedActivity = this.activity;
        switch (type) {
            case 0: {
                MainActivity mainActivity = (MainActivity) trackedActivity;
                int textHeight = mainActivity.statusTextContainer.getHeight();
                // The height is the value dipToPx gives for 270 plus the measured text height. If
                // dipToPx yields 540 and the text is 120 px tall, the height is 660.
                int height = AppUtils.dipToPx(270.0f) + textHeight;
                ViewGroup.LayoutParams layoutParams = mainActivity.statusLayout.getLayoutParams();
                layoutParams.height = height;
                EventBus eventBus = CoroutineScopes.getEventBus();
                StatusHeightEvent event = new StatusHeightEvent(height);
                // The height is posted on the event bus before the layout params are reapplied to
                // the status layout.
                EventBus.post(eventBus, event);
                mainActivity.statusLayout.setLayoutParams(layoutParams);
                return;
            }
            default: {
                PremiumFeaturesPurchaseActivity premiumFeaturesPurchaseActivity = (PremiumFeaturesPurchaseActivity) trackedActivity;
                // A negative difference means the child is taller than the visible scroll area
                // (for example 800 - 1000 = -200), so the content scrolls and the divider and
                // shadow are shown. Content of equal or smaller height hides both with GONE.
                if (((ScrollView) premiumFeaturesPurchaseActivity.viewBinding.scrollView).getMeasuredHeight() - ((ScrollView) premiumFeaturesPurchaseActivity.viewBinding.scrollView).getChildAt(0).getHeight() < 0) {
                    premiumFeaturesPurchaseActivity.viewBinding.dividerView.setVisibility(View.VISIBLE);
                    premiumFeaturesPurchaseActivity.viewBinding.shadowView.setVisibility(View.VISIBLE);
                    return;
                } else {
                    premiumFeaturesPurchaseActivity.viewBinding.dividerView.setVisibility(View.GONE);
                    premiumFeaturesPurchaseActivity.viewBinding.shadowView.setVisibility(View.GONE);
                    return;
                }
            }
        }
    }
}

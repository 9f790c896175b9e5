/*
 * Drives the first and last steps of the scan activity's blocker animation. Kind 0 runs when the
 * splash animation ends: it hides the splash view, shows the body and starts the spinner with an
 * AnimationEndListener of kind 1. That listener then plays the dismiss animation on the body,
 * using a listener of kind 1 from this class. Any non-zero kind hides both views and finishes the
 * activity.
 */
package app.listener;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.pelsavio.billingsecurity.ui.ScanActivity;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

public final class ScanActivityAnimationListener
implements Animation.AnimationListener {
    /**
     * 0 selects the splash-to-body step; any other value selects the closing step.
     */
    public final int kind;
    public final ScanActivity scanActivity;

    public ScanActivityAnimationListener(ScanActivity scanActivity, int kind) {
        this.kind = kind;
        this.scanActivity = scanActivity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        switch (this.kind) {
            case 0: {
                this.scanActivity.splashView.setVisibility(View.GONE);
                this.scanActivity.bodyView.setVisibility(View.VISIBLE);
                Animation spinnerAnimation = AnimationUtils.loadAnimation(this.scanActivity, R.anim.scan_blocker_spinner);
                spinnerAnimation.setAnimationListener(new AnimationEndListener(this, 1));
                this.scanActivity.spinnerView.startAnimation(spinnerAnimation);
                return;
            }
            default: {
                this.scanActivity.splashView.setVisibility(View.GONE);
                this.scanActivity.bodyView.setVisibility(View.GONE);
                this.scanActivity.finish();
                return;
            }
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}

/*
 * Chains two animation stages on a ScanPresenter's view: when stage 0 ends it plays
 * scan_blocker_dismiss with a new stage-1 listener, and when that ends the view is set to GONE.
 * The stage number is fixed per instance.
 */
package app.notify;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import scan.ScanPresenter;

public final class ScanBlockerAnimationListener implements Animation.AnimationListener {
    public final ScanPresenter holder;
    public final int animationType;

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        ScanPresenter presenter = this.holder;
        int type = this.animationType;
        switch (type) {
            case 0:
                // first stage done: play the dismiss animation, which hides the view when it ends
                Animation scan_blocker_dismiss = AnimationUtils.loadAnimation((Context) presenter.context, R.anim.scan_blocker_dismiss);
                scan_blocker_dismiss.setAnimationListener(new ScanBlockerAnimationListener(presenter, 1));
                ((View)presenter.view).startAnimation(scan_blocker_dismiss);
                break;

            // Any type other than 0, including the 1 chained above, ends the sequence by removing
            // the view from layout.
            default:
                ((View)presenter.view).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    /**
     * Arguments come presenter first, stage second; pass 0 to run both stages.
     */
    public ScanBlockerAnimationListener(ScanPresenter holder, int animationType) {
        this.animationType = animationType;
        this.holder = holder;
    }
}

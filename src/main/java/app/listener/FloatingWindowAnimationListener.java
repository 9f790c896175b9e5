/*
 * Drives the first and last steps of a floating window's blocker animation. Kind 0 runs when the
 * entry animation ends: it swaps the scan view for the blocker view and starts the spinner with an
 * AnimationEndListener of kind 0. That listener then starts the dismiss animation with a listener
 * of kind 1 from this class. Any non-zero kind runs when the dismiss animation ends. It clears
 * AppCheckManager.blockerShowing, notifies FloatingWindow.handler and removes the window from its
 * WindowManager.
 */
package app.listener;

import android.view.View;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.pelsavio.billingsecurity.ui.FloatingWindow;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import app.Utils;
import app.scan.check.AppCheckManager;

public final class FloatingWindowAnimationListener
implements Animation.AnimationListener {
    public final FloatingWindow floatingWindow;
    /**
     * 0 selects the swap-and-spin step; any other value selects the teardown.
     */
    public final int kind;

    public FloatingWindowAnimationListener(FloatingWindow floatingWindow, int kind) {
        this.kind = kind;
        this.floatingWindow = floatingWindow;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        switch (this.kind) {
            case 0: {
                this.floatingWindow.scanView.setVisibility(View.GONE);
                this.floatingWindow.blockerView.setVisibility(View.VISIBLE);
                Animation spinnerAnimation = AnimationUtils.loadAnimation(this.floatingWindow.context, R.anim.scan_blocker_spinner);
                spinnerAnimation.setAnimationListener(new AnimationEndListener(this, 0));
                this.floatingWindow.spinnerView.startAnimation(spinnerAnimation);
                return;
            }
            default: {
                // The flag is cleared and message 2 sent only when the flag was set, so a second
                // teardown sends nothing. A null handler skips the message, but the window is
                // still removed.
                if (AppCheckManager.blockerShowing) {
                    AppCheckManager.blockerShowing = false;
                    Handler handler = FloatingWindow.handler;
                    if (handler != null) {
                        handler.sendEmptyMessage(2);
                    }
                }
                // WindowManager.removeView throws when the view is not attached. That failure is
                // only logged, and the callback returns normally.
                try {
                    this.floatingWindow.windowManager.removeView(this.floatingWindow);
                }
                catch (Exception e) {
                    Utils.logSevere("can not remove view");
                }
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

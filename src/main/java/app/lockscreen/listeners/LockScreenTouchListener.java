/*
 * Touch listener that calls refreshNotificationOnTouch on its LockScreenActivity for every touch
 * event. Each kind, including unknown ones, runs the same steps.
 */
package app.lockscreen.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.pelsavio.tmmssuite.consumer.antitheft.ui.LockScreenActivity;

public final class LockScreenTouchListener implements View.OnTouchListener {
    public final int kind;

    public final LockScreenActivity activity;

    public LockScreenTouchListener(LockScreenActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int kind = this.kind;
        LockScreenActivity activity = this.activity;
        switch (kind) {
            case 0: {
                String tag = LockScreenActivity.TAG;
                activity.refreshNotificationOnTouch();
                // Returning false leaves the event unconsumed, so the view's own touch and click
                // handling still runs.
                return false;
            }
            case 1: {
                String tag = LockScreenActivity.TAG;
                activity.refreshNotificationOnTouch();
                return false;
            }
            default: {
                String tag = LockScreenActivity.TAG;
                activity.refreshNotificationOnTouch();
                return false;
            }
        }
    }
}

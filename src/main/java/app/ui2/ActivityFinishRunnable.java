/*
 * Closes a WelcomeActivity when run, typically after being posted with a delay so the activity can
 * finish once a replacement has started; the type value chosen at construction never changes the
 * outcome.
 */
package app.ui2;

import android.app.Activity;

import com.pelsavio.tmmssuite.consumer.login.ui.WelcomeActivity;

public final class ActivityFinishRunnable implements Runnable {
    public final int type;
    public final WelcomeActivity activity;

    public ActivityFinishRunnable(WelcomeActivity welcomeActivity, int i) {
        this.type = i;
        this.activity = welcomeActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.type;
        Activity activity = this.activity;
        // Every branch, including any unlisted type, ends with the same finish() call.
        switch (i) {
            case 0:
                activity.finish();
                return;
            case 1:
                activity.finish();
                return;
            default:
                activity.finish();
                return;
        }
    }
}

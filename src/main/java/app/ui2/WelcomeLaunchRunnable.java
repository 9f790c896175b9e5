/*
 * Restarts the welcome screen: a background step waits and then posts the relaunch to the main
 * thread. The relaunch closes the progress dialog, starts a new welcome activity, and schedules
 * the old one to finish after a delay. The isRecreating flag on the activity makes the relaunch
 * happen at most once. Type 0 must run off the main thread because it blocks.
 */
package app.ui2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.pelsavio.tmmssuite.consumer.login.ui.WelcomeActivity;

public final class WelcomeLaunchRunnable implements Runnable {
    public final int type;
    public final WelcomeActivity activity;
    public final ProgressDialog dialog;

    public WelcomeLaunchRunnable(WelcomeActivity welcomeActivity, ProgressDialog progressDialog, int i) {
        this.type = i;
        this.activity = welcomeActivity;
        this.dialog = progressDialog;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.type;
        WelcomeActivity welcomeActivity = this.activity;
        ProgressDialog progressDialog = this.dialog;
        switch (i) {
            case 0:
                int i5 = WelcomeActivity.DEFAULT_VALUE;
                welcomeActivity.getClass();
                // Wait about six seconds before relaunching on the main thread.
                for (int i7 = 0; i7 < 60; i7++) {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e10) {
                        e10.printStackTrace();
                    }
                }
                try {
                    // The relaunch is posted to the main looper because starting activities and
                    // dismissing dialogs must happen on the UI thread.
                    new Handler(Looper.getMainLooper()).post(new WelcomeLaunchRunnable(welcomeActivity, progressDialog, 2));
                    return;
                } catch (Throwable th) {
                    th.printStackTrace();
                    return;
                }
            case 1:
                if (welcomeActivity.isRecreating) {
                    return;
                }
                try {
                    progressDialog.dismiss();
                } catch (Throwable th2) {
                    th2.printStackTrace();
                }
                Intent m10 = com.bumptech.glide.d_2.m(welcomeActivity, "welcome", true);
                // The flag is set before startActivity so any later relaunch run returns at the
                // check above.
                welcomeActivity.isRecreating = true;
                welcomeActivity.startActivity(m10);
                // The old activity finishes after 1000 ms, giving the new one time to start first.
                new Handler(Looper.getMainLooper()).postDelayed(new ActivityFinishRunnable(welcomeActivity, 2), 1000L);
                return;
            default:
                if (welcomeActivity.isRecreating) {
                    return;
                }
                try {
                    progressDialog.dismiss();
                } catch (Throwable ignored) {
                }
                Intent m11 = com.bumptech.glide.d_2.m(welcomeActivity, "welcome", true);
                welcomeActivity.isRecreating = true;
                welcomeActivity.startActivity(m11);
                // This path finishes the old activity after 500 ms instead of 1000 ms, and dismiss
                // errors are ignored silently.
                new Handler(Looper.getMainLooper()).postDelayed(new ActivityFinishRunnable(welcomeActivity, 1), 500L);
                return;
        }
    }
}

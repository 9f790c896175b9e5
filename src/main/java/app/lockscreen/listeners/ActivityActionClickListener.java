/*
 * Click handler for a LockScreenActivity that records event 103 through BillingLogger and then
 * closes the activity's popup dialog.
 */
package app.lockscreen.listeners;

import android.view.View;

import app.util.BillingLogger;

import com.pelsavio.tmmssuite.consumer.antitheft.ui.LockScreenActivity;

public final class ActivityActionClickListener implements View.OnClickListener {

    public final LockScreenActivity activity;

    public ActivityActionClickListener(LockScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A BillingLogger is built with the activity before the static logEvent call, and the
        // instance is not kept.
        new BillingLogger(activity);
        BillingLogger.logEvent(103);
        final String tag = LockScreenActivity.TAG;
        activity.hidePopupDialog();
    }
}

/*
 * Click handler that closes the popup dialog of the LockScreenActivity it was built with,
 * whichever view was clicked.
 */
package app.lockscreen.listeners;

import android.view.View;

import com.pelsavio.tmmssuite.consumer.antitheft.ui.LockScreenActivity;

public final class ActivityCloseClickListener implements View.OnClickListener {

    public final LockScreenActivity activity;

    public ActivityCloseClickListener(LockScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        final String tag = LockScreenActivity.TAG;
        activity.hidePopupDialog();
    }
}

/*
 * Click listener for the two choices of a SignInTiPopupActivity, chosen by type. Type 0 records a
 * sign-in tap, reads getCAIDByReferrer and opens the sign-in screen with the activity's email. Any
 * other type records a cancel, starts a fake sign-in with false, clears the prefill email and sets
 * result 102. Both paths then finish the popup.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.view.View;

import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.service.PreferenceHelper;
import com.pelsavio.tmmssuite.tracker.FireBaseTracker;

import app.AppContextHolder;
import navigation.ActivityNavigator;

public final class SignInPopupClickListener implements View.OnClickListener {
    public final int type;
    public final SignInTiPopupActivity activity;

    @Override
    public final void onClick(View v) {
        SignInTiPopupActivity activity = this.activity;
        switch (type) {
            case 0: {
                int code = SignInTiPopupActivity.REQUEST_CODE;
                FireBaseTracker.getInstance(AppContextHolder.context).trackEasyActivateSignIn();

                // The CAID is read through the application context, not through the popup
                // activity.
                String caid = PreferenceHelper.getInstance(activity.getApplicationContext())
                        .getCAIDByReferrer();

                ActivityNavigator.startSignIn(
                        activity,
                        4,
                        null,
                        0,
                        null,
                        "sign_in",
                        activity.email,
                        caid
                );

                activity.finish();
                return;
            }
            default: {
                int code = SignInTiPopupActivity.REQUEST_CODE;
                FireBaseTracker.getInstance(AppContextHolder.context).trackEasyActivateCancel();
                // Sign status is tracked before the fake sign-in starts and the prefill email is
                // cleared.
                NetworkJobManager.getInstance(AppContextHolder.context).trackSignStatus();
                activity.jobManager.startFakeSignIn(false);
                activity.jobManager.setPrefillEmail("");
                // The result carries the activity's own launching intent as its data. It must be
                // set before finish() for the caller to receive it.
                activity.setResult(102, activity.getIntent());
                activity.finish();
                return;
            }
        }
    }

    public SignInPopupClickListener(SignInTiPopupActivity activity, int n) {
        this.type = n;
        this.activity = activity;
    }
}

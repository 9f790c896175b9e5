/*
 * Task run for MainUiHelper that reads the license status and acts only when the business type is
 * empty. If FirstTipActivity's tip flag is set, it posts a SelleRelEvent on the shared event bus.
 * Otherwise, unless an activation code exists or the channel is sss, it runs the helper's
 * toastCallback. The helper's dismissing flag acts as a busy marker: while it is set, the callback
 * is queued in pendingViews instead of run.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.Context;
import android.text.TextUtils;

import app.Utils;
import events.CoroutineScopes;
import events.EventBus;
import sellerel.SelleRelEvent;
import app.license.LicenseUtils;
import prefs.AppPrefs;
import sss.SssStatus;
import kotlin.text.StringsKt;

import com.pelsavio.tmmssuite.consumer.main.ui.guide.FirstTipActivity;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.tracker.BaseAppCompatActivity;

public final class LicenseCheckRunnable implements Runnable {
    public final MainUiHelper helper;

    public LicenseCheckRunnable(MainUiHelper mainUiHelper) {
        this.helper = mainUiHelper;
    }

    @Override
    public final void run() {
        MainUiHelper mainUiHelper = this.helper;
        TmmsSuiteComMainEntry baseAppCompatActivity = mainUiHelper.activity;
        // Does nothing once the activity is null or no longer running, because the application
        // context is taken from it.
        if (baseAppCompatActivity != null && baseAppCompatActivity.isRunning()) {
            Context applicationContext = mainUiHelper.activity.getApplicationContext();
            NetworkJobManager.LicenseInformation information = LicenseUtils.getLicenseStatus(applicationContext);
            Utils.logNoticeTagged("MainUIHelper", "licenseStatus.bizType: " + information.bizType);
            // Any non-empty bizType ends the check here with no further action.
            if (TextUtils.isEmpty(information.bizType)) {
                if (FirstTipActivity.isTipShown) {
                    EventBus eventBus = CoroutineScopes.getEventBus();
                    SelleRelEvent event = new SelleRelEvent();
                    EventBus.post(eventBus, event);
                } else if (!SssStatus.hasActivationCode()) {
                    String channel = AppPrefs.getChannel();
                    // The comparison ignores case, so SSS or Sss also match. A null channel counts
                    // as not sss.
                    boolean sssChannel = channel != null && StringsKt.equals(channel, "sss", true);
                    if (!sssChannel) {
                        Utils.logSevereTagged("MainUIHelper", "isShowingDialog " + mainUiHelper.dismissing);
                        Runnable dismissWeakRunnable = mainUiHelper.toastCallback;
                        String message;
                        // Only one callback runs at a time. A second check while dismissing is
                        // true adds the same runnable to pendingViews and logs waiting.
                        if (mainUiHelper.dismissing) {
                            mainUiHelper.pendingViews.add(dismissWeakRunnable);
                            message = "waiting";
                        } else {
                            // The flag is set before the run, so a check that happens during the
                            // callback is queued rather than run a second time.
                            mainUiHelper.dismissing = true;
                            dismissWeakRunnable.run();
                            message = "is showing " + dismissWeakRunnable.toString();
                        }
                        Utils.logSevereTagged("MainUIHelper", message);
                    }
                }
            }
        }
    }
}

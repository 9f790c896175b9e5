/*
 * Dispatches events to MainActivity as a Kotlin one-argument function. Each instance is built with
 * an event type, and invoke switches on that type to refresh menu entries, the notification badge,
 * the hub entry, feature card 4, scan progress, dialogs or the footer. Only the progress and scan
 * branches read the argument, casting it to FlagValue, ScanProgressEvent or StatusInfo; every
 * other branch ignores it. The two scan branches write the activity's progressValue and hand it to
 * a MainActivityTask posted to the UI thread. invoke always returns Unit.INSTANCE.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import app.ActivityCompanion;
import app.Utils;
import app.auth.AppAuthUtils;
import app.chatbot.ChatbotPrefs;
import com.tencent.mmkv.MMKV;
import debug.DebugLog;
import app.notice.manager.NotificationDispatcher;
import popup.PopupController;
import app.notice.data.RawNotificationRecord;
import app.result.FlagValue;
import app.pkginfo.ScanProgressEvent;
import app.pkginfo.StatusInfo;

import java.util.Collection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MainActivityEventHandler implements Function1 {

    /**
     * Fixed at construction. Values 0 to 12 have their own branch, and any other value, negative
     * ones included, falls to the footer refresh.
     */
    public final int eventType;
    public final MainActivity activity;

    public MainActivityEventHandler(MainActivity mainActivity, int eventType) {
        this.eventType = eventType;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.eventType) {
            case 0:
                this.activity.updateMenuEntries();
                break;
            case 1:
                MainActivity mainActivity = this.activity;
                mainActivity.getClass();
                Utils.logSevere("MainActivity NotificationRefreshEvent received");
                // Counts over the values of the dispatcher's static pending map as it stands when
                // the event arrives.
                Collection collection = NotificationDispatcher.pendingNotifications.values();
                int count = 0;
                // Counts only non-null records that are both unread and clickable.
                for (RawNotificationRecord record : (Collection<RawNotificationRecord>) collection) {
                    if (record != null && record.unread && record.clickable) {
                        count++;
                    }
                }
                mainActivity.cardCount = count;
                // Zero hides the badge and 1 to 99 shows the count. Anything higher is capped as
                // the text 99+, so 120 unread clickable records show 99+. Each branch does nothing
                // if indicatorText is null.
                if (count == 0) {
                    View view = mainActivity.indicatorText;
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                } else if (count <= 99) {
                    View view2 = mainActivity.indicatorText;
                    if (view2 != null) {
                        view2.setVisibility(View.VISIBLE);
                        mainActivity.indicatorText.setText(androidx.core.app.l0_2.h(count, ""));
                    }
                } else {
                    View view3 = mainActivity.indicatorText;
                    if (view3 != null) {
                        view3.setVisibility(View.VISIBLE);
                        mainActivity.indicatorText.setText("99+");
                    }
                }
                break;
            case 2:
                MainActivity mainActivity2 = this.activity;
                // The hub entry is refreshed only while the activity is resumed; otherwise the
                // event is dropped, not queued.
                if (mainActivity2.isResumed) {
                    mainActivity2.updateHubEntry();
                    break;
                }
                break;
            case 3:
                this.activity.updateFeatureCard(4);
                this.activity.notifyFeatureCardChanged(4);
                break;
            case 4:
                // Casts the argument, so this event type must be sent with a FlagValue; its flag
                // goes to updateProgress together with the value 100.
                FlagValue flagValue = (FlagValue) obj;
                MainActivity mainActivity3 = this.activity;
                mainActivity3.getClass();
                mainActivity3.updateProgress(100, flagValue.flag);
                break;
            case 5:
                // Uses 101, the same value the scan status branch stores when a scan reaches
                // status 2 or 3.
                this.activity.updateProgress(101, false);
                break;
            case 6:
                this.activity.onBackPressed();
                break;
            case 7:
                MainActivity mainActivity4 = this.activity;
                // Each tip flag is cleared before the menu entries are refreshed, so a later event
                // of this type refreshes only while a flag is still set; the hub tip also needs
                // ActivityCompanion to be enabled.
                if (mainActivity4.firstTipPending) {
                    mainActivity4.firstTipPending = false;
                    mainActivity4.updateMenuEntries();
                }
                MMKV chatbot_prefs = ChatbotPrefs.INSTANCE.getCache();
                boolean enabled = ActivityCompanion.isEnabled();
                MainActivity mainActivity5 = this.activity;
                if (enabled && mainActivity5.hubTipPending) {
                    mainActivity5.hubTipPending = false;
                    mainActivity5.updateMenuEntries();
                    break;
                }
                break;
            case 8:
                if (this.activity.alertDialog != null) {
                    // The dialog is dismissed only once a non-empty access token is stored. Any
                    // error from dismiss is printed and leaves alertDialog set, and the hub entry
                    // is refreshed either way.
                    if (!TextUtils.isEmpty(AppAuthUtils.loadAuthState().getAccessToken())) {
                        try {
                            this.activity.alertDialog.dismiss();
                            this.activity.alertDialog = null;
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }
                }
                this.activity.updateHubEntry();
                break;
            case 9:
                Dialog dialog = this.activity.progressDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                this.activity.updateMenuEntries();
                break;
            case 10:
                ScanProgressEvent scanProgressEvent = (ScanProgressEvent) obj;
                MainActivity mainActivity6 = this.activity;
                mainActivity6.getClass();
                Utils.logSevere("ScanAgent:(MainActivity) ScanProgressEvent-" + scanProgressEvent.progress);
                // Keeps the old value so the UI task is posted only when progress actually
                // changes. Outside a security scan the progress is scaled into 20..100: 0 gives
                // 20, 50 gives (int)(40.0)+20 = 60, and 100 gives 100.
                int previousValue = mainActivity6.progressValue;
                if (mainActivity6.workMode == ActionType.SECURITY_SCAN) {
                    mainActivity6.progressValue = scanProgressEvent.progress;
                } else {
                    // Scaled into the 20..100 range used outside a security scan
                    mainActivity6.progressValue = ((int) (scanProgressEvent.progress * 0.8f)) + 20;
                }
                if (previousValue != mainActivity6.progressValue) {
                    mainActivity6.runOnUiThread(new MainActivityTask(mainActivity6, 6));
                    break;
                }
                break;
            case 11:
                StatusInfo statusInfo = (StatusInfo) obj;
                MainActivity mainActivity7 = this.activity;
                mainActivity7.getClass();
                Utils.logSevere("ScanAgent:(MainActivity) ScanStatusEvent-".concat(DebugLog.scanStatusName(statusInfo.status)));
                // Status 1 resets progress to 20, and status 2 or 3 sets it to 101. Other statuses
                // keep the current value, and the UI task is posted in every case.
                if (statusInfo.status == 1) {
                    mainActivity7.progressValue = 20;
                }
                int status = statusInfo.status;
                if (status == 2 || status == 3) {
                    mainActivity7.progressValue = 101;
                }
                mainActivity7.runOnUiThread(new MainActivityTask(mainActivity7, 5));
                Utils.logDiagnosticTagged("MainActivity", "refreshUI mPercent: " + mainActivity7.progressValue);
                break;
            case 12:
                MainActivity mainActivity8 = this.activity;
                // A new PopupController replaces any earlier one each time. The progress dialog is
                // dismissed before the setup popup is shown, anchored at sssEntryView with the
                // status bar height and a main-looper Handler; then flagB is set and the overlay
                // mask is shown.
                mainActivity8.tipHolder = new PopupController();
                mainActivity8.tipHolder.setCallback(new MainActivityListener(mainActivity8, 5));
                Dialog dialog2 = mainActivity8.progressDialog;
                if (dialog2 != null) {
                    dialog2.dismiss();
                }
                mainActivity8.tipHolder.showSetupPopup(mainActivity8.sssEntryView, true, null, mainActivity8.getSysStatusBarHeight(), new Handler(Looper.getMainLooper()));
                mainActivity8.flagB = true;
                mainActivity8.overlayMask.setVisibility(View.VISIBLE);
                break;
            default:
                // Any unmatched event type refreshes the footer, or does nothing when no
                // controller is set.
                FooterController footerController = this.activity.controller;
                if (footerController != null) {
                    footerController.refreshViews();
                    break;
                }
                break;
        }
        return Unit.INSTANCE;
    }
}

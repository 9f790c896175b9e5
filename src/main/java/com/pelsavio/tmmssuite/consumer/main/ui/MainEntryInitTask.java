/*
 * Runs setup work for the main entry. Mode 0 opens every gate on the entry's DialogManager and
 * shows the next popup; any other mode runs the startup checks. Those checks queue a what's-new
 * request when both the app version and the what's-new content have changed, and may queue a
 * second what's-new request for versions newer than 12.15.0. If the entry is running, they also
 * start services and alarms, register the license receiver, refresh the license or resolve a
 * client token depending on the page the entry came from, and finally mark the queue ready and try
 * to show.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.pelsavio.tmmssuite.consumer.service.TmmsBootReceiver;
import com.pelsavio.tmmssuite.service.fcm.CloudMessageManager;
import com.pelsavio.tmmssuite.tracker.ABTest;

import landedor.LandeDorHelper;
import app.alarm.AlarmScheduler;
import app.auth.CredentialUtils;
import broadcast.BroadcastHelper;
import app.license.LicenseUtils;
import nss.NssStatus;
import prefs.AppPrefs;
import receiver.ReceiverHolder;
import util.AppUtils;
import app.broadcast.AppVersion;

public final class MainEntryInitTask implements Runnable {

    public final int mode;
    public final TmmsSuiteComMainEntry entry;

    public MainEntryInitTask(TmmsSuiteComMainEntry entry, int mode) {
        this.mode = mode;
        this.entry = entry;
    }

    @Override
    public final void run() {
        // Only mode 0 sets allowPopups and allowSurveys. The default branch sets ready alone, so
        // its showNext call shows nothing unless an allow flag was already set, for example by
        // mode 0.
        switch (mode) {
            case 0: {
                DialogManager popupQueue = entry.popupQueue;
                popupQueue.allowSurveys = true;
                popupQueue.ready = true;
                popupQueue.allowPopups = true;
                popupQueue.showNext();
                return;
            }
            default: {
                AppVersion.load();
                String version = AppVersion.versionName;
                String content = ABTest.getWhatsNewContent();
                MMKV mmkv = AppPrefs.mmkv;
                // All four tests must pass: the version and the content must both differ from the
                // recorded ones, and the content must be neither empty nor none. Both values are
                // recorded only when a request is queued. Example: with 1.0 and content A
                // recorded, running 1.1 with content B queues a request, but 1.1 with content A
                // does not, and 1.1 is not recorded.
                if (!TextUtils.equals(version, mmkv.getString("current_record_version", ""))
                        && !TextUtils.equals(content, mmkv.getString("current_record_content", ""))
                        && !TextUtils.isEmpty(content)
                        && !TextUtils.equals(content, "none")) {
                    mmkv.putString("current_record_version", version);
                    mmkv.putString("current_record_content", content);
                    entry.popupQueue.enqueue(new TaggedRequest(entry, 4020, 8));
                }
                // This block is skipped once as_whats_new_has_showed is true, and that flag is set
                // only when the request below is queued.
                if (!mmkv.getBoolean("as_whats_new_has_showed", false) && LandeDorHelper.enabled && ABTest.shouldShowChatSupport()) {
                    AppUtils.refreshLandeDorEntry(entry);
                    // The version must differ from the one recorded for this page and must be
                    // dot-separated digit groups, so parseInt below only ever sees digits.
                    if (mmkv.getBoolean("air_suppport_entry_show", false) && !NssStatus.isNss()
                            && !TextUtils.equals(version, mmkv.getString("current_record_version_for_as", ""))
                            && version.matches("[0-9]+(\\.[0-9]+)*")) {
                        // Both strings must be dot-separated digit groups. A current version that
                        // is not is skipped by the condition above, so the comparison is not run.
                        if (!version.matches("[0-9]+(\\.[0-9]+)*")) {
                            throw new IllegalArgumentException("Invalid version format");
                        }
                        String refer = "12.15.0";
                        if (!refer.matches("[0-9]+(\\.[0-9]+)*")) {
                            throw new IllegalArgumentException("Invalid version format");
                        }
                        // Compare the reference version with the current one, part by part
                        String[] parts1 = refer.split("\\.");
                        String[] parts2 = version.split("\\.");
                        // A missing part counts as 0, so 12.15 equals 12.15.0. diff becomes -1
                        // when the reference is older than the current version. Example: for
                        // 12.16.1, 12 equals 12 and 15 is less than 16, so diff is -1 and the
                        // request is queued; for 12.15.0, diff stays 0 and nothing happens.
                        int length = Math.max(parts1.length, parts2.length);
                        int diff = 0;
                        for (int i = 0; i < length; i++) {
                            int v1 = i < parts1.length ? Integer.parseInt(parts1[i]) : 0;
                            int v2 = i < parts2.length ? Integer.parseInt(parts2[i]) : 0;
                            if (v1 < v2) {
                                diff = -1;
                                break;
                            }
                            if (v1 > v2) {
                                diff = 1;
                                break;
                            }
                        }
                        if (diff < 0) {
                            MMKV prefs = AppPrefs.mmkv;
                            prefs.putBoolean("as_whats_new_has_showed", true);
                            prefs.putString("current_record_version_for_as", version);
                            entry.popupQueue.enqueue(new TaggedRequest(entry, 4021, 9));
                        }
                    }
                }

                if (entry.isRunning()) {
                    // Start Alarm and register receivers after booting
                    TmmsBootReceiver.initService(entry.getApplicationContext(), entry.networkJobManager2, "main ui");
                    TmmsBootReceiver.registerUpdateIfEnabled(entry.getApplicationContext(), entry.networkJobManager2);
                    AlarmScheduler.registerLicenseNoticeAlarm(entry.getApplicationContext());
                    AlarmScheduler.registerFetchLicenseAlarm(entry.getApplicationContext(), false);
                    AlarmScheduler.registerNpsSurveyAlarm(entry.getApplicationContext());

                    ReceiverHolder receiverHolder = entry.broadcastHelper;
                    // The receiver is created only the first time and reused if this task runs
                    // again.
                    if (receiverHolder.database == null) {
                        receiverHolder.database = new MainLicenseReceiver(receiverHolder);
                    }
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.pelsavio.tmmssuite.GetLicenseRequest.succ");
                    filter.addAction("com.pelsavio.tmmssuite.GetLicenseRequest.erro");
                    filter.addAction("com.pelsavio.GetAuthKeyByCredentialMainUiRequest.succ");
                    filter.addAction("com.pelsavio.GetAuthKeyByCredentialMainUiRequest.erro");
                    filter.addAction("com.pelsavio.GetAuthKeyForDeviceTrialRequest.succ");
                    filter.addAction("com.pelsavio.GetAuthKeyForDeviceTrialRequest.erro");
                    filter.addAction("com.pelsavio.tmmssuite.GetAuthKeyRequest.erro");
                    filter.addAction("com.pelsavio.tmmssuite.SetLicenseRequest.succ");
                    filter.addAction("com.pelsavio.tmmssuite.QueryCredentialFromMainUI.succ");
                    filter.addAction("com.pelsavio.tmmssuite.GenerateAccessTokenRequest.erro");
                    filter.addAction("com.tmmssuite.consumer.enterak.net.error");
                    filter.addAction("cancel_uninstall");
                    filter.addAction("com.pelsavio.tmmssuite.IAPUnCompleted");
                    filter.addAction("com.tmmssuite.consumer.login.pidchanged");
                    BroadcastHelper.registerReceiver((TmmsSuiteComMainEntry) receiverHolder.insertAdapter,
                            (BroadcastReceiver) receiverHolder.database, filter);
                    int fromPage = entry.fromPage;
                    // Entries from pages 115, 4, 120 and 116 skip the license refresh and, when
                    // online, resolve a client token instead. Other pages refresh the license
                    // unless CloudMessageManager says not to.
                    if (fromPage != 115 && fromPage != 4 && fromPage != 120 && fromPage != 116) {
                        if (!CloudMessageManager.shouldNotCheckLicenseInMainEntry()) {
                            LicenseUtils.refreshLicense(((TmmsSuiteComMainEntry) entry.broadcastHelper.insertAdapter).getApplicationContext(), true);
                        }
                    } else if (AppUtils.isNetworkAvailable(entry)) {
                        String clientToken = CredentialUtils.getClientToken(entry.getApplicationContext());
                        entry.queryStep = 2;
                        // Page 4 replaces the stored token with the easy-activation value and uses
                        // query step 4 instead of 2.
                        if (entry.fromPage == 4) {
                            clientToken = TmmsSuiteComMainEntry.easyActivation;
                            entry.queryStep = 4;
                        }
                        // An empty token queues a request for the entry; when these pages are
                        // offline, nothing is queued.
                        if (TextUtils.isEmpty(clientToken)) {
                            entry.popupQueue.enqueue(new TaggedRequest(entry, 4001, 10));
                        }
                    }
                    // Setting ready only after every enqueue above lets this showNext call see all
                    // requests queued during this run.
                    DialogManager popupQueue = entry.popupQueue;
                    popupQueue.ready = true;
                    popupQueue.showNext();
                }
                return;
            }
        }
    }
}

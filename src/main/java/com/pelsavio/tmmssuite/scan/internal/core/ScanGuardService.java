/*
 * Runs an Android service that can only be started, not bound. For its lifetime it subscribes to
 * ScanEvent on the shared event bus, and it can move itself to the foreground. The subscription is
 * tied to a job created with the service instance. onDestroy cancels that job and leaves the
 * foreground state.
 */
package com.pelsavio.tmmssuite.scan.internal.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.work.MultiCaseLambda;

import app.scan2.ScanAgent;

import app.scan3.ScanEvent;

import app.notify.SecurityUtil;

import app.config.ForegroundNotification;

import kotlinx.coroutines.CompletableJob;


import events.CoroutineScopes;
import events.EventBus;

public final class ScanGuardService extends Service {
    public final CompletableJob job;

    public ScanGuardService() {
        job = CoroutineScopes.newJob();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is not supported, so clients can only start the service.
        return null;
    }

    @Override
    public final void onCreate() {
        EventBus.subscribe(CoroutineScopes.getEventBus(), this.job, ScanEvent.class, new MultiCaseLambda(this, 18));
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
            // Only a start intent with the foreground extra set to true moves the service to the
            // foreground. A null intent, as on a sticky restart, skips this.
            if (intent != null && intent.getBooleanExtra("foreground", false)) {
                    ScanAgent.getCallback();
                    ScanAgent.getCallback();
                    String tag = SecurityUtil.TAG;
                    // Only takes and releases the class lock.
                    synchronized (SecurityUtil.class) {}
                    startForeground(52142, ForegroundNotification.createNotification(this, -1, 0, 0, 0));
            }

            // 1 is START_STICKY, so the system recreates the service after killing it.
            return 1;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        CoroutineScopes.cancel(this.job);

        try {
            // Any failure here is caught and only printed, so it cannot escape onDestroy.
            stopForeground(true);
        } catch (Throwable th) {
            th.printStackTrace();
        }

    }
}

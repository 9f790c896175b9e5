/*
 * onCreate builds the handler and starts battery monitoring once per service instance. Each
 * onStartCommand then posts message 0, with the start intent as its object, to the handler.
 * onDestroy unregisters the battery receiver.
 */
package com.pelsavio.optimizer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pelsavio.optimizer.batterystatus.business.BatteryInfoManager;

import app.weltetec.MessageHandler;

/**
 * The optimizer's background service, started once the user accepted the licence terms: it
 * watches the battery (BatteryInfoManager's receiver, which raises the low-battery and
 * low-memory notices) for as long as it runs. Each start request is handed to the handler
 * (MessageHandler type 6).
 */
public class OptimizerService extends Service {
    public MessageHandler handler;
    public BatteryInfoManager batteryInfoManager;

    @Override
    public void onCreate() {
        super.onCreate();
        this.handler = new MessageHandler(this, 6);
        this.batteryInfoManager = new BatteryInfoManager(getApplicationContext());
        this.batteryInfoManager.enableMonitoring();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.handler.obtainMessage(0, intent).sendToTarget();
        // START_STICKY has the system recreate the service after it is killed and call
        // onStartCommand again with a null intent, which is then posted as the message object.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        this.batteryInfoManager.unregisterBatteryReceiver();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }
}

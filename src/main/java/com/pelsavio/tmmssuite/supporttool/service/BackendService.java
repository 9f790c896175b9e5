/*
 * Runs support-log work on two background HandlerThreads. Collection start and stop are posted to
 * one MessageHandler as empty messages 6 and 8, and sending is posted to the other as message 7.
 * onCreate builds the threads, the handlers and an SFTP ProxyConfig from string resources, and
 * onStartCommand passes each intent to handleIntent. An intent with a null action, a START_COLLECT
 * without a tCode, or an unknown action posts nothing; instead it quits both threads and stops the
 * service.
 */
package com.pelsavio.tmmssuite.supporttool.service;

import app.Utils;

import sss.ResultUtils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;

import com.pelsavio.mpa.feedback.ProxyConfig;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.encrypt.TmEncrypt;

import app.weltetec.MessageHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import diagnostics.DeviceLogCollector;

import debug.DebugLog;

import app.util.BillingLogger;

public class BackendService extends Service{
    public final String TAG = ResultUtils.getClassTag(BackendService.class);
    public final static ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    public HandlerThread collectThread, sendThread;
    public MessageHandler collectHandler, sendHandler;
    public DeviceLogCollector uploader;
    public ProxyConfig feedbackConfig;
    /**
     * Holds the code from the latest START_COLLECT intent; it is overwritten even when the new
     * value is null or empty.
     */
    public String tCode;
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        collectThread = new HandlerThread("HandlerThread1");
        sendThread = new HandlerThread("HandlerThread2");
        collectThread.start();
        sendThread.start();

        // Each handler gets the service and the value 21 and processes messages on its own
        // thread's looper, so collecting and sending do not block each other or the main thread.
        collectHandler = new MessageHandler(this,collectThread.getLooper(),21);
        sendHandler = new MessageHandler(this,sendThread.getLooper(),21);
        new MessageHandler(this,getMainLooper(),21);
        Context context = this.getApplicationContext();
        feedbackConfig = new ProxyConfig(1);
        feedbackConfig.host = context.getString(R.string.sftp_ip);
        // The password resource is passed through TmEncrypt.decryptStr before use, while host,
        // folder, username and port are taken as stored.
        feedbackConfig.password = TmEncrypt.decryptStr(context.getString(R.string.sftp_password));
        feedbackConfig.folder =  context.getString(R.string.sftp_default_folder);
        feedbackConfig.username = context.getString(R.string.sftp_account);
        // parseInt throws NumberFormatException if the port resource is not a plain integer, which
        // makes onCreate fail.
        feedbackConfig.port = Integer.parseInt(context.getString(R.string.sftp_port));
    }
    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    public final void handleIntent(Intent intent){
        if(intent == null)
            return;

        String action = intent.getAction();
        if(action != null){
            Utils.logSevereTagged(TAG,"get action " + action);
            if (action.equals("com.pelsavio.tmmssuite.supporttool.ACTION_START_COLLECT")) {
                tCode = intent.getStringExtra("tCode");
                if (tCode != null) {
                    DebugLog.logDebug(TAG, "get collector tCode: " + tCode + "  Dump mode:"+ BillingLogger.dumpMode);
                }
                // An empty tCode passes the null check above but fails this one. For example,
                // tCode "" is not logged, reaches the else branch, and the service stops.
                if (!TextUtils.isEmpty(tCode)) {
                    collectHandler.sendEmptyMessage(6);
                    return;
                } else {
                    DebugLog.logDebug(TAG, "get collector tCode: is null, stop service ...");
                }


            } else if (action.equals("com.pelsavio.tmmssuite.supporttool.ACTION_SEND_FILE_TO_CTIS")) {
                sendHandler.sendEmptyMessage(7);
                return;
            } else if (action.equals("com.pelsavio.tmmssuite.supporttool.ACTION_STOP_COLLECT")) {
                collectHandler.sendEmptyMessage(8);
                return;
            } else {
                DebugLog.logDebug(TAG,"action not found");
            }
        }
        // Reached only when no message was posted, because every posting branch returns early and
        // leaves its worker thread running.
        stopThreads();
        stopServices();
    }
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Any exception from handleIntent is printed and the service stops itself instead of
            // letting the exception reach the system.
            handleIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
        }
        // The base class's return value decides the restart behaviour after the process is killed.
        return super.onStartCommand(intent, flags, startId);
    }
    public final void stopServices(){
        DebugLog.logDebug(TAG,"stopServices");
        Intent kernalServiceItem = new Intent();
        kernalServiceItem.setClass(BackendService.this, BackendService.class);
        // stopService with an explicit intent for this class ends the service regardless of how
        // many start requests it has received.
        stopService(kernalServiceItem);
    }
    public final void stopThreads(){
        DebugLog.logDebug(TAG,"stopThread");
        Thread normalThread,scanThread;
        // Each looper is quit first, then the field is nulled so a second call skips it, then the
        // thread is interrupted.
        if(collectThread!=null){
            collectThread.quit();
            normalThread = collectThread;
            collectThread = null;
            normalThread.interrupt();
        }
        if(sendThread!=null){
            sendThread.quit();
            scanThread = sendThread;
            sendThread = null;
            scanThread.interrupt();
        }
    }
}

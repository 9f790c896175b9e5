/*
 * Filters three support-tool actions and forwards the same intent, retargeted to BackendService,
 * through startService; all other actions are dropped. START_COLLECT is forwarded only when it
 * carries a non-empty tCode, so the service is not started for a request it would immediately stop
 * on. An IllegalStateException from startService, which Android raises when a background service
 * start is not allowed, is logged instead of escaping the receiver.
 */
package com.pelsavio.tmmssuite.supporttool.receiver;

import app.Utils;

import sss.ResultUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelsavio.tmmssuite.supporttool.service.BackendService;

public class LogCollectionReceiver extends BroadcastReceiver {
    public static final String TAG = ResultUtils.getClassTag(LogCollectionReceiver.class);
    @Override
	public final void onReceive(Context context, Intent intent) {
		if (context == null || intent == null || intent.getAction()==null) 
            return;
        String action = intent.getAction();
        Utils.logDiagnosticTagged(TAG,"receive broadcast: "+intent.getAction());
        try {
            boolean isStopKernalService = false;

            if (action.equals("com.pelsavio.tmmssuite.supporttool.ACTION_START_COLLECT")) {
                String tCode = intent.getStringExtra("tCode");
                if (!TextUtils.isEmpty(tCode)) {
                    isStopKernalService = true;
                }
            } else if (action.equals("com.pelsavio.tmmssuite.supporttool.ACTION_SEND_FILE_TO_CTIS")) {
                isStopKernalService = true;
            } else if (action.equals("com.pelsavio.tmmssuite.supporttool.ACTION_STOP_COLLECT")) {
                isStopKernalService = true;
            }

            if (isStopKernalService) {
                // setClass keeps the action and extras, so BackendService.handleIntent sees the
                // same action string and tCode.
                intent.setClass(context, BackendService.class);
                context.startService(intent);
            }
        } catch (IllegalStateException e) {
            Utils.logNotice("Not allowed to start service BackendService");
        }
	}
}

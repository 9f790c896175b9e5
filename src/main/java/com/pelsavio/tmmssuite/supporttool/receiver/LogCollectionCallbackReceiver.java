/*
 * Receives callback broadcasts carrying a result bundle, logs the action, what-code and result,
 * and forwards the whole bundle to the EventBus singleton. When the what-code is 36865, the
 * bundle's token is also written as a log-history row through TaggedWrapper, stamped with the
 * current time in milliseconds. The application context is stored in a field before the bundle
 * check, and the database call uses that context.
 */
package com.pelsavio.tmmssuite.supporttool.receiver;

import app.Utils;

import sss.ResultUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Date;

import app.feature.TaggedWrapper;

import app.holder.EventBus;

public class LogCollectionCallbackReceiver extends BroadcastReceiver {

    public static final String TAG = ResultUtils.getClassTag(LogCollectionCallbackReceiver.class);
    public Context context = null;

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A broadcast with no action is ignored before anything is logged.
        if (context == null || intent == null || intent.getAction() == null) {
            return;
        }
        Utils.logDiagnosticTagged(TAG, "receive broadcast: " + intent.getAction());
        Bundle bundle = intent.getBundleExtra("CALLBACK_BUNDLE_KEY");
        this.context = context.getApplicationContext();
        if(bundle==null)
         {
             Utils.logSevereTagged(TAG, "get callback data bundle is null");
             return;
         }
        int what = bundle.getInt("CALLBACK_BUNDLE_WHAT_KEY");
        String result = bundle.getString("CALLBACK_BUNDLE_RESULT_KEY");
        Utils.logSevereTagged(TAG, "get action:" + intent.getAction() + ", what: " + what+", result: "+result);
        // Dispatch happens for every what-code, including 36865, before the history row is
        // written, so listeners get the bundle even if the insert later fails.
        EventBus.getInstance().dispatch(bundle);
        if(what==36865)
        {
            Utils.logSevereTagged(TAG,"save token to DB directly");
            String token  = bundle.getString("CALLBACK_BUNDLE_TOKEN_KEY");
            long time = (new Date()).getTime();
            try
            {
                // Any exception from the insert is only printed, and the receiver still returns
                // normally.
                long row = TaggedWrapper.getInstance(this.context).insertLogHistory(time,token);
                Utils.logSevereTagged(TAG,"Add row:"+ row);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

}

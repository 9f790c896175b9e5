/*
 * Coroutine body that opens the RealtimeAlert4PUA screen for one scanned app, passing package
 * name, app name, virus name, behavior leak and history id as string extras. Each launch runs on a
 * fresh instance from create, and invokeSuspend returns Unit once startActivity has been called.
 */
package app.chatbot;

import android.content.Context;
import android.content.Intent;

import com.pelsavio.tmmssuite.antimalware.scan.RealtimeAlert4PUA;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import app.Utils;
import sss.ResultUtils;
import issue.report.AppInfo;

public final class RealtimeAlertLauncher extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final String historyId;
    public final AppInfo scanResult;

    public RealtimeAlertLauncher(Context context, AppInfo appInfo, String historyId, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.scanResult = appInfo;
        this.historyId = historyId;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((RealtimeAlertLauncher) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultUtils.throwOnFailure(result);
        AppInfo appInfo = this.scanResult;
        String packageName = appInfo.packageName;
        String appName = appInfo.appName;
        String virusName = appInfo.virusName;
        String behaviorLeak = appInfo.behaviorLeak;
        int flag = RealtimeAlert4PUA.defaultFlag;
        Utils.logSevereTagged("RealtimeAlert4PUA", "launch RealtimeAlert4PUA");
        Intent intent = new Intent();
        // NEW_TASK lets startActivity work from a Context that is not an activity, and CLEAR_TOP
        // reuses an existing RealtimeAlert4PUA in that task, removing the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(8388608);
        Context context = this.context;
        // The target is looked up in the caller's own package by the class's canonical name, so
        // the activity must belong to this app.
        intent.setClassName(context.getPackageName(), RealtimeAlert4PUA.class.getCanonicalName());
        // The receiving screen must read these extras under the same key strings; a null field is
        // put as a null extra.
        intent.putExtra("pkg_name", packageName);
        intent.putExtra("app_name", appName);
        intent.putExtra("virus_name", virusName);
        intent.putExtra("history_id", this.historyId);
        intent.putExtra("behavior_leak", behaviorLeak);
        context.startActivity(intent);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        AppInfo appInfo = this.scanResult;
        // Reuses the same context, app info and history id, so each launch from this lambda shows
        // the same app.
        return new RealtimeAlertLauncher(this.context, appInfo, this.historyId, continuation);
    }
}

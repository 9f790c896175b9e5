/*
 * Coroutine body that starts a scan only when ScanAgent reports none active, first marking scan
 * concerns for update, setting MitaRixStore.isRefreshing and recording the key "auto_scan_init",
 * then setting SecurityUtil.scanMode to 1. If a scan is already active it returns Unit without
 * touching any of this state.
 */
package app.chatbot;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import app.scan2.ScanAgent;
import app.notify.SecurityUtil;
import app.misc2.CrossPromotionUtils;
import dialog.config.MitaRixStore;

public final class AutoScanInitCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public AutoScanInitCoroutine(Continuation continuation) {
        super(2, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((AutoScanInitCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        // The guard keeps a second start from overlapping a running scan and from replacing the
        // cached key of whichever caller started it.
        if (!ScanAgent.isActive()) {
            MitaRixStore.setScanConcernsUpdateFlag(true);
            // Both flags are set before start, so they are already in place when the scan begins.
            MitaRixStore.isRefreshing = true;
            CrossPromotionUtils.cachedKey = "auto_scan_init";
            ScanAgent.start();
            // scanMode is set only after start returns, so it is not yet 1 while start runs.
            SecurityUtil.scanMode = 1;
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Nothing is captured, so a new instance needs only the continuation.
        return new AutoScanInitCoroutine(continuation);
    }
}

/*
 * Coroutine body that starts a scan only when none is active, tagged with the key
 * "auto_scan_pattern"; unlike AutoScanInitCoroutine it leaves MitaRixStore.isRefreshing as it is.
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

public final class AutoScanPatternCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public AutoScanPatternCoroutine(Continuation continuation) {
        super(2, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((AutoScanPatternCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        // When a scan is already running, no flag, key or mode is changed and Unit is returned.
        if (!ScanAgent.isActive()) {
            // The flag and the cached key are set before start, so they are already in place when
            // the scan begins.
            MitaRixStore.setScanConcernsUpdateFlag(true);
            CrossPromotionUtils.cachedKey = "auto_scan_pattern";
            ScanAgent.start();
            // Set only after start returns, so start runs with the earlier scanMode still in
            // place.
            SecurityUtil.scanMode = 1;
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Nothing is captured, so only the continuation is passed on.
        return new AutoScanPatternCoroutine(continuation);
    }
}

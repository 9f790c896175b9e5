/*
 * Coroutine body that switches fingerprint input on or off in an AppLockScreenFingerprintView. The
 * target view and the flag are fixed at construction. create copies them into a new instance tied
 * to the given continuation, and invoke runs it straight to the end, returning Unit, since nothing
 * suspends.
 */
package app.lock3;

import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.AppLockScreenFingerprintView;

import kotlin.coroutines.Continuation;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import sss.ResultUtils;

import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class FingerprintViewUpdater extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AppLockScreenFingerprintView view;
    public final boolean enabled;

    public FingerprintViewUpdater(AppLockScreenFingerprintView appLockScreenFingerprintView, boolean z, Continuation continuation2) {
        super(2, continuation2);
        this.view = appLockScreenFingerprintView;
        this.enabled = z;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new FingerprintViewUpdater(this.view, this.enabled, completion);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((FingerprintViewUpdater) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        // A failed incoming result is rethrown here, so the view is left unchanged.
        ResultUtils.throwOnFailure($result);
        this.view.setFingerprintEnabled(this.enabled);
        return Unit.INSTANCE;
    }
}

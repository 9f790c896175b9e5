/*
 * Coroutine body run after a failed biometric check: it logs the failure and, when a message is
 * present, passes it with the holding activity to AttemptCounter.recordFailure. The constructor
 * captures both values. create copies them into a fresh instance bound to a new continuation.
 * invoke runs that copy to completion in one step, because nothing in the body suspends.
 */
package app.lock3;

import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.BiometricHoldingActivity;

import app.Utils;

import kotlin.coroutines.Continuation;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import sss.ResultUtils;

import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class BiometricFailureHandler extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String message;
    public final BiometricHoldingActivity activity;

    public BiometricFailureHandler(String str, BiometricHoldingActivity biometricHoldingActivity, Continuation continuation2) {
        super(2, continuation2);
        this.message = str;
        this.activity = biometricHoldingActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new BiometricFailureHandler(this.message, this.activity, completion);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((BiometricFailureHandler) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        // A failure result passed in is rethrown here, before any logging or counting happens.
        ResultUtils.throwOnFailure($result);
        Utils.logNoticeTagged("Biometric", "Authentication Failed");
        String str = this.message;
        // A null message is only logged; no failure is recorded for it.
        if (str != null) {
            com.bumptech.glide.AttemptCounter.recordFailure(this.activity, str);
            return Unit.INSTANCE;
        }
        return Unit.INSTANCE;
    }
}

/*
 * Coroutine body run after a successful biometric check. It logs the success, updates the app lock
 * with the captured user id and token tagged "finger_p", zeroes the shared failure counters and
 * finishes the holding activity. As in the failure handler, create rebuilds the lambda around a
 * new continuation, and invoke runs it at once because the body never suspends.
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

public final class BiometricSuccessHandler extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String userId;
    public final String token;
    public final BiometricHoldingActivity activity;

    public BiometricSuccessHandler(String str, String str2, BiometricHoldingActivity biometricHoldingActivity, Continuation continuation2) {
        super(2, continuation2);
        this.userId = str;
        this.token = str2;
        this.activity = biometricHoldingActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation2) {
        return new BiometricSuccessHandler(this.userId, this.token, this.activity, continuation2);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((BiometricSuccessHandler) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        ResultUtils.throwOnFailure($result);
        Utils.logNoticeTagged("Biometric", "Authentication Succeeded");
        String str = this.userId;
        // The lock update needs both the user id and the token to be non-null. If either is null
        // the update is skipped, but the counter reset and finish below still run.
        if (str != null) {
            String str2 = this.token;
            if (str2 != null) {
                Utils.updateAppLock(true, false, str, str2, "finger_p");
            }
        }
        com.bumptech.glide.AttemptCounter.failedAttempts = 0;
        com.bumptech.glide.AttemptCounter.lastFailedTime = 0L;
        this.activity.finish();
        return Unit.INSTANCE;
    }
}

package billing2;

import com.android.billingclient.api.BillingResult;

import kotlin.coroutines.Continuation;

import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.coroutines.jvm.internal.SuspendLambda;

/**
 * Coroutine body that forwards a BillingResult's response code to a one-argument callback. If the
 * key is null or empty, it uses the callback given to the constructor. Otherwise it uses the
 * callback that BillingManager.errorCallbacks holds under the key, so error listeners also receive
 * codes from this result. create and invoke copy all three fields into a new instance and run it
 * at once.
 */
public final class NotifyStatsCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final String key;
    public final Function1 callback;
    public final BillingResult stats;

    public NotifyStatsCoroutine(String str, Function1 function1, BillingResult billingResponse, Continuation continuation) {
        super(2, continuation);
        this.key = str;
        this.callback = function1;
        this.stats = billingResponse;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> completion) {
        return new NotifyStatsCoroutine(this.key, this.callback, this.stats, completion);
    }

    @Override
    public final Object invoke(CoroutineScope p1, Continuation<? super Unit> p2) {
        return ((NotifyStatsCoroutine) create(p1, p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        String str = this.key;
        // The response code is read only when a callback is found, so a missing registration never
        // touches stats. A non-empty key ignores the callback field even when that field is set.
        // Exceptions from the callback are not caught.
        if (str == null || str.length() == 0) {
            Function1 direct = this.callback;
            if (direct != null) {
                direct.invoke(new Integer(this.stats.getResponseCode()));
            }
        } else {
            Function1 registered = (Function1) BillingManager.errorCallbacks.get(str);
            if (registered != null) {
                registered.invoke(new Integer(this.stats.getResponseCode()));
            }
        }
        return Unit.INSTANCE;
    }
}

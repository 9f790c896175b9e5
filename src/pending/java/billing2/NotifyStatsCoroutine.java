package billing2;

import billingapi.BillingResponse;

import app.coroutine.Continuation2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import suspending.SuspendLambda;

/**
 * Forwards the response code from stats to the error callback, picked by key or else the direct
 * callback.
 */
public final class NotifyStatsCoroutine extends SuspendLambda implements Function2 {
    public final String key;
    public final Function1 callback;
    public final BillingResponse stats;

    public NotifyStatsCoroutine(String str, Function1 function1, BillingResponse billingResponse, Continuation2 continuation) {
        super(2, continuation);
        this.key = str;
        this.callback = function1;
        this.stats = billingResponse;
    }

    @Override
    public final Continuation2 create(Object value, Continuation2 completion) {
        return new NotifyStatsCoroutine(this.key, this.callback, this.stats, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((NotifyStatsCoroutine) create(p1, (Continuation2) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        String str = this.key;
        // A null or empty key selects the direct callback; a non-empty key uses only the
        // errorCallbacks entry.
        if (str == null || str.length() == 0) {
            Function1 direct = this.callback;
            if (direct != null) {
                // stats is read only when a callback exists, so a null stats fails only in that
                // case.
                direct.invoke(new Integer(this.stats.responseCode));
            }
        } else {
            Function1 registered = (Function1) BillingManager.errorCallbacks.get(str);
            if (registered != null) {
                registered.invoke(new Integer(this.stats.responseCode));
            }
        }
        return Unit.INSTANCE;
    }
}

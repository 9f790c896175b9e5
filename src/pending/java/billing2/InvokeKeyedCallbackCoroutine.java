package billing2;

import app.coroutine.Continuation2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import suspending.SuspendLambda;

/**
 * Delivers the fixed error code 50001 either to a callback registered under the key or to the
 * callback given directly.
 */
public final class InvokeKeyedCallbackCoroutine extends SuspendLambda implements Function2 {
    public final String key;
    public final Function1 callback;

    public InvokeKeyedCallbackCoroutine(String str, Function1 function1, Continuation2 continuation) {
        super(2, continuation);
        this.key = str;
        this.callback = function1;
    }

    @Override
    public final Continuation2 create(Object value, Continuation2 completion) {
        return new InvokeKeyedCallbackCoroutine(this.key, this.callback, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((InvokeKeyedCallbackCoroutine) create(p1, (Continuation2) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        String str = this.key;
        // A null or empty key selects the direct callback; otherwise the direct callback is
        // ignored, even when it is set.
        if (str == null || str.length() == 0) {
            Function1 direct = this.callback;
            if (direct != null) {
                direct.invoke(new Integer(50001));
            }
        } else {
            Function1 registered = (Function1) BillingManager.errorCallbacks.get(str);
            // No callback registered under the key means nothing is notified and nothing fails.
            if (registered != null) {
                registered.invoke(new Integer(50001));
            }
        }
        return Unit.INSTANCE;
    }
}

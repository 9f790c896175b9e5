package billing2;

import app.coroutine.Continuation2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import suspending.SuspendLambda;

/**
 * Runs the success callback, chosen by key from BillingManager.successCallbacks or else the
 * directly supplied one.
 */
public final class RunKeyedCallbackCoroutine extends SuspendLambda implements Function2 {
    public final String key;
    public final Function0 callback;

    public RunKeyedCallbackCoroutine(String str, Function0 function0, Continuation2 continuation) {
        super(2, continuation);
        this.key = str;
        this.callback = function0;
    }

    @Override
    public final Continuation2 create(Object value, Continuation2 completion) {
        return new RunKeyedCallbackCoroutine(this.key, this.callback, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((RunKeyedCallbackCoroutine) create(p1, (Continuation2) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        String str = this.key;
        // A null or empty key selects the direct callback; a non-empty key ignores it.
        if (str == null || str.length() == 0) {
            Function0 direct = this.callback;
            if (direct != null) {
                direct.invoke();
            }
        } else {
            Function0 registered = (Function0) BillingManager.successCallbacks.get(str);
            // An unknown key is silently skipped.
            if (registered != null) {
                registered.invoke();
            }
        }
        return Unit.INSTANCE;
    }
}

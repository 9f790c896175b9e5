package billing2;

import kotlin.coroutines.Continuation;

import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlin.coroutines.jvm.internal.SuspendLambda;

/**
 * Coroutine body that runs a no-argument callback. If the key is null or empty, it uses the
 * callback given to the constructor. Otherwise it uses the one that
 * BillingManager.successCallbacks holds under the key. create and invoke copy key and callback
 * into a new instance bound to the given continuation and run it at once.
 */
public final class RunKeyedCallbackCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final String key;
    public final Function0 callback;

    public RunKeyedCallbackCoroutine(String str, Function0 function0, Continuation continuation) {
        super(2, continuation);
        this.key = str;
        this.callback = function0;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> completion) {
        return new RunKeyedCallbackCoroutine(this.key, this.callback, completion);
    }

    @Override
    public final Object invoke(CoroutineScope p1, Continuation<? super Unit> p2) {
        return ((RunKeyedCallbackCoroutine) create(p1, p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        String str = this.key;
        // The key test matches the error-side coroutines, but the lookup reads successCallbacks. A
        // key with no entry, or a null direct callback, does nothing, and callback exceptions
        // propagate to the caller.
        if (str == null || str.length() == 0) {
            Function0 direct = this.callback;
            if (direct != null) {
                direct.invoke();
            }
        } else {
            Function0 registered = (Function0) BillingManager.successCallbacks.get(str);
            if (registered != null) {
                registered.invoke();
            }
        }
        return Unit.INSTANCE;
    }
}
